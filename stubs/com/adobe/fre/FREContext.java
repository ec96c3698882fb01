// Stand-in for the AIR runtime's FREContext, which no registry serves; not packaged in the jar.
// Status events are kept in order, as { code, level }, where the host's part reads them.
package com.adobe.fre;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
	public final List<String[]> statusEvents = new ArrayList<String[]>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	/**
	 * Only records the event; AIR's version delivers a StatusEvent to ActionScript.
	 */
	public void dispatchStatusEventAsync( String code, String level ) {
		statusEvents.add( new String[] { code, level } );
	}
}
