/*
 * Shows one user's profile header above a paged list of that user's news posts. It is started with
 * either a full UserModel or only a uid; with only a uid it first fetches the user with
 * GetUserInfoTask. Once a user is known, showHeaderView builds the header, list and adapter, and
 * getUserNews requests page mCurrentPage. The result comes back to finish(HttpTaskResult), which
 * appends the posts and advances the page. ConfirmController overlays loading and error text until
 * the first result arrives. Comments sent from CommentPopActivity come back through
 * onActivityResult and are merged into the matching post by the UpdateViewListener.
 */
package com.sydenex.dingding.app.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.BaseActivity;
import com.sydenex.dingding.app.activity.CommentPopActivity;
import com.sydenex.dingding.app.adapters.UserNewsAdapter;
import com.sydenex.dingding.app.controllers.ConfirmController;
import com.sydenex.dingding.app.controllers.HeaderUserDetailsController;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.helper.umeng.UmengHelper;
import com.sydenex.dingding.app.models.CommentModel;
import com.sydenex.dingding.app.models.NewsModel;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.app.parser.NewsParser;
import com.sydenex.dingding.app.parser.UserParser;
import com.sydenex.dingding.app.tasks.GetUserInfoTask;
import com.sydenex.dingding.app.tasks.GetUserNewsTask;
import com.sydenex.dingding.listeners.UpdateViewListener;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;
import com.sydenex.dingding.utils.LogUtil;
import com.sydenex.dingding.views.xlistview.XListView;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.LinkedList;

public class PetDetailActivity extends BaseActivity implements HttpSuccessListener, XListView.IXListViewListener {

    /**
     * Serves both as the page tag returned by getPageTag and as the log tag.
     */
    private final String TAG = "个人动态页面";

    private Context mContext;
    private UserModel mUser;
    /**
     * Read only when no UserModel extra was supplied; it is then the id used to fetch the user.
     */
    private String mUid;

    @Override
    public String getPageTag() {
        return TAG;
    }

    private UserNewsAdapter mUserNewsAdapter;

    private LinkedList<NewsModel> mNewsModelList;

    private GetUserNewsTask mGetUserNewsTask;

    private ConfirmController mConfirmController;

    private View mParentView;

    /**
     * The next page to request. It starts at 1 and advances only when a non-empty page arrives, so
     * a failed or empty load asks for the same page again.
     */
    private int mCurrentPage;

    private XListView mXListView;

    /**
     * Either extra may be absent. initView picks its path based on whether mUser ended up
     * non-null.
     */
    private void initData() {
        mContext = this;
        mCurrentPage = 1;
        mNewsModelList = new LinkedList<>();
        mUser = (UserModel) getIntent().getSerializableExtra(INTENT_USER);
        mUid = getIntent().getStringExtra(INTENT_USER_ID);
    }

