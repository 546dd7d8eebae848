/*
 * Keeps the current user and login info in memory as a lazily created singleton. Both are loaded
 * from PreferencesHelper on first use and written back whenever they change. Setting user info or
 * pet info starts an Easemob chat login when IM credentials are present, and setting user info
 * also uploads a push device id that is waiting. isLogin treats uid "0" as logged out, which is
 * the state loginOut reloads.
 */
package com.sydenex.dingding.app.helper.login;

import com.sydenex.dingding.app.DingDingApplication;
import com.sydenex.dingding.app.helper.PreferencesHelper;
import com.sydenex.dingding.app.helper.easemob.EaseMobHelper;
import com.sydenex.dingding.app.models.LoginInfoModel;
import com.sydenex.dingding.app.models.PetModel;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.app.tasks.UpdatePushDeviceTask;
import com.sydenex.dingding.gallery.utils.StringUtil;
import com.sydenex.dingding.utils.LogUtil;

public class LoginHelper {
    private static final String TAG = "LoginHelper";

    private static LoginHelper INSTANCE = null;

    private LoginInfoModel mLoginInfoModel = null;
    private UserModel mUserModel = null;

    /**
     * The user must be loaded before the chat login reads its IM credentials. If those credentials
     * are empty, loginEasemob only logs and returns.
     */
    private LoginHelper() {
        mUserModel = PreferencesHelper.getInstance().loadUserInfo();
        mLoginInfoModel = PreferencesHelper.getInstance().loadLoginInfo();
        //如果还没有宠物 不登录环信
        if (PreferencesHelper.getInstance().getPet()) {
            EaseMobHelper.getInstance().loginEasemob(mUserModel.getImid(), mUserModel.getImpasswd());
        }
    }

    /**
     * The first call runs the constructor, which may start a chat login.
     */
    public static synchronized LoginHelper getInstance() {
        if (INSTANCE == null) INSTANCE = new LoginHelper();
        return INSTANCE;
    }

    /**
     * 设置登录信息
     *
     * @param loginInfoModel
     */
    public void setLoginInfo(LoginInfoModel loginInfoModel) {
        // A null argument is ignored, so the previous info and the stored preferences stay as they
        // were.
        if(loginInfoModel!=null){
            mLoginInfoModel = loginInfoModel;
            PreferencesHelper.getInstance().updateLoginInfo(mLoginInfoModel);
        }
    }

    /**
     * 获取登录信息
     *
     * @return
     */
    public LoginInfoModel getLoginInfo() {
        return mLoginInfoModel;
    }

    /**
     * userInfo must be non-null because its IM fields are read right after. The user is saved to
     * preferences before the chat login starts. A chat login that has already succeeded is not
     * redone here (see EaseMobHelper.loginEasemob).
     */
    public void setUserInfo(UserModel userInfo) {

        mUserModel = userInfo;
        //持久化存储用户信息
        PreferencesHelper.getInstance().updateUserInfo(mUserModel);
        //登录环信
        if (!StringUtil.isEmpty(mUserModel.getImid()) && !StringUtil.isEmpty(mUserModel.getImpasswd())) {

            EaseMobHelper.getInstance().loginEasemob(mUserModel.getImid(), mUserModel.getImpasswd());
        }
        // A push device id that came while nobody was logged in is uploaded for this user.
        if (!StringUtil.isEmpty(DingDingApplication.gDeviceId)) {
            new UpdatePushDeviceTask(DingDingApplication.getInstance(), DingDingApplication.gDeviceId).start();
        }
    }

    /**
     * Returns the shared object, and setPetInfo changes it in place, so anyone holding it sees the
     * pet fields.
     */
    public UserModel getUserInfo() {
        return mUserModel;
    }

    /**
     * 更新宠物信息
     *
     * @param v_pet
     */
    public void setPetInfo(PetModel v_pet) {
        // The pet's profile replaces the user's nickname, avatar and other fields. Sender info
        // stamped by EaseMobHelper therefore shows the pet's name and avatar.
        mUserModel.setNickname(v_pet.getNickname());
        mUserModel.setAvatar(v_pet.getAvatar());
        mUserModel.setDescription(v_pet.getDescription());
        mUserModel.setGender(v_pet.getGender());
        mUserModel.setVariety(v_pet.getVariety());
        mUserModel.setVarietyId(v_pet.getVariety_id());
        mUserModel.setPetModel(v_pet);
        // The IM credentials are replaced only when the pet supplies both of them; otherwise the
        // user keeps the old ones.
        if (!StringUtil.isEmpty(v_pet.getImpass()) && !StringUtil.isEmpty(v_pet.getImuser())) {
            mUserModel.setImid(v_pet.getImuser());
            mUserModel.setImpasswd(v_pet.getImpass());
            EaseMobHelper.getInstance().loginEasemob(v_pet.getImuser(), v_pet.getImpass());
        }
        //持久化存储用户信息
        PreferencesHelper.getInstance().updateUserInfo(mUserModel);
    }

    /**
     * 清除登录信息
     */
    public void loginOut() {
        // This clears memory and preferences only. Chat logout is a separate call to
        // EaseMobHelper.loginout. After this, getUserInfo and getLoginInfo return the logged-out
        // user (uid "0") and login info (type 0).
        PreferencesHelper.getInstance().clear();
        // Reloading after the clear swaps both in-memory models for what the emptied preferences
        // now return.
        mLoginInfoModel = PreferencesHelper.getInstance().loadLoginInfo();
        mUserModel = PreferencesHelper.getInstance().loadUserInfo();
    }

    public boolean isLogin() {
        LogUtil.e(TAG, "uid=>" + mUserModel.getUid());
        return !"0".equals(mUserModel.getUid());
    }

    /**
     * Reads the same preference that decides whether the constructor logs in to chat.
     */
    public boolean havePet() {
        return PreferencesHelper.getInstance().getPet();
    }
}
