/*
 * Feed tab whose requests use the keyword "hot" through BaseNewsController's shared loading.
 */
package com.sydenex.dingding.app.controllers.news;

import android.content.Context;
import android.view.View;

public class HotController extends BaseNewsController {

	private final String KEYWORD = "hot";
	
	public HotController(Context context, View view) {
		super(context, view);
	}
	
	@Override
	public void getNewsList(){
		getFeedListByKeyWord(KEYWORD);
	}
}
