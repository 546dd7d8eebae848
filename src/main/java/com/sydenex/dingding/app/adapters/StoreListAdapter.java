/*
 * Binds store entries to rows that show a photo, name, address and a distance in kilometres with
 * at most two decimals. The list is supplied through setStoreList and read directly by getView,
 * while getCount reports 0 when no list has been set.
 */
package com.sydenex.dingding.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.models.StoreModel;
import com.sydenex.dingding.gallery.views.CircleImageView;

import java.text.DecimalFormat;
import java.util.List;

public class StoreListAdapter extends BaseAdapter {

    private Context              mContext  = null;
    private List<StoreModel>     mList     = null;
    /**
     * The "#.##" pattern keeps at most two fraction digits and drops trailing zeros: 3.14159
     * prints as "3.14" and 5.0 as "5".
     */
    private final DecimalFormat  mDecimalFormat=new DecimalFormat("#.##");



    public StoreListAdapter(Context context, List<StoreModel> list) {
        mContext = context;
        setStoreList(list);
    }

    public StoreListAdapter(Context context) {
        // Starts with no list, so getCount returns 0 until setStoreList supplies one.
        this(context, null);
    }

    /**
     * Only stores the reference; the caller calls notifyDataSetChanged afterwards for the view to
     * refresh.
     */
    public void setStoreList(List<StoreModel> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_store_list, null);
            ViewHolder holder = new ViewHolder();

            holder.descTxt      = (TextView) convertView.findViewById(R.id.store_item_desc_txt);
            holder.headImg      = (CircleImageView) convertView.findViewById(R.id.store_item_head_img);
            holder.nameTxt      = (TextView) convertView.findViewById(R.id.store_item_name_txt);
            holder.distanceTxt  = (TextView) convertView.findViewById(R.id.store_item_distance_txt);

            convertView.setTag(holder);
        }
        // Runs for both fresh and recycled rows, so the holder always comes from the tag set when
        // the row was inflated.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        StoreModel storeModel = mList.get(position);
        holder.headImg.loadImageFromURL(storeModel.getPhoto_url(), R.drawable.icon_default_store);
        holder.nameTxt.setText(storeModel.getStore_name());
        holder.descTxt.setText(storeModel.getAddress());
        // The distance is turned into a Double before formatting; for example, 2.5 is shown as
        // "2.5公里".
        Double distance = Double.valueOf(storeModel.getDistance());
        holder.distanceTxt.setText(mDecimalFormat.format(distance) + "公里");
        return convertView;
    }

    private class ViewHolder {
        public TextView         descTxt;
        public CircleImageView  headImg;
        public TextView         nameTxt;
        public TextView         distanceTxt;
    }

}
