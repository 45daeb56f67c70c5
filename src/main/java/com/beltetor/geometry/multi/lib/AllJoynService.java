/*
 * Runs the bus side of two-player play as a started service. onCreate connects to the bus and then
 * observes AllJoynApplication. Each request event only posts mDoRequests to a Handler, and
 * doRequests then drains the application's request queue in order, dispatching each entry to a do*
 * method. Results go back through the application's state setters and alljoynError, which notify
 * the screens. Incoming Chat signals reach the annotated Chat handler and are passed on with the
 * sender's bus name.
 */
package com.beltetor.geometry.multi.lib;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.beltetor.geometry.utility.MyLog;

import org.alljoyn.bus.BusAttachment;
import org.alljoyn.bus.BusException;
import org.alljoyn.bus.BusListener;
import org.alljoyn.bus.BusObject;
import org.alljoyn.bus.Mutable;
import org.alljoyn.bus.SessionListener;
import org.alljoyn.bus.SessionOpts;
import org.alljoyn.bus.SessionPortListener;
import org.alljoyn.bus.SignalEmitter;
import org.alljoyn.bus.Status;
import org.alljoyn.bus.annotation.BusSignalHandler;

/**
 * The bus side of the two-player mode. It does the requests of AllJoynApplication in order on the
 * main looper: advertises this player's channel, finds the channels of the others, joins and leaves
 * a channel's session and sends each outbound message as the Chat signal of ChatInterface. Each
 * Chat received is handed to AllJoynApplication.addInboundItem.
 */
public class AllJoynService extends Service implements Observer {

	private static final String TAG = "multi.AllJoynService";

	/**
	 * Host progress: NAMED after requestName, BOUND after bindSessionPort, ADVERTISED after
	 * advertiseName, CONNECTED when a joiner arrives. doStopHost sets it back to IDLE.
	 */
	public enum HostChannelState { IDLE, NAMED, BOUND, ADVERTISED, CONNECTED }
	/**
	 * JOINED lasts from a successful joinSession until doLeaveSession.
	 */
	public enum UseChannelState { IDLE, JOINED }

	// A channel "<player>-<id>" is advertised as NAME_PREFIX + "." + channel
	static final String NAME_PREFIX = "org.alljoyn.bus.samples.chat";
	/**
	 * The host binds this session port in doInitHost and joiners use it in doJoinSession, so both
	 * sides must use the same value.
	 */
	static final short CONTACT_PORT = 27;
	private static final String OBJECT_PATH = "/chatService";

	private AllJoynApplication mChatApplication;
	private Handler mBusHandler;
	private BusAttachment mBus;
	private ChatService mChatService = new ChatService();
	private String mHostName;
	/**
	 * Session id from the last successful joinSession; doLeaveSession hands it to leaveSession.
	 */
	private int mUseSessionId;
	/**
	 * Proxy that emits Chat signals into the joined session. It is null whenever no session is
	 * joined, and doSendMessage relies on that.
	 */
	private ChatInterface mUseChat;

	/**
	 * One shared Runnable, so removeCallbacks on quit can cancel any pending drain. Posting it
	 * several times only runs doRequests again on a shorter or empty queue.
	 */
	private Runnable mDoRequests = new Runnable() {
		public void run() {
			doRequests();
		}
	};

	// The bus object the Chat signals are sent from
	class ChatService implements ChatInterface, BusObject {
		/**
		 * Empty body: outgoing Chat signals are emitted by the SignalEmitter proxy built over this
		 * object, and incoming ones go to the service's own Chat handler.
		 */
		public void Chat(String str) throws BusException {
		}
	}

	@Override
	public void onCreate() {
		MyLog.v(TAG, "onCreate()");
		super.onCreate();
		mChatApplication = (AllJoynApplication) getApplication();
		// The Handler is bound to the thread running onCreate, which for a service is the main
		// thread, so every do* method runs there.
		mBusHandler = new Handler();
		// mBus is assigned inside connect. Connecting before adding the observer means update
		// never sees a null mBus.
		connect();
		// Requests queued before this service existed get no notification, so the direct
		// doRequests call right after this drains them.
		mChatApplication.addObserver(this);
		// Requests made before the service was created
		doRequests();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if its process is killed; nothing
		// in the intent is used.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable: screens reach the service only through AllJoynApplication.
		return null;
	}

