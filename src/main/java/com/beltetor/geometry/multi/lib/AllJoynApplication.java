package com.beltetor.geometry.multi.lib;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class AllJoynApplication extends Application implements Observable {
	public static final String APPLICATION_QUIT_EVENT = "APPLICATION_QUIT_EVENT";
	public static final String HISTORY_CHANGED_EVENT = "HISTORY_CHANGED_EVENT";
	public static final String USE_CHANNEL_STATE_CHANGED_EVENT = "USE_CHANNEL_STATE_CHANGED_EVENT";
	public static final String HOST_CHANNEL_STATE_CHANGED_EVENT = "HOST_CHANNEL_STATE_CHANGED_EVENT";
	public static final String ALLJOYN_ERROR_EVENT = "ALLJOYN_ERROR_EVENT";

	public enum Module { NONE, GENERAL, USE, HOST }

	public void checkin() {}
	public synchronized void addObserver(Observer obs) {}
	public synchronized void deleteObserver(Observer obs) {}
	public synchronized List<String> getFoundChannels() { return new ArrayList<String>(); }
	public synchronized void hostSetChannelName(String name) {}
	public synchronized String hostGetChannelName() { return null; }
	public synchronized AllJoynService.HostChannelState hostGetChannelState() { return AllJoynService.HostChannelState.IDLE; }
	public synchronized void hostInitChannel() {}
	public synchronized void hostStartChannel() {}
	public synchronized void hostStopChannel() {}
	public synchronized void useSetChannelName(String name) {}
	public synchronized String useGetChannelName() { return null; }
	public synchronized AllJoynService.UseChannelState useGetChannelState() { return AllJoynService.UseChannelState.IDLE; }
	public synchronized void useJoinChannel() {}
	public synchronized void useLeaveChannel() {}
	public synchronized void newLocalUserMessage(String message) {}
	public synchronized Module getErrorModule() { return Module.NONE; }
	public synchronized String getErrorString() { return null; }
	protected void addInboundItem(String nickname, String message) {}
}
