/*
 * Holds the extension's shared static state: the foreground flag that picks a route for each push,
 * and the last context a function call stored. dispatchEvent needs that context; until some
 * function has run, events are logged and dropped.
 */
package com.renlevex.ane.onesignal.utils;

import android.util.Log;

import com.adobe.fre.FREContext;

public class AIR {

    private static final String TAG = "AIR";

    /** Set by the setForeground function; while true, pushes go to ActionScript instead of the tray. */
    public static boolean mAppIsForeground = false;

    /** The extension's context, handed over by every function call. */
    public static FREContext mContext = null;

    public static void log( String message ) {
        Log.i( TAG, message );
    }

    public static void dispatchEvent( String type, String data ) {
        if( mContext == null ) {
            log( "no context, event dropped: " + type );
            return;
        }
        mContext.dispatchStatusEventAsync( type, data );
    }

}
