// Stand-in for the AIR runtime's FREExtension, which no registry serves; not packaged in the jar.
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext( String contextType );

	void dispose();
}
