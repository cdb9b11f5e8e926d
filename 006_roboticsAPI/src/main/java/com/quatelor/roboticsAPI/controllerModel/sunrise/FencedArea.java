package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.ThreadInterruptedException;
import com.quatelor.common.concurrent.IWaitToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class controls access to an area. Two kinds of access are supported. The gate can be opened and closed using
 * {@link #openGate()} and {@link #closeGate()}. Thus, the access to the area instance is controlled by using
 * {@link #enterArea()} and {@link #leaveArea()}. only a given number of threads can grant access to that area
 * instance. When this number is exceeded threads are blocked when requesting access (with {@link #enterArea()}).
 * 
 */
public class FencedArea implements IFencedArea {

    /**
     * The state of the fenced area. By delegating the methods of the implementing class to this instance, the methods
     * gain polymorphic behavior based on the state.
     * <p>
     * At the moment only two states are supported: active and disposed.
     * 
     */
    private interface IAreaState extends IFencedArea {
        // do nothing here
    }

    /**
     * This class represents the state of a fenced area if it is active. A second class represents the state of the
     * area when it has been disposed.
     * 
     */
    private class ActiveState implements IAreaState {

        @Override
        public void openGate() {
            _semaphore.restoreAllPermits();
            LOG.debug("Gate opened ({}).", FencedArea.this);
        }

        @Override
        public IWaitToken closeGate() {

            IWaitToken areEmptyWaittoken = null;
            boolean permitsDrained = _semaphore.drainAllPermits();

            if (permitsDrained) {
                LOG.debug("Gate closed ({}).", FencedArea.this);

                // add listener at the very end; we need fully consistent instance variables first
                final CountDownLatch latch = new CountDownLatch(1);
                _semaphore.addAllPermitsHomeLatch(latch);
                areEmptyWaittoken = new AreaEmptyWaitToken(toString(), latch);
            }
            else {
                LOG.debug("Gate was already closed ({}).", FencedArea.this);
            }

            return areEmptyWaittoken;
        }

        @Override
        public void enterArea() throws InterruptedException {

            // note that only a limited number of Threads can pass
            _semaphore.acquire();
            LOG.debug("Thread enters area ({}, {}).", Thread.currentThread().toString(), FencedArea.this);
        }

        @Override
        public void leaveArea() {
            _semaphore.release();
            LOG.debug("Thread leaves area ({}, {}).", Thread.currentThread().toString(), FencedArea.this);
        }

        @Override
        public void await(final GateState state) throws InterruptedException {

            CountDownLatch latch = new CountDownLatch(1);

            switch (state) {
            case OPEN:
                _semaphore.addEnabledLatch(latch);
                break;
            case CLOSED:
                _semaphore.addWithdrawnLatch(latch);
                break;
            default:
                throw new IllegalStateException("Unknown gate state (" + FencedArea.this + ").");
            }

            latch.await();
        }

        @Override
        public boolean await(final GateState state, final long timeout, final TimeUnit unit) throws InterruptedException {
            CountDownLatch latch = new CountDownLatch(1);

            switch (state) {
            case OPEN:
                _semaphore.addEnabledLatch(latch);
                break;
            case CLOSED:
                _semaphore.addWithdrawnLatch(latch);
                break;
            default:
                throw new IllegalStateException("Unknown gate state (" + FencedArea.this + ").");
            }
            return latch.await(timeout, unit);
        }

        @Override
        public boolean isGateClosed() {
            return _semaphore.arePermitsWithdrawn();
        }

        @Override
        public void dispose() {
            // do a compare and set; if multiple threads arrive here only one is able to change the state from
            // _active to _dispose
            boolean disposingStarted = _fencedAreaState.compareAndSet(_active, _dispose);
            if (!disposingStarted) {
                LOG.warn("Disposing already in progress or already finished {}.", FencedArea.this);
                return;
            }

            LOG.debug("Start disposing of {}.", FencedArea.this);

            // make sure no other thread will be able to enter the area (this call may immediately change present
            // locks)
            closeGate();

            LOG.debug("Interrupt threads which are waiting to enter the fenced area ({}) ...", FencedArea.this);

            // interrupt all threads which are currently waiting for a permission
            _semaphore.interruptWaitingThreads();

            // wake all threads which are waiting for the gate to open; it will not open again
            synchronized (_semaphore) {
                _semaphore.callEnabledListener();
            }

            LOG.debug("Disposing complete ({}).", FencedArea.this);
        }

    }

    /**
     * This class represents the state of a fenced area if it is disposed. Since most operations are forbidden in this
     * state, only a few methods are allowed.
     * <p>
     * NOTE: By now it is forbidden to reactivate the area once it has been disposed.
     * 
     */
    private class DisposeState extends ActiveState {

        private DisposeState() {
            super();
        }

        @Override
        public void openGate() {
            throw new IllegalStateException("Call to method not allowed in state: '" + getClass().getSimpleName()
                + "' (" + FencedArea.this.toString() + ").");
        }

        @Override
        public IWaitToken closeGate() {
            throw new IllegalStateException("Call to method not allowed in state: '" + getClass().getSimpleName()
                + "' (" + FencedArea.this.toString() + ").");
        }

        @Override
        public void enterArea() throws InterruptedException {
            throw new IllegalStateException("Call to method not allowed in state: '" + getClass().getSimpleName()
                + "' (" + FencedArea.this.toString() + ").");
        }

        @Override
        public void leaveArea() {
            // This method is allowed in parent class.
            // But since we do not want to bother other threads with exceptions it only returns the permit.
            _semaphore.release();
            return;
        }

        @Override
        public void await(final GateState state) throws InterruptedException {
            throw new IllegalStateException("Call to method not allowed in state: '" + getClass().getSimpleName()
                + "' (" + FencedArea.this.toString() + ").");
        }

        @Override
        public boolean await(final GateState state, final long timeout, final TimeUnit unit)
            throws InterruptedException {
            throw new IllegalStateException("Call to method not allowed in state: '" + getClass().getSimpleName()
                + "' (" + FencedArea.this.toString() + ").");
        }

        @Override
        public boolean isGateClosed() {
            throw new IllegalStateException("Call to method not allowed in state: '" + getClass().getSimpleName()
                + "' (" + FencedArea.this.toString() + ").");
        }

        @Override
        public void dispose() {
            // The parent class must not be called here, because of the other forbidden method - the parent version of
            // the method has to pass the guard in method dispose.
            LOG.warn("Dispose was already called ({}).", FencedArea.this);
        }

    }

    /**
     * This subclass of {@link Semaphore} holds the number of permits which can be granted at a maximum.
     * 
     */
    private static class MaxPermitSemaphore extends Semaphore {

        private static final long serialVersionUID = -2829743815708140794L;

        /**
         * Maximum number of permits the permissions pool can grant. The maximum number of users thus cannot be changed
         * by using {@link #reducePermits(int)} since this method is protected.
         */
        private static final int MAX_PERMITS = Integer.MAX_VALUE;

        private static enum PermitState {
            //@formatter:off
            PERMITS_WITHDRAWN, PERMITS_ENABLED
            //@formatter:on
        }

        private static class CountLatchDownClass implements Runnable {

            private final CountDownLatch _latch;

            public CountLatchDownClass(CountDownLatch latch) {
                _latch = latch;
            }

            @Override
            public void run() {
                _latch.countDown();
            }

        }

        private final List<CountLatchDownClass> _enabledListeners = new ArrayList<CountLatchDownClass>(2);
        private final List<CountLatchDownClass> _withdrawnListeners = new ArrayList<CountLatchDownClass>(2);
        private final List<CountLatchDownClass> _allPermitsHomeListeners = new ArrayList<CountLatchDownClass>(2);

        private PermitState _state = PermitState.PERMITS_ENABLED;

        private final String _areaIdentifier;

        public MaxPermitSemaphore(final String areaIdentifier) {
            super(MAX_PERMITS, true);
            _areaIdentifier = areaIdentifier;
        }

        @Override
        public void release() {
            // this implementation is a little bit delicate (calling synchronized inside needs special attention
            super.release();
            /* It may be that more than one thread releases the semaphore. Thus, it is good to keep all blocks really
             * synchronized. However, only the callAllPermitHomeListener method has to be synchronized, and this
             * method is an inner synchronized method so it not good to let it get called inside a synchronized
             * block ...
             */
            callAllPermitsHomeListener();
        }

        public synchronized boolean drainAllPermits() {

            boolean permitsDrained = false;
            if (_state == PermitState.PERMITS_ENABLED) {
                reducePermits(MAX_PERMITS);
                _state = PermitState.PERMITS_WITHDRAWN;
                permitsDrained = true;

                LOG.debug("Permits withdrawn ({}).", _areaIdentifier);

                callWithdrawListener();
                callAllPermitsHomeListener();
            }
            return permitsDrained;
        }

        public synchronized void restoreAllPermits() {

            if (_state == PermitState.PERMITS_WITHDRAWN) {
                release(MAX_PERMITS);
                _state = PermitState.PERMITS_ENABLED;

                LOG.debug("Permits restored ({}).", _areaIdentifier);

                callEnabledListener();
            }
        }

        public synchronized void addWithdrawnLatch(CountDownLatch latch) {
            if (latch == null) {
                // simply do nothing
                return;
            }

            if (_state == PermitState.PERMITS_WITHDRAWN) {
                latch.countDown();
            }
            else {
                _withdrawnListeners.add(new CountLatchDownClass(latch));
                LOG.debug("Added latch to 'WithdrawListener' list ({}).", _areaIdentifier);
            }
        }

        public synchronized void addAllPermitsHomeLatch(CountDownLatch latch) {
            if (latch == null) {
                // simply do nothing
                return;
            }

            if (_state == PermitState.PERMITS_WITHDRAWN && availablePermits() == 0) {
                latch.countDown();
            }
            else {
                _allPermitsHomeListeners.add(new CountLatchDownClass(latch));
                LOG.debug("Added latch to 'AllPermitsHome' list ({}).", _areaIdentifier);
            }
        }

        public synchronized void addEnabledLatch(CountDownLatch latch) {
            if (latch == null) {
                // simply do nothing
                return;
            }

            if (_state == PermitState.PERMITS_ENABLED) {
                latch.countDown();
            }
            else {
                _enabledListeners.add(new CountLatchDownClass(latch));
                LOG.debug("Added latch to 'EnabledListener' list ({}).", _areaIdentifier);
            }
        }

        public synchronized boolean arePermitsWithdrawn() {
            return _state == PermitState.PERMITS_WITHDRAWN;
        }

        public void interruptWaitingThreads() {

            // We do not use synchronized method calls here because we must not interrupt all threads at once because
            // this might block other threads for too long (these threads are only waiting for other actions, for e.g.
            // leaving an area).

            final Collection<Thread> coll = getQueuedThreads();
            for (Thread thread : coll) {
                thread.interrupt();
                LOG.debug("Interrupted thread: {} ({}).", thread.toString(), _areaIdentifier);
            }

        }

        //@formatter:off
        /** 
         * Warning! This method should only be called in synchronized blocks.
         **/
        //@formatter:on
        private void callEnabledListener() {

            if (_enabledListeners.isEmpty()) {
                return;
            }

            LOG.debug("Call 'EnabledListener' ({}).", _areaIdentifier);
            for (Runnable listener : _enabledListeners) {
                listener.run();
            }
            _enabledListeners.clear();
        }

        //@formatter:off
        /** 
         * Warning! This method should only be called in synchronized blocks.
         **/
        //@formatter:on
        private void callWithdrawListener() {

            if (_state != PermitState.PERMITS_WITHDRAWN || _withdrawnListeners.isEmpty()) {
                return;
            }

            LOG.debug("Call 'WithDrawListener' ({}).", _areaIdentifier);
            for (Runnable listener : _withdrawnListeners) {
                listener.run();
            }
            _withdrawnListeners.clear();
        }

        private synchronized void callAllPermitsHomeListener() {
            if (_state != PermitState.PERMITS_WITHDRAWN || availablePermits() != 0
                || _allPermitsHomeListeners.isEmpty()) {
                return;
            }

            LOG.debug("Call 'AllPermitsHomeListener' ({}).", _areaIdentifier);
            for (Runnable listener : _allPermitsHomeListeners) {
                listener.run();
            }
            _allPermitsHomeListeners.clear();
        }
    }

    /**
     * This class represents a wait token for fenced areas and is finished ( {@link #isFinished()} ) when all
     * permissions are home again.
     * 
     */
    private static class AreaEmptyWaitToken implements IWaitToken {

        private final String _areaIdentifier;

        private final CountDownLatch _latch;

        public AreaEmptyWaitToken(final String areaIdentifier, final CountDownLatch latch) {
            if (latch == null) {
                throw new IllegalArgumentException("Parameter 'latch' must not be null.");
            }

            _areaIdentifier = areaIdentifier;
            _latch = latch;
        }

        @Override
        public void await() {
            try {
                _latch.await();
            }
            catch (InterruptedException e) {
                ThreadInterruptedException.interruptAndThrow(e);
            }
        }

        public void await(final long timeout, final TimeUnit unit) throws TimeoutException {
            try {
                if (_latch.await(timeout, unit) == false) {
                    throw new TimeoutException("Timed out waiting for " + _latch + "(" + _areaIdentifier + ").");
                }
            }
            catch (InterruptedException e) {
                ThreadInterruptedException.interruptAndThrow(e);
            }
        }

        public boolean isFinished() {
            return (_latch.getCount() == 0);
        }

    }

    private static final Logger LOG = LoggerFactory.getLogger(FencedArea.class);

    /**
     * The permissions pool.
     */
    private final MaxPermitSemaphore _semaphore;

    /**
     * Holds the instance which represents the active state.
     */
    private final IAreaState _active;

    /**
     * Holds the instance which represents the disposed state.
     */
    private final IAreaState _dispose;

    /**
     * Holds the current state instance of the area.
     */
    private final AtomicReference<IAreaState> _fencedAreaState;

    public FencedArea() {
        _semaphore = new MaxPermitSemaphore(toString());
        _active = new ActiveState();
        _dispose = new DisposeState();

        _fencedAreaState = new AtomicReference<IAreaState>(_active);
    }

    @Override
    public void openGate() {
        _fencedAreaState.get().openGate();
    }

    @Override
    public IWaitToken closeGate() {
        return _fencedAreaState.get().closeGate();
    }

    @Override
    public void enterArea() throws InterruptedException {
        _fencedAreaState.get().enterArea();
    }

    @Override
    public void leaveArea() {
        _fencedAreaState.get().leaveArea();
    }

    @Override
    public void await(final GateState state) throws InterruptedException {
        _fencedAreaState.get().await(state);
    }

    @Override
    public boolean await(final GateState state, final long timeout, final TimeUnit unit) throws InterruptedException {
        return _fencedAreaState.get().await(state, timeout, unit);
    }

    @Override
    public boolean isGateClosed() {
        return _fencedAreaState.get().isGateClosed();
    }

    @Override
    public void dispose() {
        _fencedAreaState.get().dispose();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "-" + Integer.toHexString(hashCode());
    }

}
