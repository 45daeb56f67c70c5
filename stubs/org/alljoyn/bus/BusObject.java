package org.alljoyn.bus;

/**
 * Stands in for the AllJoyn bus (org.alljoyn.bus): an object registered on a bus attachment, the
 * source of the signals a SignalEmitter sends.
 */
public interface BusObject {
}
