/*
 * Shows a list of image, GIF or video URLs in a swipeable pager, in one of three modes: view, edit
 * or select. onCreate reads the URLs, mode, current position, selected list and limit from the
 * launching Intent, sets up a header controller for edit or select mode, and fills the pager
 * through updateViewPager. The header's click listener either toggles the current URL in the
 * selection list or opens a delete window that removes it from the URL list. The pager adapter
 * shares that URL list. finish() always reports RESULT_OK and returns the edited or selected list
 * under INTENT_RESELECTED_URLS.
 */
package com.sydenex.dingding.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sydenex.dingding.gallery.R;
import com.sydenex.dingding.gallery.adapters.MyPagerAdapter;
import com.sydenex.dingding.gallery.controllers.BaseHeaderController;
import com.sydenex.dingding.gallery.controllers.ViewerDelectWindownController;
import com.sydenex.dingding.gallery.controllers.ViewerEditHeaderController;
import com.sydenex.dingding.gallery.controllers.ViewerSelectHeaderController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览整体控制类
 * <p/>
 * 包含三种状态：
 * 1.查看 2.编辑 3.选择
 */
public class GalleryViewerActivity extends FragmentActivity {

    /**
     * Request code MyGalleryAdapter passes to startActivityForResult, so the caller can match this
     * screen's result.
     */
    public static final int REQUEST_VIEWER = 1020;
    /**
     * 进入Viewer时数据使用 INTENT_URLS
     * 返回时编辑状态和选择状态均使用 INTENT_RESELECTED_URLS
     */
    public static final String INTENT_URLS = "intent_urls";
    public static final String INTENT_RESELECTED_URLS = "intent_reselected_urls";
    /**
     * intent传值时使用，指当前图片的位置
     */
    public static final String INTENT_POSITION = "intent_position";
    /**
     * 当前状态
     */
    public static final String INTENT_TYPE = "intent_imageviewer_type";
    /**
     * Any INTENT_TYPE value other than EDIT or SELECT gets no header controller and finishes
     * without a returned list.
     */
    public static final int INTENT_TYPE_VIEW = 0;
    public static final int INTENT_TYPE_EDIT = 1;
    public static final int INTENT_TYPE_SELECT = 2;
    /**
     * 传入当前已选择列表
     */
    public static final String INTENT_SELECTED_URLS = "intent_selected_urls";
    /**
     * 最大可选择个数
     */
    public static final String INTENT_MAX_COUNT = "intent_max_count";
    private final String TAG = GalleryViewerActivity.class.getSimpleName();
    /**
     * Current page over total, filled with a 1-based index, so position 2 of 10 reads "3/10".
     */
    private final String INDEX_FORMATER = "%d/%d";

    /**
     * 当前状态
     */
    private int mIntentType = INTENT_TYPE_VIEW;
    /**
     * 图片最大可选择的个数
     */
    private int mMax = 0;
    /**
     * 头部工具类
     */
    private BaseHeaderController mBaseHeaderController = null;
    /**
     * Created on the first delete request in edit mode and reused afterwards, with a new confirm
     * listener set on each request.
     */
    private ViewerDelectWindownController mViewerDelectWindownController = null;

    private ViewPager mViewPager = null;
    private MyPagerAdapter mMyPagerAdapter = null;
    /**
     * Root of the layout, handed to the header and delete-window controllers.
     */
    private View mView = null;

    private TextView mTvIndex;

    /**
     * 传入或接收的图片列表
     */
    private List<String> mUrlList;

    /**
     * 当前已选择的图片列表
     */
    private List<String> mSelectList;
    /**
     * 图片的位置
     */
    private int mCurrentIndex;

