/*
 * Runs the whole round trip once and asserts nothing. The extension is loaded by reflection from
 * extension.xml, a push is broadcast while the app is marked as in the background, the posted
 * notification is tapped, and the relaunch intent and status events are printed. The steps must
 * stay in this order, since each one reads what the step before it left behind.
 */
package jp.tortatro.ane.notification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The README's start: plays the AIR runtime, the push service and the user around the extension,
 * with Robolectric as the Android host, and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Without a launcher entry, the tap step has no app activity to relaunch.
		NotificationJobsTest.registerLauncher(app);
		// Makes Robolectric run AsyncTask work inline, so idling the main looper below is enough
		// for the notification to be posted.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());

		// AIR runtime: load the initializer that extension.xml names, then call setForeground(false)
		String initializer = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("extension.xml"))
				.getElementsByTagName("initializer").item(0).getTextContent();
		// Needs a public no-argument constructor on the named class; a wrong name in extension.xml
		// fails here with ClassNotFoundException.
		FREExtension extension = (FREExtension) Class.forName(initializer).getDeclaredConstructor().newInstance();
		extension.initialize();
		FREContext context = extension.createContext("");
		// Passing false sends the push below to the tray instead of to ActionScript.
		context.getFunctions().get("setForeground").call(context, new FREObject[] { FREObject.newObject(false) });

		// push service: a message with a title and a message
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("title", "Hello from the push service")
				.putExtra("message", "Tap to open the app"));
		// Delivers the queued broadcast and any pending main-thread work; before this, no
		// notification has been posted.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// get(0) throws if nothing was posted, for example when the push has no message extra.
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		System.out.println("notification title: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
		System.out.println("notification text: " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));

		// user: tap the notification
		notification.contentIntent.send();
		// send() only records the started intent, so that intent is fed to NotificationActivity by
		// hand.
		Robolectric.buildActivity(NotificationActivity.class, shadowOf(app).getNextStartedActivity()).create();
		// The next started activity is the app relaunch that NotificationActivity issues.
		System.out.println("relaunch data: " + shadowOf(app).getNextStartedActivity().getData());
		// Lists what was dispatched to ActionScript on the tap, as { type, data } pairs.
		for (String[] event : context.statusEvents) {
			System.out.println("status event: " + event[0] + " " + event[1]);
		}
	}
}
