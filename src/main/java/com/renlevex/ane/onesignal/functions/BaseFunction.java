/*
 * Stores the calling context in the shared AIR.mContext so later events can be dispatched, and
 * returns null to the caller.
 */
package com.renlevex.ane.onesignal.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.renlevex.ane.onesignal.utils.AIR;

public class BaseFunction implements FREFunction {

    @Override
    public FREObject call( FREContext context, FREObject[] args ) {
        AIR.mContext = context;
        return null;
    }

}