    /**
     * Requires mUser to be non-null. It is reached either directly from initView or after
     * getUserInfo has parsed a user. Pull-to-refresh is disabled and load-more is enabled, so
     * onLoadMore is the only list gesture that fetches news.
     */
    private void showHeaderView() {
        HeaderUserDetailsController mHeaderUserController = new HeaderUserDetailsController(mContext, mParentView, mUser);
        mXListView = (XListView) findViewById(R.id.pet_detail_list);
        mXListView.setPullRefreshEnable(false);
        mXListView.setPullLoadEnable(true);
        mXListView.setXListViewListener(this);

        mXListView.addHeaderView(mHeaderUserController.getHeaderView());

        mUserNewsAdapter = new UserNewsAdapter(mContext);
        mXListView.setAdapter(mUserNewsAdapter);

        // Appends the comment to the first post whose id matches news_id, then refreshes the
        // adapter. If no post matches, or any argument is null, nothing is added but the list is
        // still redrawn.
        setUpdateViewListener(new UpdateViewListener() {
            @Override
            public void onUpdate(CommentModel commentModel, String news_id) {
                LogUtil.e(TAG, "onUpdate");
                if(mNewsModelList!=null && commentModel!=null && news_id!=null) {
                    for (int i = 0; i < mNewsModelList.size(); i++) {
                        NewsModel temp = mNewsModelList.get(i);
                        if (news_id.equals(temp.getId())) {
                            temp.addComment(commentModel);
                            break;
                        }
                    }
                }

                mUserNewsAdapter.notifyDataSetChanged();
            }
        });

        mXListView.setVisibility(View.VISIBLE);
        // The footer stays hidden until finish receives the first result, so no load-more footer
        // shows while the initial page is loading.
        mXListView.setFooterVisibility(View.GONE);


        // The settings button appears only when the shown user is the logged-in user; it opens
        // that user's own pet detail screen.
        if (mUser.getUid().equals(LoginHelper.getInstance().getUserInfo().getUid())) {
            View mBtnSetting = findViewById(R.id.top_bar_setting_btn);
            mBtnSetting.setVisibility(View.VISIBLE);
            mBtnSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MyPetDetailActivity.class);
                    startActivity(intent);
                }
            });
        }

        // Positions the overlay below the list and shows a loading message; finish hides it once
        // any news result arrives.
        mConfirmController.addBelow(R.id.pet_detail_list);
        mConfirmController.setMessage("正在获取动态详情");
        mConfirmController.setProgressBar(true);
    }

    /**
     * On success, a parsed user continues into the same header-and-news path as a supplied user. A
     * failed status shows the server message. A null parse or a missing uid shows a fixed failure
     * message, and in each of these error cases the spinner is stopped.
     */
    private void getUserInfo() {
        if (mUid != null) {
            new GetUserInfoTask(mContext, mUid, new HttpSuccessListener() {
                @Override
                public void finish(HttpTaskResult result) {
                    if (result.getStatus()) {
                        mUser = new UserParser(result.getData()).doParser();
                        if (mUser != null) {
                            showHeaderView();
                            getUserNews();
                        } else {
                            mConfirmController.setProgressBar(false);
                            mConfirmController.setMessage("获取用户信息失败");
                        }
                    } else {
                        mConfirmController.setProgressBar(false);
                        mConfirmController.setMessage(result.getMessage());
                    }
                }
            }).start();
        } else {
            mConfirmController.setProgressBar(false);
            mConfirmController.setMessage("获取用户信息失败");
        }
    }

    /**
     * Depends on initData having run first, and must run after mParentView is found, because
     * ConfirmController is built on that view.
     */
    private void initView() {
        mParentView = findViewById(R.id.parent);
        mConfirmController = new ConfirmController(mContext, mParentView);
        if (mUser != null) {
            showHeaderView();
            getUserNews();
        } else {
            mConfirmController.setMessage("正在获取用户信息");
            mConfirmController.setProgressBar(true);
            getUserInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_detail);
        initData();
        initView();
        initTopBar();
    }

    /**
     * Only one news request runs at a time. If a task is still running, the list's refresh and
     * load-more indicators are stopped, and the running task's result is left to arrive through
     * finish.
     */
    public void getUserNews() {
        if (mGetUserNewsTask != null && mGetUserNewsTask.isRunning()) {
            mXListView.stopRefresh();
            mXListView.stopLoadMore();
        } else {
            mGetUserNewsTask = new GetUserNewsTask(mContext, mUser.getUid(), mCurrentPage, this);
            mGetUserNewsTask.start();
        }
    }

    /**
     * This overload is the HTTP callback, separate from Activity.finish(). Success with posts:
     * each post is tagged with mUser, appended, and the page advances. Success with no posts: an
     * empty list shows the "no feed" overlay and disables load-more; otherwise the message is
     * toasted. Failure: an empty list shows the message in the overlay; otherwise it is toasted.
     * Example: page 1 returns 10 posts, giving 10 items and page 2. If page 2 then returns none,
     * the result message is toasted and mCurrentPage stays 2.
     */
    @Override
    public void finish(HttpTaskResult result) {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();

        mXListView.setFooterVisibility(View.VISIBLE);
        mConfirmController.hide();

        if (result.getStatus()) {
            LinkedList<NewsModel> list = new NewsParser(result.getData()).doListParser();
            if (list != null && list.size() > 0) {
                for (NewsModel newsModel : list) {
                    newsModel.setUserModel(mUser);
                }
                mNewsModelList.addAll(list);
                mCurrentPage++;

                mUserNewsAdapter.setDataList(mNewsModelList);
                mUserNewsAdapter.notifyDataSetChanged();
            } else {
                if (mNewsModelList.size() <= 0) {
                    mConfirmController.setProgressBar(false);
                    mConfirmController.setMessage(getString(R.string.str_no_feed));
                    mXListView.setPullLoadEnable(false);
                    mXListView.setFooterVisibility(View.GONE);
                    mConfirmController.show();
                } else {
                    popMessage(result.getMessage());
                }
            }
        } else {
            if (mNewsModelList.size() <= 0) {
                mConfirmController.setMessage(result.getMessage());
                mConfirmController.setProgressBar(false);
                mXListView.setFooterVisibility(View.GONE);
                mConfirmController.show();
            } else {
                mXListView.setFooterVisibility(View.GONE);
                popMessage(result.getMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(TAG, "CommentAdapter:" + requestCode + "==" + Activity.RESULT_OK + ":" + resultCode + "==" + CommentPopActivity.REQUEST_SEND_COMMENT);
        // A comment result. data is read without a null check, so it must carry the comment and
        // news id extras.
        if (resultCode == Activity.RESULT_OK && requestCode == CommentPopActivity.REQUEST_SEND_COMMENT) {
            Bundle bundles = data.getExtras();
            CommentModel comment = (CommentModel) bundles.getSerializable(CommentPopActivity.KEY_COMMENT);
            String news_id = bundles.getString(CommentPopActivity.KEY_NEWS_ID);

            onUpdateView(comment, news_id);
        }

        // Every result, not only comment results, is also handed to Umeng's SSO handler registered
        // for this request code. This lets social-login authorization callbacks complete; the
        // handler is null when none is registered for the code.
        UMSsoHandler ssoHandler = UmengHelper.getInstance().getController().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Pairs with INTENT_USER; the header can be shown without a user request.
     */
    public static void startPetDetailActivity(Context context, UserModel userModel) {
        Intent intent = new Intent(context, PetDetailActivity.class);
        intent.putExtra(INTENT_USER, userModel);
        context.startActivity(intent);
    }

    /**
     * Starting with only a uid makes the activity fetch the user before any news request is made.
     */
    public static void startPetDetailActivity(Context context, String uid) {
        Intent intent = new Intent(context, PetDetailActivity.class);
        intent.putExtra(INTENT_USER_ID, uid);
        context.startActivity(intent);
    }

    /**
     * Intentionally empty: pull-to-refresh is disabled in showHeaderView.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Each load-more gesture requests mCurrentPage, and it is ignored while a previous request is
     * still running.
     */
    @Override
    public void onLoadMore() {
        getUserNews();
    }
}
