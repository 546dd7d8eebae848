/*
 * Builds the profile header for one user and keeps its follow state in step with the server and
 * the local friend table. The constructor inflates and wires the header in init, then setUser
 * records the viewed user, decides whether it is the signed-in user, reads the fan count and fills
 * the views. For another user's profile, a relationship lookup posted to the Handler picks the
 * follow icon and makes it visible. Tapping that icon runs a remove-follow or add-follow task. On
 * success, the icon, the relationship flag and the shown fan count change at once, and a posted
 * runnable updates the friend table and the signed-in user's stored friend count. While the
 * signed-in user has no pet, every click shows the add-pet dialog instead.
 */
package com.sydenex.dingding.app.controllers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.BaseActivity;
import com.sydenex.dingding.app.activity.PublishActivity;
import com.sydenex.dingding.app.activity.UserListActivity;
import com.sydenex.dingding.app.activity.chat.ChatActivity;
import com.sydenex.dingding.app.helper.PreferencesHelper;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.app.tasks.AddFollowTask;
import com.sydenex.dingding.app.tasks.RemoveFollowTask;
import com.sydenex.dingding.db.FriendDBManager;
import com.sydenex.dingding.gallery.helper.bitmap.listener.MediaLoadListener;
import com.sydenex.dingding.gallery.utils.StringUtil;
import com.sydenex.dingding.gallery.views.CircleImageView;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;
import com.sydenex.dingding.utils.Blur;
import com.sydenex.dingding.views.state.GenderImageView;

public class HeaderUserDetailsController extends BaseController implements View.OnClickListener {

