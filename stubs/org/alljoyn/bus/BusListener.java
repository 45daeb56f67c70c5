package org.alljoyn.bus;

/**
 * Stands in for the AllJoyn bus (org.alljoyn.bus): told of the advertised names that start with a
 * prefix given to BusAttachment.findAdvertisedName.
 */
public class BusListener {
	public void foundAdvertisedName(String name, short transport, String namePrefix) {}
	public void lostAdvertisedName(String name, short transport, String namePrefix) {}
}
