/*
 * Copies the boolean in the first argument into the shared static foreground flag on AIR, logging
 * it first, and returns null.
 */
package com.renlevex.ane.onesignal.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.renlevex.ane.onesignal.utils.AIR;
import com.renlevex.ane.onesignal.utils.FREObjectUtils;

public class SetForegroundFunction extends BaseFunction {

    @Override
    public FREObject call( FREContext context, FREObject[] args ) {
        super.call( context, args );

        // Reads args[0] without checking, so the caller must pass at least one argument.
        boolean isForeground = FREObjectUtils.getBoolean( args[ 0 ] );

        AIR.log( "OneSignal::setForeground " + isForeground );

        AIR.mAppIsForeground = isForeground;

        return null;
    }

}
