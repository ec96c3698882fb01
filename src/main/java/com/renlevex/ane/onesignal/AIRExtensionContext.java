/*
 * Exposes one function, setForeground, that ActionScript can call. getFunctions builds a new map
 * on each call, so every lookup gets a fresh SetForegroundFunction; dispose does nothing.
 */
package com.renlevex.ane.onesignal;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.renlevex.ane.onesignal.functions.SetForegroundFunction;

import java.util.HashMap;
import java.util.Map;

public class AIRExtensionContext extends FREContext {

    @Override
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        functions.put( "setForeground", new SetForegroundFunction() );
        return functions;
    }

    @Override
    public void dispose() {
    }

}
