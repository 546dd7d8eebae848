/*
 * Builds a paged GET user search by keyword, with page and page size chosen by the caller and sent
 * as decimal strings; no wait dialog is set.
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;

public class SearchUserTask extends BaseTask {

	public SearchUserTask(Context context,int page, int pageSize, String keyword,HttpSuccessListener listener) {
		super(context);
		HttpParameter httpParameter=new HttpParameter("GET");
		httpParameter.add("page", String.valueOf(page));
		httpParameter.add("pagesize", String.valueOf(pageSize));
		httpParameter.add("keyword", keyword);
		mHttpTask=new HttpTask(NetWork.URL_SEARCH_USER, httpParameter,listener);
	}

}