	/**
	 * May be called off the main thread: requests are done later on the main looper.
	 */
	public synchronized void update(Observable o, Object arg) {
		// The application sends only String events. The state-change and error events this service
		// causes itself match no case and are ignored.
		String qualifier = (String) arg;
		switch (qualifier) {
			case AllJoynApplication.APPLICATION_QUIT_EVENT:
				// Quit order: cancel any pending drain, stop observing, then disconnect the bus
				// and stop the service.
				mBusHandler.removeCallbacks(mDoRequests);
				mChatApplication.deleteObserver(this);
				mBus.disconnect();
				stopSelf();
				break;
			case AllJoynApplication.HOST_INIT_CHANNEL_EVENT:
			case AllJoynApplication.HOST_START_CHANNEL_EVENT:
			case AllJoynApplication.HOST_STOP_CHANNEL_EVENT:
			case AllJoynApplication.USE_JOIN_CHANNEL_EVENT:
			case AllJoynApplication.USE_LEAVE_CHANNEL_EVENT:
			case AllJoynApplication.OUTBOUND_CHANGED_EVENT:
				// update can run on whichever thread made the request, so the work is only posted
				// here; the queue is read later on the main thread.
				mBusHandler.post(mDoRequests);
				break;
		}
	}

	private void doRequests() {
		String[] request;
		// getRequest removes the head under the application's lock. Requests are therefore done in
		// the order made, including ones added while this loop runs.
		while ((request = mChatApplication.getRequest()) != null) {
			MyLog.v(TAG, "doRequests(): " + request[0]);
			switch (request[0]) {
				case AllJoynApplication.HOST_INIT_CHANNEL_EVENT:
					doInitHost(request[1]);
					break;
				case AllJoynApplication.HOST_START_CHANNEL_EVENT:
					doAdvertise();
					break;
				case AllJoynApplication.HOST_STOP_CHANNEL_EVENT:
					doStopHost();
					break;
				case AllJoynApplication.USE_JOIN_CHANNEL_EVENT:
					doJoinSession(request[1]);
					break;
				case AllJoynApplication.USE_LEAVE_CHANNEL_EVENT:
					doLeaveSession();
					break;
				case AllJoynApplication.OUTBOUND_CHANGED_EVENT:
					doSendMessage(request[1]);
					break;
			}
		}
	}

	/**
	 * Connects to the bus, listens for Chat signals and starts finding the advertised channels.
	 */
	private void connect() {
		mBus = new BusAttachment(getPackageName());
		mBus.registerBusListener(new BusListener() {
			@Override
			public void foundAdvertisedName(String name, short transport, String namePrefix) {
				mChatApplication.addFoundChannel(name);
			}

			@Override
			public void lostAdvertisedName(String name, short transport, String namePrefix) {
				mChatApplication.removeFoundChannel(name);
			}
		});

		Status status = mBus.registerBusObject(mChatService, OBJECT_PATH);
		if (status == Status.OK)
			status = mBus.connect();
		if (status == Status.OK)
			status = mBus.registerSignalHandlers(this);
		if (status == Status.OK)
			status = mBus.findAdvertisedName(NAME_PREFIX);
		if (status != Status.OK)
			mChatApplication.alljoynError(AllJoynApplication.Module.GENERAL, "Unable to connect to the bus: (" + status + ")");
	}

