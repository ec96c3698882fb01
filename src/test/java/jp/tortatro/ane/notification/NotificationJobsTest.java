/*
 * Checks the extension's push paths under Robolectric: setForeground routing, notification
 * content, failure handling and relaunch on a tap. setUp resets the static AIR state, runs
 * AsyncTask work inline and starts a local HTTP server that serves a 40x20 PNG for image pushes.
 * push() then broadcasts a message, idles the main looper and collects what was posted.
 */
package jp.tortatro.ane.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.renlevex.ane.onesignal.AIRExtension;
import com.renlevex.ane.onesignal.utils.AIR;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

	private Application _app;
	private FREContext _context;
	private HttpServer _server;

	/** The AIR app's own launch activity, which NotificationActivity relaunches. */
	static ComponentName registerLauncher(Application app) {
		ComponentName launcher = new ComponentName(app, "air.AppEntry");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		// Both the activity and a MAIN/LAUNCHER filter are registered, so a query for the
		// package's launcher activity finds air.AppEntry.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		return launcher;
	}

	@Before
	public void setUp() throws Exception {
		// The static fields outlive each test in the same JVM; without this reset, a foreground
		// flag or context left by an earlier test would reroute pushes.
		AIR.mAppIsForeground = false;
		AIR.mContext = null;
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		_app = RuntimeEnvironment.getApplication();
		_context = new AIRExtension().createContext("");
		BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		// Port 0 lets the OS pick a free port; imageUrl reads the actual port back.
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only /img.png is served; other paths, such as /missing.png, get the server's 404.
		_server.createContext("/img.png", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		_server.start();
	}

	@After
	public void tearDown() {
		// stop(0) closes the server at once, without waiting for open exchanges.
		_server.stop(0);
	}

	private void setForeground(FREObject value) {
		// Calls the function as ActionScript would, with a single argument.
		_context.getFunctions().get("setForeground").call(_context, new FREObject[] { value });
	}

	/** Broadcasts a push message and returns the notifications that it posted. */
	private List<Notification> push(String... keysAndValues) {
		NotificationManager manager = (NotificationManager) _app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels everything first, so the returned list holds only this push's notifications.
		manager.cancelAll();
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keysAndValues.length; i += 2) intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		_app.sendBroadcast(intent);
		// Delivers the broadcast and the work it queued, so the returned list is complete.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(manager).getAllNotifications();
	}

	private String imageUrl(String path) {
		return "http://127.0.0.1:" + _server.getAddress().getPort() + path;
	}

	@Test
	public void setForegroundSendsPushesToActionScriptInsteadOfTheTray() throws Exception {
		setForeground(FREObject.newObject(true));
		// In the foreground nothing is posted, and the single status event carries the extras as
		// JSON.
		assertEquals(0, push("title", "Hello", "message", "World").size());
		assertEquals(1, _context.statusEvents.size());
		assertEquals("notificationReceived", _context.statusEvents.get(0)[0]);
		assertEquals("World", new JSONObject(_context.statusEvents.get(0)[1]).getString("message"));

		setForeground(FREObject.newObject(false));
		// Back in the background, the same push is posted to the tray.
		assertEquals(1, push("title", "Hello", "message", "World").size());

		setForeground(FREObject.newObject(true));
		// A non-Boolean argument reads as false, so it clears a flag that was true.
		setForeground(FREObject.newObject("yes"));
		assertFalse(AIR.mAppIsForeground);
	}

	@Test
	public void pushBecomesNotificationWithCutTitleAndSquareIcon() throws Exception {
		// The 42-character title is expected to appear cut to its first 20 characters plus "...",
		// while the ticker keeps it whole.
		List<Notification> posted = push("title", "A title of more than twenty-two characters", "message", "World", "img", imageUrl("/img.png"));
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals("A title of more than...", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("A title of more than twenty-two characters", notification.tickerText.toString());
		assertEquals("World", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// the 40x20 image is cropped to 20x20 and scaled up; the framework then shrinks large icons to its own size
		Bitmap icon = notification.getLargeIcon().getBitmap();
		assertEquals(icon.getWidth(), icon.getHeight());
		assertTrue(icon.getWidth() > 20);
		// The tap intent targets NotificationActivity and carries the same JSON under parameters.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("World", new JSONObject(tap.getStringExtra("parameters")).getString("message"));
	}

	@Test
	public void pushErrorPathsAndTitleKeyFromMetaData() {
		// Without a message extra, nothing is posted.
		assertEquals(0, push("title", "Hello").size());

		// A failed image download still posts the notification, only without a large icon.
		List<Notification> posted = push("title", "Hello", "message", "World", "img", imageUrl("/missing.png"));
		assertEquals(1, posted.size());
		assertNull(posted.get(0).getLargeIcon());

		Bundle metaData = new Bundle();
		metaData.putString("push_notification_title_key", "subject");
		// Application metaData can name a different extra to read the title from; here subject
		// takes the place of title.
		_app.getApplicationInfo().metaData = metaData;
		posted = push("subject", "From subject", "message", "World");
		assertEquals("From subject", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void tapRelaunchesAppAndHandsDataToActionScript() throws Exception {
		ComponentName launcher = registerLauncher(_app);
		// Calling setForeground also stores this context in AIR.mContext, so the tap's status
		// event reaches it.
		setForeground(FREObject.newObject(false));
		Notification notification = push("title", "Hello", "message", "World").get(0);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		String json = tap.getStringExtra("parameters");

		// The activity relaunches the app, dispatches the JSON to the context and finishes itself.
		Activity activity = Robolectric.buildActivity(NotificationActivity.class, tap).create().get();
		Intent relaunch = shadowOf(_app).getNextStartedActivity();
		assertEquals(launcher, relaunch.getComponent());
		// The JSON travels twice: as the scheme-specific part of a notification: URI, and as the
		// parameters extra.
		assertEquals("notification", relaunch.getData().getScheme());
		assertEquals(json, relaunch.getData().getSchemeSpecificPart());
		assertEquals(json, relaunch.getStringExtra("parameters"));
		// Exactly these two flags are set, so the relaunch replaces the app's task instead of
		// stacking on top of it.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, relaunch.getFlags());
		assertEquals("notificationReceived", _context.statusEvents.get(0)[0]);
		assertEquals(json, _context.statusEvents.get(0)[1]);
		assertTrue(activity.isFinishing());

		// With no parameters extra, the relaunch still happens and carries an empty string.
		Robolectric.buildActivity(NotificationActivity.class, new Intent()).create();
		assertEquals("", shadowOf(_app).getNextStartedActivity().getStringExtra("parameters"));
	}
}
