package org.alljoyn.bus;

import org.alljoyn.bus.annotation.BusSignalHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the AllJoyn bus (org.alljoyn.bus): one in-process bus shared by every
 * BusAttachment in this JVM. Names advertised by one attachment are found by the others, a session
 * on a bound port is joined and left, and a signal sent in a session reaches its other members with
 * the sender's unique name.
 */
public class BusAttachment {

	public static final int ALLJOYN_REQUESTNAME_FLAG_DO_NOT_QUEUE = 4;

	private static class Session {
		int id;
		BusAttachment host;
		short port;
		List<BusAttachment> joiners = new ArrayList<BusAttachment>();
	}

	// The bus: everything below is guarded by BUS
	private static final Object BUS = new Object();
	private static final List<BusAttachment> connected = new ArrayList<BusAttachment>();
	private static final Map<String, BusAttachment> owners = new HashMap<String, BusAttachment>();
	private static final Map<String, BusAttachment> advertised = new LinkedHashMap<String, BusAttachment>();
	private static final Map<BusObject, BusAttachment> objects = new HashMap<BusObject, BusAttachment>();
	private static final List<Session> sessions = new ArrayList<Session>();
	private static int lastUnique = 0;
	private static int lastSession = 0;

	private final String uniqueName;
	private BusListener listener;
	private final List<String> prefixes = new ArrayList<String>();
	private final Map<Short, SessionPortListener> ports = new HashMap<Short, SessionPortListener>();
	private final List<Object> handlers = new ArrayList<Object>();
	private MessageContext context;

	public BusAttachment(String applicationName) {
		synchronized (BUS) {
			uniqueName = ":" + applicationName + "." + (++lastUnique);
		}
	}

	public void registerBusListener(BusListener listener) {
		this.listener = listener;
	}

	public Status registerBusObject(BusObject busObject, String objectPath) {
		synchronized (BUS) {
			objects.put(busObject, this);
		}
		return Status.OK;
	}

	public Status registerSignalHandlers(Object handler) {
		synchronized (BUS) {
			handlers.add(handler);
		}
		return Status.OK;
	}

	public Status connect() {
		synchronized (BUS) {
			connected.add(this);
		}
		return Status.OK;
	}

	/**
	 * Leaves the bus: its names are no longer advertised or owned, the sessions it hosts end and it
	 * leaves the ones it joined.
	 */
	public void disconnect() {
		synchronized (BUS) {
			for (String name : new ArrayList<String>(advertised.keySet()))
				cancelAdvertiseName(name, SessionOpts.TRANSPORT_ANY);
			owners.values().removeIf(b -> b == this);
			objects.values().removeIf(b -> b == this);
			// Joiners are not told their session ended, whereas AllJoyn would call their
			// SessionListener.sessionLost.
			sessions.removeIf(s -> s.host == this);
			for (Session s : sessions)
				s.joiners.remove(this);
			connected.remove(this);
		}
	}

	public Status requestName(String name, int flags) {
		synchronized (BUS) {
			if (owners.containsKey(name) && owners.get(name) != this)
				return Status.ALLJOYN_REQUESTNAME_REPLY_EXISTS;
			owners.put(name, this);
			return Status.OK;
		}
	}

	public Status releaseName(String name) {
		synchronized (BUS) {
			owners.remove(name, this);
			return Status.OK;
		}
	}

	public Status advertiseName(String name, short transports) {
		synchronized (BUS) {
			advertised.put(name, this);
			for (BusAttachment b : new ArrayList<BusAttachment>(connected))
				b.report(name, true);
			return Status.OK;
		}
	}

	public Status cancelAdvertiseName(String name, short transports) {
		synchronized (BUS) {
			if (advertised.remove(name, this))
				for (BusAttachment b : new ArrayList<BusAttachment>(connected))
					b.report(name, false);
			return Status.OK;
		}
	}

	/**
	 * Reports the names advertised now and from now on that start with namePrefix.
	 */
	public Status findAdvertisedName(String namePrefix) {
		synchronized (BUS) {
			prefixes.add(namePrefix);
			for (String name : new ArrayList<String>(advertised.keySet()))
				report(name, true);
			return Status.OK;
		}
	}

