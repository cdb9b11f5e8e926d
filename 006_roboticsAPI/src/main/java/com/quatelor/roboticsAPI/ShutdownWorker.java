/*
 * A JVM shutdown hook that disposes every context still registered at exit. The add and remove
 * methods share the object's monitor with run.
 */
package com.quatelor.roboticsAPI;

import com.quatelor.common.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

final class ShutdownWorker extends Thread {
	private final static int MAX_OPEN_CONTEXT_COUNT = 50;
	private final List<RoboticsAPIContext> _contexts;

	ShutdownWorker() {
		super(ThreadUtil.getMainThreadGroup(), "RoboticsAPIContext Shutdown Worker");
		_contexts = new ArrayList<RoboticsAPIContext>();
		Runtime.getRuntime().addShutdownHook(this);
	}

	@Override
	public synchronized void run() {
		// Iterates a copy, so any remove call made while disposing cannot disturb the loop.
		final RoboticsAPIContext[] contexts = _contexts.toArray(new RoboticsAPIContext[_contexts.size()]);
		for (final RoboticsAPIContext context : contexts) {
			context.dispose();
		}
		_contexts.clear();
	}

	synchronized void add(final RoboticsAPIContext context) {
		// The size is checked before adding, so 51 contexts are accepted and the 52nd throws.
		if (_contexts.size() > MAX_OPEN_CONTEXT_COUNT) {
			throw new IllegalStateException("More than " + MAX_OPEN_CONTEXT_COUNT + " open context objects found. "
					+ "The current context creation is rejected. Try to dispose your other context objects!");
		}
		_contexts.add(context);
	}

	synchronized void remove(final RoboticsAPIContext context) {
		_contexts.remove(context);
	}
}
