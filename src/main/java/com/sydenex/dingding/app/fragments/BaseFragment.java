package com.sydenex.dingding.app.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sydenex.dingding.app.activity.BaseActivity;
import com.sydenex.dingding.app.activity.personal.LoginActivity;
import com.sydenex.dingding.app.helper.easemob.EaseMobHelper;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.db.ChatMessageDBManager;
import com.sydenex.dingding.db.FriendDBManager;
import com.sydenex.dingding.views.CustomDialog;

/**
 * Base of the main tab pages. The host activity must be a BaseActivity.
 */
public class BaseFragment extends Fragment {

	protected void showAddPetDialog() {
		((BaseActivity) getActivity()).showAddpetDialog();
	}

	/**
	 * 退出登录确认框: clears the user, the chat login and the friend and conversation tables,
	 * opens the login screen and closes the host.
	 */
	protected void showQuitDialog() {
		final CustomDialog dialog = new CustomDialog(getActivity(), 5);
		dialog.setMessage("确定要退出登录吗？");
		dialog.setButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, "退出", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LoginHelper.getInstance().loginOut();
				EaseMobHelper.getInstance().loginout();
				new FriendDBManager().deleteAll();
				new ChatMessageDBManager().deleteAll();
				startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().finish();
			}
		});
		dialog.show();
	}
}
