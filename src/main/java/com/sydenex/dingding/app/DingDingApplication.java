/*
 * Application subclass that records the screen size and a static context in every process, but
 * runs the SDK setup only when the current process is the package's main process. That setup
 * covers analytics config, push registration, the shared message handler, a default
 * uncaught-exception handler, the chat SDK with its broadcast receivers and connection listener,
 * and a location request. The static notify helpers build notifications that open the chat or
 * news-detail screen. They depend on INSTANCE and mNotificationManager being set by onCreate
 * first. Activities report visibility through setAppVisible, and becoming visible clears the chat
 * notification.
 */
package com.sydenex.dingding.app;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.UserNewsDetailActivity;
import com.sydenex.dingding.app.activity.chat.ChatActivity;
import com.sydenex.dingding.app.helper.LocationHelper;
import com.sydenex.dingding.constant.Constant;
import com.sydenex.dingding.gallery.utils.DeviceUtils;
import com.sydenex.dingding.receiver.MyMessageReceiver;
import com.sydenex.dingding.receiver.PushMessageReceiver;
import com.sydenex.dingding.receiver.ReceiveMessageBroadcastReceiver;
import com.sydenex.dingding.utils.LogUtil;
import com.sydenex.dingding.utils.UEHandler;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class DingDingApplication extends Application implements
		EMConnectionListener {

	public static final String M_PUSH_APP_ID = "YOUR_MIPUSH_APP_ID";

	public static final String M_PUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";
	/**
	 * Set at the start of onCreate in every process; null before that, so the static helpers must
	 * not run earlier.
	 */
	private static Context INSTANCE;
	/**
	 * 设备ID
	 */
	public static String gDeviceId = "";
	/**
	 * 屏幕宽度
	 */
	private static int mScreenWidth = 0;

	/**
	 * 屏幕高度
	 */
	private static int mScreenHeight = 0;

	public static final String TAG = "DingDingApplication";

	public static int getScreenHeight() {
		return mScreenHeight;
	}

	public static int getScreenWidth() {
		return mScreenWidth;
	}

	/**
	 * True only when a running-process entry has both this pid and exactly the package name, which
	 * identifies the default main process; a secondary process named like "package:suffix" fails
	 * the name comparison.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	public static MyMessageReceiver.MyMessageHandler getHandler() {
		return sHandler;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		INSTANCE = this;
		// Taken before the main-process check, so the screen size is available in every process;
		// both values stay 0 until onCreate has run.
		mScreenWidth = DeviceUtils.deviceWidth(this);
		mScreenHeight = DeviceUtils.deviceHeight(this);
		// 只在主进程中初始化
		if (shouldInit()) {
			/**
			 * 更新友盟配置参数
			 */
			MobclickAgent.updateOnlineConfig(this);
			/**
			 * 关闭页面统计
			 */
			MobclickAgent.openActivityDurationTrack(false);

			MiPushClient.registerPush(this, M_PUSH_APP_ID, M_PUSH_APP_KEY);

			// Keeps an existing handler instead of replacing it, so every caller of getHandler
			// sees the same instance.
			if (null == sHandler) {
				sHandler = new MyMessageReceiver.MyMessageHandler(this);
			}
			// Installed only in the main process; other processes keep the platform's default
			// handler.
			UEHandler ueHandler = new UEHandler(this);
			Thread.setDefaultUncaughtExceptionHandler(ueHandler);

			// initEasemob is also where mNotificationManager is assigned, so the notification
			// helpers and setAppVisible(true) depend on this main-process branch having run.
			initEasemob();
			/**
			 * 启动定位
			 */
			LocationHelper.getInstance().requestLocated();
		}
	}

	public static MyMessageReceiver.MyMessageHandler sHandler = null;

	/**
	 * @return the applicationContext
	 */
	public static Context getInstance() {
		return INSTANCE;
	}

	/**
	 * Assigned in initEasemob; it must be set before notifyMessage or setAppVisible(true) is
	 * called.
	 */
	private static NotificationManager mNotificationManager;

	/**
	 * which is the notification id: posting again with the same id replaces the earlier entry, so
	 * each message kind shows at most one notification, and auto-cancel removes it when tapped.
	 */
	private static void notifyMessage(String message, PendingIntent pi,
			int which) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				INSTANCE).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("叮叮星球").setContentText(message)
				.setAutoCancel(true);

		builder.setContentIntent(pi);
		mNotificationManager.notify(which, builder.getNotification());
	}

	/**
	 * Copies the sender id and the uid, nickname and head_image_url attributes into ChatActivity
	 * extras; an absent attribute becomes an empty string.
	 */
	public static void notifyChatMessage(String msg, EMMessage message) {
		Intent intent = new Intent(INSTANCE,
				ChatActivity.class);
		intent.putExtra(ChatActivity.KEY_CHAT_TO, message.getFrom());
		intent.putExtra(ChatActivity.KEY_UID,
				message.getStringAttribute("uid", ""));
		intent.putExtra(ChatActivity.KEY_NICKNAME,
				message.getStringAttribute("nickname", ""));
		intent.putExtra(ChatActivity.KEY_HEAD_IMAGE_URL,
				message.getStringAttribute(
						"head_image_url", ""));
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// PendingIntents are matched by their intent's target and categories plus the request
		// code, not by extras. So all chat notifications share one PendingIntent, and
		// FLAG_UPDATE_CURRENT replaces its extras with the latest sender's.
		PendingIntent pi = PendingIntent.getActivity(INSTANCE, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notifyMessage(msg, pi, Constant.MESSAGE_NOTIFYID);
	}

	/**
	 * Same pattern as the chat notification but opens the news detail for newsId and uses its own
	 * notification id, so it does not replace a chat notification.
	 */
	public static void notifyUserNewsMessage(String message, String newsId,
			String newsUserId) {
		Intent intent = new Intent(INSTANCE,
				UserNewsDetailActivity.class);

		intent.putExtra(UserNewsDetailActivity.INTENT_USER_NEWS_ID, newsId);

		intent.putExtra(UserNewsDetailActivity.INTENT_NEWS_USER_ID, newsUserId);

		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		PendingIntent pi = PendingIntent.getActivity(INSTANCE, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notifyMessage(message, pi, Constant.MESSAGE_USR_NEWS_NOTIFYID);
	}

	/**
	 * Initializes the chat SDK, then registers the receivers for new and pass-through messages and
	 * the connection listener. setAppInited is called last, after those registrations are in
	 * place.
	 */
	private void initEasemob() {
		// 初始化环信
		EMChat.getInstance().init(INSTANCE);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		/**
		 * 注册一个接收消息的BroadcastReceiver
		 * */
		ReceiveMessageBroadcastReceiver receiveMessageBroadcastReceiver = ReceiveMessageBroadcastReceiver
				.getInstance();
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		registerReceiver(receiveMessageBroadcastReceiver, intentFilter);

		/**
		 * 注册接收消息广播
		 */
		PushMessageReceiver cmdMessageReceiver = new PushMessageReceiver();
		// 注册一个透传消息的BroadcastReceiver
		IntentFilter cmdIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getCmdMessageBroadcastAction());
		registerReceiver(cmdMessageReceiver, cmdIntentFilter);
		/**
		 * 注册一个环信连接上状态监听
		 */
		EMChatManager.getInstance().addConnectionListener(this);
		/**
		 * 设置不弹出环信的消息通知(包括声音和alert)
		 */
		EMChatManager.getInstance().getChatOptions()
				.setShowNotificationInBackgroud(false);
		EMChat.getInstance().setAppInited();
	}

	/**
	 * 应用界面是否可见
	 */
	private static boolean appVisible = false;

	/**
	 * Called with true from BaseActivity.onResume and false from onPause; showing the app clears
	 * only the chat notification, leaving a news notification in place.
	 */
	public static void setAppVisible(boolean visible) {

		appVisible = visible;

		if (appVisible) {
			mNotificationManager.cancel(Constant.MESSAGE_NOTIFYID);
		}
	}

	public static boolean getAppVisible() {
		return appVisible;
	}

	@Override
	public void onConnected() {
		LogUtil.d(TAG, "easemob connected");
	}

	@Override
	public void onDisconnected(int errorCode) {
		LogUtil.e(TAG, "easemob disconnected " + errorCode);
	}
}
