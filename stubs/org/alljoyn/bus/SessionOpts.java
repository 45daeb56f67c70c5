package org.alljoyn.bus;

/**
 * Stands in for the AllJoyn bus (org.alljoyn.bus): session options; the in-process bus has one
 * transport.
 */
public class SessionOpts {
	public static final short TRANSPORT_ANY = (short) 0xFFFF;
}
