/*
 * Shows one chat conversation as a scrolling list of message rows, drawing each message from the
 * chat SDK conversation by position and choosing a layout from its type, its direction and two
 * custom attributes ("is_voice_call" and "emoji_message"). getView inflates or recycles a row,
 * fills a ViewHolder with the views that layout has, sends the message through one of the
 * handle*Message methods, then sets the avatar and the click handlers. Binding a sent message
 * whose status is still CREATE also starts sending it. Send and download callbacks call
 * updateView, so the list rebinds with the new status. The adapter also keeps a list of image
 * paths for the gallery viewer, and one MediaPlayer with a playing flag that all voice rows share.
 */
package com.sydenex.dingding.app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.LocationActivity;
import com.sydenex.dingding.app.activity.personal.PetDetailActivity;
import com.sydenex.dingding.app.helper.easemob.EaseMobHelper;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.gallery.activity.GalleryViewerActivity;
import com.sydenex.dingding.gallery.views.CircleImageView;
import com.sydenex.dingding.gallery.views.SyncImageView;
import com.sydenex.dingding.utils.LogUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.ywqc.show.core.StickerInfo;
import com.ywqc.show.sdk.StickerImageView;
import com.ywqc.show.sdk.StickerTextView;

import java.io.File;
import java.util.ArrayList;

/**
 * Each instance is tied to one conversation, fixed in the constructor, and to the Activity that
 * hosts the list.
 */
@SuppressWarnings("unused")
public class ChatAdapter extends BaseAdapter {

    // View type ids returned by getItemViewType
    private final char SEND_TEXT = 0x00;
    private final char RECEIVE_TEXT = 0x01;
    private final char SEND_IMAGE = 0x02;
    private final char RECEIVE_IMAGE = 0x03;
    private final char SEND_LOCATION = 0x04;
    private final char RECEIVE_LOCATION = 0x05;
    private final char SEND_VOICE = 0x06;
    private final char RECEIVE_VOICE = 0x07;
    /**
     * Emoji rows are TXT messages that carry an "emoji_message" attribute holding a sticker id, so
     * they get their own send and receive ids apart from plain text.
     */
    private final char SEND_EMOJI = 0x08;
    private final char RECEIVE_EMOJI = 0x09;

    private Context mContext;
    /**
     * The constructor casts the context, so passing anything other than an Activity throws
     * ClassCastException; the Activity is needed for runOnUiThread and for sticker lookup.
     */
    private Activity mActivity;
    /**
     * The adapter reads messages from this conversation on every call, so the list always shows
     * the conversation's current contents.
     */
    private EMConversation mConversation;
    private LayoutInflater mInflater;
    /**
     * Profile id of the other party, opened when their avatar is tapped.
     */
    private final String mUid;
    /**
     * Avatar URL of the other party, used only for received rows.
     */
    private final String mHeadImageUrl;

    /**
     * Image paths in the order their rows were first bound, without duplicates; the whole list
     * goes to the gallery viewer, and the tapped image's index in it picks the starting page.
     */
    private ArrayList<String> mUrls;

    /**
     * A single player for every voice row, so starting one clip replaces whatever was playing.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Adapter-wide flag, not per row: while it is true, a tap on any voice icon stops playback
     * instead of starting a clip.
     */
    private boolean mVoicePlaying;

    /**
     * username picks the conversation from the chat manager, uid is the other party's profile id,
     * and headImgUrl is their avatar.
     */
    public ChatAdapter(Context context, String headImgUrl, String username, String uid) {
        mContext = context;
        mActivity = (Activity) context;
        mHeadImageUrl = headImgUrl;
        mUid = uid;
        mInflater = LayoutInflater.from(context);
        mConversation = EMChatManager.getInstance().getConversation(username);
        mUrls = new ArrayList<String>();
    }

