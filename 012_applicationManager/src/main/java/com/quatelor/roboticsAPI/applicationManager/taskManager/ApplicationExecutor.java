/*
 * Wraps one AppInstance so that one thread can load it through instantiate() while another thread
 * waits in awaitInstantiationReady(). spawn() and stop() then start and stop the application.
 */
package com.quatelor.roboticsAPI.applicationManager.taskManager;

import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.AppInstance;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ApplicationExecutor {

    private final AppInstance _instance;
    private volatile CountDownLatch _instantiatedLatch;

    public ApplicationExecutor(AppInstance instance) {
        _instantiatedLatch = new CountDownLatch(1);
        _instance = instance;
    }

    public void instantiate() {
        _instance.init();
        // The latch opens only after init() returns. If init() throws, the latch stays closed and
        // every waiter gets false when its timeout runs out.
        _instantiatedLatch.countDown();
    }

    public boolean awaitInstantiationReady(long timeout) {
        try {
            if (_instantiatedLatch.await(timeout, TimeUnit.MILLISECONDS)) {
                return true;
            }
            else {
                return false;
            }
        }
        catch (InterruptedException e) {
            // Sets the interrupt flag again so that callers can still see it after the false
            // result.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public void spawn() {
        _instance.startApplication();
    }

    public void stop() {
        _instance.stopApplication();
    }

}
