package com.beltetor.geometry.multi.lib;

import org.alljoyn.bus.BusException;
import org.alljoyn.bus.annotation.BusInterface;
import org.alljoyn.bus.annotation.BusSignal;

/**
 * This interface defines the chat interface.
 * 
 */
@BusInterface(name = "org.alljoyn.bus.samples.chat")
public interface ChatInterface {
    /**
     * Method used for sending chat messages to other clients.
     *
     * @param str  Message to be sent out to other clients
     */
    @BusSignal
    public void Chat(String str) throws BusException;
}