    @Override
    public int getViewTypeCount() {
        // Must match the ten ids declared above, 0 through 9. Every id getItemViewType returns,
        // other than IGNORE_ITEM_VIEW_TYPE, has to be below this count, because the list's
        // recycler keeps one pool per type id.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is taken straight as an index into the conversation, so it must be below
        // getCount().
        EMMessage message = mConversation.getMessage(position);

        switch (message.getType()) {
            case LOCATION:
                return EMMessage.Direct.SEND == message.direct ? SEND_LOCATION : RECEIVE_LOCATION;
            case IMAGE:
                return EMMessage.Direct.SEND == message.direct ? SEND_IMAGE : RECEIVE_IMAGE;
            case TXT:
                // The voice-call check comes before the emoji check because a voice-call record is
                // also a TXT message and would otherwise be typed as a text row.
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    // These rows are never recycled and never come back as convertView.
                    return IGNORE_ITEM_VIEW_TYPE;
                } else {
                    // Only whether the attribute is present matters here; its value is the sticker
                    // id that handleEmojiMessage reads.
                    String emoji = message.getStringAttribute("emoji_message", null);
                    if (emoji == null) {
                        return EMMessage.Direct.SEND == message.direct ? SEND_TEXT : RECEIVE_TEXT;
                    } else {
                        return EMMessage.Direct.SEND == message.direct ? SEND_EMOJI : RECEIVE_EMOJI;
                    }
                }
            case VOICE:
                return EMMessage.Direct.SEND == message.direct ? SEND_VOICE : RECEIVE_VOICE;
            // VIDEO, FILE and every other type fall through to IGNORE_ITEM_VIEW_TYPE, matching
            // createViewByMessage, which inflates nothing for VIDEO and FILE.
            default:
                break;
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getCount() {
        // getItem, getItemViewType and getView all index the same conversation, so this count
        // bounds every position they receive.
        return mConversation.getMsgCount();
    }

    @Override
    public EMMessage getItem(int position) {
        return mConversation.getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable once messages are inserted ahead of a
        // row.
        return position;
    }

    /**
     * Send and download callbacks may come in on any thread; runOnUiThread makes sure
     * notifyDataSetChanged runs on the main thread, which the list requires.
     */
    private void updateView() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @SuppressLint("InflateParams")
    private View createViewByMessage(EMMessage message) {
        // Returns null for voice-call records, VIDEO and FILE, and getView then returns an empty
        // View. Inflating with a null root leaves the row's layout params to the list.
        View view = null;

        switch (message.getType()) {
            case LOCATION:
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    view = mInflater.inflate(R.layout.view_item_chat_receive_position, null);
                } else {
                    view = mInflater.inflate(R.layout.view_item_chat_send_position, null);
                }
                break;
            case IMAGE:
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    view = mInflater.inflate(R.layout.view_item_chat_receive_img, null);
                } else {
                    view = mInflater.inflate(R.layout.view_item_chat_send_img, null);
                }
                break;
            // The default branch catches TXT and any type not named below, and the TXT rules match
            // getItemViewType: voice-call records get no view, and the emoji attribute chooses
            // emoji over text.
            default:
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    break;
                } else {
                    String emoji = message.getStringAttribute("emoji_message", null);
                    if (emoji == null) {
                        view = message.direct == EMMessage.Direct.RECEIVE ? mInflater.inflate(R.layout.view_item_chat_receive_text, null) : mInflater.inflate(R.layout.view_item_chat_send_text, null);
                    } else {
                        view = message.direct == EMMessage.Direct.RECEIVE ? mInflater.inflate(R.layout.view_item_chat_receive_emoji, null) : mInflater.inflate(R.layout.view_item_chat_send_emoji, null);
                    }
                }
                break;
            // Switch labels are matched by value, so VOICE still reaches this branch even though
            // it comes after default.
            case VOICE:
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    view = mInflater.inflate(R.layout.view_item_chat_receive_voice, null);
                } else {
                    view = mInflater.inflate(R.layout.view_item_chat_send_voice, null);
                }
                break;
            case VIDEO:
            case FILE:
                break;
        }
        return view;
    }

    /**
     * Sets the sticker from the id stored in the "emoji_message" attribute. For sent rows it also
     * shows progress or failure from the message status, the same way handleTxtMessage does.
     */
    private void handleEmojiMessage(EMMessage message, ViewHolder holder) {
        if (EMMessage.Direct.SEND == message.direct) {
            String id = message.getStringAttribute("emoji_message", null);
            StickerInfo info = StickerInfo.stickerWithID(mActivity, id);
            holder.emojiImage.setSticker(info);

            if (EMMessage.Status.SUCCESS == message.status) {
                holder.sendingBar.setVisibility(View.GONE);
                holder.failedImg.setVisibility(View.GONE);
            } else if (EMMessage.Status.FAIL == message.status) {
                holder.sendingBar.setVisibility(View.GONE);
                holder.failedImg.setVisibility(View.VISIBLE);
            } else {
                holder.sendingBar.setVisibility(View.VISIBLE);
                holder.failedImg.setVisibility(View.GONE);
                // A sent message still in CREATE is handed to the chat manager from here, so
                // sending is started by binding the row; one already INPROGRESS is not sent again.
                // Both outcomes refresh the list, so the row rebinds showing SUCCESS or FAIL.
                if (EMMessage.Status.CREATE == message.status) {
                    EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            updateView();
                        }

                        @Override
                        public void onError(int i, String s) {
                            updateView();
                        }

                        @Override
                        public void onProgress(int i, String s) {
                        }
                    });
                }
            }
        } else {
            // Received emoji rows have no progress bar or failure icon in their holder, so this
            // branch only sets the sticker.
            String id = message.getStringAttribute("emoji_message", null);
            StickerInfo info = StickerInfo.stickerWithID(mActivity, id);
            holder.emojiImage.setSticker(info);
        }
    }

    /**
     * Sent rows show the body text plus a status state: SUCCESS hides both indicators, FAIL shows
     * the failure icon, and CREATE or INPROGRESS shows the progress bar.
     */
    private void handleTxtMessage(EMMessage message, ViewHolder holder) {
        if (EMMessage.Direct.SEND == message.direct) {
            TextMessageBody txtMessageBody = (TextMessageBody) message.getBody();
            holder.textView.setText(txtMessageBody.getMessage());

            if (EMMessage.Status.SUCCESS == message.status) {
                holder.sendingBar.setVisibility(View.GONE);
                holder.failedImg.setVisibility(View.GONE);
            } else if (EMMessage.Status.FAIL == message.status) {
                holder.sendingBar.setVisibility(View.GONE);
                holder.failedImg.setVisibility(View.VISIBLE);
            } else {
                holder.sendingBar.setVisibility(View.VISIBLE);
                holder.failedImg.setVisibility(View.GONE);
                // As with emoji rows, binding a CREATE message is what sends it; both callbacks
                // rebind the row.
                if (EMMessage.Status.CREATE == message.status) {
                    EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            updateView();
                        }

                        @Override
                        public void onError(int i, String s) {
                            updateView();
                        }

                        @Override
                        public void onProgress(int i, String s) {
                        }
                    });
                }
            }
        } else {
            // Received text holders have no sendingBar or failedImg, so this branch must not touch
            // them.
            TextMessageBody txtMessageBody = (TextMessageBody) message.getBody();
            holder.textView.setText(txtMessageBody.getMessage());
        }
    }

    /**
     * Shows the image and records its path in mUrls so the gallery can open on it. For sent images
     * the path is the local file; for received images it is the thumbnail path set below.
     */
    private void handleImageMessage(EMMessage message, ViewHolder holder) {
        if (EMMessage.Direct.SEND == message.direct) {
            ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
            holder.imageView.loadImageFromURL(imgBody.getLocalUrl(), R.drawable.feed_image_default);
            // The contains check keeps a path from being added again each time its row is rebound
            // during scrolling.
            if (!mUrls.contains(imgBody.getLocalUrl())) {
                mUrls.add(imgBody.getLocalUrl());
            }

            if (EMMessage.Status.SUCCESS == message.status) {
                holder.sendingBar.setVisibility(View.GONE);
                holder.failedImg.setVisibility(View.GONE);
            } else if (EMMessage.Status.FAIL == message.status) {
                holder.sendingBar.setVisibility(View.GONE);
                holder.failedImg.setVisibility(View.VISIBLE);
            } else {
                holder.sendingBar.setVisibility(View.VISIBLE);
                holder.failedImg.setVisibility(View.GONE);
                if (EMMessage.Status.CREATE == message.status) {
                    EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            updateView();
                        }

                        @Override
                        public void onError(int i, String s) {
                            updateView();
                        }

                        @Override
                        public void onProgress(int i, String s) {
                        }
                    });
                }
            }
        } else {
            // A received image that is still downloading shows a placeholder and registers a
            // download callback, so the row rebinds when the download succeeds or fails.
            if (EMMessage.Status.INPROGRESS == message.status) {
                holder.sendingBar.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.drawable.default_pet_icon);
                FileMessageBody fileMessageBody = (FileMessageBody) message.getBody();
                fileMessageBody.setDownloadCallback(new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        updateView();
                    }

                    @Override
                    public void onError(int i, String s) {
                        updateView();
                    }

                    @Override
                    public void onProgress(int i, String s) {
                    }
                });
            } else if (EMMessage.Status.SUCCESS == message.status) {
                // After a received image downloads, its local URL is replaced with the thumbnail
                // path built from the thumbnail URL. The viewer click handler looks that replaced
                // value up in mUrls, so the two must stay the same.
                ImageMessageBody imgBody = (ImageMessageBody) message.getBody();

                if (imgBody.getLocalUrl() != null) {
                    String fileName = imgBody.getThumbnailUrl();
                    String localUrl = EaseMobHelper.getInstance().getThumbnailImagePath(fileName);
                    imgBody.setLocalUrl(localUrl);
                    holder.sendingBar.setVisibility(View.GONE);
                    holder.failedImg.setVisibility(View.GONE);
                    holder.imageView.loadImageFromURL(imgBody.getLocalUrl(),
                            R.drawable.feed_image_default);
                    if (!mUrls.contains(localUrl)) {
                        mUrls.add(localUrl);
                    }
                } else {
                    // SUCCESS with no local URL is shown as a failure.
                    holder.sendingBar.setVisibility(View.GONE);
                    holder.failedImg.setVisibility(View.VISIBLE);
                }
            } else {
                // Any other status for a received image, CREATE or FAIL, shows the failure icon.
                holder.sendingBar.setVisibility(View.GONE);
                holder.failedImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides both indicators, shows the duration label and makes the voice icon toggle playback.
     * isLeft is true for received rows and picks the left-facing animation and idle icons.
     */
    private void setVoiceMessageView(ViewHolder holder, final String filename, String second,
            final ImageView view, final boolean isLeft) {
        holder.sendingBar.setVisibility(View.GONE);
        holder.failedImg.setVisibility(View.GONE);
        holder.voiceSecondTxt.setText(second);
        holder.voiceSecondTxt.setVisibility(View.VISIBLE);
        // The listener captures the file name and icon of this binding, so a recycled row gets a
        // fresh listener each time it is bound.
        holder.voiceIconIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mVoicePlaying is set before playMusic runs; playMusic clears it again if
                // playback throws or when the clip finishes.
                if (mVoicePlaying) {
                    stopMusic(view, isLeft);
                } else {
                    mVoicePlaying = true;
                    playMusic(filename, view, isLeft);
                }
            }
        });
    }

    /**
     * Sent voice rows are always playable from their local file and also show the send status.
     * Received rows become playable only after SUCCESS; until then they show the download or
     * failure state.
     */
    private void handleVoiceMessage(EMMessage message, ViewHolder holder) {
        if (EMMessage.Direct.SEND == message.direct) {
            VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
            File file = new File(voiceBody.getLocalUrl());
            // The duration label is the body length followed by a double quote, so a length of 5
            // shows as 5".
            setVoiceMessageView(holder, file.getPath(), voiceBody.getLength() + "\"",
                    holder.voiceIconIV, false);

            // This status block runs after setVoiceMessageView, which hides both indicators, so
            // the status wins; swapping the order would always hide the progress bar.
            if (EMMessage.Status.SUCCESS == message.status) {
                holder.sendingBar.setVisibility(View.GONE);
                holder.failedImg.setVisibility(View.GONE);
            } else if (EMMessage.Status.FAIL == message.status) {
                holder.sendingBar.setVisibility(View.GONE);
                holder.failedImg.setVisibility(View.VISIBLE);
            } else {
                holder.sendingBar.setVisibility(View.VISIBLE);
                holder.failedImg.setVisibility(View.GONE);
                if (EMMessage.Status.CREATE == message.status) {
                    EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            updateView();
                        }

                        @Override
                        public void onError(int i, String s) {
                            // Failed voice sends are logged with the error text before the row
                            // rebinds into its FAIL state.
                            LogUtil.w("ChatActivity", "voice send fail " + s);
                            updateView();
                        }

                        @Override
                        public void onProgress(int i, String s) {
                        }
                    });
                }
            }
        } else {
            if (EMMessage.Status.SUCCESS == message.status) {
                VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
                File file = new File(voiceBody.getLocalUrl());
                setVoiceMessageView(holder, file.getPath(), voiceBody.getLength() + "\"",
                        holder.voiceIconIV, true);
            } else if (EMMessage.Status.FAIL == message.status) {
                holder.sendingBar.setVisibility(View.GONE);
                holder.failedImg.setVisibility(View.VISIBLE);
                // Hiding the duration on failure is undone by a later SUCCESS binding, since
                // setVoiceMessageView makes it visible again.
                holder.voiceSecondTxt.setVisibility(View.GONE);
            } else {
                // A received voice message that is not yet SUCCESS or FAIL shows progress and
                // registers a download callback that rebinds the row.
                holder.sendingBar.setVisibility(View.VISIBLE);
                holder.failedImg.setVisibility(View.GONE);
                FileMessageBody fileMessageBody = (FileMessageBody) message.getBody();
                fileMessageBody.setDownloadCallback(new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        updateView();
                    }

                    @Override
                    public void onError(int i, String s) {
                        updateView();
                    }

                    @Override
                    public void onProgress(int i, String s) {
                    }
                });
            }
        }
    }

    /**
     * Shows the address text for a location message; for sent rows it also shows progress or
     * failure from the status and sends on CREATE, like the other handlers.
     */
    private void handlePositionMessage(EMMessage message, ViewHolder holder) {
        if (EMMessage.Direct.SEND == message.direct) {
            LocationMessageBody locBody = (LocationMessageBody) message.getBody();
            holder.mapTxt.setText(locBody.getAddress());

            if (EMMessage.Status.SUCCESS == message.status) {
                holder.sendingBar.setVisibility(View.GONE);
                holder.failedImg.setVisibility(View.GONE);
            } else if (EMMessage.Status.FAIL == message.status) {
                holder.sendingBar.setVisibility(View.GONE);
                holder.failedImg.setVisibility(View.VISIBLE);
            } else {
                holder.sendingBar.setVisibility(View.VISIBLE);
                holder.failedImg.setVisibility(View.GONE);
                if (EMMessage.Status.CREATE == message.status) {
                    EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

                        @Override
                        public void onSuccess() {
                            updateView();
                        }

                        @Override
                        public void onError(int i, String s) {
                            updateView();
                        }

                        @Override
                        public void onProgress(int i, String s) {
                        }
                    });
                }
            }
        } else {
            // Received location holders have no progress or failure views, so only the address is
            // set.
            LocationMessageBody locBody = (LocationMessageBody) message.getBody();
            holder.mapTxt.setText(locBody.getAddress());
        }
    }

    /**
     * A recycled convertView always comes from the same view type, which covers both direction and
     * kind, so its tagged holder has the fields that this message's handler uses.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EMMessage message = getItem(position);
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            // This always runs before the direction check, so rows that get no layout leave early
            // without a holder.
            convertView = createViewByMessage(message);

            if (convertView == null) {
                return new View(mContext);
            }

            // Each branch looks up only the ids that exist in its layout; holder fields for other
            // row kinds stay null, and the handlers use only the fields of their own kind.
            if (EMMessage.Direct.RECEIVE == message.direct) {
                if (EMMessage.Type.TXT == message.getType()) {
                    String emoji = message.getStringAttribute(
                            "emoji_message", null);
                    if (emoji == null) {
                        holder.textView = (StickerTextView) convertView
                                .findViewById(R.id.recevier_text);
                        holder.headImg = (CircleImageView) convertView.findViewById(R.id.head_image);
                    }else{
                        holder.emojiImage = (StickerImageView) convertView.findViewById(R.id.receive_emoji);
                        holder.headImg = (CircleImageView) convertView.findViewById(R.id.head_image);
                    }
                } else if (EMMessage.Type.IMAGE == message.getType()) {
                    holder.imageView = (SyncImageView) convertView.findViewById(R.id.receiver_image);
                    holder.headImg = (CircleImageView) convertView.findViewById(R.id.head_image);
                    holder.sendingBar = (ProgressBar) convertView.findViewById(R.id.chat_img_receive_pb);
                    holder.failedImg = (ImageView) convertView.findViewById(R.id.chat_img_receive_fail_iv);
                } else if (EMMessage.Type.LOCATION == message.getType()) {
                    holder.headImg = (CircleImageView) convertView.findViewById(R.id.head_image);
                    holder.mapTxt = (TextView) convertView.findViewById(R.id.chat_map_text);
                } else if (EMMessage.Type.VOICE == message.getType()) {
                    holder.voiceSecondTxt = (TextView) convertView.findViewById(R.id.chat_voice_left_second_txt);
                    holder.headImg = (CircleImageView) convertView.findViewById(R.id.head_image);
                    holder.voiceIconIV = (ImageView) convertView.findViewById(R.id.chat_voice_left_img);
                    holder.sendingBar = (ProgressBar) convertView.findViewById(R.id.chat_voice_receive_pb);
                    holder.failedImg = (ImageView) convertView.findViewById(R.id.chat_voice_receive_fail_iv);
                } else{
                    // Rows of any type outside the four handled here are returned with no tag and
                    // no binding.
                    return convertView;
                }
            } else {
                if (EMMessage.Type.TXT == message.getType()) {
                    String emoji = message.getStringAttribute(
                            "emoji_message", null);
                    if (emoji == null) {
                        holder.textView = (StickerTextView) convertView
                                .findViewById(R.id.sender_text);
                        holder.headImg = (CircleImageView) convertView.findViewById(R.id.head_image);

                        holder.failedImg = (ImageView) convertView.findViewById(R.id.alterIcon);
                        holder.sendingBar = (ProgressBar) convertView.findViewById(R.id.sending_bar);
                        
                    } else {
                        holder.emojiImage = (StickerImageView) convertView.findViewById(R.id.sender_emoji);
                        holder.headImg = (CircleImageView) convertView.findViewById(R.id.head_image);

                        holder.failedImg = (ImageView) convertView.findViewById(R.id.alterIcon);
                        holder.sendingBar = (ProgressBar) convertView.findViewById(R.id.sending_bar);
                    }
                } else if (EMMessage.Type.IMAGE == message.getType()) {
                    holder.imageView = (SyncImageView) convertView.findViewById(R.id.sender_image);
                    holder.headImg = (CircleImageView) convertView.findViewById(R.id.head_image);

                    holder.failedImg = (ImageView) convertView.findViewById(R.id.alterIcon);
                    holder.sendingBar = (ProgressBar) convertView.findViewById(R.id.sending_bar);
                } else if (EMMessage.Type.LOCATION == message.getType()) {
                    holder.headImg = (CircleImageView) convertView.findViewById(R.id.head_image);
                    holder.mapTxt = (TextView) convertView.findViewById(R.id.chat_map_text);

                    holder.failedImg = (ImageView) convertView.findViewById(R.id.alterIcon);
                    holder.sendingBar = (ProgressBar) convertView.findViewById(R.id.sending_bar);
                } else if (EMMessage.Type.VOICE == message.getType()) {
                    holder.voiceSecondTxt = (TextView) convertView.findViewById(R.id.chat_voice_right_second_txt);
                    holder.headImg = (CircleImageView) convertView.findViewById(R.id.head_image);
                    holder.voiceIconIV = (ImageView) convertView.findViewById(R.id.chat_voice_right_img);

                    holder.failedImg = (ImageView) convertView.findViewById(R.id.alterIcon);
                    holder.sendingBar = (ProgressBar) convertView.findViewById(R.id.sending_bar);
                }else{
                    return convertView;
                }
            }

            // The tag is set only once the holder is filled, and the else branch below and the
            // resend dialog both read it back.
            convertView.setTag(holder);
        } else {
            // Recycled views are not re-inflated, so a recycled row keeps its layout, and the
            // handlers must reset every view state they change.
            holder = (ViewHolder) convertView.getTag();
        }

        switch (message.getType()) {
            case LOCATION:
                handlePositionMessage(message, holder);
                break;
            case IMAGE:
                handleImageMessage(message, holder);
                break;
            case TXT:
                // Voice-call records never get here, because their view is created fresh each time
                // and returned early; this check only mirrors the type rules.
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    break;
                } else {
                    String emoji = message.getStringAttribute("emoji_message", null);
                    if (emoji == null) {
                        handleTxtMessage(message, holder);
                    } else {
                        handleEmojiMessage(message, holder);
                    }
                }
                break;
            case VOICE:
                handleVoiceMessage(message, holder);
                break;
            default:
                break;
        }

        // Every row kind sets headImg, so it is never null here: received rows show the other
        // party's avatar and sent rows show the logged-in user's.
        switch (message.direct) {
    		case RECEIVE:
                holder.headImg.loadImageFromURL(mHeadImageUrl, R.drawable.default_pet_icon);
    			break;
    		case SEND:
                holder.headImg.loadImageFromURL(LoginHelper.getInstance().getUserInfo().getAvatar(), R.drawable.default_pet_icon);
    			break;
    		default:
    			break;
        }

        // The listener closes over this binding's message, so after recycling a tap opens the
        // profile that matches the row's current direction.
        holder.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (message.direct) {
					case RECEIVE:
						PetDetailActivity.startPetDetailActivity(mContext, mUid);
						break;
					case SEND:
						PetDetailActivity.startPetDetailActivity(mContext, LoginHelper.getInstance().getUserInfo());
						break;
					default:
						break;
                }
            }
        });

        // A new click listener is attached on every bind so that it holds the message now shown in
        // the row.
        convertView.setOnClickListener(new OnConvertViewClicked(message));

        return convertView;
    }

    /**
     * Plays a local audio file through the shared player and runs the row's wave animation until
     * it finishes. Any exception clears the playing flag so the next tap tries again.
     */
    private void playMusic(String filePath, final ImageView playImage, final boolean isLeft) {
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            // reset moves the player back to its idle state, which setDataSource needs whether the
            // previous clip finished, stopped or failed.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(filePath);
            // prepare is synchronous, so the file is read on the calling thread before start.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            playImage.setImageResource(isLeft ? R.drawable.anim_play_voice_left : R.drawable.anim_play_voice_right);
            // The cast assumes the animation resource set just above inflates to an
            // AnimationDrawable; start is called only after the completion listener is set.
            final AnimationDrawable animationDrawable = (AnimationDrawable) playImage.getDrawable();

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // On completion the animation stops and the row returns to the static
                    // third-frame icon for its side.
                    animationDrawable.stop();
                    mVoicePlaying = false;
                    playImage.setImageResource(isLeft ? R.drawable.chat_voice_left_3
                            : R.drawable.chat_voice_right_3);
                }
            });
            animationDrawable.start();
        } catch (Exception e) {
            e.printStackTrace();
            mVoicePlaying = false;
        }
    }

    /**
     * Stops playback and clears the flag without touching any row's icon, so a running animation
     * keeps its last frame.
     */
    public void stopVoice() {
        mMediaPlayer.stop();
        mVoicePlaying = false;
    }

    /**
     * Stops playback and puts the given icon back to its idle image; a tap on any voice row while
     * the flag is set ends up here.
     */
    public void stopMusic(ImageView playImage, boolean isLeft) {
        mMediaPlayer.stop();
        mVoicePlaying = false;
        playImage.setImageResource(isLeft ? R.drawable.chat_voice_left_3 : R.drawable.chat_voice_right_3);
    }


    /**
     * Row click handler that holds the message bound when the listener was made. Failed sent
     * messages ask for confirmation and resend; otherwise location rows open the map view and
     * image rows open the gallery.
     */
    private class OnConvertViewClicked implements View.OnClickListener {
        private final EMMessage message;

        public OnConvertViewClicked(EMMessage message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            EMMessage.Type type = message.getType();
            // Only sent messages can fail and be resent; failed received rows fall through to the
            // normal click handling.
            if (EMMessage.Status.FAIL == message.status
                    && EMMessage.Direct.SEND == message.direct) {
                // The holder is taken from the clicked row's tag, so resend updates the indicators
                // of the row currently on screen.
                final ViewHolder holder = (ViewHolder) v.getTag();

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确认重新发送?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This INPROGRESS value does not last, because resendMessage sets CREATE
                        // before it sends.
                        message.status = EMMessage.Status.INPROGRESS;
                        switch (message.getType()) {
                            case LOCATION:
                            case IMAGE:
                            case TXT:
                            case VOICE:
                                resendMessage(message, holder);
                                break;
                            default:
                                break;
                        }
                    }
                });

                // Passing null for the negative button just closes the dialog and leaves the
                // message in FAIL.
                builder.setNegativeButton("取消", null);
                builder.show();

            } else {
                switch (type) {
                    case LOCATION:
                        LocationMessageBody locBody = (LocationMessageBody) message.getBody();
                        Intent intent = new Intent(mContext, LocationActivity.class);
                        // Latitude and longitude are passed as strings, and isShowPos tells the
                        // location screen to show this point.
                        intent.putExtra("lat", String.valueOf(locBody.getLatitude()));
                        intent.putExtra("lng", String.valueOf(locBody.getLongitude()));
                        intent.putExtra("address", locBody.getAddress());
                        intent.putExtra("isShowPos", true);
                        mContext.startActivity(intent);
                        break;
                    case IMAGE:
                        // A sent image opens the gallery at once because its local path was added
                        // to mUrls when the row was bound.
                        if (EMMessage.Direct.SEND == message.direct) {
                            ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
                            String local = imgBody.getLocalUrl();
                            // Binding added this path to mUrls, so the index is found; since mUrls
                            // follows binding order, the index can differ from the message's place
                            // in the conversation.
                            int index = mUrls.indexOf(local);
                            Intent viewerIntent = new Intent(mContext,
                                    GalleryViewerActivity.class);
                            viewerIntent.putExtra(GalleryViewerActivity.INTENT_URLS, mUrls);
                            viewerIntent.putExtra(GalleryViewerActivity.INTENT_POSITION, index);
                            mContext.startActivity(viewerIntent);

                        } else {
                            // Received images open only after SUCCESS, when binding has already
                            // swapped in the thumbnail path and recorded it.
                            if (EMMessage.Status.SUCCESS == message.status) {
                                ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
                                String local = imgBody.getLocalUrl();
                                int index = mUrls.indexOf(local);
                                Intent viewerIntent = new Intent(mContext,
                                        GalleryViewerActivity.class);
                                viewerIntent.putExtra(GalleryViewerActivity.INTENT_URLS, mUrls);
                                viewerIntent.putExtra(GalleryViewerActivity.INTENT_POSITION, index);
                                mContext.startActivity(viewerIntent);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Shows the progress bar at once, resets the status to CREATE and sends again. Either callback
     * refreshes the list, which draws the final SUCCESS or FAIL state.
     */
    private void resendMessage(EMMessage message, ViewHolder holder) {
        // A null holder happens when the clicked view has no tag, and then nothing is sent.
        if (message == null || holder == null) {
            return;
        }
        holder.sendingBar.setVisibility(View.VISIBLE);
        holder.failedImg.setVisibility(View.GONE);
        // Setting CREATE before sendMessage means a rebind before the callback shows the progress
        // state; the handlers do not send again, because they send only while the status is
        // CREATE.
        message.status = EMMessage.Status.CREATE;
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                updateView();
            }

            @Override
            public void onProgress(int i, String s) {
            }

            @Override
            public void onError(int i, String s) {
                updateView();
            }
        });
    }

    /**
     * Holds the views found once for each inflated row so rebinding skips findViewById. Only the
     * fields for that row's layout are filled; the rest stay null.
     */
    private class ViewHolder {
        public CircleImageView headImg;
        public TextView textView;
        public StickerImageView emojiImage;
        public SyncImageView imageView;
        public TextView mapTxt;
        public ProgressBar sendingBar;
        public ImageView failedImg;
        public TextView voiceSecondTxt;
        public ImageView voiceIconIV;
    }
}
