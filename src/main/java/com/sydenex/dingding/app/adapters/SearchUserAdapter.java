/*
 * Binds user search results to rows that show a gender icon, avatar, nickname, signature and
 * distance. Every row except the logged-in user's own also gets a follow or unfollow button. The
 * constructor takes a snapshot of the logged-in user and their friend count. A button click starts
 * AddFollowTask or RemoveFollowTask, chosen by the row user's relationship flag. A successful
 * result updates the local friend table, the flag, the shared count and the stored user info, then
 * redraws the whole list.
 */
package com.sydenex.dingding.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.helper.PreferencesHelper;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.app.tasks.AddFollowTask;
import com.sydenex.dingding.app.tasks.RemoveFollowTask;
import com.sydenex.dingding.db.FriendDBManager;
import com.sydenex.dingding.gallery.views.CircleImageView;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;

import java.util.List;

public class SearchUserAdapter extends BaseAdapter {

    /**
     * Held by reference, so when getView flips relationship flags on these UserModel objects, the
     * caller's list sees the same change.
     */
    private    List<UserModel>     mUserList;    //用户集合
    private    Context             mContext;

    private    FriendDBManager     mFriendDBManager;
    private    UserModel           mMyself;         // 自己的信息
    /**
     * Running friend count kept in memory. It starts from the logged-in user's stored value and
     * moves by one on each successful follow or unfollow, then is written back into mMyself; for
     * example, 12 becomes 13 after a follow.
     */
    private    int                 mFriendCount;    // 好友数


    public SearchUserAdapter(Context context, List<UserModel> userList) {
        this.mContext     = context;
        this.mUserList    = userList;

        // A logged-in user is required here, because mMyself is dereferenced again in every
        // getView call for the uid comparison.
        mMyself           = LoginHelper.getInstance().getUserInfo();
        // friendcount is parsed once here, so it must hold a decimal integer such as "12";
        // anything else makes Integer.parseInt throw NumberFormatException and construction fails.
        mFriendCount      = Integer.parseInt(mMyself.getFriendcount());
        mFriendDBManager  = new FriendDBManager();
    }

    @Override
    public int getCount() {
        return mUserList == null ? 0 : mUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserList == null ? null : mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
       ViewHolder holder = null;
        // Child views are inflated and looked up only for a fresh row; a recycled row carries its
        // ViewHolder in its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_search_user, null);
            holder.genderImageView        = (ImageView) convertView.findViewById(R.id.gender_iv);
            holder.headImageView          = (CircleImageView) convertView.findViewById(R.id.head_image_iv);
            holder.nameTextView           = (TextView) convertView.findViewById(R.id.name_tv);
            holder.addFollowImageView     = (ImageView) convertView.findViewById(R.id.add_follow_iv);
            holder.signatureTextView      = (TextView) convertView.findViewById(R.id.signature_tv);
            holder.distanceTextView       = (TextView) convertView.findViewById(R.id.distance_tv);
            holder.clickIntoImageView     = (ImageView) convertView.findViewById(R.id.click_into_pet_detail_iv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserModel userModel = mUserList.get(position);
        // Gender code "1" selects the male icon; any other value, null included, falls to the
        // female icon.
        if ("1".equals(userModel.getGender())) {
            holder.genderImageView.setImageResource(R.drawable.nearby_sexicon_male);
        } else {
            holder.genderImageView.setImageResource(R.drawable.nearby_sexicon_female);
        }
        holder.headImageView.loadImageFromURL(userModel.getAvatar(), R.drawable.default_pet_icon);
        holder.nameTextView.setText(userModel.getNickname());
        // The logged-in user's own row, matched by uid, hides the follow button. Other rows always
        // reset visibility to VISIBLE, because a recycled row may come from the user's own hidden
        // row.
        if (!mMyself.getUid().equals(userModel.getUid())) {
            holder.addFollowImageView.setVisibility(View.VISIBLE);
            // The flag picks the icon: true (already followed) shows the unfollow icon, and false
            // shows the follow icon.
            if (userModel.getRelationship()) {
                holder.addFollowImageView.setImageResource(R.drawable.pet_detail_unfollow_icon);
            } else {
                holder.addFollowImageView.setImageResource(R.drawable.pet_detail_follow_icon);
            }
            // The listener is set again on each bind, so a recycled row never keeps a listener for
            // an earlier user; the callbacks redraw the list, not the row they started from.
            holder.addFollowImageView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The flag is read at click time, not bind time, so after an earlier success
                    // the same row takes the opposite action.
                    if (userModel.getRelationship()) {
                        new RemoveFollowTask(mContext, mMyself.getUid(), userModel.getUid(), new HttpSuccessListener() {
                            @Override
                            public void finish(HttpTaskResult result) {
                                // On success the order is: local friend table, model flag, count,
                                // persisted user info, then notifyDataSetChanged so getView
                                // redraws the icon from the new flag. On failure nothing changes
                                // and only a toast appears.
                                if (result.getStatus()) {
                                    mFriendDBManager.deleteFriend(userModel.getUid());
                                    userModel.setRelationship(false);
                                    mFriendCount = mFriendCount - 1;
                                    mMyself.setFriendcount(String.valueOf(mFriendCount));
                                    PreferencesHelper.getInstance().updateUserInfo(mMyself);
                                    notifyDataSetChanged();
                                } else {
                                    Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).start();
                    } else {
                        // Unlike the removal task, the add task is given only the target uid, not
                        // the logged-in user's uid.
                        new AddFollowTask(mContext, userModel.getUid(),new HttpSuccessListener() {
                            @Override
                            public void finish(HttpTaskResult result) {
                                if (result.getStatus()) {
                                    // This mirrors the removal branch: the whole UserModel goes
                                    // into the friend table and the count rises by one.
                                    mFriendDBManager.addFriend(userModel);
                                    userModel.setRelationship(true);
                                    mFriendCount = mFriendCount + 1;
                                    mMyself.setFriendcount(String.valueOf(mFriendCount));
                                    PreferencesHelper.getInstance().updateUserInfo(mMyself);
                                    notifyDataSetChanged();
                                } else {
                                    Toast.makeText(mContext, "添加关注失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).start();
                    }
                }
            });
        } else {
            holder.addFollowImageView.setVisibility(View.GONE);
        }
        holder.signatureTextView.setText(userModel.getDescription());
        holder.distanceTextView.setText(userModel.getDistance());
        return convertView;
    }

    /**
     * Caches one row's child views so getView can rebind a recycled row without looking them up
     * again.
     */
    private class ViewHolder{
        public ImageView        genderImageView;
        public CircleImageView  headImageView;
        public TextView         nameTextView;
        public ImageView        addFollowImageView;
        public TextView         signatureTextView;
        public TextView         distanceTextView;
        public ImageView        clickIntoImageView;
    }

    /**
     * 设置数据
     * @param userList
     */
    public void setDataList(List<UserModel> userList){
        // Only swaps the reference and does not call notifyDataSetChanged, so the caller must call
        // it for the list to redraw.
        this.mUserList = userList;
    }
}
