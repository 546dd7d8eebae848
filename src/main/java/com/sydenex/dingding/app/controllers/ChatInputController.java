/*
 * Runs the input bar of a one-to-one chat screen and turns user actions into outgoing chat
 * messages. Text, stickers, hold-to-talk voice clips, images and map locations are each built as
 * an EMMessage, filled by EaseMobHelper, added to the conversation opened for the chat partner,
 * and then shown through updateData. The more-items panel, the voice button and the sticker panel
 * share the mShowMoreItems and mShowVoiceBtn flags so that opening one closes the others. Voice
 * recording follows one touch gesture: press starts the recorder and the volume poll, moving up
 * toggles the cancel hint, and release sends or deletes the file. The host Activity must pass its
 * onActivityResult calls here so that location and media results arrive.
 */
package com.sydenex.dingding.app.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.LocationActivity;
import com.sydenex.dingding.app.activity.personal.PetDetailActivity;
import com.sydenex.dingding.app.adapters.ChatAdapter;
import com.sydenex.dingding.app.controllers.media.MediaController;
import com.sydenex.dingding.app.helper.easemob.EaseMobHelper;
import com.sydenex.dingding.gallery.helper.StorageHelper;
import com.sydenex.dingding.utils.SoundMeter;
import com.sydenex.dingding.utils.Util;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.ywqc.show.core.StickerInfo;
import com.ywqc.show.sdk.StickerButton;
import com.ywqc.show.sdk.StickerEditText;
import com.ywqc.show.sdk.StickerInputView;

import java.io.File;
import java.util.List;

