/*
 * Opened when a notification is tapped: relaunches the app in a fresh task with the JSON
 * parameters, sends them to AIR as "notificationReceived", then closes itself.
 */
package jp.tortatro.ane.notification;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.renlevex.ane.onesignal.utils.AIR;

import jp.tortatro.ane.util.PackageUtility;

public class NotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String notifParams = getIntent().getStringExtra("parameters");
		// An absent extra becomes an empty string so the URI and event still get a value.
		if( notifParams == null ) notifParams = "";
				
		try{
			PackageUtility.setContext(this);
			// launch the app with the notification parameters
			PackageUtility.launchPackageActivity(Uri.fromParts("notification", notifParams,"" ), notifParams );
			AIR.dispatchEvent( "notificationReceived", notifParams );
		}catch( Exception e){
			e.printStackTrace();
		}
		finish();
	}

	
}
