package org.alljoyn.bus;

/**
 * Stands in for the AllJoyn bus (org.alljoyn.bus): the host's side of a bound session port. A joiner
 * gets in only if acceptSessionJoiner says so.
 */
public class SessionPortListener {
	public boolean acceptSessionJoiner(short sessionPort, String joiner, SessionOpts opts) { return false; }
	public void sessionJoined(short sessionPort, int id, String joiner) {}
}
