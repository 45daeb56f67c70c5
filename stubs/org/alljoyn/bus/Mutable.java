package org.alljoyn.bus;

/**
 * Stands in for the AllJoyn bus (org.alljoyn.bus): values a bus call fills in.
 */
public class Mutable {
	public static class ShortValue {
		public short value;
		public ShortValue(short v) { value = v; }
	}

	public static class IntegerValue {
		public int value;
	}
}
