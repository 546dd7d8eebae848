/*
 * Puts one marker per store from the intent's list on an AMap 2D map and remembers which store
 * each marker stands for. It centres the camera on the average of the store coordinates. Marker
 * taps look the store up again, and the activity's lifecycle calls are forwarded to the MapView.
 */
package com.sydenex.dingding.app.activity.store;

import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.BaseActivity;
import com.sydenex.dingding.app.models.StoreModel;
import com.sydenex.dingding.utils.MapUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Shows the stores of a list (extra "intent_data") as markers. A marker tap opens that store's
 * details.
 */
public class StoreMapActivity extends BaseActivity implements AMap.OnMarkerClickListener {

	private final String TAG = "商店地图页面";

	private MapView mMapView;
	/**
	 * Lets onMarkerClick find the store behind the tapped marker.
	 */
	private HashMap<Marker, StoreModel> mMarkerStores = new HashMap<Marker, StoreModel>();

	@Override
	public String getPageTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_map);
		initTopBar();

		mMapView = (MapView) findViewById(R.id.store_map_view);
		// The MapView needs each lifecycle call forwarded, starting with this one, as the
		// overrides below do.
		mMapView.onCreate(savedInstanceState);
		AMap aMap = mMapView.getMap();
		aMap.setOnMarkerClickListener(this);

		List<StoreModel> stores = (List<StoreModel>) getIntent().getSerializableExtra("intent_data");
		// Sums for the average centre. For example, stores at latitudes 30.0 and 30.2 put the
		// camera at 30.1.
		double latSum = 0, lngSum = 0;
		for (StoreModel store : stores) {
			// Coordinates arrive as strings and are parsed here.
			LatLng latLng = new LatLng(Double.valueOf(store.getLatitude()), Double.valueOf(store.getLongitude()));
			Marker marker = MapUtils.addMarker(aMap, latLng, BitmapDescriptorFactory.defaultMarker(),
					store.getStore_name(), store.getAddress());
			mMarkerStores.put(marker, store);
			latSum += latLng.latitude;
			lngSum += latLng.longitude;
		}
		// The camera centres on the middle of the stores.
		MapUtils.moveCamera(aMap, latSum / stores.size(), lngSum / stores.size(), 13);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		StoreModel store = mMarkerStores.get(marker);
		if (store != null) {
			Intent intent = new Intent(this, StoreDetailActivity.class);
			intent.putExtra(StoreDetailActivity.INTENT_STORE, store);
			startActivity(intent);
		}
		// Returning true marks the tap as handled, also when the marker has no store.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
