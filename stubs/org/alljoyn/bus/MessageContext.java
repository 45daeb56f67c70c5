package org.alljoyn.bus;

/**
 * Stands in for the AllJoyn bus (org.alljoyn.bus): the signal being handled; sender is the unique
 * name of the attachment that sent it.
 */
public class MessageContext {
	public String sender;
}
