/*
 * Settings screen that shows the signed-in user's name, avatar and which third-party account they
 * logged in with, plus rows for pet details, linking the two third-party accounts, feedback, a
 * notification toggle and logout. The fragment handles every row's click itself and also receives
 * third-party login results through AuthLoginResultListener, where only failures are shown.
 * onResume reloads state each time the screen comes back: the notification switch from
 * PreferencesHelper and the profile from LoginHelper. The weibo SSO handler from the latest weibo
 * auth is kept and exposed through getSsoHandler.
 */
package com.sydenex.dingding.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.FeedbackActivity;
import com.sydenex.dingding.app.activity.personal.MyPetDetailActivity;
import com.sydenex.dingding.app.helper.PreferencesHelper;
import com.sydenex.dingding.app.helper.login.BaseAuthHelper;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.helper.login.SinaAuthHelper;
import com.sydenex.dingding.app.helper.login.TencentAuthHelper;
import com.sydenex.dingding.app.models.LoginInfoModel;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.gallery.views.CircleImageView;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class SettingFragment extends BaseFragment implements
		View.OnClickListener, BaseAuthHelper.AuthLoginResultListener {

	private TextView mTvSinaHint;
	private TextView mTvQQHint;
	private TextView mTvName;

	private ImageView notificationSwitch;
	/**
	 * In-memory copy of the stored notification flag: loaded in onResume, flipped in onClick and
	 * written back there.
	 */
	private boolean isNotify;
	private CircleImageView mIvAvatar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_setting, null);
		// Every clickable row routes to onClick, which switches on the view id.
		view.findViewById(R.id.loginout).setOnClickListener(this);
		view.findViewById(R.id.setting_item_info).setOnClickListener(this);
		view.findViewById(R.id.setting_item_qq).setOnClickListener(this);
		view.findViewById(R.id.setting_item_weibo).setOnClickListener(this);
		view.findViewById(R.id.setting_item_feedback).setOnClickListener(this);
		mTvSinaHint = (TextView) view.findViewById(R.id.setting_weibo_hint);
		mTvQQHint = (TextView) view.findViewById(R.id.setting_qq_hint);
		mTvName = (TextView) view.findViewById(R.id.setting_name);
		mIvAvatar = (CircleImageView) view.findViewById(R.id.setting_head_img);

		// 推送开关
		View notificationItem = view
				.findViewById(R.id.setting_item_notification);
		notificationItem.setOnClickListener(this);
		notificationSwitch = (ImageView) view
				.findViewById(R.id.setting_item_notification_switch);
		return view;
	}

	/**
	 * 当前用户是登录状态时，QQ或者新浪应该显示最新的认证来源
	 */
	@Override
	public void onResume() {
		super.onResume();

		// 启动推送开关的初始化
		isNotify = PreferencesHelper.getInstance().getNotificationSwitch();
		notificationSwitch.setImageResource(isNotify ? R.drawable.setting_switch_open
				: R.drawable.setting_switch_close);

		// Profile is fetched fresh on every resume, so changes saved elsewhere show when the
		// screen returns.
		UserModel mUser = LoginHelper.getInstance().getUserInfo();
		mTvName.setText(mUser.getNickname());
		mIvAvatar.loadImageFromURL(mUser.getAvatar(),
				R.drawable.default_pet_icon);
		LoginInfoModel loginInfoModel = LoginHelper.getInstance()
				.getLoginInfo();
		// With no login info, or a type other than 101 or 102, neither hint is touched and both
		// keep their layout visibility.
		if (loginInfoModel != null) {
			// 102：QQ登录，101：新浪微博登录
			if (102 == loginInfoModel.getLoginType()) {
				mTvQQHint.setVisibility(View.VISIBLE);
			} else if (101 == loginInfoModel
					.getLoginType()) {
				mTvSinaHint.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 个人设置条目的监听事件
	 */
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		// 个人类别
		case R.id.setting_item_info:
			// Users with a pet go to its detail page; others get the add-pet prompt.
			if (LoginHelper.getInstance().havePet()) {
				intent = new Intent(getActivity(), MyPetDetailActivity.class);
				startActivity(intent);
			} else {
				showAddPetDialog();
			}
			break;
		// 第三方微博认证登录
		case R.id.setting_item_weibo:
			// Weibo auth starts only when the current login is not already weibo; tapping the row
			// while logged in by weibo does nothing and leaves mSsoHandler as it was.
			if (101 != LoginHelper.getInstance()
					.getLoginInfo().getLoginType()) {
				SinaAuthHelper sinaAuthLogin = new SinaAuthHelper(
						getActivity(), this);
				mSsoHandler = sinaAuthLogin.getSinaSsoHandler();
			}
			break;
		// qq登录认证帐号授权
		case R.id.setting_item_qq:
			// The helper gets this fragment as its result listener and is not kept; any outcome
			// comes back through notifyLoginResult.
			new TencentAuthHelper(getActivity(), this);
			break;
		case R.id.setting_item_feedback:
			intent = new Intent(getActivity(), FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_item_notification:
			// Flip first, then set the icon, then persist, so icon and stored value agree, e.g.
			// stored true, tap, isNotify false, close icon, false saved.
			isNotify = !isNotify;
			//根据按钮状态进行相应的提醒操作
			if (isNotify) {
				notificationSwitch
						.setImageResource(R.drawable.setting_switch_open);
			} else {
				notificationSwitch
						.setImageResource(R.drawable.setting_switch_close);
			}
			//更新用户操作结果，数据持久化
			PreferencesHelper.getInstance().setNOtificationSwitch(isNotify);
			break;
		case R.id.loginout:
			showQuitDialog();
			break;
		default:
			break;
		}

	}

	@Override
	public void notifyLoginResult(boolean succeed, int loginType, String reason) {
		// Success is silent; only a failure shows its reason as a short toast.
		if (!succeed) {
			Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
		}
	}

	private SsoHandler mSsoHandler;

	/**
	 * Null until the weibo row is tapped while not logged in by weibo; afterwards holds the
	 * handler from the latest such tap.
	 */
	public SsoHandler getSsoHandler() {
		return mSsoHandler;
	}

}
