/*
 * Builds a GET request for one news item's detail, identified by its author's id and the news id.
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;

public class GetUserNewsDetailTask extends BaseTask {

	public GetUserNewsDetailTask(Context context,String newsUserId,String newsId,HttpSuccessListener listener) {
		super(context);
		// With a null news id no HttpTask is created, so start() does nothing and isRunning stays
		// false.
		if(newsId!=null){
			HttpParameter httpParameter=new HttpParameter("GET");
			httpParameter.add("user_id", newsUserId);
			httpParameter.add("news_id", newsId);
			mHttpTask=new HttpTask(NetWork.URL_GET_NEWS_DETAIL, httpParameter,listener);
		}
	}

}
