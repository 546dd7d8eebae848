/*
 * Shows a paged list of a user's fans or followed users, or, for the logged-in user's own follows,
 * the friends stored in the local database. The intent gives the user id and list type; getData
 * starts a GetFansTask or GetFollowsTask for page mPage, and finish(HttpTaskResult) appends each
 * non-empty page and advances the page. XListView pull-to-refresh resets to page 1 and clears the
 * list, while pull-to-load-more requests the current mPage. ConfirmController shows progress and
 * error text until data arrives, then it is hidden and the list shown.
 */
package com.sydenex.dingding.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.personal.PetDetailActivity;
import com.sydenex.dingding.app.adapters.UserListAdapter;
import com.sydenex.dingding.app.controllers.ConfirmController;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.app.parser.UserParser;
import com.sydenex.dingding.app.tasks.GetFansTask;
import com.sydenex.dingding.app.tasks.GetFollowsTask;
import com.sydenex.dingding.db.FriendDBManager;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;
import com.sydenex.dingding.views.xlistview.XListView;

import java.util.LinkedList;
import java.util.List;

/***
 * 查看粉絲或關注頁面
 */
public class UserListActivity extends BaseActivity implements AdapterView.OnItemClickListener, HttpSuccessListener,XListView.IXListViewListener,Runnable {

    private UserListAdapter mUserListAdapter;
    private List<UserModel> mUserList;
    private XListView mListView;

    public static final String INTENT_TYPE = "intent_type";
    public static final int TYPE_FOLLOWS = 101;// 关注
    public static final int TYPE_FANS = 100;// 粉丝

    public static final String INTENT_UID = "intent_uid";
    private String mUid;
    private boolean mMyself;// 是否与登陆用户相同

    private ConfirmController mConfirmController;

    private int mType;
    /**
     * Set when a request starts and cleared in finish, so a pull made while a request is pending
     * sends nothing more.
     */
    private boolean mTaskRunning;
    /**
     * The next page to request, starting at 1; it advances only after a page that returned users,
     * so an empty or failed page is requested again on the next load-more.
     */
    private int mPage;

    private Handler mHandler = new Handler();

    @Override
    public String getPageTag() {
        return "查看粉丝或关注页面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        // initData must run before initView, which reads mType to pick the title and loading
        // message.
        initData();
        initView();
        initTopBar();
        getData();
    }

    private void updateData() {
        mUserListAdapter.setDataList(mUserList);
        mUserListAdapter.notifyDataSetChanged();
        mConfirmController.hide();
        mListView.setVisibility(View.VISIBLE);
    }

    private void initView() {
        TextView mTitleTextView = (TextView) findViewById(R.id.title_tv);

        mListView = (XListView) findViewById(R.id.user_list_lv);
        mListView.setOnItemClickListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mUserListAdapter = new UserListAdapter(this, false, null);
        mListView.setAdapter(mUserListAdapter);
        mListView.setVisibility(View.GONE);

        mConfirmController = new ConfirmController(this, findViewById(R.id.parent));
        switch (mType) {
            case TYPE_FANS:
                mTitleTextView.setText("粉丝");
                mConfirmController.setProgressBar(true);
                mConfirmController.setMessage("正在获取粉丝列表");
                break;
            case TYPE_FOLLOWS:
                mTitleTextView.setText("关注");
                mConfirmController.setProgressBar(true);
                mConfirmController.setMessage("正在获取关注列表");
                break;
            default:
                break;
        }
    }

    private void initData() {
        mPage = 1;
        mUid = getIntent().getStringExtra(INTENT_UID);
        // INTENT_UID must be in the intent, since equals is called on it; comparing it with the
        // logged-in user's uid decides mMyself.
        mMyself = mUid.equals(LoginHelper.getInstance().getUserInfo().getUid());
        // Without INTENT_TYPE, the page shows fans.
        mType = getIntent().getIntExtra(INTENT_TYPE, TYPE_FANS);
        mUserList = new LinkedList<UserModel>();
        mTaskRunning = false;
    }

    private void getData() {
        final int mPageSize = 20;
        switch (mType) {
            case TYPE_FANS:
                if (!mTaskRunning) {
                    new GetFansTask(this, mUid, mPage, mPageSize, this).start();
                    mTaskRunning = true;
                }
                break;
            case TYPE_FOLLOWS:
                // For the logged-in user's own follows, both pulls are turned off, and run() loads
                // friends from the local database on a later main-thread pass instead of the
                // network.
                if (mMyself) {
                    mListView.setPullLoadEnable(false);
                    mListView.setPullRefreshEnable(false);
                    mHandler.post(this);
                    break;
                }
                if (!mTaskRunning) {
                    new GetFollowsTask(this, mUid, mPage, mPageSize, this).start();
                    mTaskRunning = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The list's first position is not an adapter row, so tapped position 1 maps to adapter
        // item 0.
        position = position - 1;
        UserModel userModel = (UserModel) mUserListAdapter.getItem(position);
        PetDetailActivity.startPetDetailActivity(this, userModel);
    }

    @Override
    public void finish(HttpTaskResult result) {
        // Both pull indicators are stopped, whichever action caused the request.
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mTaskRunning = false;
        if (result.getStatus()) {
            LinkedList<UserModel> userList = new UserParser(result.getData()).doListParser();
            if (userList != null && userList.size() > 0) {
                mUserList.addAll(userList);
                updateData();
                mPage++;
            } else {
                popMessage(result.getMessage());
            }
        } else {
            // With rows already shown, the error is popped over them; with none, it replaces the
            // loading message in the ConfirmController.
            if (mUserList.size() > 0) {
                popMessage(result.getMessage());
            } else {
                mConfirmController.setMessage(result.getMessage());
                mConfirmController.setProgressBar(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // The list is emptied before the request, so the new page 1 replaces old rows rather than
        // adding to them.
        mUserList.clear();
        getData();
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    @Override
    public void run() {
        //自己的好友
        FriendDBManager manager = new FriendDBManager();
        // The database list replaces mUserList rather than merging with it; a null or empty result
        // shows the no-friends message.
        mUserList = manager.getFriends();
        if (mUserList != null && mUserList.size() > 0) {
            updateData();
        } else {
            mConfirmController.setProgressBar(false);
            mConfirmController.setMessage("您还没有添加好友哦");
        }
    }
}
