/*
 * Reads AIR.mAppIsForeground again on each broadcast to pick a route. The foreground route turns
 * the intent extras into JSON and needs AIR.mContext, or the event is logged and dropped. The
 * other route hands the context and intent to CreateNotificationTask.
 */
package jp.tortatro.ane.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renlevex.ane.onesignal.utils.AIR;

/**
 * Receives push messages. While the app is in front, the message goes to ActionScript with the
 * same JSON that a tap on its notification would hand on; otherwise it becomes a notification.
 */
public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context aContext, Intent anIntent) {
		if( AIR.mAppIsForeground ) {
			AIR.dispatchEvent( "notificationReceived", CreateNotificationTask.bundleAsJSONObject(anIntent.getExtras()).toString() );
			return;
		}
		new CreateNotificationTask(aContext, anIntent).execute();
	}
}
