package org.alljoyn.bus;

/**
 * Stands in for the AllJoyn bus (org.alljoyn.bus): the joiner's listener of a session; this bus
 * tells it nothing.
 */
public class SessionListener {
}
