/*
 * Shared finish step for the login controllers. login parses the server's user JSON and stores the
 * user in LoginHelper. It then starts a task that saves the followed users to the friend database,
 * opens the main tab screen and finishes the current Activity. Subclasses call login with the data
 * from a successful LoginTask.
 */
package com.sydenex.dingding.app.controllers.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sydenex.dingding.app.activity.MainTabActivity;
import com.sydenex.dingding.app.controllers.BaseController;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.app.parser.UserParser;
import com.sydenex.dingding.app.tasks.GetFollowsTask;
import com.sydenex.dingding.db.FriendDBManager;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;

import java.util.LinkedList;

public abstract class BaseLoginController extends BaseController {

	public BaseLoginController(Context context, View view) {
		super(context, view);
	}

	/**
	 * Casts mContext to Activity, so these controllers must be built with an Activity context, not
	 * an application context.
	 */
	protected void jumpToMain() {
		Intent intent = new Intent(mContext, MainTabActivity.class);
		mContext.startActivity(intent);
		((Activity) mContext).finish();
	}

	/**
	 * Asks for page 1 with a page size of Integer.MAX_VALUE. Users are parsed and added through
	 * FriendDBManager only when the result status is true; a failed result is ignored.
	 */
	protected void getFollows(String userId) {
		GetFollowsTask task = new GetFollowsTask(mContext, userId, 1, Integer.MAX_VALUE,
				new HttpSuccessListener() {

					@Override
					public void finish(HttpTaskResult result) {
						if (result.getStatus()) {
							LinkedList<UserModel> userList = new UserParser(result
									.getData()).doListParser();
							FriendDBManager manager = new FriendDBManager();
							manager.addFriends(userList);
						}
					}
				});
		task.start();
	}

	protected void login(String jStr) {
		UserModel userModel = new UserParser(jStr).doParser();
		// A uid of "0" is treated the same as a failed parse: a message is shown and no user is
		// stored.
		if (userModel == null || "0".equals(userModel.getUid())) {
			popMessage("登录失败，请稍后再试...");
			return;
		}
		LoginHelper.getInstance().setUserInfo(userModel);
		// jumpToMain is called right after the follows task is started, without waiting for that
		// task's listener.
		getFollows(userModel.getUid());
		jumpToMain();
	}
}
