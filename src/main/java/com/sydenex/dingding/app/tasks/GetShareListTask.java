/*
 * Builds a paged GET request for the share list filtered by a keyword, with a fixed page size of
 * 12 and no wait dialog.
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.app.helper.LocationHelper;
import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;

public class GetShareListTask extends BaseTask{
	
	private final int PAGE_SIZE=12;//每页大小

	public GetShareListTask(Context context,String key,int page, HttpSuccessListener httpSuccessListener) {
		super(context);
		HttpParameter httpParameter=new HttpParameter("GET");
		httpParameter.add("keyword", key);
		// Location is added only for the "near" keyword; any other keyword is sent without
		// coordinates, and LocationHelper is not consulted.
		if("near".equals(key)){
			httpParameter.add("lng", LocationHelper.getInstance().getLongitude());
			httpParameter.add("lat", LocationHelper.getInstance().getLatitude());
		}
		httpParameter.add("page", page+"");
		httpParameter.add("pagesize", PAGE_SIZE+"");
		mHttpTask=new HttpTask(NetWork.URL_GET_SHARE_LIST, httpParameter,httpSuccessListener);
	}

}
