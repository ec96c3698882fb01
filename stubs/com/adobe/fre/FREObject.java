// Stand-in for the AIR runtime's FREObject, which no registry serves; not packaged in the jar.
package com.adobe.fre;

public class FREObject {
	private final Object value;

	private FREObject( Object value ) {
		this.value = value;
	}

	public static FREObject newObject( boolean value ) {
		return new FREObject( value );
	}

	public static FREObject newObject( String value ) {
		return new FREObject( value );
	}

	public boolean getAsBool() {
		// AIR's getAsBool throws FRETypeMismatchException here instead.
		if( !( value instanceof Boolean ) ) throw new IllegalStateException( "not a Boolean: " + value );
		return (Boolean) value;
	}
}
