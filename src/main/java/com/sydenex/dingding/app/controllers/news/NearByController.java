/*
 * Feed tab whose requests use the keyword "near" through BaseNewsController's shared loading.
 */
package com.sydenex.dingding.app.controllers.news;

import android.content.Context;
import android.view.View;

public class NearByController extends BaseNewsController {
	private final String KEYWORD = "near";
	
	public NearByController(Context context, View view) {
		super(context, view);
	}

	@Override
	public void getNewsList(){
		getFeedListByKeyWord(KEYWORD);
	}
}