	/**
	 * Example: channel "Player-7" gives mHostName NAME_PREFIX + ".Player-7". With DO_NOT_QUEUE,
	 * requestName fails instead of waiting if the name is held. On any failure the state stays
	 * where it was and an error is reported.
	 */
	private void doInitHost(String channel) {
		mHostName = NAME_PREFIX + "." + channel;
		Status status = mBus.requestName(mHostName, BusAttachment.ALLJOYN_REQUESTNAME_FLAG_DO_NOT_QUEUE);
		if (status != Status.OK) {
			mChatApplication.alljoynError(AllJoynApplication.Module.HOST, "Unable to acquire well-known name: (" + status + ")");
			return;
		}
		mChatApplication.hostSetChannelState(HostChannelState.NAMED);

		status = mBus.bindSessionPort(new Mutable.ShortValue(CONTACT_PORT), new SessionOpts(), new SessionPortListener() {
			@Override
			public boolean acceptSessionJoiner(short sessionPort, String joiner, SessionOpts opts) {
				// Only joiners on the contact port are accepted.
				return sessionPort == CONTACT_PORT;
			}

			@Override
			public void sessionJoined(short sessionPort, int id, String joiner) {
				// Any joined session moves the host to CONNECTED; the session id is not kept.
				mChatApplication.hostSetChannelState(HostChannelState.CONNECTED);
			}
		});
		if (status != Status.OK) {
			mChatApplication.alljoynError(AllJoynApplication.Module.HOST, "Unable to bind session port: (" + status + ")");
			return;
		}
		mChatApplication.hostSetChannelState(HostChannelState.BOUND);
	}

	private void doAdvertise() {
		// Uses the mHostName set by doInitHost, so a HOST_INIT request must come before
		// HOST_START.
		Status status = mBus.advertiseName(mHostName, SessionOpts.TRANSPORT_ANY);
		if (status != Status.OK) {
			mChatApplication.alljoynError(AllJoynApplication.Module.HOST, "Unable to advertise well-known name: (" + status + ")");
			return;
		}
		mChatApplication.hostSetChannelState(HostChannelState.ADVERTISED);
	}

	private void doStopHost() {
		// The statuses of these undo steps are ignored, and the state becomes IDLE regardless.
		mBus.cancelAdvertiseName(mHostName, SessionOpts.TRANSPORT_ANY);
		mBus.unbindSessionPort(CONTACT_PORT);
		mBus.releaseName(mHostName);
		mChatApplication.hostSetChannelState(HostChannelState.IDLE);
	}

	/**
	 * Joins the session of the channel; a player uses one channel at a time, so the one in use is
	 * left first.
	 */
	private void doJoinSession(String channel) {
		// Joining while already JOINED first leaves the old session, so only one session id and
		// emitter are held at a time.
		if (mChatApplication.useGetChannelState() == UseChannelState.JOINED)
			doLeaveSession();

		Mutable.IntegerValue sessionId = new Mutable.IntegerValue();
		// The joined name has the form NAME_PREFIX + "." + channel, the same form doInitHost
		// requests and advertises.
		Status status = mBus.joinSession(NAME_PREFIX + "." + channel, CONTACT_PORT, sessionId, new SessionOpts(), new SessionListener());
		if (status != Status.OK) {
			mChatApplication.alljoynError(AllJoynApplication.Module.USE, "Unable to join chat session: (" + status + ")");
			return;
		}
		mUseSessionId = sessionId.value;
		// GlobalBroadcast.Off keeps each Chat inside this session, so it goes only to the
		// session's other members.
		mUseChat = new SignalEmitter(mChatService, mUseSessionId, SignalEmitter.GlobalBroadcast.Off).getInterface(ChatInterface.class);
		mChatApplication.useSetChannelState(UseChannelState.JOINED);
	}

	private void doLeaveSession() {
		// The state goes to IDLE even if leaveSession fails.
		mBus.leaveSession(mUseSessionId);
		mUseChat = null;
		mChatApplication.useSetChannelState(UseChannelState.IDLE);
	}

	private void doSendMessage(String message) {
		// When no session is joined, the message is logged and dropped rather than sent.
		if (mUseChat == null) {
			MyLog.w(TAG, "No channel joined, message dropped: " + message);
			return;
		}
		try {
			mUseChat.Chat(message);
		} catch (BusException ex) {
			mChatApplication.alljoynError(AllJoynApplication.Module.USE, "Bus exception while sending message: (" + ex + ")");
		}
	}

	/**
	 * Handles Chat signals of the interface named here. The sender is read from the message
	 * context of the signal being handled, so it has to be read inside this handler.
	 */
	@BusSignalHandler(iface = "org.alljoyn.bus.samples.chat", signal = "Chat")
	public void Chat(String string) {
		String sender = mBus.getMessageContext().sender;
		MyLog.i(TAG, "Chat(): from " + sender + ": " + string);
		mChatApplication.addInboundItem(sender, string);
	}
}
