/*
 * Hands AIR a fresh AIRExtensionContext on every createContext call and ignores contextType;
 * initialize and dispose do nothing.
 */
package com.renlevex.ane.onesignal;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/** The initializer that extension.xml names; AIR loads it. */
public class AIRExtension implements FREExtension {

    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext( String contextType ) {
        return new AIRExtensionContext();
    }

    @Override
    public void dispose() {
    }

}
