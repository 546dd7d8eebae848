/*
 * Lists the user's friends from the local friend database, filters them by nickname as the search
 * box changes, and opens a chat with the tapped friend. onCreate builds the views and the load
 * task, then posts the task to a main-thread Handler, so it runs after onCreate returns. The full
 * list in mUserList is the source for every search. mCurrentSelectedUserList tracks whatever the
 * adapter currently shows, because click positions index into it. With no friends, the
 * ConfirmController overlay stays up with a message instead of the list.
 */
package com.sydenex.dingding.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.chat.ChatActivity;
import com.sydenex.dingding.app.adapters.UserListAdapter;
import com.sydenex.dingding.app.controllers.ConfirmController;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.db.FriendDBManager;

import java.util.ArrayList;

/**
 * 好友列表
 */
public class FriendListActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher {

    private UserListAdapter mUserListAdapter;
    private ListView mListView;

    /**
     * Everything loaded from the database; searches filter this and never change it.
     */
    private ArrayList<UserModel> mUserList;
    /**
     * Same list the adapter holds; onItemClick resolves positions against it, so both must always
     * be updated together.
     */
    private ArrayList<UserModel> mCurrentSelectedUserList;
    private ArrayList<UserModel> mSearchedUserList;

    /**
     * Created in onCreate on the main thread, so the posted task runs there and may touch views;
     * the database read runs on that thread too.
     */
    private Handler mHandler;
    private Runnable mGetUserListTask;

    private ConfirmController mConfirmController;

    @Override
    public String getPageTag() {
        return "好友列表页面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);

        initView();
        initData();
        // Must follow initView and initData: the task uses mConfirmController and mListView from
        // the first, and mHandler from the second.
        mHandler.post(mGetUserListTask);
    }

    private void initData() {
        mHandler = new Handler();

        mGetUserListTask = new Runnable() {
            @Override
            public void run() {
                FriendDBManager friendDBManager = new FriendDBManager();
                mUserList = friendDBManager.getFriends();
                // A null or empty result keeps the list hidden and turns the spinner overlay into
                // a plain message.
                if (mUserList != null && mUserList.size() > 0) {
                    mConfirmController.hide();
                    mListView.setVisibility(View.VISIBLE);

                    updateData(mUserList);
                } else {
                    // 无好友
                    mConfirmController.setProgressBar(false);
                    mConfirmController.setMessage("您还有添加好友~");
                }
            }
        };
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.pet_list_list_view);
        mListView.setOnItemClickListener(this);
        mUserListAdapter = new UserListAdapter(this, false, null);
        mListView.setAdapter(mUserListAdapter);

        EditText searchEdt = (EditText) findViewById(R.id.top_search_edt);
        searchEdt.addTextChangedListener(this);

        mConfirmController = new ConfirmController(this, findViewById(R.id.parent));
        // The spinner and message show until the load task hides or replaces them.
        mConfirmController.setProgressBar(true);
        mConfirmController.setMessage("正在获取好友列表");

        initTopBar();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts rows of the list shown, which after a search is the filtered list, not
        // mUserList.
        UserModel userModel = mCurrentSelectedUserList.get(position);
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra(ChatActivity.KEY_UID, userModel.getUid());
        intent.putExtra(ChatActivity.KEY_CHAT_TO, userModel.getImid());
        intent.putExtra(ChatActivity.KEY_NICKNAME, userModel.getNickname());
        intent.putExtra(ChatActivity.KEY_HEAD_IMAGE_URL, userModel.getAvatar());

        startActivity(intent);

        // finish() takes this list off the back stack, so leaving the chat does not return here.
        finish();
    }

    private void updateData(ArrayList<UserModel> list) {
        mUserListAdapter.setDataList(list);
        // Kept in step with the adapter's data so click positions map to the right friend.
        mCurrentSelectedUserList = list;
        mUserListAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing is ignored until friends have loaded.
        if (s != null && mUserList != null && mUserList.size() > 0) {
            String searchName = s.toString();
            // A new list each time: the one shown stays whole when nothing matches.
            mSearchedUserList = new ArrayList<>();
            for (UserModel userModel : mUserList) {
                // Case-sensitive substring match: "an" matches "Dan" but not "DAN". An empty
                // search string matches every nickname, so clearing the box restores the full
                // list.
                if (userModel.getNickname().contains(searchName)) {
                    mSearchedUserList.add(userModel);
                }
            }

            // For example, with results shown for "ab", typing "abz" with no match keeps the "ab"
            // results on screen.
            if (mSearchedUserList.size() > 0) {
                updateData(mSearchedUserList);
            }
        }
    }
}
