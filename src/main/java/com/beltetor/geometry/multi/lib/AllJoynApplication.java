package com.beltetor.geometry.multi.lib;

import android.app.Application;
import android.content.Intent;

import com.beltetor.geometry.utility.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the two-player bus state the screens read (found channels, the hosted channel, the used
 * channel, the last error) and tells its observers when it changes. The bus work the screens ask
 * for is queued here and done in order by AllJoynService, which observes this application.
 */
public class AllJoynApplication extends Application implements Observable {

	private static final String TAG = "multi.AllJoynApp";

	public static final String APPLICATION_QUIT_EVENT = "APPLICATION_QUIT_EVENT";
	public static final String HISTORY_CHANGED_EVENT = "HISTORY_CHANGED_EVENT";
	public static final String USE_CHANNEL_STATE_CHANGED_EVENT = "USE_CHANNEL_STATE_CHANGED_EVENT";
	public static final String HOST_CHANNEL_STATE_CHANGED_EVENT = "HOST_CHANNEL_STATE_CHANGED_EVENT";
	public static final String ALLJOYN_ERROR_EVENT = "ALLJOYN_ERROR_EVENT";

	// Requests for AllJoynService
	static final String HOST_INIT_CHANNEL_EVENT = "HOST_INIT_CHANNEL_EVENT";
	static final String HOST_START_CHANNEL_EVENT = "HOST_START_CHANNEL_EVENT";
	static final String HOST_STOP_CHANNEL_EVENT = "HOST_STOP_CHANNEL_EVENT";
	static final String USE_JOIN_CHANNEL_EVENT = "USE_JOIN_CHANNEL_EVENT";
	static final String USE_LEAVE_CHANNEL_EVENT = "USE_LEAVE_CHANNEL_EVENT";
	static final String OUTBOUND_CHANGED_EVENT = "OUTBOUND_CHANGED_EVENT";

	public enum Module { NONE, GENERAL, USE, HOST }

	private boolean mServiceStarted = false;
	private List<Observer> mObservers = new ArrayList<Observer>();
	private List<String> mChannels = new ArrayList<String>();
	// Each request is {event, channel name or message}
	private List<String[]> mRequests = new ArrayList<String[]>();

	private String mHostChannelName;
	private AllJoynService.HostChannelState mHostChannelState = AllJoynService.HostChannelState.IDLE;
	private String mUseChannelName;
	private AllJoynService.UseChannelState mUseChannelState = AllJoynService.UseChannelState.IDLE;

	private Module mModule = Module.NONE;
	private String mErrorString;

	/**
	 * Starts AllJoynService the first time a screen needs the bus.
	 */
	public synchronized void checkin() {
		// The flag is set under the lock before startService, so repeated or concurrent checkins
		// start the service only once.
		if (!mServiceStarted) {
			mServiceStarted = true;
			startService(new Intent(this, AllJoynService.class));
		}
	}

	@Override
	public void onTerminate() {
		// AllJoynService reacts to this event by disconnecting from the bus and stopping itself.
		notifyObservers(APPLICATION_QUIT_EVENT);
		super.onTerminate();
	}

	public synchronized void addObserver(Observer obs) {
		if (!mObservers.contains(obs))
			mObservers.add(obs);
	}

	public synchronized void deleteObserver(Observer obs) {
		mObservers.remove(obs);
	}

	private void notifyObservers(Object arg) {
		List<Observer> observers;
		// The observers are copied under the lock and called outside it. An observer can then
		// delete itself during update (the service does on quit) without a
		// ConcurrentModificationException, and no callback runs while holding this lock.
		synchronized (this) {
			observers = new ArrayList<Observer>(mObservers);
		}
		for (Observer obs : observers)
			obs.update(this, arg);
	}

	/**
	 * The request is queued before observers hear of it, so the service's doRequests finds it when
	 * it runs.
	 */
	private void request(String event, String arg) {
		synchronized (this) {
			mRequests.add(new String[] { event, arg });
		}
		notifyObservers(event);
	}

	synchronized String[] getRequest() {
		// Requests come out first in, first out. Null means the queue is empty and ends the
		// doRequests loop.
		return mRequests.isEmpty() ? null : mRequests.remove(0);
	}

	/**
	 * Advertised names found on the bus, "<prefix>.<player>-<id>", this player's own among them.
	 */
	public synchronized List<String> getFoundChannels() {
		// A copy is returned, so callers can iterate while bus callbacks add or remove names.
		return new ArrayList<String>(mChannels);
	}

	synchronized void addFoundChannel(String name) {
		// A name reported twice is kept once.
		if (!mChannels.contains(name))
			mChannels.add(name);
	}

	synchronized void removeFoundChannel(String name) {
		mChannels.remove(name);
	}

	public synchronized void hostSetChannelName(String name) {
		mHostChannelName = name;
	}

	public synchronized String hostGetChannelName() {
		return mHostChannelName;
	}

	public synchronized AllJoynService.HostChannelState hostGetChannelState() {
		return mHostChannelState;
	}

	void hostSetChannelState(AllJoynService.HostChannelState state) {
		synchronized (this) {
			// The state is changed under the lock, but observers are notified after the lock is
			// released.
			mHostChannelState = state;
		}
		notifyObservers(HOST_CHANNEL_STATE_CHANGED_EVENT);
	}

	public void hostInitChannel() {
		// The name is read when the request is made, so hostSetChannelName must come first.
		request(HOST_INIT_CHANNEL_EVENT, hostGetChannelName());
	}

	public void hostStartChannel() {
		request(HOST_START_CHANNEL_EVENT, null);
	}

	public void hostStopChannel() {
		request(HOST_STOP_CHANNEL_EVENT, null);
	}

	public synchronized void useSetChannelName(String name) {
		mUseChannelName = name;
	}

	public synchronized String useGetChannelName() {
		return mUseChannelName;
	}

	public synchronized AllJoynService.UseChannelState useGetChannelState() {
		return mUseChannelState;
	}

	void useSetChannelState(AllJoynService.UseChannelState state) {
		synchronized (this) {
			mUseChannelState = state;
		}
		notifyObservers(USE_CHANNEL_STATE_CHANGED_EVENT);
	}

	public void useJoinChannel() {
		// The name is read now, so useSetChannelName must come first.
		request(USE_JOIN_CHANNEL_EVENT, useGetChannelName());
	}

	public void useLeaveChannel() {
		request(USE_LEAVE_CHANNEL_EVENT, null);
	}

	/**
	 * Sends the message to the other players of the used channel.
	 */
	public void newLocalUserMessage(String message) {
		request(OUTBOUND_CHANGED_EVENT, message);
	}

	public synchronized Module getErrorModule() {
		return mModule;
	}

	public synchronized String getErrorString() {
		return mErrorString;
	}

	void alljoynError(Module m, String s) {
		MyLog.e(TAG, "alljoynError(" + m + ", " + s + ")");
		// Module and message are set together under one lock.
		synchronized (this) {
			mModule = m;
			mErrorString = s;
		}
		notifyObservers(ALLJOYN_ERROR_EVENT);
	}

	/**
	 * A message from another player in one of this player's sessions; WIGApplication acts on it.
	 */
	protected void addInboundItem(String nickname, String message) {
		// This version only logs the message and notifies observers; it does not store the
		// message.
		MyLog.v(TAG, "addInboundItem(" + nickname + ", " + message + ")");
		notifyObservers(HISTORY_CHANGED_EVENT);
	}
}