public class ChatInputController extends BaseController implements View.OnClickListener,
        StickerInputView.StickerInputListener, TextWatcher, MediaController.MediaSuccessListener,
        View.OnTouchListener, AbsListView.OnScrollListener {
    // 播放动画的时间间隔
    private final int POLL_INTERVAL = 200;

    private final int REQUEST_POSITION = 1007; // 获取位置

    /**
     * True while the more-items panel is open; the add button flips it, and voice mode or the
     * sticker button clears it.
     */
    private boolean mShowMoreItems = false;

    /**
     * True while the hold-to-talk button replaces the text field.
     */
    private boolean mShowVoiceBtn = false;

    /**
     * Handler on the constructing thread; pollTask runs and reschedules itself on it while
     * recording.
     */
    private Handler mHandler = new Handler();

    private ChatAdapter mChatAdapter;

    private String mUid;

    private String mChatTo;

    private EMConversation mEMConversation;

    private MediaController mMediaController;

    private ListView mListView;

    private View mChatMoreLayout;

    private ImageView mShowMoreIV;

    private TextView mSendTV;

    private ImageView mVoiceInputIV;

    private TextView mVoiceRecordTV;

    private View mRecordingLayout;

    private ImageView mVoiceVolumeIV;

    private View mCancelVoiceLayout;

    private StickerButton mEmojiBtn;

    private StickerEditText mEmojiET;

    private StickerInputView mEmojiInputView;

    /**
     * Y position at the press, used as the baseline for the swipe-up cancel check.
     */
    private float mPressDownY;

    private SoundMeter mSoundMeter;

    private long mVoiceStartTime;

    private long mVoiceEndTime;

    /**
     * Path of the current recording, read again on release to send or delete that same file.
     */
    private String mVoiceFileName;

    private Activity mActivity;

    /**
     * The context must be an Activity, because it is cast for finish and startActivityForResult.
     */
    public ChatInputController(Context context, View parentView, ChatAdapter adapter,
                               String chatWith, String uid) {
        super(context, parentView);
        this.mChatAdapter = adapter;
        this.mUid = uid;
        this.mChatTo = chatWith;
        // Every outgoing message in this class is added to this conversation, keyed by the chat
        // partner's id.
        mEMConversation = EMChatManager.getInstance().getConversation(chatWith);
        mSoundMeter = new SoundMeter();// 初始化录音工具
        mMediaController = new MediaController(context, parentView);
        mMediaController.setMediaSuccessListener(this);
        mActivity = (Activity) mContext;
        init();
    }

    // 设置语音幅度图片
    private void updateVolumeDisplay(double signalEMA) {
        // The cast truncates, so 6.8 becomes 6 and shows voice_icon03; higher levels pick
        // lower-numbered icons, and values of 10 or more or below 0 fall to voice_icon01.
        switch ((int) signalEMA) {
            case 0:
                mVoiceVolumeIV.setImageResource(R.drawable.voice_icon09);
                break;
            case 1:
                mVoiceVolumeIV.setImageResource(R.drawable.voice_icon08);
                break;
            case 2:
                mVoiceVolumeIV.setImageResource(R.drawable.voice_icon07);
                break;
            case 3:
                mVoiceVolumeIV.setImageResource(R.drawable.voice_icon06);
                break;
            case 4:
                mVoiceVolumeIV.setImageResource(R.drawable.voice_icon05);
                break;
            case 5:
                mVoiceVolumeIV.setImageResource(R.drawable.voice_icon04);
                break;
            case 6:
            case 7:
                mVoiceVolumeIV.setImageResource(R.drawable.voice_icon03);
                break;
            case 8:
            case 9:
                mVoiceVolumeIV.setImageResource(R.drawable.voice_icon02);
                break;
            default:
                mVoiceVolumeIV.setImageResource(R.drawable.voice_icon01);
                break;
        }
    }

    /**
     * Each send path calls this after adding a message, so the list redraws and jumps to its last
     * row.
     */
    public void updateData() {
        mChatAdapter.notifyDataSetChanged();
        mListView.setSelection(mChatAdapter.getCount() - 1);
    }

    @Override
    protected void init() {
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this); // 返回键
        mListView = (ListView) findViewById(R.id.chat_list_view);
        // Scroll events let a drag on the list close the open panels and the keyboard.
        mListView.setOnScrollListener(this);

        mChatMoreLayout = findViewById(R.id.chat_more_layout);
        mShowMoreIV = (ImageView) findViewById(R.id.chat_add_cancel_btn); // 展示更多
        mShowMoreIV.setOnClickListener(this);
        findViewById(R.id.chat_more_item_map_btn).setOnClickListener(this); // 地图
        findViewById(R.id.chat_more_item_album_btn).setOnClickListener(this); // 相册
        findViewById(R.id.chat_more_item_photo_btn).setOnClickListener(this); // 拍照
        findViewById(R.id.view_user_detail_iv).setOnClickListener(this);

        mSendTV = (TextView) findViewById(R.id.chat_send_btn); // 发送
        mSendTV.setOnClickListener(this);
        mVoiceInputIV = (ImageView) findViewById(R.id.chat_voice_text_btn);
        mVoiceInputIV.setOnClickListener(this);
        mVoiceRecordTV = (TextView) findViewById(R.id.chat_input_voice_btn);
        mVoiceRecordTV.setOnTouchListener(this);
        mRecordingLayout = findViewById(R.id.chat_voice_hint_layout);
        mVoiceVolumeIV = (ImageView) findViewById(R.id.voice_hint_volume_icon);
        mCancelVoiceLayout = findViewById(R.id.chat_voice_hint_cancel_layout);

        mEmojiBtn = (StickerButton) findViewById(R.id.btnEmo);
        mEmojiET = (StickerEditText) findViewById(R.id.chat_input_text);
        mEmojiInputView = (StickerInputView) findViewById(R.id.chat_face_emoj);
        // Opening stickers must also leave voice mode and close the more-items panel, so the
        // button's own click handling is wrapped.
        mEmojiBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forwards to the sticker button's own onClick first so its panel toggle still
                // happens.
                mEmojiBtn.onClick(v);
                dismissVoice();
                dismissMoreLayout();
            }
        });
        mEmojiBtn.setStickerInputView(mEmojiInputView);

        mEmojiInputView.setRootView(findViewById(R.id.parent));
        mEmojiInputView.setStickerButton(mEmojiBtn);
        mEmojiInputView.setStickerEditText(mEmojiET);
        mEmojiInputView.setStickerInputListener(this);
        // The watcher swaps the add button for the send button once text is entered.
        mEmojiET.addTextChangedListener(this);
        mEmojiET.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissMoreLayout();
            }
        });
    } // end of init()

    /**
     * Resets the flag and the add icon together so the next add-button press opens the panel
     * again.
     */
    private void dismissMoreLayout() {
        mShowMoreItems = false;
        mChatMoreLayout.setVisibility(View.GONE);
        mShowMoreIV.setImageResource(R.drawable.chat_icon_add);
    }

    /**
     * Unlike hideVoiceRecord, this also clears mShowVoiceBtn.
     */
    private void dismissVoice() {
        mShowVoiceBtn = false;
        mVoiceInputIV.setImageResource(R.drawable.chat_icon_voice);
        mVoiceRecordTV.setVisibility(View.GONE);
        mEmojiET.setVisibility(View.VISIBLE);
    }

    /**
     * Empty input sends nothing; clearing the field afterwards makes afterTextChanged swap the
     * send button back to the add button.
     */
    private void sendText() {
        Editable editable = mEmojiET.getText();
        if (editable.length() > 0) {
            EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
            TextMessageBody txtBody = new TextMessageBody(editable.toString());
            emMessage.addBody(txtBody);
            emMessage = EaseMobHelper.getInstance().fillSenderInfoAndUpdateMessageTime(emMessage,
                    mChatTo, mUid);
            mEMConversation.addMessage(emMessage);
            mEmojiET.setText("");
            updateData();
        }
    }

    private void sendLocation(String locationAddress, Double lati, Double longi) {
        EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
        // 创建一个位置消息体
        LocationMessageBody locBody = new LocationMessageBody(locationAddress, lati, longi);
        emMessage.addBody(locBody);
        emMessage = EaseMobHelper.getInstance().fillSenderInfoAndUpdateMessageTime(emMessage,
                mChatTo, mUid);
        mEMConversation.addMessage(emMessage);
        updateData();
    }

    /**
     * The file is named after the start time in milliseconds, so a start of 12345 gives 12345.amr
     * in the storage directory; the first volume update comes 200 ms later.
     */
    private void startRecord() {
        mVoiceStartTime = System.currentTimeMillis();
        mVoiceFileName = StorageHelper.getInstance().getDirByType(3)
                + "/" + mVoiceStartTime + ".amr";
        mSoundMeter.start(mVoiceFileName);
        // 开始录音，同时启动一个Task，以便根据录音情况更新麦克风音量图标
        mHandler.postDelayed(pollTask, POLL_INTERVAL);
    }

    private void stopRecord() {
        mVoiceEndTime = System.currentTimeMillis();
        // The pending poll is removed before the meter stops so no volume update runs after
        // recording ends; the icon then resets to the lowest level.
        mHandler.removeCallbacks(pollTask);
        mSoundMeter.stop();
        mVoiceVolumeIV.setImageResource(R.drawable.voice_icon09);
    }

    /**
     * length is whole seconds, as worked out on release.
     */
    private void sendVoiceMessage(String filePath, int length) {
        File file = new File(filePath);
        // The file can be missing if recording failed.
        if (!file.exists()) {
            popMessage("录音失败，请重试");
        } else {
            EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.VOICE);
            VoiceMessageBody voiceBody = new VoiceMessageBody(file, length);
            emMessage.addBody(voiceBody);
            emMessage = EaseMobHelper.getInstance().fillSenderInfoAndUpdateMessageTime(emMessage,
                    mChatTo, mUid);
            mEMConversation.addMessage(emMessage);
            updateData();
        }
    }

    /**
     * Leaves mShowVoiceBtn unchanged, so callers that leave voice mode set the flag themselves.
     */
    private void hideVoiceRecord() {
        mVoiceInputIV.setImageResource(R.drawable.chat_icon_voice);
        mVoiceRecordTV.setVisibility(View.GONE);
        mEmojiET.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_back_btn: {
                mActivity.finish();
            }
                break;
            case R.id.view_user_detail_iv: {
                PetDetailActivity.startPetDetailActivity(mContext, mUid);
            }
                break;
            case R.id.chat_voice_text_btn: { // 在语音输入和文字输入之间切换
                // Entering voice mode closes the sticker panel and the more-items panel and swaps
                // the text field for the hold-to-talk button.
                mShowVoiceBtn = !mShowVoiceBtn;
                if (mShowVoiceBtn) {
                    mEmojiInputView.dismiss();
                    mShowMoreItems = false;
                    mChatMoreLayout.setVisibility(View.GONE);
                    mVoiceInputIV.setImageResource(R.drawable.chat_icon_text);
                    mEmojiET.setVisibility(View.GONE);
                    mVoiceRecordTV.setVisibility(View.VISIBLE);
                } else {
                    hideVoiceRecord();
                }
            }
                break;
            case R.id.chat_add_cancel_btn: {
                // Opening the panel clears voice mode and closes the sticker panel; closing it
                // hides only the layout.
                mShowMoreItems = !mShowMoreItems;
                if (mShowMoreItems) {
                    mShowVoiceBtn = false;
                    hideVoiceRecord();
                    mEmojiInputView.dismiss();
                    mChatMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    mChatMoreLayout.setVisibility(View.GONE);
                }
            }
                break;
            case R.id.chat_send_btn: {
                sendText();
            }
                break;
            case R.id.chat_more_item_photo_btn: {
                mMediaController.openCamera();
            }
                break;
            case R.id.chat_more_item_album_btn: {
                mMediaController.openPhotoAlbum();
            }
                break;
            case R.id.chat_more_item_map_btn: {
                Intent intent = new Intent(mContext, LocationActivity.class);
                // The result comes back through the Activity, which must forward it to
                // onActivityResult with this request code.
                mActivity.startActivityForResult(intent, REQUEST_POSITION);
            }
                break;
            default:
                break;
        }
    }

    /**
     * Only the location request code is handled here; every other code goes to MediaController,
     * which reports picked files through onFileSelected.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_POSITION != requestCode) {
            mMediaController.onActivityResult(requestCode, resultCode, data);
        } else {
            if (Activity.RESULT_OK == resultCode) {
                // Missing coordinates default to 0; the address decides whether anything is sent.
                Double lat = data.getDoubleExtra("pos_lat", 0);
                Double lng = data.getDoubleExtra("pos_lng", 0);
                String address = data.getStringExtra("pos_address");
                // A null or empty address sends no location message.
                if (null != address && address.length() > 0) {
                    sendLocation(address, lat, lng);
                }
            }
        }
    }

    @Override
    public void didSelectSticker(StickerInfo info) {
        // The sticker is sent as a text message whose body is its ID, plus the emoji_message
        // attribute carrying the same ID, which sendText never sets.
        if (null != info) {
            String emojiMsg = info.stickerID();
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            TextMessageBody textBody = new TextMessageBody(emojiMsg);
            message.addBody(textBody);
            message.setAttribute("emoji_message", emojiMsg);
            message = EaseMobHelper.getInstance()
                    .fillSenderInfoAndUpdateMessageTime(message, mChatTo, mUid);
            mEMConversation.addMessage(message);
            updateData();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Any non-empty text shows send in place of add; typing "a" shows send, and deleting back to
     * empty restores add.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (null != s && s.length() > 0) {
            mShowMoreIV.setVisibility(View.GONE);
            mSendTV.setVisibility(View.VISIBLE);
        } else {
            mShowMoreIV.setVisibility(View.VISIBLE);
            mSendTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFileSelected(String filePath, String filetype) {
        if (null != filePath) {
            File file = new File(filePath);
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
            ImageMessageBody imgBody = new ImageMessageBody(file);
            message.addBody(imgBody);
            message = EaseMobHelper.getInstance()
                    .fillSenderInfoAndUpdateMessageTime(message, mChatTo, mUid);
            mEMConversation.addMessage(message);
            updateData();
        }
    }

    /**
     * Multiple-file selections are ignored.
     */
    @Override
    public void onFileListSelected(List<String> fileList) {
    }

    /**
     * Always returns true so the button keeps getting the move and release events of the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mPressDownY = event.getY();
                mRecordingLayout.setVisibility(View.VISIBLE);
                mCancelVoiceLayout.setVisibility(View.GONE);
                mVoiceRecordTV.setBackgroundResource(R.drawable.chat_input_pressed);
                mVoiceRecordTV.setText("松开 结束");
                // Recording starts as soon as the button is pressed, before any length check.
                startRecord();
            }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // A touch the system cancels discards the recording. Otherwise cancel is decided
                // by the hint state left by the last move, not by where the finger is on release.
                boolean cancelVoice = MotionEvent.ACTION_CANCEL == event.getAction();
                // A cancel hint left visible by the last move also discards the clip.
                if (mCancelVoiceLayout.getVisibility() == View.VISIBLE) {
                    cancelVoice = true;
                }
                mRecordingLayout.setVisibility(View.GONE);
                mCancelVoiceLayout.setVisibility(View.GONE);
                mVoiceRecordTV.setBackgroundResource(R.drawable.chat_input_back);
                mVoiceRecordTV.setText("按住 说话");
                stopRecord();
                // A discarded clip is deleted without sending.
                if (cancelVoice) {
                    File file = new File(mVoiceFileName);
                    file.delete();
                } else {
                    // Clips under 1000 ms are deleted with a warning instead of being sent.
                    if (mVoiceEndTime - mVoiceStartTime < 1000) {
                        popMessage("说话时间太短!");
                        File file = new File(mVoiceFileName);
                        file.delete();
                    } else {
                        // Integer division rounds down: 2600 ms gives 2 seconds, 1999 ms gives 1.
                        int length = (int) ((mVoiceEndTime - mVoiceStartTime) / 1000);
                        sendVoiceMessage(mVoiceFileName, length);
                    }
                }
            }
                break;
            case MotionEvent.ACTION_MOVE: {
                float afterY = event.getY();
                // Screen Y grows downward, so a positive difference means the finger moved up.
                // More than 100 px up enters the cancel state; the file is deleted only if the
                // finger is released there.
                if (mPressDownY - afterY > 100) {
                    mRecordingLayout.setVisibility(View.GONE);
                    mCancelVoiceLayout.setVisibility(View.VISIBLE);
                } else {
                    mRecordingLayout.setVisibility(View.VISIBLE);
                    mCancelVoiceLayout.setVisibility(View.GONE);
                }
            }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                if (mChatMoreLayout.getVisibility() == View.VISIBLE) {
                    dismissMoreLayout();
                }
                Util.hideSoftInput(mActivity, view);
                if (mEmojiInputView.getVisibility() == View.VISIBLE) {
                    // Closes the sticker panel by replaying a click on the sticker button, which
                    // toggles it.
                    mEmojiBtn.onClick(view);
                }
            }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    /**
     * Polls the meter amplitude every 200 ms and updates the volume icon; it keeps rescheduling
     * itself until stopRecord removes it.
     */
    private Runnable pollTask = new Runnable() {

        @Override
        public void run() {
            double amp = mSoundMeter.getAmplitude();
            updateVolumeDisplay(amp);
            mHandler.postDelayed(pollTask, POLL_INTERVAL);
        }
    };
}
