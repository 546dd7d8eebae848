/*
 * Takes a search keyword from the text field and, when the button is tapped, opens
 * SearchFriendResultActivity with the keyword as an Intent extra. An empty field shows a message
 * through popMessage instead of navigating.
 */
package com.sydenex.dingding.app.activity.searchuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.BaseActivity;

public class SearchFriendActivity extends BaseActivity implements View.OnClickListener {

	private EditText searchEdt;
	
	@Override
	public String getPageTag() {
		return "输入搜索好友关键字页面";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend);
		initTopBar();
		
		searchEdt = (EditText) findViewById(R.id.search_friend_edt);
		Button searchBtn = (Button) findViewById(R.id.search_friend_btn);
		searchBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String keyword = searchEdt.getText().toString();
		// Whitespace-only input counts as non-empty and is passed on exactly as typed.
		if (keyword != null && keyword.length() != 0) {
			Intent intent = new Intent(this, SearchFriendResultActivity.class);
			intent.putExtra(SearchFriendResultActivity.INTENT_KEYWORD, keyword);
			startActivity(intent);
		} else {
			popMessage("请输入正确的昵称哦~");
		}
	}

}