    private GenderImageView mIvGender;
    private CircleImageView mIvHead;
    private View mHeaderView;
    private Button mBtnSend;
    private View mHeaderLayout;
    private ImageView mIvFellow;
    private TextView mTvFansCount;
    private TextView mTvFellowsCount;
    private UserModel mUser;
    private TextView mTvAge;
    private TextView mTvName;
    /**
     * Working copy of the viewed user's fan count, parsed in setUser and moved by one on each
     * successful follow or unfollow; the model's own fanscount string is not changed.
     */
    private int mFansCount;
    private Handler mHandler;
    private boolean mMyself;
    private String mMyUid;
    /**
     * Receives the loaded avatar, blurs it with radius 10 and sets it as the header background; a
     * null bitmap or a null blur result leaves the background as it was.
     */
    private MediaLoadListener mMediaLoadListener = new MediaLoadListener() {
        @Override
        public void onLoad(String path, Bitmap loadBitmap) {
            if (loadBitmap != null) {
                Bitmap bitmap = Blur.fastblur(mContext, loadBitmap, 10);
                if (bitmap != null) {
                    BitmapDrawable drawaleBitmap = new BitmapDrawable(bitmap);
                    // setBackground exists only from API 16, so older devices use the deprecated
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < 16) {
                        mHeaderLayout.setBackgroundDrawable(drawaleBitmap);
                    } else {
                        mHeaderLayout.setBackground(drawaleBitmap);
                    }
                }
            }
        }
    };

    /**
     * Runs after a successful unfollow: removes the viewed user from the local friend table, then
     * lowers the signed-in user's stored friendcount by one, e.g. "5" becomes "4"; a non-numeric
     * count makes Integer.parseInt throw NumberFormatException.
     */
    private Runnable deleteFriendTask = new Runnable() {
        @Override
        public void run() {
            FriendDBManager friendDBManager = new FriendDBManager();
            friendDBManager.deleteFriend(mUser.getUid());
            UserModel userModel = LoginHelper.getInstance().getUserInfo();
            int count = Integer.parseInt(userModel.getFriendcount());
            count -= 1;
            userModel.setFriendcount(String.valueOf(count));
            PreferencesHelper.getInstance().updateUserInfo(userModel);
        }
    };

    /**
     * Mirror of deleteFriendTask after a successful follow: stores the viewed user locally and
     * raises the stored friendcount, e.g. "5" becomes "6".
     */
    private Runnable addFriendTask = new Runnable() {
        @Override
        public void run() {
            FriendDBManager friendDBManager = new FriendDBManager();
            friendDBManager.addFriend(mUser);
            UserModel userModel = LoginHelper.getInstance().getUserInfo();
            int count = Integer.parseInt(userModel.getFriendcount());
            count += 1;
            userModel.setFriendcount(String.valueOf(count));
            PreferencesHelper.getInstance().updateUserInfo(userModel);
        }
    };

    /**
     * Reads from the local friend table whether the viewed user is followed, stores it on mUser
     * for the click handler to choose unfollow or follow, and shows the matching icon; this is the
     * only place the icon is made visible.
     */
    private Runnable getRelationshipTask = new Runnable() {
        @Override
        public void run() {
            FriendDBManager friendDBManager = new FriendDBManager();
            boolean ret = friendDBManager.getRelationship(mUser.getUid());
            mUser.setRelationship(ret);
            if (ret) {
                mIvFellow.setImageResource(R.drawable.pet_detail_unfollow_icon);
            } else {
                mIvFellow.setImageResource(R.drawable.pet_detail_follow_icon);
            }
            mIvFellow.setVisibility(View.VISIBLE);
        }
    };

    public HeaderUserDetailsController(Context context, View view, UserModel userModel) {
        super(context, view);
        // init must come before setUser, because updateView writes into the views that init looks
        // up.
        init();
        setUser(userModel);
    }

    @Override
    protected void init() {
        // Inflated with no parent; the caller must attach it through getHeaderView.
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.view_header_pet_detail, null);
        mIvFellow = (ImageView) mHeaderView.findViewById(R.id.pet_detail_add_btn);
        mIvFellow.setOnClickListener(this);
        mIvHead = (CircleImageView) mHeaderView.findViewById(R.id.pet_detail_head_image);
        mTvFansCount = (TextView) mHeaderView.findViewById(R.id.pet_detail_fans_count_txt);
        mTvFellowsCount = (TextView) mHeaderView.findViewById(R.id.pet_detail_follows_count_txt);
        mHeaderLayout = mHeaderView.findViewById(R.id.pet_detail_header_layout);
        mIvGender = (GenderImageView) mHeaderView.findViewById(R.id.pet_detail_gender_img);
        mTvName = (TextView) mHeaderView.findViewById(R.id.pet_detail_name_txt);
        mHeaderView.findViewById(R.id.pet_detail_fans_layout).setOnClickListener(this);
        mHeaderView.findViewById(R.id.pet_detail_follow_layout).setOnClickListener(this);
        mTvAge = (TextView) mHeaderView.findViewById(R.id.pet_detail_age_pos_txt);
        mBtnSend = (Button) mHeaderView.findViewById(R.id.pet_detail_send_btn);
        mBtnSend.setOnClickListener(this);
    }

    /**
     * Gender and avatar are applied only when non-empty. The birthday string is parsed as a long
     * and turned into an age text, and it falls back to "0岁" when empty.
     */
    private void updateView() {
        if (mUser != null) {
            if (!StringUtil.isEmpty(mUser.getGender())) {
                mIvGender.setGender(mUser.getGender());
            }
            if (!StringUtil.isEmpty(mUser.getAvatar())) {
                mIvHead.loadImageFromURL(mUser.getAvatar(), mMediaLoadListener);
            }
            mTvName.setText(mUser.getNickname());
            String addressFormat = "%s• %s";
            String age = "0岁";
            if (!StringUtil.isEmpty(mUser.getBirthday())) {
                age = BaseActivity.getAgeStr(Long.valueOf(mUser.getBirthday()));
            }
            // With an address, the format joins age and address, e.g. age "3岁" and address
            // "Beijing" give "3岁• Beijing"; without one, only the age is shown.
            mTvAge.setText(StringUtil.isEmpty(mUser.getAddress()) ? age : String.format(addressFormat, age, mUser.getAddress()));
            // Only the signed-in user's own profile relabels the button, and onClick sends that
            // case to PublishActivity instead of chat.
            if (mMyself) {
                mBtnSend.setText("发布动态");
            }
            // The counts are shown as the model's raw strings; later fan count changes come from
            // mFansCount.
            mTvFansCount.setText(mUser.getFanscount());
            mTvFellowsCount.setText(mUser.getFriendcount());
        }
    }

    @Override
    public void onClick(View v) {
        // Without a pet, no navigation or follow request happens for any of the header's targets.
        if (!LoginHelper.getInstance().havePet()) {
            showAddpetDialog();
        } else {
            switch (v.getId()) {
                case R.id.pet_detail_follow_layout:
                    Intent followIntent = new Intent(mContext, UserListActivity.class);
                    followIntent.putExtra(UserListActivity.INTENT_UID, mUser.getUid());
                    // UserListActivity gets the list kind through intent_type: TYPE_FOLLOWS from
                    // the follow area here, TYPE_FANS from the fans area below.
                    followIntent.putExtra(UserListActivity.INTENT_TYPE, UserListActivity.TYPE_FOLLOWS);
                    startActivity(followIntent);
                    break;

                case R.id.pet_detail_fans_layout:
                    Intent fansIntent = new Intent(mContext, UserListActivity.class);
                    fansIntent.putExtra(UserListActivity.INTENT_UID, mUser.getUid());
                    fansIntent.putExtra(UserListActivity.INTENT_TYPE, UserListActivity.TYPE_FANS);
                    startActivity(fansIntent);
                    break;

                case R.id.pet_detail_add_btn:
                    // The flag set by getRelationshipTask picks the request. For the user's own
                    // profile that task never runs, so the flag is whatever the model already
                    // held.
                    if (mUser.getRelationship()) {
                        new RemoveFollowTask(mContext, mMyUid, mUser.getUid(), new HttpSuccessListener() {
                            @Override
                            public void finish(HttpTaskResult result) {
                                if (result.getStatus()) {
                                    // The database and preference writes are posted to the
                                    // Handler, while the icon, flag and count change directly in
                                    // this callback. Example: 10 fans become 9. On failure the
                                    // server message is shown and nothing changes.
                                    mHandler.post(deleteFriendTask);
                                    mIvFellow.setImageResource(R.drawable.pet_detail_follow_icon);
                                    mUser.setRelationship(false);
                                    --mFansCount;
                                    mTvFansCount.setText(String.valueOf(mFansCount));
                                } else {
                                    popMessage(result.getMessage());
                                }
                            }
                        }).start();
                    } else {
                        new AddFollowTask(mContext, mUser.getUid(), new HttpSuccessListener() {
                            @Override
                            public void finish(HttpTaskResult result) {
                                if (result.getStatus()) {
                                    mHandler.post(addFriendTask);
                                    mIvFellow.setImageResource(R.drawable.pet_detail_unfollow_icon);
                                    mUser.setRelationship(true);
                                    // Example: 10 fans become 11.
                                    ++mFansCount;
                                    mTvFansCount.setText(String.valueOf(mFansCount));
                                } else {
                                    popMessage(result.getMessage());
                                }
                            }
                        }).start();
                    }
                    break;

                case R.id.pet_detail_send_btn:
                    if (mMyself) {
                        Intent intent = new Intent(mContext, PublishActivity.class);
                        startActivity(intent);
                    } else {
                        // The chat screen gets the IM id, uid, nickname and avatar of the viewed
                        // user.
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra(ChatActivity.KEY_CHAT_TO, mUser.getImid());
                        intent.putExtra(ChatActivity.KEY_UID, mUser.getUid());
                        intent.putExtra(ChatActivity.KEY_NICKNAME, mUser.getNickname());
                        intent.putExtra(ChatActivity.KEY_HEAD_IMAGE_URL, mUser.getAvatar());
                        startActivity(intent);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Needs a signed-in user, a non-null uid on the viewed user and a fanscount that parses as an
     * int. Each call creates a new Handler bound to the calling thread's looper.
     */
    public void setUser(UserModel user) {
        mUser = user;
        mMyUid = LoginHelper.getInstance().getUserInfo().getUid();
        mMyself = mUser.getUid().equals(mMyUid);
        mFansCount = Integer.parseInt(mUser.getFanscount());
        mHandler = new Handler();
        if (!mMyself) {
            mHandler.post(getRelationshipTask);
        }
        updateView();
    }
}
