// Stand-in for the Java binding of the IPC message-passing library (native libipcjava plus the `central` server): an in-process bus.
package ipc.java;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class IPC {
	private static final int IPC_Error = 0;
	private static final int IPC_OK = 1;
	private static final int IPC_Timeout = 2;

	public static class MSG_INSTANCE {
	}

	public static class IPC_CONTEXT {
	}

	public interface HANDLER_TYPE {
		void handle(MSG_INSTANCE msgInstance, Object callData);
	}

	private static final class Subscription {
		final HANDLER_TYPE handler;
		final Class<?> cls;

		Subscription(HANDLER_TYPE handler, Class<?> cls) {
			this.handler = handler;
			this.cls = cls;
		}
	}

	private static final IPC_CONTEXT CONTEXT = new IPC_CONTEXT();
	private static final Map<String, String> FORMATS = new ConcurrentHashMap<>();
	private static final Map<String, List<Subscription>> SUBSCRIPTIONS = new ConcurrentHashMap<>();
	private static final LinkedBlockingQueue<Object[]> PENDING = new LinkedBlockingQueue<>();
	private static volatile boolean _connected;

	/**
	 * Ignores both names and always returns IPC_OK, whereas the IPC library connects to the named
	 * central server and can fail.
	 */
	public static int connectModule(String moduleName, String serverName) {
		_connected = true;
		return IPC_OK;
	}

	public static IPC_CONTEXT getContext() {
		return CONTEXT;
	}

	public static int setContext(IPC_CONTEXT context) {
		return IPC_OK;
	}

	public static int setVerbosity(int verbosity) {
		return IPC_OK;
	}

	public static int defineMsg(String msgName, String formatString) {
		FORMATS.put(msgName, formatString);
		return IPC_OK;
	}

	public static int subscribeData(String msgName, HANDLER_TYPE handler, Class<?> dataClass) {
		SUBSCRIPTIONS.computeIfAbsent(msgName, k -> new CopyOnWriteArrayList<>()).add(new Subscription(handler, dataClass));
		return IPC_OK;
	}

	/** Queues the message for the handlers subscribed to its name; they get it from the next listen(). */
	public static int publishData(String msgName, Object data) {
		if (!_connected || !FORMATS.containsKey(msgName)) {
			return IPC_Error;
		}
		// Queues the object itself, so in-process handlers get the same instance. The library
		// instead marshals the data by the defined format and sends it through central.
		PENDING.add(new Object[] { msgName, data });
		return IPC_OK;
	}

	/** Hands the pending messages to their handlers, waiting up to timeoutMSecs for the first one. */
	public static int listen(long timeoutMSecs) {
		Object[] next;
		try {
			next = PENDING.poll(timeoutMSecs, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return IPC_Error;
		}
		if (next == null) {
			return IPC_Timeout;
		}
		for (; next != null; next = PENDING.poll()) {
			String name = (String) next[0];
			for (Subscription s : SUBSCRIPTIONS.getOrDefault(name, List.of())) {
				if (s.cls.isInstance(next[1])) {
					s.handler.handle(new MSG_INSTANCE(), next[1]);
				}
			}
		}
		return IPC_OK;
	}

	public static int disconnect() {
		_connected = false;
		SUBSCRIPTIONS.clear();
		FORMATS.clear();
		PENDING.clear();
		return IPC_OK;
	}
}
