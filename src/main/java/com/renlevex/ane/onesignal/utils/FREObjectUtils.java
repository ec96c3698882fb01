/*
 * Reads an FREObject as a boolean. Any failure, such as a value that is not a Boolean, is logged
 * and read as false.
 */
package com.renlevex.ane.onesignal.utils;

import com.adobe.fre.FREObject;

public class FREObjectUtils {

    public static boolean getBoolean( FREObject object ) {
        try {
            return object.getAsBool();
        } catch( Exception e ) {
            AIR.log( "[Error] not a Boolean, read as false: " + e );
            return false;
        }
    }

}
