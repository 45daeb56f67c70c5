/*
 * Declares a bus interface with the same name as ChatInterface, with one Chat signal that sends a
 * string to other clients.
 */
package com.beltetor.geometry.multi.lib;

import org.alljoyn.bus.BusException;
import org.alljoyn.bus.annotation.BusInterface;
import org.alljoyn.bus.annotation.BusSignal;

@BusInterface(name = "org.alljoyn.bus.samples.chat")
public interface ConnectInterface{
  
  @BusSignal
  public void Chat(String str) throws BusException;
}
