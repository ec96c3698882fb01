// Stand-in for the AIR runtime's FREFunction, which no registry serves; not packaged in the jar.
package com.adobe.fre;

public interface FREFunction {
	FREObject call( FREContext ctx, FREObject[] args );
}
