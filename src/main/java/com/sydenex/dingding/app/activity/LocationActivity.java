/*
 * Shows a map centred on one point, with a single marker whose custom info window shows an
 * address; in pick mode it also returns a chosen location to its caller. The start point comes
 * from the "lat"/"lng" intent strings, or else the current location from LocationHelper. In pick
 * mode (isShowPos false), the marker follows the camera centre while the map moves, and each
 * finished move reverse-geocodes the centre asynchronously. A successful lookup updates lat, lng
 * and address, which the send button returns as "pos_lat", "pos_lng" and "pos_address" with
 * RESULT_OK. In view mode the send button is hidden and no camera listener is set, so no lookups
 * run. onCreate's order matters: initData sets the point, initView creates the MapView, and
 * initMap needs both.
 */
package com.sydenex.dingding.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.sydenex.dingding.R;
import com.sydenex.dingding.app.helper.LocationHelper;
import com.sydenex.dingding.utils.AMapUtil;

/**
 * 查看地图
 */
public class LocationActivity extends BaseActivity implements AMap.OnCameraChangeListener,
        AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener {
    private final String TAG = "查看地图页面";

    private boolean isFirst;
    /**
     * True means view only: no send button and no camera listener.
     */
    private boolean isShowPos;

    private AMap aMap;
    private MapView mapView;
    /**
     * The one marker on the map, made by addMarker inside initMap; every later step only moves it
     * or changes its snippet.
     */
    private Marker regeoMarker;
    /**
     * Point used to centre the camera; after initData it is null when neither intent coordinates
     * nor a current location were available.
     */
    private LatLonPoint latLonPoint;
    /**
     * Start position of the marker, set in initData.
     */
    private LatLng latLng;
    private GeocodeSearch geocoderSearch;

    /**
     * Starts as the intent's "address" extra and is replaced only by a successful reverse-geocode.
     */
    private String address;
    /**
     * Java passes these Double objects to putExtra as Serializable, so a null reaches the caller
     * as null. They stay null until the intent's coordinates, the current location or a
     * successful reverse-geocode sets them.
     */
    private Double lat, lng;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_send_btn:
                // 发送
                Intent intent = new Intent();
                // lat and lng may still be null here, for example when neither coordinates nor a
                // current location were known and no reverse-geocode has succeeded yet.
                intent.putExtra("pos_lat", lat);
                intent.putExtra("pos_lng", lng);
                intent.putExtra("pos_address", address);

                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.position_re_location:
                // 点击重新定位
                relocation();
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position);

        // initData must come first so latLng, latLonPoint and isShowPos are ready for the view and
        // map set-up.
        initData();
        initView(savedInstanceState);
        initMap();
        initTopBar();
    }

    private void initView(Bundle savedInstanceState) {
        // 点击重新定位
        findViewById(R.id.position_re_location).setOnClickListener(this);
        // 发送
        View sendView = findViewById(R.id.top_bar_send_btn);
        sendView.setOnClickListener(this);
        if (isShowPos) {
            sendView.setVisibility(View.GONE);
        }

        mapView = (MapView) findViewById(R.id.map);
        // The MapView gets the saved state here, before initMap asks it for its map.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The marker is only added the first time aMap is obtained, and regeoMarker is used right
        // after this block.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(true);
            if (!isShowPos) {
                aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
            }
            aMap.setInfoWindowAdapter(this);// 添加图标Adapter
            // The marker's snippet starts as the intent's address, which may be null.
            addMarker(latLng, address);
        }
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        // Zoom level 15, centred on latLonPoint rather than latLng.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 15));
        regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
    }

    private void initData() {
        Intent intent = getIntent();
        String sLat = intent.getStringExtra("lat");
        String sLng = intent.getStringExtra("lng");
        address = intent.getStringExtra("address");
        isShowPos = intent.getBooleanExtra("isShowPos", false);

        try {
            // Zero defaults: with no coordinates and no current location, latLng becomes (0, 0)
            // while lat, lng and latLonPoint stay null.
            double lati = 0, lngi = 0;
            // Both strings must be non-empty; if only one is given, the current location is used
            // instead.
            if (sLat != null && !"".equals(sLat)
                    && sLng != null && !"".equals(sLng)) {
                // 如果传递了坐标
                lati = Double.parseDouble(sLat);
                lngi = Double.parseDouble(sLng);

                lat = lati;
                lng = lngi;

                latLonPoint = new LatLonPoint(lati, lngi);
            } else {
                // 当前坐标
                if (LocationHelper.getInstance().getLocation() != null) {
                    lati = Double.parseDouble(LocationHelper.getInstance().getLatitude());
                    lngi = Double.parseDouble(LocationHelper.getInstance().getLongitude());

                    lat = lati;
                    lng = lngi;

                    latLonPoint = new LatLonPoint(lati, lngi);
                }
            }
            latLng = new LatLng(lati, lngi);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 往地图上添加一个Marker
     */
    private void addMarker(LatLng latLng, String desc) {
        MarkerOptions markOptions=new MarkerOptions();
        markOptions.position(latLng);
        markOptions.title("[位置]");
        markOptions.snippet(desc);
        markOptions.icon(BitmapDescriptorFactory.defaultMarker());
        regeoMarker = aMap.addMarker(markOptions);
        // Showing the window calls getInfoWindow, which is also where progressBar gets its view.
        regeoMarker.showInfoWindow();
    }

    /**
     * 点击重新定位
     */
    public void relocation() {
        try {
            // 当前坐标
            if (LocationHelper.getInstance().getLocation() != null) {
                double lati = Double.parseDouble(LocationHelper.getInstance().getLatitude());
                double lngi = Double.parseDouble(LocationHelper.getInstance().getLongitude());

                latLonPoint = new LatLonPoint(lati, lngi);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 15));
                regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
                // The lat, lng and address fields are not changed here, so send returns the
                // earlier values unless a later reverse-geocode succeeds.
                regeoMarker.setSnippet(LocationHelper.getInstance().getLocation().getAddress());
                regeoMarker.showInfoWindow();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    //方法必须重写
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    //方法必须重写
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

	//方法必须重写
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This state returns through onCreate into mapView.onCreate when the activity is
        // recreated.
        mapView.onSaveInstanceState(outState);
    }
    //方法必须重写
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

        if (regeoMarker != null) {
            // Keeps the marker pinned to the screen centre while the map is dragged.
            regeoMarker.setPosition(cameraPosition.target);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (isFirst) {
            isFirst = false;
        } else {
            // progressBar is the spinner of the most recently built info window; it is null until
            // a window has been shown.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            try {
                LatLng temp = cameraPosition.target;
                // onRegeocodeSearched reads the point of the query each reply answers, not this
                // field, so a late reply keeps its address with its own point.
                latLonPoint = new LatLonPoint(temp.latitude, temp.longitude);
                // 200 is the search radius passed with the query.
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint,
                        200, GeocodeSearch.AMAP);
                // Asynchronous: the answer arrives in onRegeocodeSearched.
                geocoderSearch.getFromLocationAsyn(query);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // Only a zero rCode updates anything; every other code just shows a message and leaves the
        // marker and fields unchanged.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                LatLonPoint point = result.getRegeocodeQuery().getPoint();
                regeoMarker.setPosition(AMapUtil.convertToLatLng(point));
                address = result.getRegeocodeAddress().getFormatAddress();
                address = AMapUtil.getShortAddress(address, result);

                // The one place after start-up where lat and lng change, so they always pair with
                // the address found for that same point.
                lat = point.getLatitude();
                lng = point.getLongitude();

                // showInfoWindow rebuilds the window through getInfoWindow, so the new snippet
                // appears.
                regeoMarker.setSnippet(address);
                regeoMarker.showInfoWindow();
            } else {
                // Recentres on latLonPoint, which holds the latest query point and may be newer
                // than the point this reply answers.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 15));
                regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
                // This local shadows the field, so a failed lookup never changes the address that
                // send returns.
                String address = null;
                if (result != null && result.getRegeocodeAddress() != null) {
                    address = result.getRegeocodeAddress().getFormatAddress();
                }
                regeoMarker.setSnippet(address);
                regeoMarker.showInfoWindow();
                popMessage("no result");

            }
        } else if (rCode == 27) {
            popMessage("network error");
        } else if (rCode == 32) {
            popMessage("key error");
        } else {
            popMessage("other error");
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public View getInfoContents(Marker marker) {

        // The whole window comes from getInfoWindow below.
        return null;
    }

    /**
     * Reassigned each time an info window is built; the geocode steps show or hide whichever
     * spinner was built last.
     */
    ProgressBar progressBar = null;

    @Override
    public View getInfoWindow(final Marker marker) {
        // A new view is inflated on every call, so each snippet change builds a fresh window.
        View view = getLayoutInflater().inflate(R.layout.view_custom_info_window, null);
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        progressBar = ((ProgressBar) view.findViewById(R.id.custom_info_window_progressbar));
        // Each rebuilt window starts with its spinner hidden, even if a lookup is still pending.
        progressBar.setVisibility(View.GONE);
        if (title != null) {
            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                    titleText.length(), 0);
            titleUi.setTextSize(16);
            titleUi.setText(titleText);

        } else {
            titleUi.setText("");
        }
        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));

        // A null snippet, such as when the intent had no "address" extra, shows as empty text.
        if (snippet != null) {
            SpannableString snippetText = new SpannableString(snippet);
            snippetText.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                    snippetText.length(), 0);
            snippetUi.setTextSize(14);
            snippetUi.setText(snippetText);
        } else {
            snippetUi.setText("");
        }
        return view;
    }
}
