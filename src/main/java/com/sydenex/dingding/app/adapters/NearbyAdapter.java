/*
 * Lists nearby users as rows with avatar, gender icon, nickname, last-active time, formatted
 * distance and signature, reading each entry as a UserModel. Row views are recycled through a
 * holder kept in the view tag. Because of that, every bind writes all fields to overwrite the
 * previous user's values. setDataList replaces the list, and the owner triggers the refresh.
 */
package com.sydenex.dingding.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.gallery.utils.StringUtil;
import com.sydenex.dingding.gallery.views.CircleImageView;
import com.sydenex.dingding.utils.Util;
import com.sydenex.dingding.views.state.GenderImageView;

import java.util.List;

public class NearbyAdapter extends BaseAdapter {
    /**
     * Untyped list; getView casts every entry to UserModel.
     */
    private List mList;

    private Context mContext;

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * No list is set here, so getCount stays zero until setDataList is called.
     */
    public NearbyAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UserModel userModel = (UserModel) mList.get(position);

        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Inflated without a parent, so the list supplies default layout parameters instead of
            // the XML root's.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_nearby, null);

            viewHolder.headImg = (CircleImageView) convertView.findViewById(R.id.nearby_item_head_img);

            viewHolder.sexImg = (GenderImageView) convertView.findViewById(R.id.nearby_item_head_sex_img);

            viewHolder.distanceTxt = (TextView) convertView.findViewById(R.id.nearby_item_distance_txt);

            viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.nearby_item_name_txt);

            viewHolder.singnatureTxt = (TextView) convertView.findViewById(R.id.nearby_item_signature_txt);

            viewHolder.timeTxt = (TextView) convertView.findViewById(R.id.nearby_item_time_txt);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.headImg.loadImageFromURL(userModel.getAvatar(), R.drawable.default_pet_icon);

        // The gender view chooses its own image from the model's gender value.
        viewHolder.sexImg.setGender(userModel.getGender());

        viewHolder.nameTxt.setText(userModel.getNickname());

        // An empty or missing latest time falls back to fixed placeholder text, so a recycled row
        // never keeps another user's time.
        if (!StringUtil.isEmpty(userModel.getLatestTime()))
            viewHolder.timeTxt.setText(userModel.getLatestTime());
        else
            viewHolder.timeTxt.setText("未知");

        // The distance is stored as a string and parsed with Double.valueOf before formatting.
        // Non-numeric text throws NumberFormatException.
        viewHolder.distanceTxt.setText(Util.formatDistance(Double.valueOf(userModel.getDistance())));

        String signature = userModel.getDescription();
        // An empty description clears the signature a recycled row may still show.
        if (!StringUtil.isEmpty(signature)) {
            viewHolder.singnatureTxt.setText(signature);
        } else {
            viewHolder.singnatureTxt.setText("");
        }
        return convertView;
    }

    private class ViewHolder {
        public CircleImageView headImg;

        public GenderImageView sexImg;

        public TextView distanceTxt;

        public TextView nameTxt;

        public TextView singnatureTxt;

        public TextView timeTxt;
    }

	public void setDataList(List list) {
		mList = list;
	}

}
