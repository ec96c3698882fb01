package jp.tortatro.ane.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import com.renlevex.ane.onesignal.utils.AIR;

public class PackageUtility {

	/**
	 * Every method reads this context, so setContext must be called first.
	 */
	private static Context myContext = null;

	public static void setContext( Context aContext ){
		myContext = aContext;
	}
	
	/**
	 * Launches the app's main activity with the given data and parameters
	 * @param uri
	 * @param parameters
	 */
	public static void launchPackageActivity( Uri uri, String parameters ){
    Intent launchIntent = myContext.getPackageManager()
            .getLaunchIntentForPackage( myContext.getPackageName() );
    launchIntent.setData( uri );
    launchIntent.putExtra("parameters", parameters);
    // NEW_TASK together with CLEAR_TASK starts the app in a fresh task and clears any existing
    // one. NEW_TASK also allows starting from a non-activity context.
    launchIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
    myContext.startActivity( launchIntent );

	}
	/**
	 * get meta data from entry on Manifest file
	 * @param metaName
	 * @param default_value
	 * @return
	 */
	public static String getManifestMetaData( String metaName, String default_value ){
		String result;
		try {
		    ApplicationInfo ai = myContext.getPackageManager().getApplicationInfo(
		    		myContext.getPackageName(), PackageManager.GET_META_DATA);
		    Bundle aBundle = ai.metaData;

		    result = aBundle.getString( metaName );
		    // A missing key falls back to default_value. Missing metadata throws and falls back to
		    // default_value in the catch below.
		    if( result == null ) result = default_value;
		} catch (Throwable e) {
			AIR.log( "[Error] reading application meta deta: " + metaName );
		    result = default_value;
		}
		return result;
	}
	
	/**
	 * get drawable resource id by name, 0 if not found
	 * @param resourceName
	 * @return
	 */
	public static int getDrawableResourceId( String resourceName ){
		int resourceId;
		try {
			Resources res = myContext.getResources();
			// getIdentifier returns 0 when no drawable has this name, and 0 is the not-found value
			// that callers check.
			resourceId = res.getIdentifier( resourceName, "drawable", myContext.getPackageName());
		} catch (Throwable e) {
			AIR.log( "[Error] reading application drawable resource name: " + resourceName );
			resourceId = 0;
		}
		return resourceId;
	}
}
