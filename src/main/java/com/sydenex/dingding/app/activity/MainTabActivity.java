/*
 * Runs the main screen: showPage hides the news and settings fragments, which share one container,
 * and shows one of them or the discover view instead. Layout taps reach onClick, which switches
 * pages or opens other screens. The first visit to discover calls loadNearby, which waits for a
 * location fix, starts GetNearByUserTask and gets its reply in finish, where the parsed users fill
 * the nearby list. onActivityResult hands results to the feed's comment update and to the Weibo
 * and Umeng sign-in handlers.
 */
package com.sydenex.dingding.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.chat.MessagesActivity;
import com.sydenex.dingding.app.activity.personal.PetDetailActivity;
import com.sydenex.dingding.app.activity.searchuser.SearchFriendActivity;
import com.sydenex.dingding.app.activity.store.StoreListActivity;
import com.sydenex.dingding.app.adapters.NearbyAdapter;
import com.sydenex.dingding.app.controllers.PublishButtonController;
import com.sydenex.dingding.app.fragments.NewsFragment;
import com.sydenex.dingding.app.fragments.SettingFragment;
import com.sydenex.dingding.app.helper.LocationHelper;
import com.sydenex.dingding.app.helper.umeng.UmengHelper;
import com.sydenex.dingding.app.models.CommentModel;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.app.parser.UserParser;
import com.sydenex.dingding.app.tasks.GetNearByUserTask;
import com.sydenex.dingding.gallery.utils.StringUtil;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.LinkedList;

/**
 * Main screen: the feed and settings tabs, a discover page (user search, stores by category,
 * nearby users), the messages entry and the centre publish button. The buttons of the layout call
 * onClick through android:onClick; a store button's tag is its category id.
 */
public class MainTabActivity extends BaseActivity implements HttpSuccessListener {

    private final String TAG = "主页面";

    private NewsFragment mNewsFragment;
    private SettingFragment mSettingFragment;
    private View mDiscoverView;
    private TextView mNearbyHintTxt;
    private NearbyAdapter mNearbyAdapter;
    /**
     * Null until a request succeeds with a list that parses. onClick takes null to mean the nearby
     * users still have to be loaded.
     */
    private LinkedList<UserModel> mNearbyList;
    /**
     * Kept so loadNearby can skip starting a second request while one is running.
     */
    private GetNearByUserTask mGetNearByUserTask;

    @Override
    public String getPageTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        new PublishButtonController(this, findViewById(R.id.parent));

        // Fragments restored by the FragmentManager after a restart are reused, not added again.
        FragmentManager fm = getSupportFragmentManager();
        mNewsFragment = (NewsFragment) fm.findFragmentByTag("news");
        mSettingFragment = (SettingFragment) fm.findFragmentByTag("setting");
        // No news fragment under its tag means a first start, so both fragments are created. The
        // settings one is added hidden so the feed shows first.
        if (mNewsFragment == null) {
            mNewsFragment = new NewsFragment();
            mSettingFragment = new SettingFragment();
            fm.beginTransaction().add(R.id.main_tab_content, mNewsFragment, "news")
                    .add(R.id.main_tab_content, mSettingFragment, "setting")
                    .hide(mSettingFragment).commit();
        }