	/**
	 * Listeners run at once, in the caller's thread and under BUS, whereas AllJoyn calls them
	 * later on its own threads.
	 */
	private void report(String name, boolean found) {
		for (String prefix : prefixes) {
			if (listener != null && name.startsWith(prefix)) {
				if (found)
					listener.foundAdvertisedName(name, SessionOpts.TRANSPORT_ANY, prefix);
				else
					listener.lostAdvertisedName(name, SessionOpts.TRANSPORT_ANY, prefix);
			}
		}
	}

	public Status bindSessionPort(Mutable.ShortValue sessionPort, SessionOpts opts, SessionPortListener listener) {
		synchronized (BUS) {
			if (ports.containsKey(sessionPort.value))
				return Status.ALLJOYN_BINDSESSIONPORT_REPLY_ALREADY_EXISTS;
			ports.put(sessionPort.value, listener);
			return Status.OK;
		}
	}

	public Status unbindSessionPort(short sessionPort) {
		synchronized (BUS) {
			ports.remove(sessionPort);
			return Status.OK;
		}
	}

	/**
	 * Joins the session on the port of the owner of sessionHost; everyone who joins one host's port
	 * is in one session with the host. The host is always in the sessions of its port: joining its
	 * own session only gives the id, and leaving it changes nothing.
	 */
	public Status joinSession(String sessionHost, short sessionPort, Mutable.IntegerValue sessionId,
			SessionOpts opts, SessionListener listener) {
		synchronized (BUS) {
			BusAttachment host = owners.get(sessionHost);
			SessionPortListener portListener = host == null ? null : host.ports.get(sessionPort);
			if (portListener == null)
				return Status.ALLJOYN_JOINSESSION_REPLY_UNREACHABLE;
			if (host != this && !portListener.acceptSessionJoiner(sessionPort, uniqueName, opts))
				return Status.ALLJOYN_JOINSESSION_REPLY_REJECTED;

			// One shared session per host port whatever opts says; AllJoyn gives each joiner of a
			// point-to-point port a session of its own.
			Session session = null;
			for (Session s : sessions)
				if (s.host == host && s.port == sessionPort)
					session = s;
			if (session == null) {
				session = new Session();
				session.id = ++lastSession;
				session.host = host;
				session.port = sessionPort;
				sessions.add(session);
			}
			sessionId.value = session.id;
			if (host != this && !session.joiners.contains(this)) {
				session.joiners.add(this);
				portListener.sessionJoined(sessionPort, session.id, uniqueName);
			}
			return Status.OK;
		}
	}

	public Status leaveSession(int sessionId) {
		synchronized (BUS) {
			Session session = member(sessionId);
			if (session == null)
				return Status.ALLJOYN_LEAVESESSION_REPLY_NO_SESSION;
			session.joiners.remove(this);
			return Status.OK;
		}
	}

	private Session member(int sessionId) {
		for (Session s : sessions)
			if (s.id == sessionId && (s.host == this || s.joiners.contains(this)))
				return s;
		return null;
	}

	public MessageContext getMessageContext() {
		return context;
	}

	static BusAttachment of(BusObject busObject) {
		synchronized (BUS) {
			return objects.get(busObject);
		}
	}

	/**
	 * Hands the signal to the signal handlers of every other member of the session.
	 */
	void signal(int sessionId, String iface, String signal, Object[] args) throws BusException {
		synchronized (BUS) {
			Session session = member(sessionId);
			if (session == null)
				throw new BusException("Not in session " + sessionId);
			List<BusAttachment> members = new ArrayList<BusAttachment>(session.joiners);
			members.add(session.host);
			members.remove(this);
			// Handlers run now, in the sender's thread under BUS, whereas AllJoyn delivers signals
			// on its own threads.
			for (BusAttachment b : members)
				b.receive(uniqueName, iface, signal, args);
		}
	}

	private void receive(String sender, String iface, String signal, Object[] args) {
		for (Object handler : new ArrayList<Object>(handlers)) {
			for (Method m : handler.getClass().getMethods()) {
				BusSignalHandler h = m.getAnnotation(BusSignalHandler.class);
				if (h == null || !h.iface().equals(iface) || !h.signal().equals(signal))
					continue;
				MessageContext outer = context;
				context = new MessageContext();
				context.sender = sender;
				try {
					m.setAccessible(true);
					m.invoke(handler, args);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Signal handler " + m + " failed", e);
				} finally {
					context = outer;
				}
			}
		}
	}
}
