/*
 * Holds the shared life cycle of every request task. A subclass constructor fills mHttpTask and
 * may call setCustomDialog. The caller then calls start(), which checks connectivity, shows the
 * dialog, hands it to the HttpTask and starts the request. isRunning reports progress only after a
 * start that found a network. The static helpers check connectivity and build a request token from
 * a URL path, a salt and a time window.
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.sydenex.dingding.app.DingDingApplication;
import com.sydenex.dingding.app.helper.PreferencesHelper;
import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.gallery.utils.MD5;
import com.sydenex.dingding.network.HttpTask;
import com.sydenex.dingding.views.CustomDialog;

/**
 * 基础任务
 */
public class BaseTask {
	
	private static final String TOKEN_SALT="TOKEN_SALT_PLACEHOLDER"; 

	// 上下文
	private Context		 mContext				 = null;
	// http 请求任务
	protected HttpTask	 mHttpTask				 = null;
	// 等待框
	protected CustomDialog	 mCustomDialog	 = null;
	// 网络连接可用
	private boolean	mIsNetworkAvailable = false;

	public BaseTask(Context context) {
		mContext = context;
	}

	/**
	 * 开始http请求
	 */
	public void start() {
		
		// With no active network the HttpTask is not started and only a toast is shown, so
		// isRunning stays false.
		if(isNetworkConnected(mContext)){
			mIsNetworkAvailable = true;
			if (null != mHttpTask) {
				if (mCustomDialog != null) {
					mCustomDialog.show();
					mHttpTask.setDialog(mCustomDialog);
				}
				mHttpTask.start();
			}
		}else {
			popMessage("暂无网络...");
		}
	}

	/**
	 * 提示消息
	 * @param msg
	 */
	protected void popMessage(String msg) {
		if (null != mContext) {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 判断网络是否可用
	 * @param context
	 */
	public static boolean isNetworkConnected(Context context) {
	    // Falls back to the application context when the argument is null, which lets callers
	    // without a context use this check.
	    Context mContext = context!=null?context:DingDingApplication.getInstance();
	    ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
	    if (mNetworkInfo != null) {
	        return mNetworkInfo.isAvailable();
	    }
	    return false;
	}
	
	
	/**
	 * 获取token
	 * @param url
	 */
	public static String getToken(String url){
		int hostLen=NetWork.URL_SERVER_ADDRESS.length();
		int paramBegin=url.length();
		if(url.indexOf('?')!=-1){
			paramBegin=url.indexOf('?');
		}
		// Current seconds plus the offset stored in PreferencesHelper are divided by 25, so the
		// token stays the same within 25-second windows; for example, 1000 and 1024 both give 40,
		// and 1025 gives 41.
		long timeStamp=(System.currentTimeMillis()/1000+PreferencesHelper.getInstance().getTimeStamp())/25;
		// The URL must begin with the server address, because that prefix is cut off by its
		// length; for example, the server address followed by "User/Info?x=1" yields "user/info".
		String fileUrl=url.substring(hostLen, paramBegin).toLowerCase()+MD5.md5Encode(TOKEN_SALT)+timeStamp;
		return MD5.md5Encode(fileUrl);
	}
	
	protected void setCustomDialog() {
		mCustomDialog = new CustomDialog(mContext, 1);
	}
	
	/**
	 * 是否还在执行
	 */
	public boolean isRunning(){
		if(mHttpTask!=null && mIsNetworkAvailable){
			return mHttpTask.isRunning();
		}
		return false;
	}

}
