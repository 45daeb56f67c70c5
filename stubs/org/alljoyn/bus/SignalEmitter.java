package org.alljoyn.bus;

import org.alljoyn.bus.annotation.BusInterface;

import java.lang.reflect.Proxy;

/**
 * Stands in for the AllJoyn bus (org.alljoyn.bus): each call of an interface method got from
 * getInterface is sent as that interface's signal to the other members of the session.
 */
public class SignalEmitter {

	public enum GlobalBroadcast { On, Off }

	private final BusObject source;
	private final int sessionId;

	/**
	 * globalBroadcast is ignored, so signals reach only the session's members.
	 */
	public SignalEmitter(BusObject source, int sessionId, GlobalBroadcast globalBroadcast) {
		this.source = source;
		this.sessionId = sessionId;
	}

	public <T> T getInterface(Class<T> intf) {
		final String iface = intf.getAnnotation(BusInterface.class).name();
		return intf.cast(Proxy.newProxyInstance(intf.getClassLoader(), new Class<?>[] { intf },
				(proxy, method, args) -> {
					BusAttachment bus = BusAttachment.of(source);
					if (bus == null)
						throw new BusException("Bus object not registered");
					bus.signal(sessionId, iface, method.getName(), args);
					return null;
				}));
	}
}
