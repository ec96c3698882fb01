/*
 * Downloads a picture on a background thread, then posts a notification on the UI thread built
 * from an incoming intent's extras. doInBackground reads the picture URL from an extra, crops it
 * to a centred square and enlarges it if small, storing it in _picture. onPostExecute reads title
 * and text extras, links the notification to NotificationActivity with every extra as JSON, and
 * adds the picture only when the download succeeded. Extra key names come from manifest meta-data
 * through PackageUtility, whose context the constructor sets first.
 */
package jp.tortatro.ane.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.renlevex.ane.onesignal.utils.AIR;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

import jp.tortatro.ane.util.PackageUtility;

import org.json.JSONObject;

public class CreateNotificationTask extends AsyncTask<Void, Void, Boolean> {

	
	/**
	 * Manifest meta-data names that can rename the intent extra keys; the matching DEFAULT_ value
	 * is used when a name is absent.
	 */
	private static final String META_KEY_TITLE = "push_notification_title_key";
	private static final String META_KEY_TEXT = "push_notification_text_key";
	private static final String META_KEY_IMAGE = "push_notification_img_key";
	private static final String DEFAULT_KEY_TITLE = "title";
	private static final String DEFAULT_KEY_TEXT = "message";
	private static final String DEFAULT_KEY_IMAGE = "img";

	private Context _context;
	private Intent _intent;
	private Bitmap _picture;
	/**
	 * Shared by all tasks and used as both PendingIntent request code and notification id, so each
	 * posted notification gets its own id; it only advances after notify succeeds.
	 */
	private static int notification_id = 1;
	
	public CreateNotificationTask(Context aContext, Intent anIntent){
		_context = aContext;
		_intent = anIntent;
		// PackageUtility keeps this context statically, and both later steps read manifest
		// meta-data through it, so it must be set before the task runs.
		PackageUtility.setContext(_context);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			//ブリッジ用画像取得
			String img_key = PackageUtility.getManifestMetaData(META_KEY_IMAGE,DEFAULT_KEY_IMAGE);
            String pictureUrl = _intent.getStringExtra(img_key);
            // Returning false still lets onPostExecute post the notification, just without a large
            // icon.
            if( pictureUrl == null) return false;

			HttpURLConnection connection = (HttpURLConnection) new URL(pictureUrl).openConnection();
			connection.setDoInput(true);
			connection.connect();

			Bitmap rawPicture;
			try (InputStream input = connection.getInputStream()) {
				// If the stream is not an image this is null, and the getWidth call below throws
				// into the catch, which reports failure.
				rawPicture = BitmapFactory.decodeStream(input);
			} finally {
				connection.disconnect();
			}

			// 画像の縦横比の違いにより余白が発生するのを防止
			if (rawPicture.getWidth() >= rawPicture.getHeight()) {
				this._picture = Bitmap.createBitmap(
						rawPicture,
						rawPicture.getWidth() / 2 - rawPicture.getHeight() / 2,
						0,
						rawPicture.getHeight(),
						rawPicture.getHeight()
				);
			} else {
				this._picture = Bitmap.createBitmap(
						rawPicture,
						0,
						rawPicture.getHeight() / 2 - rawPicture.getWidth() / 2,
						rawPicture.getWidth(),
						rawPicture.getWidth()
				);
			}

			float density = _context.getResources().getDisplayMetrics().density;
			// Target side is 100 dp in pixels, e.g. 200 at density 2.0; the test uses the original
			// width, so a 100x300 picture is cropped to 100x100 and enlarged to 200x200.
			int finalSize = Math.round(100f * density);
			if(rawPicture.getWidth() < finalSize){
				_picture = Bitmap.createScaledBitmap(_picture, finalSize, finalSize, false);
			}
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 通知センター生成処理
	 */
	@Override
	protected void onPostExecute(Boolean downloadSuccess){
	  // Runs on the UI thread after doInBackground, with its result.
	  if( _context == null || _intent == null ) return;
	  
      String title_key = PackageUtility.getManifestMetaData(META_KEY_TITLE, DEFAULT_KEY_TITLE);
      String text_key = PackageUtility.getManifestMetaData(META_KEY_TEXT, DEFAULT_KEY_TEXT);
      CharSequence contentTitle = _intent.getStringExtra(title_key);
      // The ticker reads the same extra but is never shortened, so it keeps the full title.
      CharSequence tickerText = _intent.getStringExtra(title_key);
      CharSequence contentText = _intent.getStringExtra(text_key);
      if( contentTitle == null || contentText == null ) {
        AIR.log( "[ERROR] notification has no title data or text data: " + title_key + ", " + text_key);
        return;
      }
      // Titles over 22 characters become the first 20 plus "...", e.g. 30 characters become 23;
      // titles of 21 or 22 stay unchanged.
      if( contentTitle.length() > 22 ) {
        contentTitle = contentTitle.subSequence( 0, 20 ) + "..." ;
      }
      
      int smallIconId = PackageUtility.getDrawableResourceId( "ic_stat_onesignal_default");
      // getDrawableResourceId gives 0 when the app has no drawable of that name, so a system icon
      // is used instead.
      if( smallIconId == 0 ){
        smallIconId = android.R.drawable.ic_popup_reminder; 
      }
	  Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	  
	  try {
  		// All extras travel as one JSON string so NotificationActivity can forward them unchanged.
  		String parameter_json = bundleAsJSONObject(_intent.getExtras()).toString();
  		Intent notificationIntent = new Intent(_context, NotificationActivity.class);
  		notificationIntent.putExtra("parameters", parameter_json);
  		
  		// A distinct request code per notification keeps FLAG_UPDATE_CURRENT from overwriting the
  		// extras of earlier, still-visible notifications.
  		PendingIntent contentIntent = PendingIntent.getActivity(_context, 
  				notification_id, 
  				notificationIntent, 
  				PendingIntent.FLAG_UPDATE_CURRENT);

  		NotificationCompat.Builder builder = new NotificationCompat.Builder(_context)
          .setContentTitle(contentTitle)
          .setContentText(contentText)
          .setTicker(tickerText)
          .setSmallIcon(smallIconId)
          .setSound(soundUri, AudioManager.STREAM_NOTIFICATION)
          .setWhen(System.currentTimeMillis())
          .setAutoCancel(true)
          .setContentIntent(contentIntent)
          .setDefaults( Notification.DEFAULT_ALL );

          // Use the downloaded picture as the large icon
          if (downloadSuccess) {
              // _picture is only assigned when doInBackground returned true.
              builder.setLargeIcon(_picture);
          }

          Notification notification = builder.build();
          
                    //== add notification
          NotificationManager notifManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
          // A later notify with the same tag and id would replace this one, which the increment
          // below prevents.
          notifManager.notify(_context.toString(), notification_id, notification);
          notification_id++;
      }catch( Exception e){
	      e.printStackTrace();
	      AIR.log("E: " + e.getStackTrace());
      }
	}

  /**
   * Copies each bundle entry into JSON; an entry that put rejects is logged and skipped so the
   * other keys still arrive.
   */
  static JSONObject bundleAsJSONObject(Bundle bundle) {
      JSONObject json = new JSONObject();
      Set<String> keys = bundle.keySet();
      for (String key : keys) {
          try {
              json.put(key, bundle.get(key));
          }catch (Exception e) {
              AIR.log( "bundleAsJSONObject error for key: " + key);
          }
      }
      return json;
  }
}
