package com.sydenex.dingding.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sydenex.dingding.app.DingDingApplication;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.tasks.UpdatePushDeviceTask;
import com.sydenex.dingding.utils.LogUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyMessageReceiver extends com.xiaomi.mipush.sdk.PushMessageReceiver {

	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		Message msg = Message.obtain();
		// obj is set only for notified messages; otherwise a null obj is sent, which the handler
		// ignores.
		if (message.isNotified()) {
			msg.obj = message.toString();
		}
		// what 1 marks a pushed message, so the handler does not take its text for a device id.
		msg.what = 1;
		
		// Both this and the register result post to the same handler. It treats any non-empty
		// string of a message whose what is 0 as a device id.
		DingDingApplication.getHandler().sendMessage(msg);
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		if ("register".equals(command)) {
			// Result code 0 means registration succeeded; the first argument is the registration
			// id.
			if (message.getResultCode() == 0L) {
				String regID = arguments.get(0);
				Message msg = Message.obtain();
				msg.obj = regID;
				// Notify DingDingApplication
				DingDingApplication.getHandler().sendMessage(msg);
			}
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getSimpleDate() {
		// HH is the 24-hour field, so 14:05 prints as "14:05".
		return new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
	}
	
	public static class MyMessageHandler extends Handler {
		private Context mContext = null;
		
		public MyMessageHandler(Context context) {
			mContext = context;
		}
		
		@Override
		public void handleMessage(Message msg) {
			String rid = (String) msg.obj;
			if (msg.what == 0 && !TextUtils.isEmpty(rid)) {
				LogUtil.e("test_push", rid);
				// The id is always kept in gDeviceId, but it is uploaded only while logged in.
				DingDingApplication.gDeviceId = rid;
				if (LoginHelper.getInstance().isLogin()) {
					new UpdatePushDeviceTask(mContext, rid).start();
				}
			}
		}
	}
}
