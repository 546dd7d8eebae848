/*
 * Process-wide singleton around the AMap location manager with GPS turned off. requestLocated
 * starts fixes every five minutes; each successful fix stores latitude, longitude and a
 * LocationModel that the getters expose. A registered LocationFinishListener receives every fix;
 * only while none is set, a fix is uploaded when the user is logged in and more than UPTATE_TIME
 * has passed since the last successful upload, and the timestamp in the reply is saved. destory
 * stops updates and releases the manager.
 */
package com.sydenex.dingding.app.helper;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.sydenex.dingding.app.DingDingApplication;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.LocationModel;
import com.sydenex.dingding.app.tasks.UpdateUserPlaceTask;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;
import com.sydenex.dingding.utils.LogUtil;

/**
 * 用户位置上报与定位助手 <li>功能：登录成功后，开始定位，定位成功上传当前位置，app运行期间，上传间隔20分钟。</li>
 * 
 * <li>问题：定位馬達什麽時候開啟，什麽時候關閉；</li>
 */
public class LocationHelper {
	private final String TAG = "LocationHelper";

	/**
	 * getInstance passes the application context, so the singleton holds no Activity.
	 */
	private Context mContext = null;
	LocationManagerProxy mAMapLocManager = null;
	private LocationFinishListener mLocationFinishListener = null;
	private LocationModel mLocation;
	private String mLatitude = null; // 获得纬度
	private String mLongitude = null;// 获得经度
	/**
	 * Time in ms of the last successful upload; 0 means the first logged-in fix always passes the
	 * interval check.
	 */
	private long mLastUpdateTime = 0;

	/**
	 * 1,200,000 ms is 20 minutes, the least gap between two successful uploads.
	 */
	private static final int UPTATE_TIME = 1200000;
	private static LocationHelper INSTANCE = null;

	private LocationHelper(Context context) {
		super();
		mContext = context;
		// 获取地图定位实例
		mAMapLocManager = LocationManagerProxy.getInstance(mContext);
		// 禁止使用gps定位
		mAMapLocManager.setGpsEnable(false);
	}

	/**
	 * Synchronized so concurrent first calls create a single instance.
	 */
	public static synchronized LocationHelper getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new LocationHelper(DingDingApplication.getInstance());
		}
		return INSTANCE;
	}

	public void setLocationFinishListener(LocationFinishListener l) {
		mLocationFinishListener = l;
	}

	public LocationModel getLocation() {
		return mLocation;
	}

	public String getLatitude() {
		return mLatitude;
	}

	public String getLongitude() {
		return mLongitude;
	}

	// 定位 登录成功
	public void requestLocated() {
		// 每5分钟执行一次定位，间隔时间（毫秒）设置成-1时只定位一次
		mAMapLocManager.requestLocationData("lbs",
				5 * 60 * 1000, 100, mAMapLocationListener);

	}

	private void requestLocatedOnce() {
		destory();
		mAMapLocManager.requestLocationData("lbs",
				-1, 100, mAMapLocationListener);
	}

	/**
	 * 销毁定位
	 */
	public void destory() {
		mAMapLocManager.removeUpdates(mAMapLocationListener);
		mAMapLocManager.destroy();
	}

	/**
	 * 初始化定位监听器
	 */
	private final AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
		public void onLocationChanged(Location location) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}

		public void onLocationChanged(AMapLocation location) {
			// A fix counts only when non-null with error code 0; otherwise it is just logged and
			// the previous coordinates and model stay.
			if (location != null
					&& location.getAMapException().getErrorCode() == 0) {
				// Coordinates are kept as strings by concatenating with an empty string.
				mLatitude = location.getLatitude() + "";// 获取纬度
				mLongitude = location.getLongitude() + "";// 获取经度

				mLocation = new LocationModel(location.getProvince(),
						location.getCity(), location.getAddress(), mLatitude,
						mLongitude);

				// While a listener is set it takes every fix and no upload happens at all.
				if (mLocationFinishListener != null) {
					mLocationFinishListener.onLocationFinish();

				} else {
					long currentUpdateTime = System.currentTimeMillis();
					// Example: with no upload yet, mLastUpdateTime is 0, the difference is the
					// full epoch time, so a logged-in user uploads; after a success at time T, the
					// fix at T+300,000 is skipped and uploads resume once a fix comes after
					// T+1,200,000.
					if (currentUpdateTime - mLastUpdateTime > UPTATE_TIME
							&& LoginHelper.getInstance().isLogin()) {
						LogUtil.e("test",currentUpdateTime-mLastUpdateTime+">"+UPTATE_TIME);
						new UpdateUserPlaceTask(mContext, mLocation,
								new HttpSuccessListener() {
									@Override
									public void finish(
											HttpTaskResult mTaskResult) {
										if (mTaskResult.getStatus()) {
											// Only a successful upload moves the time forward, so
											// after a failure the next logged-in fix tries again.
											mLastUpdateTime = currentUpdateTime;
										}
										// Runs whatever the status, parsing the reply data as an
										// int and storing it as the time stamp.
										PreferencesHelper
												.getInstance()
												.setTimeStamp(
														Integer.valueOf(mTaskResult
																.getData()));
									}
								}).start();
					}
					LogUtil.d(TAG, "定位成功：" + mLocation.getAddress());
				}

			} else if (location == null) {
				LogUtil.e(TAG, "error code null");
			} else {
				LogUtil.e(TAG,
						"error code" + location.getAMapException().getErrorCode());
			}
		}
	};

	public interface LocationFinishListener {
		void onLocationFinish();
	}

}
