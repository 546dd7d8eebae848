/*
 * Binds users to rows with avatar, gender icon, nickname, signature and last active time. Each row
 * shows either a check box for multi-select or an arrow, depending on a flag fixed at
 * construction. In check-box mode, each row's checked state is read from a SparseBooleanArray
 * keyed by list position. The caller supplies and updates that array through setSelectedList, and
 * the adapter only reads it. The user list and the selection are both replaced by reference
 * through their setters.
 */
package com.sydenex.dingding.app.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.gallery.views.CircleImageView;
import com.sydenex.dingding.gallery.views.state.CheckedImageView;
import com.sydenex.dingding.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  用户列表适配器
 *  可选显示复选框（多选）或箭头
 */
public class UserListAdapter extends BaseAdapter{


    private Context                      mContext;
    /**
     * Fixed for the adapter's lifetime; decides whether rows show the check box or the arrow.
     */
    private boolean                      mShowCheckBox;

    private List<UserModel>              mUserList;
    /**
     * Keyed by row position, not by user, so the caller must rebuild it whenever the list is
     * replaced or reordered. In check-box mode it must be set before any row is bound, since
     * getView reads it directly.
     */
    private SparseBooleanArray           mSelectedUserList;

    public UserListAdapter(Context context, boolean showCheckBox, ArrayList<UserModel> userList) {
        this.mContext    = context;
        this.mUserList   = userList;
        this.mShowCheckBox = showCheckBox;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_user_list, null);

            viewHolder.headImageView          = (CircleImageView) convertView.findViewById(R.id.head_iv);
            viewHolder.genderImageView        = (ImageView) convertView.findViewById(R.id.gender_iv);
            viewHolder.nameTextView           = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.signatureTextView      = (TextView) convertView.findViewById(R.id.signature_tv);
            viewHolder.lastActiveTimeTextView = (TextView) convertView.findViewById(R.id.last_active_time_tv);
            viewHolder.arrowImageView         = (ImageView) convertView.findViewById(R.id.arrow_iv);
            viewHolder.checkedImageView       = (CheckedImageView) convertView.findViewById(R.id.checked_iv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        /**
          如果显示复选框
         **/
        if(mShowCheckBox){
            viewHolder.arrowImageView.setVisibility(View.GONE);
            viewHolder.checkedImageView.setVisibility(View.VISIBLE);
            // SparseBooleanArray.get returns false for positions never stored, so only positions
            // the caller marked true appear checked.
            viewHolder.checkedImageView.setChecked(mSelectedUserList.get(position));
        }
        else{
            viewHolder.arrowImageView.setVisibility(View.VISIBLE);
            viewHolder.checkedImageView.setVisibility(View.GONE);
        }

        if (mUserList != null && mUserList.size() > 0) {
            UserModel userModel = mUserList.get(position);
            viewHolder.headImageView.loadImageFromURL(userModel.getAvatar(), R.drawable.default_pet_icon);
            // Gender code "1" selects the male icon; any other value, null included, gets the
            // female icon.
            if ("1".equals(userModel.getGender())) {
                viewHolder.genderImageView.setImageResource(R.drawable.nearby_sexicon_male);
            } else {
                viewHolder.genderImageView.setImageResource(R.drawable.nearby_sexicon_female);
            }
            viewHolder.nameTextView.setText(userModel.getNickname());
            viewHolder.signatureTextView.setText(userModel.getDescription());
            // lasttime is in seconds. Appending the text "000" before parsing multiplies it by
            // 1000 to give milliseconds for TimeUtils.getShowTime; for example, "1234" becomes
            // 1234000.
            viewHolder.lastActiveTimeTextView.setText(TimeUtils.getShowTime(Long.parseLong(userModel.getLasttime() + "000")));
        }

        return convertView;
    }

    /**
     * Caches one row's child views in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder{
        public CircleImageView      headImageView;
        public ImageView            genderImageView;
        public TextView             nameTextView;
        public TextView             signatureTextView;
        public ImageView            arrowImageView;
        public TextView             lastActiveTimeTextView;
        public CheckedImageView     checkedImageView;
    }

    /**
     * 设置数据
     * @param userList
     */
    public void setDataList(List<UserModel> userList){
        // Swaps the reference without calling notifyDataSetChanged; the caller triggers the
        // redraw.
        this.mUserList = userList;
    }

    /**
     * 设置选中的列表数据
     * @param list
     */
    public void setSelectedList(SparseBooleanArray list){
        // Keeps the caller's array by reference, so marks the caller makes later appear on the
        // next redraw without calling this again.
        mSelectedUserList = list;
    }


}
