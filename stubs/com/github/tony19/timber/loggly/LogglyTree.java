package com.github.tony19.timber.loggly;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Stand-in for the Loggly log service's Timber tree: it keeps the lines it is given in memory
 * instead of sending them over the network.
 */
public class LogglyTree extends Timber.Tree {
	private final String token;
	private final List<String> lines = new ArrayList<String>();

	public LogglyTree(String token) {
		// The token is stored but never used.
		this.token = token;
	}

	@Override
	protected synchronized void log(int priority, String tag, String message, Throwable t) {
		lines.add(priority + " " + tag + ": " + message);
	}
}
