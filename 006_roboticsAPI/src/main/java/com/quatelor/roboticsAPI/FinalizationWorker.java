package com.quatelor.roboticsAPI;

import com.quatelor.common.ThreadUtil;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to ensure clean up of objects.
 */
public final class FinalizationWorker {
    private final static Logger LOG = LoggerFactory.getLogger(FinalizationWorker.class);
    private final static WeakHashMap<ClassLoader, FinalizationWorker> WORKER_MAP = new WeakHashMap<ClassLoader, FinalizationWorker>();

    private final ReferenceQueue<Object> _queue = new ReferenceQueue<Object>();
    private final List<FinalizationReference> _finalizableReferences = new ArrayList<FinalizationReference>();
    private Thread _workerThread;

    private FinalizationWorker() {
    }

    /**
     * Adds a reference to an object which shall be finalized.
     *
     * @param referent
     *            the referent. The finalizable object will be capable of calling this method.
     * @param finalizableObject
     *            the finalizable object which shall be finalized.
     */
    public static void addReference(final Object referent, final IFinalizableObject finalizableObject) {
        FinalizationWorker worker;
        synchronized (WORKER_MAP) {

            // One worker is kept per context class loader.
            final ClassLoader cl = Thread.currentThread().getContextClassLoader();
            worker = WORKER_MAP.get(cl);
            if (worker == null) {
                worker = new FinalizationWorker();
                WORKER_MAP.put(cl, worker);
            }

        }
        worker.addReferenceInternal(referent, finalizableObject);
    }

    private synchronized void addReferenceInternal(final Object referent, final IFinalizableObject finalizableObject) {
        _finalizableReferences.add(new FinalizationReference(referent, finalizableObject, _queue));
        if (_workerThread == null) {
            _workerThread = new Thread(ThreadUtil.getMainThreadGroup(), new FinalizationWorkerRunnable(),
                    "FinalizationWorker");
            _workerThread.setDaemon(true);
            _workerThread.start();
        }

    }

    private class FinalizationWorkerRunnable implements Runnable {

        @Override
        public void run() {
            LOG.debug("FinalizationWorker started");
            while (true) {
                try {
                    // Remove the next reference object from queue.
                    final FinalizationReference ref = (FinalizationReference) _queue.remove();
                    try {
                        LOG.debug("Ensuring cleanup of object: " + ref.getFinalizableObject().toString());
                        ref.finalizeObject();
                    } finally {
                        // Remove the reference.
                        synchronized (FinalizationWorker.this) {
                            _finalizableReferences.remove(ref);
                            if (_finalizableReferences.isEmpty()) {
                                _workerThread = null;
                                // Stop; a new worker is started when a reference is added.
                                break;
                            }
                        }
                    }
                } catch (Exception ex) {
                    LOG.error("Finalization of object failed.", ex);
                }
            }
            LOG.debug("Stopping FinalizationWorker: All references in classloader context cleaned up.");
        }

    }
}
