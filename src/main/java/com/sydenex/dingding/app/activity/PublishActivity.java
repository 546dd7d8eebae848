/*
 * Builds and sends a news post. Media paths collect in mMediaList through the media controller's
 * callbacks, and each change redraws the thumbnail row; the gallery viewer can hand back an edited
 * list that replaces it. The @friend picker returns the chosen users, whose avatars fill the grid.
 * publish checks the input and the location fix, then starts PublishNewsTask. Its reply reaches
 * finish, which sends each @friend a chat message with the new news id before closing the screen.
 */
package com.sydenex.dingding.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.adapters.AtUserAdapter;
import com.sydenex.dingding.app.controllers.media.MediaController;
import com.sydenex.dingding.app.helper.LocationHelper;
import com.sydenex.dingding.app.helper.easemob.EaseMobHelper;
import com.sydenex.dingding.app.models.LocationModel;
import com.sydenex.dingding.app.models.NewsModel;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.app.parser.NewsParser;
import com.sydenex.dingding.app.tasks.PublishNewsTask;
import com.sydenex.dingding.gallery.activity.GalleryViewerActivity;
import com.sydenex.dingding.gallery.helper.bitmap.model.ImageSize;
import com.sydenex.dingding.gallery.utils.StringUtil;
import com.sydenex.dingding.gallery.views.SyncImageView;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态: text, the media picked by "intent_key" (capture / picture / video, none when absent)
 * and those added through the media menu, @friends and an optional address. Each @friend gets a
 * CMD message once the news is published.
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener,
        MediaController.MediaSuccessListener, HttpSuccessListener {

    /**
     * Chooses which picker opens right away: "capture", "picture" or "video". Any other value, or
     * none, opens nothing.
     */
    public static final String INTENT_KEY = "intent_key";
    private final int REQUEST_AT_USER = 1030;

    private EditText mContentEdt;
    private LinearLayout mMediaLayout;
    private TextView mLocationTxt;
    private ImageView mLocationSwitch;
    private AtUserAdapter mAtUserAdapter;
    private MediaController mMediaController;

    /**
     * Local paths of the chosen media, in display order. The whole list is replaced when the
     * viewer returns an edited one.
     */
    private ArrayList<String> mMediaList = new ArrayList<String>();
    private ArrayList<UserModel> mAtUserList = new ArrayList<UserModel>();
    /**
     * Whether the post shows its address. It is passed to PublishNewsTask and changed only by the
     * switch.
     */
    private boolean mShowLocation = false;
    /**
     * The trimmed text as sent. It is kept so finish puts the same text in the @ messages even if
     * the box changes meanwhile.
     */
    private String mContent;

    @Override
    public String getPageTag() {
        return "发布动态页面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        initTopBar();

        mContentEdt = (EditText) findViewById(R.id.publish_content_edt);
        mMediaLayout = (LinearLayout) findViewById(R.id.publish_media_layout);
        mLocationTxt = (TextView) findViewById(R.id.publish_location_txt);
        mLocationSwitch = (ImageView) findViewById(R.id.publish_location_switch);
        mLocationSwitch.setOnClickListener(this);
        findViewById(R.id.publish_send_btn).setOnClickListener(this);
        findViewById(R.id.publish_at_btn).setOnClickListener(this);
        findViewById(R.id.publish_add_media_btn).setOnClickListener(this);
        mAtUserAdapter = new AtUserAdapter(this, null);
        ((GridView) findViewById(R.id.publish_at_grid)).setAdapter(mAtUserAdapter);

        mMediaController = new MediaController(this, findViewById(R.id.parent));
        mMediaController.setMediaSuccessListener(this);
        // Opening the picker from onCreate lets the screen start straight in the camera, the
        // gallery or video capture, depending on how it was launched.
        String key = getIntent().getStringExtra(INTENT_KEY);
        if ("capture".equals(key)) {
            mMediaController.openCamera();
        } else if ("picture".equals(key)) {
            mMediaController.openGalleryPicture();
        } else if ("video".equals(key)) {
            mMediaController.openVideoCamera();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_location_switch:
                // Each tap flips the flag. The label then shows the hidden state, the current
                // address, or a locating notice while there is no fix yet.
                mShowLocation = !mShowLocation;
                mLocationSwitch.setImageResource(mShowLocation ? R.drawable.setting_switch_open : R.drawable.setting_switch_close);
                LocationModel location = LocationHelper.getInstance().getLocation();
                if (!mShowLocation) {
                    mLocationTxt.setText("不显示位置");
                } else if (location != null) {
                    mLocationTxt.setText(location.getAddress());
                } else {
                    mLocationTxt.setText("正在定位您的位置...");
                }
                break;
            case R.id.publish_at_btn:
                // The friends already chosen start checked.
                ArrayList<String> uids = new ArrayList<String>();
                for (UserModel user : mAtUserList) {
                    uids.add(user.getUid());
                }
                Intent intent = new Intent(this, AtUserListActivity.class);
                intent.putStringArrayListExtra(AtUserListActivity.INTENT_CHECKED_USER_LIST, uids);
                startActivityForResult(intent, REQUEST_AT_USER);
                break;
            case R.id.publish_send_btn:
                publish();
                break;
            case R.id.publish_add_media_btn:
                // 拍照 / 从相册选择 / 小视频 / GIF动态图; each choice joins the thumbnails.
                mMediaController.openMediaDialog(true);
                break;
        }
    }

    private void publish() {
        mContent = mContentEdt.getText().toString().trim();
        // Text or media is enough. For example, only spaces plus one photo passes: trim makes the
        // text empty, but the media list is not.
        if (StringUtil.isEmpty(mContent) && mMediaList.isEmpty()) {
            popMessage("说点什么吧~");
            return;
        }
        // The task reads the coordinates from the location, so nothing is sent before a fix.
        LocationModel location = LocationHelper.getInstance().getLocation();
        // Without a fix nothing is sent and the user is told to wait. A later tap on send tries
        // again.
        if (location == null) {
            popMessage("正在定位您的位置...");
            return;
        }
        new PublishNewsTask(this, mContent, location, mMediaList, mShowLocation, this).start();
    }

    @Override
    public void finish(HttpTaskResult result) {
        // The server message is shown on success and on failure alike.
        popMessage(result.getMessage());
        if (result.getStatus()) {
            // data is the published news item; its id goes with each @ message.
            NewsModel news = new NewsParser(result.getData()).doParser();
            // A reply that does not parse into news skips the @ messages but still closes the
            // screen.
            if (news != null) {
                for (UserModel user : mAtUserList) {
                    EaseMobHelper.getInstance().sendUserNewsMessage(user.getImid(), mContent,
                            news.getId(), news.getUserId(), EaseMobHelper.PUBLISH_AT_PERSON);
                }
            }
            // This is the no-argument Activity.finish, not this callback. The screen closes only
            // after a successful publish, so a failure leaves the draft in place.
            finish();
        }
    }

    @Override
    public void onFileSelected(String filePath, String fileType) {
        // A null path adds nothing and leaves the thumbnails as they are.
        if (filePath != null) {
            mMediaList.add(filePath);
            updateMediaView();
        }
    }

    @Override
    public void onFileListSelected(List<String> filePaths) {
        mMediaList.addAll(filePaths);
        updateMediaView();
    }

    /**
     * One thumbnail per chosen file; a tap opens the viewer in edit mode, which can delete files.
     */
    private void updateMediaView() {
        // The row is rebuilt from scratch each time, so the thumbnail order matches mMediaList.
        mMediaLayout.removeAllViews();
        // 70dp in pixels. For example, at density 2 each thumbnail is 140 by 140 px with a 14 px
        // right margin.
        int size = (int) (70 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mMediaList.size(); i++) {
            SyncImageView imageView = new SyncImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 10;
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.loadImageFromURL(mMediaList.get(i), new ImageSize(size, size), R.drawable.feed_image_default);
            // Captured per thumbnail so each tap opens the viewer on its own file.
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PublishActivity.this, GalleryViewerActivity.class);
                    // The viewer gets the whole list and the tapped index. It answers under
                    // REQUEST_VIEWER with a reselected list.
                    intent.putExtra(GalleryViewerActivity.INTENT_URLS, mMediaList);
                    intent.putExtra(GalleryViewerActivity.INTENT_POSITION, position);
                    intent.putExtra(GalleryViewerActivity.INTENT_TYPE, GalleryViewerActivity.INTENT_TYPE_EDIT);
                    startActivityForResult(intent, GalleryViewerActivity.REQUEST_VIEWER);
                }
            });
            mMediaLayout.addView(imageView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GalleryViewerActivity.REQUEST_VIEWER) {
            if (resultCode == RESULT_OK && data != null) {
                // Copied into a new ArrayList so the activity owns a list it can keep adding to.
                mMediaList = new ArrayList<String>((List<String>) data.getSerializableExtra(GalleryViewerActivity.INTENT_RESELECTED_URLS));
                updateMediaView();
            }
        } else if (requestCode == REQUEST_AT_USER) {
            if (resultCode == RESULT_OK && data != null) {
                // The picker's list replaces the old picks. The avatars are collected in the same
                // order for the grid.
                mAtUserList = (ArrayList<UserModel>) data.getSerializableExtra(AtUserListActivity.INTENT_AT_USER_LIST);
                ArrayList<String> avatars = new ArrayList<String>();
                for (UserModel user : mAtUserList) {
                    avatars.add(user.getAvatar());
                }
                mAtUserAdapter.setDataList(avatars);
                mAtUserAdapter.notifyDataSetChanged();
            }
        } else {
            // Any other request code is passed to the media controller.
            mMediaController.onActivityResult(requestCode, resultCode, data);
        }
    }
}
