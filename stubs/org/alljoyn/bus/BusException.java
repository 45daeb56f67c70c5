package org.alljoyn.bus;

/**
 * Stands in for the AllJoyn bus (org.alljoyn.bus): the exception a failed bus call throws.
 */
public class BusException extends Exception {
	public BusException(String message) { super(message); }
}
