/*
 * Builds a paged GET request for one user's news list, with the user id sent under fid and a fixed
 * page size of 16; no wait dialog is set.
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;

public class GetUserNewsTask extends BaseTask{
	
	private final int PAGE_SIZE=16;//每页大小

	public GetUserNewsTask(Context context,String uid, int page, HttpSuccessListener httpSuccessListener) {
		super(context);
		HttpParameter httpParameter=new HttpParameter("GET");
		httpParameter.add("fid", uid);
		httpParameter.add("page", page+"");
		httpParameter.add("pagesize", PAGE_SIZE+"");
		mHttpTask=new HttpTask(NetWork.URL_GET_USER_NEWS, httpParameter,httpSuccessListener);
	}

}