        mDiscoverView = findViewById(R.id.main_tab_discover_layout);
        mNearbyHintTxt = (TextView) findViewById(R.id.main_tab_nearby_hint);
        ListView nearbyListView = (ListView) findViewById(R.id.main_tab_nearby_list);
        // While the adapter has no rows, the list shows the hint text instead. That is why
        // loadNearby and finish write their status messages into it.
        nearbyListView.setEmptyView(mNearbyHintTxt);
        mNearbyAdapter = new NearbyAdapter(this);
        nearbyListView.setAdapter(mNearbyAdapter);
        nearbyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail page for the adapter's row at the tapped position.
                PetDetailActivity.startPetDetailActivity(MainTabActivity.this, (UserModel) mNearbyAdapter.getItem(position));
            }
        });
    }

    /**
     * Handles the layout's android:onClick buttons. Any id not listed falls to the default branch
     * and is treated as a store category button.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_news:
                showPage(mNewsFragment);
                break;
            case R.id.main_tab_setting:
                showPage(mSettingFragment);
                break;
            case R.id.main_tab_discover:
                // Null selects the discover view. The nearby list loads only while nothing has
                // been loaded, so a failed request, or one whose reply parses to null, is retried
                // on the next visit.
                showPage(null);
                if (mNearbyList == null) {
                    loadNearby();
                }
                break;
            case R.id.main_tab_messages:
                startActivity(new Intent(this, MessagesActivity.class));
                break;
            case R.id.main_tab_search:
                startActivity(new Intent(this, SearchFriendActivity.class));
                break;
            default:
                // 商家分类 1 to 6
                Intent intent = new Intent(this, StoreListActivity.class);
                intent.putExtra(StoreListActivity.INTENT_CATEGORY, (String) v.getTag());
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows one tab's fragment, or the discover page when fragment is null.
     */
    private void showPage(Fragment fragment) {
        // Both fragments are hidden first, so at most one is shown after the commit, whichever was
        // visible before.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                .hide(mNewsFragment).hide(mSettingFragment);
        if (fragment != null) {
            ft.show(fragment);
        }
        ft.commit();
        // The discover view is a plain view beside the fragments, so it is toggled by visibility
        // rather than by the transaction.
        mDiscoverView.setVisibility(fragment == null ? View.VISIBLE : View.GONE);
    }

    private void loadNearby() {
        // A tap on discover while a request is in flight does nothing.
        if (mGetNearByUserTask != null && mGetNearByUserTask.isRunning()) {
            return;
        }
        // The request sends the current coordinates, so it waits for the first fix.
        if (StringUtil.isEmpty(LocationHelper.getInstance().getLatitude())) {
            mNearbyHintTxt.setText("正在定位您的位置...");
            // When the first fix arrives, this listener removes itself and calls loadNearby again.
            // That call now passes the latitude check and sends the request.
            LocationHelper.getInstance().setLocationFinishListener(new LocationHelper.LocationFinishListener() {
                @Override
                public void onLocationFinish() {
                    LocationHelper.getInstance().setLocationFinishListener(null);
                    loadNearby();
                }
            });
            return;
        }
        mNearbyHintTxt.setText("正在查找附近的人...");
        // The activity is both the context and the HttpSuccessListener, so the reply arrives in
        // finish below.
        mGetNearByUserTask = new GetNearByUserTask(this, 1, this);
        mGetNearByUserTask.start();
    }

    @Override
    public void finish(HttpTaskResult result) {
        if (result.getStatus()) {
            // Success replaces the list. A null or empty parse leaves a "nobody nearby" hint,
            // which the list shows as its empty view.
            mNearbyList = new UserParser(result.getData()).doListParser();
            if (mNearbyList == null || mNearbyList.size() == 0) {
                mNearbyHintTxt.setText("附近还没有人哦~");
            }
            mNearbyAdapter.setDataList(mNearbyList);
            mNearbyAdapter.notifyDataSetChanged();
        } else {
            // On failure the server's message becomes the hint and mNearbyList keeps its previous
            // value.
            mNearbyHintTxt.setText(result.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A comment sent from the feed (CommentPopActivity) is added to its news item.
        if (resultCode == RESULT_OK && requestCode == CommentPopActivity.REQUEST_SEND_COMMENT) {
            Bundle bundles = data.getExtras();
            onUpdateView((CommentModel) bundles.getSerializable(CommentPopActivity.KEY_COMMENT),
                    bundles.getString(CommentPopActivity.KEY_NEWS_ID));
        }

        // Weibo binding started from the settings tab completes here.
        SsoHandler sinaSsoHandler = mSettingFragment.getSsoHandler();
        // The Weibo handler gets every result, whatever its request code, whenever the settings
        // tab holds one.
        if (sinaSsoHandler != null) {
            sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Umeng looks up a handler by request code. A code it does not know gives null and is
        // skipped.
        UMSsoHandler ssoHandler = UmengHelper.getInstance().getController().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
