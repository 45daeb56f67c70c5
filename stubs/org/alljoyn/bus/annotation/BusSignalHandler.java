package org.alljoyn.bus.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stands in for the AllJoyn bus (org.alljoyn.bus): marks the method that receives a signal of an
 * interface; BusAttachment.registerSignalHandlers looks for it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BusSignalHandler {
	String iface();
	String signal();
}
