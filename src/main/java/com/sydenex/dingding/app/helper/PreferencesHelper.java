/*
 * Singleton over one private SharedPreferences file holding the guide flag, a server time stamp,
 * login credentials, the cached user profile, a have-pet flag and the notification switch. Each
 * update/load pair uses the same keys; load methods build new model objects and fill defaults for
 * keys never written. Flag setters use apply, which writes in the background, while time stamp,
 * login, user and pet writes use commit, which writes before returning. loadUserInfo builds a
 * PetModel from the user fields only once setPet has set the have-pet flag, which updateUserInfo
 * does when the user carries a pet.
 */
package com.sydenex.dingding.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydenex.dingding.app.DingDingApplication;
import com.sydenex.dingding.app.models.LoginInfoModel;
import com.sydenex.dingding.app.models.PetModel;
import com.sydenex.dingding.app.models.UserModel;

/**
 * 应用的配置数据存储与读取的帮助类
 * @说明：如果是用户数据的更新操作需要同事更新到当前存在的数据单例对象中
 */
public class PreferencesHelper {
	private static PreferencesHelper INSTANCE;

	/**
	 * The single store behind every method here, opened under PREFER_NAME in private mode.
	 */
	private SharedPreferences mSharedPreferences;

	public static final String PREFER_NAME = "dingding.iml";

	private static final String KEY_OPEN_ID = "key_user_id";
	private static final String KEY_EXPRIE = "expire";
	private static final String KEY_EXPRIE_TIME = "expire_time";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_LOGIN_TYPE = "key_login_type";

	private static final String USER_UID = "user_uid";
	private static final String USER_NICKNAME = "user_nickname";
	private static final String USER_AVATAR = "user_avatar";
	private static final String USER_GENDER = "user_gender";
	private static final String USER_FANS_NUM = "user_fans_num";
	private static final String USER_FOLLOWERS_NUM = "user_followers_num";
	private static final String USER_SAYING = "user_saying";
	private static final String USER_ADDRESS = "user_address";
	private static final String USER_PROVINCE = "user_province";
	private static final String USER_CITY = "user_city";
	private static final String USER_PET_ID = "user_pet_id";
	private static final String USER_PET_VARIETY = "user_pet_variety";
	private static final String USER_PET_VARIETY_ID = "user_pet_variety_id";
	private static final String USER_PET_BRITHDAY = "user_pet_birthday";
	private static final String USER_JID = "user_jid";
	private static final String USER_JID_PASSWORD = "user_jid_password";
	public static final String KEY_TIME_STAMP = "key_time_stamp";
	
	private static final String USER_ADD_PET = "user_have_pet";

	private static final String SYS_NOTIFICATION_SWITCH = "notification_sw";

	public static final String  SHOW_GUIDE_VIEW ="show_guide_view";
	
	/**
	 * Called only from getInstance with the application context.
	 */
	private PreferencesHelper(Context context) {
		mSharedPreferences = context.getSharedPreferences(PREFER_NAME,
				Context.MODE_PRIVATE);
	}

