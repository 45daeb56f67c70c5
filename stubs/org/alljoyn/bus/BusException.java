package org.alljoyn.bus;

public class BusException extends Exception {
	public BusException(String message) { super(message); }
}