    /**
     * Click handler for the header controller: it toggles the current image's selection in select
     * mode and asks to delete it in edit mode.
     */
    public View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIntentType == INTENT_TYPE_SELECT) {
                if (mSelectList == null) {
                    mSelectList = new ArrayList<String>();
                }
                String url = mUrlList.get(mCurrentIndex);
                if (mSelectList.contains(url)) {
                    mSelectList.remove(url);
                    mBaseHeaderController.setState(false);
                } else {
                    // The cap is checked only when adding: with mMax 3 and three already chosen, a
                    // fourth is refused with a message, while removing always works.
                    if (mMax > mSelectList.size()) {
                        mSelectList.add(url);
                        mBaseHeaderController.setState(true);
                    } else {
                        popMessage("对不起，您最多只能选择" + mMax + "张图片...");
                    }
                }
            } else if (mIntentType == INTENT_TYPE_EDIT) {
                if (mUrlList == null) {
                    finish();
                } else {
                    if (mUrlList.size() < mCurrentIndex)
                        return;
                    if (mViewerDelectWindownController == null) {
                        mViewerDelectWindownController = new ViewerDelectWindownController(GalleryViewerActivity.this, GalleryViewerActivity.this.mView);
                    }
                    mViewerDelectWindownController.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removal is by index from the list the pager adapter also holds, so
                            // updateViewPager's notify makes the pager show the shorter list.
                            mUrlList.remove(mCurrentIndex);
                            if (mUrlList.size() == 0) {
                                // Deleting the last image ends the screen, and finish() returns
                                // the now empty list.
                                finish();
                            } else {
                                updateViewPager();
                                mViewerDelectWindownController.hide();
                            }
                        }
                    });
                    mViewerDelectWindownController.show();
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Also called directly from updateViewPager, so the counter and tick stay correct
            // after a refresh.
            mCurrentIndex = position;

            mTvIndex.setText(String.format(INDEX_FORMATER, mCurrentIndex + 1, mUrlList.size()));
            if (mBaseHeaderController == null)
                return;
            // Cleared first, then set only if the page's URL is in the selection, so a tick from
            // the previous page is not carried over.
            mBaseHeaderController.setState(false);
            if (mSelectList == null)
                return;
            if (mSelectList.contains(mUrlList.get(position))) {
                mBaseHeaderController.setState(true);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_image_view);
        mView = findViewById(R.id.parent);


        mUrlList = (List<String>) getIntent().getSerializableExtra(INTENT_URLS);

        // Without a URL list the layout stays empty: no pager, counter or header is set up, and
        // the mode stays view.
        if (mUrlList == null)
            return;

        mSelectList = (List<String>) getIntent().getSerializableExtra(INTENT_SELECTED_URLS);

        mIntentType = getIntent().getIntExtra(INTENT_TYPE, INTENT_TYPE_VIEW);
        // Selection limit defaults to 1 when the caller gives none.
        mMax = getIntent().getIntExtra(INTENT_MAX_COUNT, 1);

        mTvIndex = (TextView) findViewById(R.id.image_viewer_txt);
        mCurrentIndex = getIntent().getIntExtra(INTENT_POSITION, 0);

        initHeaderController();
        mViewPager = (ViewPager) findViewById(R.id.image_pager);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        updateViewPager();

    }

    private void updateViewPager() {
        // Keeps the index in range after a delete, e.g. removing the last of 3 images leaves index
        // 3, which is clamped to 2.
        if (mCurrentIndex >= mUrlList.size()) {
            mCurrentIndex = mUrlList.size() - 1;
        }
        if (mMyPagerAdapter == null) {
            mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mUrlList);
            mViewPager.setAdapter(mMyPagerAdapter);
        } else {
            // The adapter returns POSITION_NONE for every page, so this rebuilds all pages from
            // the changed list.
            mMyPagerAdapter.notifyDataSetChanged();
        }
        mViewPager.setCurrentItem(mCurrentIndex);

        // The pager reports no change for the page it opens on when that is page 0, so the index
        // and the header's tick are set here as for a selected page.
        mOnPageChangeListener.onPageSelected(mCurrentIndex);
    }

    /**
     * View mode creates no controller, so there is no header click handling, and onPageSelected
     * stops after updating the counter.
     */
    private void initHeaderController() {
        if (mIntentType == INTENT_TYPE_SELECT) {
            mBaseHeaderController = new ViewerSelectHeaderController(this, mView);

        } else if (mIntentType == INTENT_TYPE_EDIT) {

            mBaseHeaderController = new ViewerEditHeaderController(this, mView);

        }
        if (mBaseHeaderController != null) {
            mBaseHeaderController.setOnClickListener(mListener);
        }
    }

    @Override
    public void finish() {
        // Select mode returns the selection, edit mode the remaining URLs, both under the same
        // key; view mode returns an Intent with no list.
        Intent it = new Intent();
        if (mIntentType == INTENT_TYPE_SELECT) {
            it.putExtra(INTENT_RESELECTED_URLS, (Serializable) mSelectList);
        } else if (mIntentType == INTENT_TYPE_EDIT) {
            it.putExtra(INTENT_RESELECTED_URLS, (Serializable) mUrlList);
        }
        setResult(RESULT_OK, it);
        super.finish();
        overridePendingTransition(R.anim.gallery_slide_in, R.anim.gallery_slide_out);
    }

    boolean mIsShow = false;
    /**
     * Shows at most one toast per 1.5 seconds; calls made while the flag is set are dropped.
     */
    public void popMessage(String msg) {
        if (!mIsShow) {
            mIsShow = true;
            Toast.makeText(GalleryViewerActivity.this, msg,
                    Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsShow = false;
                }
            }, 1500);
        }
    }

}
