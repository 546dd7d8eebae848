/*
 * Renders a feed item's comments as rows showing the author's name, comment text, time, avatar and
 * an optional reply target. Tapping a row, or the target's name, opens the comment pop-up through
 * CommentPopActivity, addressed to that user and tied to the feed item held in mNewsModel.
 * setDatas and setFeed replace the list and the feed item that later rows and clicks use. Each
 * getView call inflates a fresh row and ignores convertView.
 */
package com.sydenex.dingding.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.BaseActivity;
import com.sydenex.dingding.app.activity.CommentPopActivity;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.CommentModel;
import com.sydenex.dingding.app.models.NewsModel;
import com.sydenex.dingding.gallery.views.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    /**
     * Raw list whose entries getView casts to CommentModel.
     */
    private List mList;
    private final LayoutInflater mInflater;

    private Context mContext = null;
    /**
     * The feed item passed to the comment pop-up. Click handlers read this field when they fire,
     * so setFeed also affects rows already on screen.
     */
    private NewsModel mNewsModel = null;
    public void setDatas(List list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    public void setFeed(NewsModel model) {
        mNewsModel = model;
    }


    public CommentAdapter(Context context, List list, NewsModel model,
            ListView listview) {

        mContext = context;
        mList = list;
        // The inflater is fetched once from the system service and reused by every getView call.
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mNewsModel = model;

    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = mInflater.inflate(R.layout.view_feed_comment, null);

        CircleImageView avatar = (CircleImageView) view
                .findViewById(R.id.pet_avatar);

        final CommentModel comments = (CommentModel) mList.get(position);

        LoginHelper.getInstance().getUserInfo().getUid();

        // A row tap replies to the comment's author, but only for users who have a pet. Otherwise
        // the context, which must be a BaseActivity, shows the add-pet dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LoginHelper.getInstance().havePet()) {
                	
                	CommentPopActivity.popCommentWindow(mContext,mNewsModel, comments.getUserId(),comments.getNickname());

                } else {
                	((BaseActivity)mContext).showAddpetDialog();
                }

            }
        });

        TextView name = (TextView) view.findViewById(R.id.comment_pet_name);

        TextView comment = (TextView) view.findViewById(R.id.comment);

        TextView time = (TextView) view.findViewById(R.id.comment_time);

        TextView comment_pet_name_repay = (TextView) view
                .findViewById(R.id.comment_pet_name_repay);

        TextView at_comment_pet_name = (TextView) view
                .findViewById(R.id.at_comment_pet_name);

        // An at-user id of "0" means there is no reply target, so the reply label and the target
        // name are both hidden. Any other value, including null, shows them.
        if (!"0".equals(comments.getAtUid())) {
            comment_pet_name_repay.setVisibility(View.VISIBLE);
            at_comment_pet_name.setVisibility(View.VISIBLE);

            at_comment_pet_name.setText(comments.getAtUserName());

            // Tapping the target name opens the pop-up addressed to the replied-to user instead of
            // the author. This path does not check whether the user has a pet.
            at_comment_pet_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    
                    CommentPopActivity.popCommentWindow(mContext,mNewsModel, comments.getAtUid(),comments.getAtUserName());
                }
            });
        } else {
            comment_pet_name_repay.setVisibility(View.GONE);
            at_comment_pet_name.setVisibility(View.GONE);
        }

        name.setText(comments.getNickname());
        comment.setText(comments.getComment());
        time.setText(getTime(comments.getCreateTime()));


        avatar.loadImageFromURL(comments.getUserAvatar(),R.drawable.default_pet_icon);

        return view;

    }

    /**
     * Turns a timestamp string in seconds into "MM.dd/HH:mm" text. A null value, or any length
     * other than ten characters, yields an empty string. For example, "1410333283" becomes
     * 1410333283000 milliseconds and is formatted in the device's default time zone.
     */
    private String getTime(String times) {
        String result = "";
        if (times != null && times.length() == "1410333283".length()) {

            Date date = new Date();

            Long time = Long.valueOf(times);

            // the timestamp is in seconds
            date.setTime(time * 1000);

            SimpleDateFormat formatter = new SimpleDateFormat("MM.dd/HH:mm");

            result = formatter.format(date);
        }

        return result;
    }

}
