/*
 * Base class for the app's screens. Each resume and pause reports the page tag and session to
 * analytics and updates the application-wide visibility flag. startActivity and finish add slide
 * transitions, and a back button is wired when the layout has one. It also offers toasts, an
 * add-pet prompt, age text formatting, and a single-slot listener for relaying new comments
 * between screens.
 */
package com.sydenex.dingding.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.DingDingApplication;
import com.sydenex.dingding.app.activity.personal.AddPetActivity;
import com.sydenex.dingding.app.models.CommentModel;
import com.sydenex.dingding.gallery.helper.bitmap.AsyncLoaderTaskManager;
import com.sydenex.dingding.gallery.utils.StringUtil;
import com.sydenex.dingding.listeners.UpdateViewListener;
import com.sydenex.dingding.utils.LogUtil;
import com.sydenex.dingding.utils.TimeUtils;
import com.sydenex.dingding.views.CustomDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity {
    public static final String INTENT_USER = "intent_user";
    public static final String INTENT_USER_ID = "intent_user_id";
    protected final int AVATAR_SIZE = 180;
    protected static final int REQUEST_VARIETY = 2001;
    protected static final int REQUEST_AGE = 2000;
    /**
     * CommentPopActivity declares its own REQUEST_SEND_COMMENT (3000), which hides this one inside
     * that class.
     */
    protected static final int REQUEST_SEND_COMMENT = 2002;

    /**
     * A single slot: each setUpdateViewListener call replaces the previous listener.
     */
    public UpdateViewListener mUpdateViewListener = null;

    /**
     * 设置需要被同步的回调
     * @param listener
     */
    public void setUpdateViewListener(UpdateViewListener listener) {
        mUpdateViewListener = listener;
    }

    /**
     * 调用回调接口
     */
    public void onUpdateView(CommentModel comment, String newsId) {
        // Without a registered listener the update is dropped and only logged.
        if (mUpdateViewListener != null) {
            mUpdateViewListener.onUpdate(comment, newsId);
        } else {
            LogUtil.e(BaseActivity.class.getSimpleName(), "error : mUpdateViewListener is null");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must be called after setContentView; a layout without the back button is left unchanged.
     */
    protected void initTopBar() {
        View btnBack = findViewById(R.id.top_bar_back_btn);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
    
    /**
     * A null or empty tag skips page start and end tracking, while session tracking in onResume
     * and onPause still runs.
     */
    public abstract String getPageTag();

    protected void popMessage(int resId){
    	Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
    protected void popMessage(String text){
    	Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    public void showAddpetDialog() {
        // 5: 添加宠物对话框类型
        final CustomDialog mCustomDialog = new CustomDialog(this, 5);
        mCustomDialog.setMessage(getString(R.string.add_pet_hint));
        mCustomDialog.setButton(getString(R.string.cancel_add_pet), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCustomDialog.dismiss();
            }
        }, getString(R.string.add_pet), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseActivity.this, AddPetActivity.class);
                startActivity(intent);
            }
        });
        mCustomDialog.show();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	
    	String tag = getPageTag();
    	// Paired with onPageEnd in onPause, which uses the same tag.
    	if (!StringUtil.isEmpty(tag)) {
    		MobclickAgent.onPageStart(tag);
    	}
    	
    	MobclickAgent.onResume(this);
    	// The outgoing screen's onPause runs before the incoming screen's onResume, so during a
    	// switch the flag ends up true.
    	DingDingApplication.setAppVisible(true);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	// Drops pending image loads when the screen leaves the foreground.
    	AsyncLoaderTaskManager.getInstance().clear();
    	
    	String tag = getPageTag();
    	if (!StringUtil.isEmpty(tag)) {
    		MobclickAgent.onPageEnd(tag);
    	}
    	
    	MobclickAgent.onPause(this);
    	DingDingApplication.setAppVisible(false);
    }
    
    // 获取年龄，参数为时间戳
    public static String getAgeStr(long time) {
        String result = "";

        final String strAge = "%s岁";
        final String strAgeMonth = "%s个月";
        // A non-positive timestamp yields an empty string.
        if (time > 0) {

            int age = TimeUtils.getAge(time);
            int month = TimeUtils.getMonth(time);
            // Whole years when at least one; otherwise months, e.g. age 0 and month 5 give "5个月".
            if (age != 0) {
                result = String.format(strAge, age);
            } else {
                result = String.format(strAgeMonth, month);
            }
        }
        return result;
    }
    
    @Override
    public void startActivity(Intent intent) {
    	// Only this overload is animated; launches through startActivityForResult do not pass
    	// through here.
    	super.startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
    
    @Override
    public void finish() {
    	super.finish();
        // The reverse of the slide used in startActivity.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
