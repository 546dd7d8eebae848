/*
 * Thin wrappers over the vibrator and notification system services. sendNotifation posts a
 * notification under an id, and cancelNoti removes it by that same id. Posting again with an id
 * that is already shown replaces that notification.
 */
package com.sydenex.dingding.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Vibrator;

public class SytemUtils {
	public static  void Vibrate(Context context, long milliseconds) {  
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE); 
        vib.vibrate(milliseconds);  
    }
	public static void sendNotifation(Context context,int iconId,String ticketText,long when,String contentTitle,String contentText,PendingIntent pi,int id,int flag){
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(iconId,ticketText,when);
		notification.setLatestEventInfo(context, contentTitle, contentText, pi);
		// Extra flags such as Notification.FLAG_AUTO_CANCEL are OR-ed in, which keeps any bits the
		// constructor already set.
		notification.flags |= flag;
		notificationManager.notify(id, notification);
	}
	public static void cancelNoti(Context context,int id){
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
	}
}
