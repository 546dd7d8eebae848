/*
 * Binds news items to rows that show the item's creation month and day, and hands the rest of each
 * row to a NewsController. Each freshly inflated row gets its own controller, stored in a
 * NewsViewModel in the row's tag. Every bind gives that controller the current NewsModel, clears
 * its new-page flag and asks it to redraw.
 */
package com.sydenex.dingding.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.controllers.news.NewsController;
import com.sydenex.dingding.app.models.NewsModel;
import com.sydenex.dingding.app.models.NewsViewModel;
import com.sydenex.dingding.utils.Util;

import java.util.Calendar;
import java.util.List;

public class UserNewsAdapter extends BaseAdapter {

    private Context  mContext;

    /**
     * Untyped list: getView casts each element to NewsModel, so every element must be one.
     */
    private  List    mList;


    public UserNewsAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    public void setDataList(List list){
        this.mList = list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        NewsModel newsModel  = (NewsModel) mList.get(position);
        NewsViewModel holder;
        if (convertView == null) {
            holder = new NewsViewModel();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_pet_detail, null);

            holder.monthTxt          = (TextView) convertView.findViewById(R.id.pet_detail_item_month_txt);
            holder.dayTxt            = (TextView) convertView.findViewById(R.id.pet_detail_item_day_txt);

            convertView.setTag(holder);
            // The controller is built once per inflated row and reused when the row is recycled,
            // which is why setNewsModel is called again on every bind.
            holder.newsController = new NewsController(mContext, convertView);
        } else {
            holder = (NewsViewModel) convertView.getTag();
        }
        // createTime is in seconds. Multiplying by the long literal 1000l gives milliseconds for
        // Calendar, and the arithmetic stays in long.
        long create_time   = Long.parseLong(newsModel.getCreateTime()) * 1000l;
        Calendar calendar  = Calendar.getInstance();
        calendar.setTimeInMillis(create_time);

        // Calendar.MONTH counts from 0, so 1 is added: a January timestamp gives 0 + 1 = 1.
        holder.monthTxt.setText(Util.formatToDoubleDigit(calendar.get(Calendar.MONTH) + 1) + "月");
        holder.dayTxt.setText(Util.formatToDoubleDigit(calendar.get(Calendar.DAY_OF_MONTH)));


        // The model and flag are set before updateView so the redraw uses this row's item.
        holder.newsController.setNewsModel(newsModel);
        holder.newsController.setNewPage(false);
        holder.newsController.updateView();

        return convertView;
    }

}
