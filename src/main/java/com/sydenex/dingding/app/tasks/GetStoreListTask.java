/*
 * Builds a paged GET request for stores in one category, sending the logged-in user's id, the
 * current coordinates and a fixed page size of 16; no wait dialog is set.
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.app.helper.LocationHelper;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;

public class GetStoreListTask extends BaseTask{
	
	private final int PAGE_SIZE=16;//每页大小

	public GetStoreListTask(Context context,String category,int page, HttpSuccessListener listener) {
		super(context);
		HttpParameter httpParameter=new HttpParameter("GET");
		httpParameter.add("user_id", LoginHelper.getInstance().getUserInfo().getUid());
		httpParameter.add("category_id", category);
		// This endpoint takes the longitude under lon, while the nearby-user and share-list
		// requests send it as lng.
		httpParameter.add("lon", LocationHelper.getInstance().getLongitude());
		httpParameter.add("lat", LocationHelper.getInstance().getLatitude());
		httpParameter.add("page", page+"");
		httpParameter.add("pagesize", PAGE_SIZE+"");
		mHttpTask=new HttpTask(NetWork.URL_GET_STORE_LIST, httpParameter,listener);
	}

}