	public static synchronized PreferencesHelper getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PreferencesHelper(
					DingDingApplication.getInstance());
		}
		return INSTANCE;
	}
	
	
	/**
	 * 简要介绍功能是否加载
	 * @param bShow
	 */
	public void setShowGuideView(boolean bShow) {
		SharedPreferences.Editor mEdit = mSharedPreferences.edit();
		mEdit.putBoolean(SHOW_GUIDE_VIEW, bShow);
		mEdit.apply();
	}

	public boolean showGuideView() {
		// Defaults to true, so the guide shows until setShowGuideView(false) is saved.
		return mSharedPreferences.getBoolean(SHOW_GUIDE_VIEW, true);
	}

	/**
	 * 保存时间戳
	 * @param timeStamp
	 */
	public void setTimeStamp(int timeStamp) {
		SharedPreferences.Editor mEdit = mSharedPreferences.edit();
		mEdit.putInt(KEY_TIME_STAMP, timeStamp);
		mEdit.commit();
	}

	public int getTimeStamp() {
		return mSharedPreferences.getInt(KEY_TIME_STAMP, 0);
	}
	

	/**
	 * 保存当前登录账户信息
	 * 
	 * @param mLoginModel
	 */
	public void updateLoginInfo(LoginInfoModel mLoginModel) {
		SharedPreferences.Editor mEdit = mSharedPreferences.edit();
		mEdit.putString(KEY_OPEN_ID, mLoginModel.getOtherId());
		mEdit.putInt(KEY_LOGIN_TYPE, mLoginModel.getLoginType());
		mEdit.putString(KEY_ACCESS_TOKEN, mLoginModel.getAccessToken());
		mEdit.putString(KEY_EXPRIE, mLoginModel.getExpires());
		mEdit.putLong(KEY_EXPRIE_TIME, mLoginModel.getExpiresTime());
		mEdit.commit();
	}

	/**
	 * 获取当前登录账户信息
	 */
	public LoginInfoModel loadLoginInfo() {
		// Missing keys give an empty id and token, expires "0", expire time 0 and login type 0, a
		// type that SettingFragment matches to neither hint.
		LoginInfoModel mLoginInfoModel = new LoginInfoModel();
		mLoginInfoModel.setOtherId(mSharedPreferences.getString(KEY_OPEN_ID,
				""));
		mLoginInfoModel.setAccessToken(mSharedPreferences.getString(
				KEY_ACCESS_TOKEN, ""));
		mLoginInfoModel.setExpires(mSharedPreferences
				.getString(KEY_EXPRIE, "0"));
		mLoginInfoModel.setExpiresTime(mSharedPreferences.getLong(
				KEY_EXPRIE_TIME, 0));
		mLoginInfoModel.setLoginType(mSharedPreferences.getInt(KEY_LOGIN_TYPE,
				0));
		return mLoginInfoModel;
	}

	/**
	 * 保存用户信息
	 * 
	 * @param mUserModel
	 */
	public void updateUserInfo(UserModel mUserModel) {
		SharedPreferences.Editor mEdit = mSharedPreferences.edit();
		mEdit.putString(USER_NICKNAME, mUserModel.getNickname());
		mEdit.putString(USER_AVATAR, mUserModel.getAvatar());
		mEdit.putString(USER_UID, mUserModel.getUid());
		mEdit.putString(USER_GENDER, mUserModel.getGender());
		mEdit.putString(USER_FANS_NUM, mUserModel.getFanscount());
		mEdit.putString(USER_FOLLOWERS_NUM, mUserModel.getFriendcount());
		mEdit.putString(USER_SAYING, mUserModel.getDescription());
		mEdit.putString(USER_ADDRESS, mUserModel.getAddress());
		mEdit.putString(USER_CITY, mUserModel.getCity());
		mEdit.putString(USER_PROVINCE, mUserModel.getProvince());
		mEdit.putString(USER_PET_ID, mUserModel.getPetId());
		mEdit.putString(USER_PET_VARIETY, mUserModel.getVariety());
		mEdit.putString(USER_PET_VARIETY_ID, mUserModel.getVarietyId());
		mEdit.putString(USER_PET_BRITHDAY, mUserModel.getBirthday());
		mEdit.putString(USER_JID, mUserModel.getImid());
		mEdit.putString(USER_JID_PASSWORD, mUserModel.getImpasswd());

		// setPet commits its own separate edit before this one; a user without a pet leaves an
		// earlier true flag in place.
		if (mUserModel.getPetModel() != null) {
			setPet();
		}

		mEdit.commit();
	}

	/**
	 * 读取用户信息
	 */
	public UserModel loadUserInfo() {
		UserModel mUserModel = new UserModel();
		mUserModel.setNickname(mSharedPreferences.getString(USER_NICKNAME, ""));
		mUserModel.setAvatar(mSharedPreferences.getString(USER_AVATAR, ""));
		mUserModel.setUid(mSharedPreferences.getString(USER_UID, "0"));
		mUserModel.setGender(mSharedPreferences.getString(USER_GENDER, "0"));
		mUserModel.setDescription(mSharedPreferences.getString(USER_SAYING,
				"一切尽在无言中..."));
		mUserModel
				.setAddress(mSharedPreferences.getString(USER_ADDRESS, "未知"));
		mUserModel.setFanscount(mSharedPreferences.getString(USER_FANS_NUM, "0"));
		mUserModel.setFriendcount(mSharedPreferences.getString(
				USER_FOLLOWERS_NUM, "0"));
		mUserModel.setCity(mSharedPreferences.getString(USER_CITY, ""));
		mUserModel.setProvince(mSharedPreferences.getString(USER_PROVINCE, ""));
		mUserModel.setPetId(mSharedPreferences.getString(USER_PET_ID, "0"));
		mUserModel.setVariety(mSharedPreferences
				.getString(USER_PET_VARIETY, ""));
		mUserModel.setVarietyId(mSharedPreferences.getString(
				USER_PET_VARIETY_ID, "0"));
		mUserModel.setBirthday(mSharedPreferences
				.getString(USER_PET_BRITHDAY, "0"));
		mUserModel.setImid(mSharedPreferences.getString(USER_JID, ""));
		mUserModel.setImpasswd(mSharedPreferences.getString(USER_JID_PASSWORD,
				""));
		// The pet takes its id, nickname, avatar, description, gender, variety, variety id, uid
		// and birthday from the user fields just loaded, so pet and user share name and avatar.
		if (getPet()) {
			PetModel mPetModel = new PetModel();
			mPetModel.setId(mUserModel.getPetId());
			mPetModel.setNickname(mUserModel.getNickname());
			mPetModel.setAvatar(mUserModel.getAvatar());
			mPetModel.setDescription(mUserModel.getDescription());
			mPetModel.setGender(mUserModel.getGender());
			mPetModel.setVariety(mUserModel.getVariety());
			mPetModel.setVariety_id(mUserModel.getVarietyId());
			mPetModel.setUid(mUserModel.getUid());
			mPetModel.setBirthday(mUserModel.getBirthday());
			mUserModel.setPetModel(mPetModel);
		}

		return mUserModel;
	}

	/**
	 * 更新宠物添加
	 */
	public void setPet() {
		// Only ever writes true; clear is the only way shown here back to false.
		mSharedPreferences.edit().putBoolean(USER_ADD_PET, true).commit();

	}

	public boolean getPet() {
		return mSharedPreferences.getBoolean(USER_ADD_PET, false);
	}

	public void clear() {
		SharedPreferences.Editor mEdit = mSharedPreferences.edit();
		// Removes every key, including the guide and notification flags, so afterwards both read
		// back their default true.
		mEdit.clear();
		mEdit.commit();
	}
	
	/**
	 * 用来保存以后做持久化提醒功能
	 * @param bool
	 */
	public void setNOtificationSwitch(boolean bool) {
		SharedPreferences.Editor mEdit = mSharedPreferences.edit();
		mEdit.putBoolean(SYS_NOTIFICATION_SWITCH, bool);
		mEdit.apply();
	}
	
	public boolean getNotificationSwitch() {
		// Defaults to true, so the settings switch shows open until the user turns it off.
		return mSharedPreferences.getBoolean(SYS_NOTIFICATION_SWITCH, true);
	}
}
