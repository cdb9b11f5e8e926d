/*
 * Keeps one lock entry per mobile robot, keyed by robot ID, recording the requesting proxy, its
 * priority and whether the lock is only requested or already granted. Requests enter through lock,
 * which blocks and polls, or requestLock, which returns at once; both go through
 * internalRequestLock, where another proxy takes over an entry only with a smaller priority
 * number. A LockManagerLoop thread, started by start after setExecutionService, resends lock
 * request messages over the IPC connection and expires stale non-blocking requests.
 * handleNavigationStateMessage turns incoming robot state into grants or removals. Compound map
 * changes happen under _objectLock, and listener callbacks are queued afterwards to a single
 * worker thread.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation;

import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IIpcConnectionUser;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationMobileRobotLockRequestMessage;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationStateMessage;
import com.quatelor.roboticsAPI.deviceModel.MobileRobot;
import com.quatelor.roboticsAPI.navigation.NavigationException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * Class which manages all the locks of the mobile robots by dedecated 
 * proxies. 
 */
public class MobileRobotLockManager {

  private static final Logger LOG = LoggerFactory
      .getLogger(MobileRobotLockManager.class);

  /**
   * Fragments reused to build the trace and info log lines below.
   */
  private static final String ROBOT_STR = "robot: ";
  private static final String PRIORITY_STR = "priority: ";
  private static final String PREV_PRIORITY_STR = "prev. priority: ";
  private static final String NEW_PRIORITY_STR = "new priority: ";
  private static final String PROXY_STR = "proxy: ";
  private static final String PREV_PROXY_STR = "prev. proxy: ";
  private static final String NEW_PROXY_STR = "new proxy: ";
  private static final String SEPARATOR = ", ";

  /**
   * An entry starts as REQUESTED and becomes GRANTED only in handleNavigationStateMessage, when a
   * state message names this manager's own MRS ID as commanding.
   */
  private enum LockState {
    REQUESTED, GRANTED;
  }

  /**
   * BLOCKING entries come from lock and are timed out by internalLock after 10 s; NONBLOCKING
   * entries come from requestLock and are timed out by LockManagerLoop after
   * LOCK_REQUEST_TIMEOUT_MS.
   */
  private enum LockType {
    BLOCKING, NONBLOCKING;
  }

  /**
   * Data class, containing the state of a requested or already gained lock. The
   * proxyid represents the proxy which request the lock. If requested, the
   * requestlistener contains the interface to send the requested message
   */
  private class LockData {

    /**
     * Set at construction; because internalRequestLock replaces the entry with a new LockData on
     * every update, each re-request restarts the timeout clock.
     */
    final Long _requestTime;
    final LockType _requestType;
    /**
     * The only field changed in place: flipped from REQUESTED to GRANTED under _objectLock.
     */
    LockState _lockState;
    final Integer _proxyId;
    /**
     * Lower numbers take precedence: another proxy may take over this entry only with a strictly
     * smaller value.
     */
    Integer _lockPriority;
    /**
     * Receives the yes/no answer for this request; may be null, in which case every caller skips
     * the answer.
     */
    final IMobileRobotLockRequestAnswerListener _requestAnswerlistener;

    public LockData(final Integer proxyID, final Integer priority, final LockType type,
        final LockState state, final IMobileRobotLockRequestAnswerListener requestAnswerlistener) {
      this._proxyId = proxyID;
      this._lockPriority = priority;
      this._requestTime = System.currentTimeMillis();
      this._requestAnswerlistener = requestAnswerlistener;
      this._requestType = type;
      this._lockState = state;
    }
  }

  /**
   * Outgoing queue for LOCK_REQUEST and UNLOCK_REQUEST messages; the constructor rejects null.
   */
  private final IIpcConnectionUser _connection;
  /**
   * Compared with each state message's commanding MRS ID to tell own grants from external holders,
   * and stamped into every outgoing request.
   */
  private final Integer _mrsID;
  private final Integer _mrsPriority;
  /**
   * Used to find and cancel a robot's navigation executions when its lock changes hands; start
   * refuses to run while it is null.
   */
  private INavigationExecutionService _executionService;
  /**
   * Runs LockManagerLoop; created in the constructor, started by start and interrupted by dispose.
   * A Thread can be started only once, so a second start call throws IllegalThreadStateException.
   */
  private final Thread _checkThread;

  /**
   * At most one entry per robot ID. Single get and put calls are thread-safe, but check-then-act
   * sequences rely on _objectLock.
   */
  private final Map<Integer, LockData> _locks = new ConcurrentHashMap<Integer, LockData>();
  /**
   * Applies only to NONBLOCKING entries still in REQUESTED state; checked by LockManagerLoop.
   */
  private static final Long LOCK_REQUEST_TIMEOUT_MS = 2000L;
  /**
   * One thread, so notifications run in the order they were submitted and never concurrently with
   * one another.
   */
  private final ExecutorService _listenerWorker = Executors.newSingleThreadExecutor();
  /**
   * A concurrent queue lets listeners be added or removed while the worker iterates it.
   */
  private final Collection<IMobileRobotLockManagerListener> _listeners = 
      new ConcurrentLinkedQueue<IMobileRobotLockManagerListener>();
  /**
   * Guards compound reads and writes of _locks together with _sendLockRequest.
   */
  private final Object _objectLock = new Object();
  /**
   * Set when a brand-new entry is created, so the loop sends requests on its next cycle instead of
   * waiting for the next keep-alive tick; the loop reads and clears it under _objectLock.
   */
  private volatile Boolean _sendLockRequest = Boolean.FALSE;
  
  /**
   * This thread keeps POXY-LOCK connections alive.
   * 
   */
  private class LockManagerLoop  implements Runnable {
    
    /**
     * Keep-alive interval in milliseconds.
     */
    private final long _aliveFreq = 1000; 
    /**
     * Time of the last broadcast; advanced only when a broadcast actually happened.
     */
    private long _lastAlive;
    /**
     * One message instance reused for every robot; only the robot ID is changed before each
     * enqueue.
     */
    private NavigationMobileRobotLockRequestMessage _lockRequest;
        
    @Override
    public void run() {
      _lastAlive = System.currentTimeMillis();
      // Built once on the loop thread; MRS ID, priority and request type stay the same afterwards.
      _lockRequest = new NavigationMobileRobotLockRequestMessage();
      _lockRequest.setMRMSID(_mrsID);
      _lockRequest.setMRMSPriority(_mrsPriority);
      _lockRequest.setRequestType(IpcMessages.MRMSLockRequestType.LOCK_REQUEST);
      
      // Runs until dispose interrupts the thread; an interrupt during the sleep is re-asserted in
      // cycle so this check sees it.
      while(!Thread.currentThread().isInterrupted()) {
        this.cycle();
      }
    }
    
    /**
     * One cycle of sending keep alive messages to robots
     * which are connected with proxies.
     */
    private void cycle() {
              
      // Example: with _lastAlive 5000 and now 6001, 5000 + 1000 < 6001 holds, so every robot in
      // the map gets a request this cycle; at now 6000 nothing is sent unless a new request is
      // pending.
      final boolean sendKeepAliveMsg = 
        this._lastAlive+ this._aliveFreq < System.currentTimeMillis();
      final boolean sendLockRequest;
      // Read and clear in one step, so a flag set by internalRequestLock between the two
      // statements cannot be lost.
      synchronized (_objectLock) {
        sendLockRequest = _sendLockRequest;
        _sendLockRequest = Boolean.FALSE;
      }
                        
      // The key set view is weakly consistent: entries added or removed by other threads during
      // iteration may or may not be seen, and no ConcurrentModificationException is thrown.
      final Set<Integer> keys = _locks.keySet();
      final Iterator<Integer> iterator = keys.iterator();
      
      while (iterator.hasNext()) {
        final Integer key = iterator.next();

        // Skips a key whose entry was removed after the iterator returned it.
        if (_locks.get(key) == null) {
          continue;
        }
        // Requests go to every entry, granted ones included, so granted locks are refreshed as
        // well as pending ones asked for.
        sendKeepAliveOrLockRequest(sendKeepAliveMsg || sendLockRequest, key);
        
        /**
         * If there is a timed-out requested lock for this mrms, this needs to be notified.
         */
        IMobileRobotLockRequestAnswerListener requestAnswerListener = getRequestAnswerListener(key);
        if (requestAnswerListener != null) {
          // The entry is already removed; the answer is false with priority 100, sent through the
          // worker thread.
          MobileRobotLockManager.this.notify(requestAnswerListener, key, Boolean.FALSE, 100);
        }
      }
      
      // Reset only after a broadcast, so a burst caused by a new request also pushes the next
      // keep-alive back a full interval.
      if (sendKeepAliveMsg || sendLockRequest) {
        this._lastAlive = System.currentTimeMillis();
      }
      
      try {
        // The short sleep keeps the loop from spinning and bounds the delay before a new request
        // is queued to about one cycle.
        Thread.sleep(2);
      } catch (InterruptedException e) {
        // Restore the flag so the loop ends.
        Thread.currentThread().interrupt();
      }
    }
    
    /**
     * The parameter already folds in the snapshot of _sendLockRequest taken in cycle; the field is
     * read again live here, so a flag set after that snapshot also triggers sending for the
     * remaining keys, and it stays set for the next cycle.
     */
    private void sendKeepAliveOrLockRequest(final boolean sendKeepAliveMsg, final Integer key) {
      if (sendKeepAliveMsg || _sendLockRequest) {
        this._lockRequest.setRobotID(key);
        _connection.enqueueLockRequestMessage(this._lockRequest);
      }
    }
    
    /**
     * Check and removal run under _objectLock, so a grant from handleNavigationStateMessage cannot
     * slip between the timeout test and the remove. Example: a request made at 10000 expires once
     * now exceeds 12000; at exactly 12000 it is kept. Returns null when nothing expired, including
     * for blocking requests and granted locks.
     */
    private IMobileRobotLockRequestAnswerListener getRequestAnswerListener(Integer key) {
      synchronized(_objectLock) {
        if (MobileRobotLockManager.this._locks.get(key) != null && 
            MobileRobotLockManager.this._locks.get(key)._lockState == LockState.REQUESTED && 
            MobileRobotLockManager.this._locks.get(key)._requestType == LockType.NONBLOCKING && 
            MobileRobotLockManager.this._locks.get(key)._requestTime + LOCK_REQUEST_TIMEOUT_MS < System.currentTimeMillis()) {
          
          LOG.trace("@LockManagerLoop: REQUESTED Lock for robot " + key +" TIMED-OUT");
          // Returns the removed entry's listener, which may itself be null.
          return MobileRobotLockManager.this._locks.remove(key)._requestAnswerlistener;
        } else {
          return null;
        }
      }
    }
  }

  /**
   * Constructor of the class
   * 
   * @param connection
   *          - the ipc connection
   * @param mrsID
   *          - the id of the mrms
   * @param mrsPriority
   *          - the priority of the mrms
   */
  public MobileRobotLockManager(IIpcConnectionUser connection, Integer mrsID, Integer mrsPriority) {

    // Only the connection is checked; mrsID and mrsPriority are stored as given.
    if (connection == null) {
      throw new IllegalArgumentException("connection is null");
    }

    this._connection = connection;
    this._mrsID = mrsID;
    this._mrsPriority = mrsPriority;
    // Left null until setExecutionService is called.
    this._executionService = null;
    
    // The thread is created here but not started; the loop's message fields are initialised only
    // when run begins.
    this._checkThread = new Thread(new LockManagerLoop());
  }

  /**
   * Must be called before start, which checks that the service is non-null.
   */
  public void setExecutionService(INavigationExecutionService executionService) {
    this._executionService = executionService;
  }
  
  /**
   * Starts the lock manager thread. The execution service must be set before.
   */
  public void start() {
    this.checkInitialized();
    
    this._checkThread.start();
  }

  /**
   * Fails with IllegalArgumentException when no execution service has been set.
   */
  private void checkInitialized() {
    if (this._executionService == null) {
      throw new IllegalArgumentException("IpCConnection is calles by is not initialized");
    }
  }

  /**
   * Performs a blocking lock request, waiting until the lock is granted (active
   * wait state) or a timeout occurs. If the submitted priority is higher than
   * the current, the current lock is cancelled.
   * 
   * @param robotID
   *          id of the requested robot
   * @param proxyID
   *          id of the requesting proxy
   * @param priority
   *          priority of the requested robot
   * @param requestAnswerlistener
   *          the answer listener
   * 
   * @throws MobileRobotAlreadyLockedException
   *           If the robot is already locked:
   *           <ul>
   *           <li>when the submitted priority is lower than the current
   *           priority</li>
   *           <li>when the submitted proxy is different to the already locking
   *           proxy</li>
   *           </ul>
   * 
   * @throws TimeoutException - 
   *           If the lock is not granted in time.
   */
  public void lock(final Integer robotID, final Integer proxyID,
      final Integer priority, IMobileRobotLockRequestAnswerListener requestAnswerlistener) 
      throws MobileRobotAlreadyLockedException, TimeoutException, InterruptedException {

    if (robotID == null) {
      throw new IllegalArgumentException("robot is null");
    }

    if (proxyID == null) {
      throw new IllegalArgumentException("proxyID is null");
    }

    // Pre-check done without _objectLock: a robot with no entry, or one held by the same proxy,
    // goes straight to internalLock; another proxy's entry is taken over only with a strictly
    // smaller priority number.
    if (_locks.get(robotID) == null) {
      internalLock(robotID, proxyID, priority, requestAnswerlistener);
    } else {
      if (!proxyID.equals(_locks.get(robotID)._proxyId)) {
        // Example: entry held by proxy 7 at priority 5; proxy 9 asking with 3 takes over, while 5
        // or 8 throws, so equal priorities never take over. A null priority fails here with
        // NullPointerException on unboxing.
        if (priority >= _locks.get(robotID)._lockPriority) {
          throw new MobileRobotAlreadyLockedException("Robot " + robotID + " is already locked by a proxy of higher priority.");
        } else {
          internalLock(robotID, proxyID, priority, requestAnswerlistener);
        }
      } else {
        // The same proxy may re-lock at any priority, which replaces its entry with the new
        // priority.
        internalLock(robotID, proxyID, priority, requestAnswerlistener);
      }
    }
  }

  /**
   * Non-blocking counterpart of lock: same ownership and priority checks, then returns once the
   * request is recorded. The outcome arrives later through requestAnswerListener: true on a grant
   * in handleNavigationStateMessage, false on a loop timeout, on being overruled, on an external
   * MRS taking the robot, or on deregistration.
   */
  public void requestLock(final Integer robotID, final Integer proxyID,
      final Integer priority, IMobileRobotLockRequestAnswerListener requestAnswerListener) 
      throws MobileRobotAlreadyLockedException {

    if (robotID == null) {
      throw new IllegalArgumentException("robot is null");
    }

    if (proxyID == null) {
      throw new IllegalArgumentException("proxy is null");
    }
    
    if (_locks.get(robotID) == null) {
      internalRequestLock(robotID, proxyID, priority, requestAnswerListener, LockType.NONBLOCKING);
    } else {
      if (!proxyID.equals(_locks.get(robotID)._proxyId)) {
        if (priority >= _locks.get(robotID)._lockPriority) {
          throw new MobileRobotAlreadyLockedException("Robot " + robotID + " is already locked by a proxy of higher priority.");
        } else {
          internalRequestLock(robotID, proxyID, priority, requestAnswerListener, LockType.NONBLOCKING);
        }
      } else {
        internalRequestLock(robotID, proxyID, priority, requestAnswerListener, LockType.NONBLOCKING);
      }
    }
  }
  
  /**
   * release the connection between the proxy and the robot
   * 
   * @param robotID
   *          id of the robot
   * @param proxyID
   *          id of the proxy, which holds the lock
   */
  public void release(final Integer robotID, final Integer proxyID)  throws MobileRobotAlreadyLockedException {
    
    if (robotID == null) {
      throw new IllegalArgumentException("robot is null");
    }

    if (proxyID == null) {
      throw new IllegalArgumentException("proxy is null");
    }
    
    boolean notifyListeners = false;    
    boolean cancelContainers = false;
    
    synchronized(_objectLock) {
      // A robot with no entry is ignored silently; a different proxy gets
      // MobileRobotAlreadyLockedException and the entry stays.
      if (_locks.get(robotID) != null) {
        LOG.info(_locks.get(robotID)._proxyId.toString());
        if (!proxyID.equals(_locks.get(robotID)._proxyId)) {
          throw new MobileRobotAlreadyLockedException("Robot " + robotID + " is already locked by another proxy.");
        } else {
          // A granted lock triggers a broadcast and cancellation after _objectLock is left; a
          // removed pending request gets neither, and its answer listener is not called here.
          if (_locks.get(robotID)._lockState == LockState.GRANTED) {
            notifyListeners = true;
            cancelContainers = true;
            LOG.info("@release: granted lock REMOVED for robot: " + robotID + SEPARATOR +
                "owner " + "proxy: " + proxyID);
          } else {
            LOG.info("@release: requested lock REMOVED for robot: " + robotID + SEPARATOR + 
              "requesting " + "proxy: " + proxyID);
          }
          _locks.remove(robotID);
        }
      }
    }
      
    // 101 is the value getLockPriority reports when no lock exists.
    final Integer lockHolderPriority = 101;
    if (notifyListeners) {
      notifyAll(robotID, Boolean.FALSE, lockHolderPriority);
    }
    
    if (cancelContainers) {
      try {
        // Uses the regular cancel in cancelExecutionsContainers, unlike the forced cancel used
        // when a lock is newly requested or taken over.
        cancelExecutionsContainers(robotID.toString());      
      }
      catch (NavigationException e) {
        LOG.error("@release: An exception occured while canceling all executions.", e);
      }
    }
  }
  
  /**
   * Decides the outcome under _objectLock and only records what to do in local flags; answers,
   * broadcasts and cancellation run after that lock is released. The method is also synchronized
   * on this instance, so concurrent requests are handled one after another. Each update puts a new
   * LockData that keeps the old lock state but resets the request time.
   */
  private synchronized void internalRequestLock(final Integer robotID, final Integer proxyID,
      final Integer priority, IMobileRobotLockRequestAnswerListener requestAnswerListener,
      LockType lockRequestType) {
    
    Boolean cancelContainers = Boolean.FALSE;
    Boolean notifyListeners = Boolean.FALSE;
    
    Boolean answerCurrentLockRequest = Boolean.FALSE;
    Boolean currentLockRequestReply = Boolean.FALSE;
    // The 101 defaults are overwritten in every branch that sets the matching answer flag.
    Integer currentLockRequestReplyPriority = 101;
    
    IMobileRobotLockRequestAnswerListener pendingRequestAnswerListener = null;
    Boolean answerPendingLockRequest = Boolean.FALSE;
    Boolean pendingLockRequestReply = Boolean.FALSE;
    Integer pendingLockRequestReplyPriority = 101;
    
    synchronized(_objectLock) {
      // Fresh entry: starts REQUESTED, asks the loop to send requests on its next cycle, and
      // force-cancels any executions still running for the robot.
      if (_locks.get(robotID) == null) {
        _locks.put(robotID, new LockData(proxyID, priority, lockRequestType, LockState.REQUESTED, requestAnswerListener));
        _sendLockRequest = Boolean.TRUE;
        cancelContainers = Boolean.TRUE;
        
        LOG.trace("@_requestLock: Lock REQUESTED. (" + ROBOT_STR + robotID + SEPARATOR +
            PROXY_STR + proxyID + SEPARATOR + 
            PRIORITY_STR + priority + SEPARATOR + 
            "type: " + lockRequestType + ")");
      
      } else {
        if (!proxyID.equals(_locks.get(robotID)._proxyId)) {
          // Only a strictly smaller number takes over; otherwise the existing entry is left
          // untouched and no answer is sent.
          if (priority < _locks.get(robotID)._lockPriority) {
            // Taking over a granted lock keeps GRANTED for the new proxy at once, with no new
            // grant message; the previous holder's executions are force-cancelled, and listeners
            // and the new caller hear true.
            if (_locks.get(robotID)._lockState == LockState.GRANTED) {
              cancelContainers = Boolean.TRUE;
              notifyListeners = Boolean.TRUE;

              answerCurrentLockRequest = Boolean.TRUE;
              currentLockRequestReply = Boolean.TRUE;
              currentLockRequestReplyPriority = priority;
              
              LOG.trace("@_requestLock: GRANTED lock OVERRULED. (" + ROBOT_STR + robotID + SEPARATOR + 
                  PREV_PROXY_STR + _locks.get(robotID)._proxyId + SEPARATOR + 
                  PREV_PRIORITY_STR + _locks.get(robotID)._lockPriority + SEPARATOR + 
                  NEW_PROXY_STR + proxyID + SEPARATOR + 
                  NEW_PRIORITY_STR+ priority + ")");
              
            } else {
              // Overruling a pending request: the earlier requester is told false with its own
              // priority, and the new proxy inherits REQUESTED, so the next grant message goes to
              // it.
              pendingRequestAnswerListener = _locks.get(robotID)._requestAnswerlistener;
              answerPendingLockRequest = Boolean.TRUE;
              pendingLockRequestReply = Boolean.FALSE;
              pendingLockRequestReplyPriority = _locks.get(robotID)._lockPriority;
            
              LOG.trace("@_requestLock: REQUESTED lock OVERRULED. (" + ROBOT_STR + robotID + SEPARATOR + 
                  PREV_PROXY_STR + _locks.get(robotID)._proxyId + SEPARATOR + 
                  PREV_PRIORITY_STR + _locks.get(robotID)._lockPriority + SEPARATOR + 
                  NEW_PROXY_STR + proxyID + SEPARATOR + 
                  NEW_PRIORITY_STR+ priority + ")");
            }

            // _locks.get still returns the old entry here, so its state carries over into the
            // replacement.
            _locks.put(robotID, new LockData(proxyID, priority, lockRequestType, _locks.get(robotID)._lockState, requestAnswerListener));
          }
        } else {
          // Same proxy on a granted lock: only the priority changes; listeners and the caller hear
          // true with the new priority, and executions keep running.
          if (_locks.get(robotID)._lockState == LockState.GRANTED) {
            notifyListeners = Boolean.TRUE;
            
            answerCurrentLockRequest = Boolean.TRUE;
            currentLockRequestReply = Boolean.TRUE;
            currentLockRequestReplyPriority = priority;
            
            LOG.trace("@_requestLock: GRANTED lock UPDATED. (" + ROBOT_STR + robotID + SEPARATOR + 
                PROXY_STR + _locks.get(robotID)._proxyId + SEPARATOR + 
                PREV_PRIORITY_STR + _locks.get(robotID)._lockPriority + SEPARATOR + 
                NEW_PRIORITY_STR + priority + ")");

          } else {
            // Same proxy re-requesting: the previous answer listener is told false and replaced,
            // even when the caller passes the same listener again, and the new LockData restarts
            // the timeout.
            pendingRequestAnswerListener = _locks.get(robotID)._requestAnswerlistener;
            answerPendingLockRequest = Boolean.TRUE;
            pendingLockRequestReply = Boolean.FALSE;
            pendingLockRequestReplyPriority = _locks.get(robotID)._lockPriority;
            
            LOG.trace("@_requestLock: REQUESTED lock UPDATED. (" + ROBOT_STR + robotID + SEPARATOR + 
                PROXY_STR + _locks.get(robotID)._proxyId + SEPARATOR + 
                PREV_PRIORITY_STR + _locks.get(robotID)._lockPriority + SEPARATOR + 
                NEW_PRIORITY_STR + priority + ")");
          }
          
          _locks.put(robotID, new LockData(proxyID, priority, lockRequestType, _locks.get(robotID)._lockState, requestAnswerListener));
        }
      }
    }
    
    if (answerCurrentLockRequest) {
      if (requestAnswerListener != null) {
        notify(requestAnswerListener, robotID, currentLockRequestReply, currentLockRequestReplyPriority);
      }
    }
    
    if (answerPendingLockRequest) {
      if (pendingRequestAnswerListener != null) {
        notify(pendingRequestAnswerListener, robotID, pendingLockRequestReply, pendingLockRequestReplyPriority);
      }
    }
      
    if (notifyListeners) {
      notifyAll(robotID, Boolean.TRUE, priority);
    }
    
    // Failures are only logged, so the request stays recorded even if cancelling fails.
    if (cancelContainers) {
      try {
        forceCancelAllExecutions(robotID);
      }
      catch (Exception e) {
        LOG.error("@_requestLock: An exception occured while canceling all executions.", e);
      }
    }
  }

  /**
   * Finds the robot's execution containers and force-cancels each; a failure on one container is
   * logged and the rest are still tried. Errors outside that per-container step, such as from
   * findContainers, are wrapped in NavigationException.
   */
  private void forceCancelAllExecutions(Integer robotId) throws NavigationException {
    try {
      Collection<NavigationExecutionContainer> containers = _executionService.findContainers(robotId);
      if (containers != null) {
        Iterator<NavigationExecutionContainer> iterator = containers.iterator();
        while (iterator.hasNext()) {
          NavigationExecutionContainer container = iterator.next();
          try {
            _executionService.forcedCancel(container);
          } catch (Exception e) {
            LOG.error("@forceCancelAllExecutions: An exception occured while canceling all executions.", e);
          }
        }
      }
    } catch (Exception e) {
      throw new NavigationException("Exception while canceling executions.", e);
    }
  }

  /**
   * Blocking path: records a BLOCKING request, then polls the map every 2 ms. LockManagerLoop
   * never expires BLOCKING entries, so this method owns the timeout.
   */
  private void internalLock(final Integer robotID, final Integer proxyID,
      final Integer priority, IMobileRobotLockRequestAnswerListener requestAnswerListener) 
          throws TimeoutException, MobileRobotAlreadyLockedException, InterruptedException {

    this.internalRequestLock(robotID, proxyID, priority, requestAnswerListener, LockType.BLOCKING);
    
    // Example: started at 50000, the wait gives up once the clock passes 60000.
    final Long timeOut = System.currentTimeMillis() + 10000;

    /*
     * wait, if the lock is granted or canceled because of time out
     */
    while (this._locks.get(robotID) != null
        && this._locks.get(robotID)._lockState != LockState.GRANTED) {

      // On timeout the robot's entry is removed, the caller's listener gets false with the
      // requested priority, and TimeoutException is thrown.
      if (timeOut < System.currentTimeMillis()) {
        _locks.remove(robotID);
        
        if (requestAnswerListener != null) {
          notify(requestAnswerListener, robotID, Boolean.FALSE, priority);
        }
        throw new  TimeoutException("Time out trying to lock robot " + robotID + " for proxy " + proxyID);
      }

      Thread.sleep(2);
    }

    // The wait also ends when the entry vanished (released, deregistered or taken by an external
    // MRS) or was granted; a granted entry owned by another proxy means a request with a smaller
    // priority number took it over meanwhile.
    if (this._locks.get(robotID) == null) {
      throw new MobileRobotAlreadyLockedException("Robot " + robotID + " is already locked by another module.");
    } else if (!this._locks.get(robotID)._proxyId.equals(proxyID)) {
      throw new MobileRobotAlreadyLockedException("Robot " + robotID + " is already locked by another proxy.");
    }
  }

  /**
   * Handles the received message from the robot. Steps are: 1. Check whether
   * the lock should be taken or discarded 2. Check if it is necessary to lock
   * Proxy or release the received state
   * 
   * @param message
   */
  public void handleNavigationStateMessage(NavigationStateMessage message) {
    /*
     * check, whether a lock from an external mrms exists or the state message
     * is received for his mrms
     */
    if (message.getCommandingMRSID().equals(this._mrsID)) {
      // Own MRS commands this robot: a REQUESTED entry is promoted to GRANTED; a GRANTED entry is
      // left as is, so repeated state messages trigger nothing.
      Boolean notifyListeners = Boolean.FALSE;
      
      IMobileRobotLockRequestAnswerListener requestAnswerListener = null;
      // Overwritten with the entry's priority whenever a grant happens, the only case that sends
      // notifications.
      Integer grantedLockPriority = 100;
      
      synchronized(_objectLock) {
        /**
         * handle lock ack message
         */
        final LockData lData = this._locks.get(message.getRobotID());
        if (lData != null) {
          if (lData._lockState == LockState.REQUESTED) {
  
            lData._lockState = LockState.GRANTED;
            notifyListeners = Boolean.TRUE;
            
            requestAnswerListener = lData._requestAnswerlistener;
            grantedLockPriority = lData._lockPriority;
            
            LOG.info("@handleNavigationStateMessage: Lock GRANTED. (" + ROBOT_STR + message.getRobotID() + SEPARATOR +
                PROXY_STR + _locks.get(message.getRobotID())._proxyId + SEPARATOR + 
                PRIORITY_STR + _locks.get(message.getRobotID())._lockPriority + ")");
          }
        } else {
          /*
           * release a robot, because it can not be match with a requested or
           * locked proxy.
           */
          final NavigationMobileRobotLockRequestMessage lockRequest = 
                new NavigationMobileRobotLockRequestMessage();
          // No local entry, yet the robot reports this MRS in command, so an UNLOCK_REQUEST is
          // queued to release it; a fresh message is built here rather than reusing the loop's
          // instance.
          lockRequest.setMRMSID(this._mrsID);
          lockRequest.setMRMSPriority(this._mrsPriority);
          lockRequest.setRequestType(IpcMessages.MRMSLockRequestType.UNLOCK_REQUEST);
          lockRequest.setRobotID(message.getRobotID());
          this._connection.enqueueLockRequestMessage(lockRequest);

          LOG.trace("@handleNavigationStateMessage: Lock RELEASE requested. ( " +
              ROBOT_STR + message.getRobotID() + ") - (No lock/request found)");
        }
      }
      
      // Both go to the single worker, the broadcast first and then the caller's answer, and run in
      // that order.
      if (notifyListeners) {
        this.notifyAll(message.getRobotID(), Boolean.TRUE, grantedLockPriority);
      }
      
      /*
       * send the lock request answer on a separate thread
       */
      if (requestAnswerListener != null) {
        this.notify(requestAnswerListener, message.getRobotID(), Boolean.TRUE, grantedLockPriority);
      }
      
    } else {
      
      /*
       * If this device is locked from an external user,
       * or if a lock is receipted, which is not corresponding to the set graph:
       * -> release all existing locks or lock requests from a lower priority mrms
       * for this robot.
       */      
      if (!message.getCommandingMRSID().equals(-1)) {
        
        // Another MRS commands the robot, and messages carrying -1 are ignored: any local entry is
        // dropped, granted or requested, whatever its priority.
        Boolean notifyListeners = Boolean.FALSE;
        IMobileRobotLockRequestAnswerListener requestAnswerListener = null;
        Boolean cancelContainers = Boolean.FALSE;
        
        synchronized(_objectLock) {
          if (this._locks.get(message.getRobotID()) != null) {
            if (_locks.get(message.getRobotID())._lockState == LockState.GRANTED) {
              notifyListeners = Boolean.TRUE;
              cancelContainers = Boolean.TRUE;
              LOG.trace("@handleNavigationStateMessage: Granted lock REMOVED (" + 
                  ROBOT_STR + message.getRobotID() + SEPARATOR +
                  PROXY_STR + _locks.get(message.getRobotID())._proxyId + SEPARATOR + 
                  PRIORITY_STR + _locks.get(message.getRobotID())._lockPriority + " " +
                  "(EXTERNAL MRMS WITH HIGHER PRIORITY HOLDS THE LOCK)");
              
            } else {
              // A pending request's caller is answered false; a granted lock instead triggers a
              // broadcast and a regular cancel of its executions.
              requestAnswerListener = _locks.get(message.getRobotID())._requestAnswerlistener;              
              LOG.trace("@handleNavigationStateMessage: Requested lock REMOVED (" + 
                  ROBOT_STR + message.getRobotID() + SEPARATOR +
                  PROXY_STR + _locks.get(message.getRobotID())._proxyId + SEPARATOR + 
                  PRIORITY_STR + _locks.get(message.getRobotID())._lockPriority + " " +
                  "(EXTERNAL MRMS WITH HIGHER PRIORITY HOLDS THE LOCK)");
            }
            
            this._locks.remove(message.getRobotID());
          }
        }
        
        final Integer lockHolderPriority = -1;
        if (notifyListeners) {
          this.notifyAll(message.getRobotID(), Boolean.FALSE, lockHolderPriority);
        }

        /*
         * send the lock request answer on a separate thread
         */
        if (requestAnswerListener != null) {
          this.notify(requestAnswerListener, message.getRobotID(), Boolean.FALSE, lockHolderPriority);
        }
        
        if (cancelContainers) {
          try {
            // Same regular cancel as release; errors are logged and handling continues.
            cancelExecutionsContainers(message.getRobotID().toString());      
          }
          catch (NavigationException e) {
            LOG.error("@release: An exception occured while canceling all executions.", e);
          }
        }
      }
    }
  }

  /**
   * Takes the robot ID as a string and parses it back to an int before the lookup, so a
   * non-numeric string surfaces as NavigationException. Each container gets a regular cancel;
   * per-container failures, MobileRobotNotLockedException included, are only logged.
   */
  private void cancelExecutionsContainers(String robotName) throws NavigationException {
    try {
      int robotId = Integer.parseInt(robotName);
      Collection<NavigationExecutionContainer> containers = _executionService.findContainers(robotId);
      if (containers != null) {
        Iterator<NavigationExecutionContainer> iterator = containers.iterator();
        while (iterator.hasNext()) {
          NavigationExecutionContainer container = iterator.next();
          try {
            _executionService.cancel(container);                        
          } 
          catch (MobileRobotNotLockedException e) {
            LOG.error("@cancelExecutionsContainers: ", e);            
          } catch (Exception e) {
            LOG.error("@cancelExecutionsContainers: An exception occured while canceling all executions.", e);
          }
        }
      }
    } catch (Exception e) {
      throw new NavigationException("Exception while canceling executions.", e);
    }
  }

  /**
   * Checks whether a lock was received from the robot
   * 
   * @param robotID
   *          id of the robot, which should be checked
   * @return true if locked, false otherwise
   */
  public Boolean isLocked(Integer robotID) {

    if (robotID == null) {
      throw new IllegalArgumentException("robot is null!");
    }
    final Boolean b;
    // True only for GRANTED; a pending request counts as not locked.
    synchronized(_objectLock) {
      b = this._locks.get(robotID) != null
          && this._locks.get(robotID)._lockState == LockState.GRANTED;
    }
    return b;
  }
  
  /**
   * Checks whether the given proxy holds a granted lock on the robot
   * 
   * @param robotID
   *          id of the robot, which should be checked
   * @param proxyID
   *          id of the proxy
   * @return true if the proxy holds the granted lock, false otherwise
   */
  public Boolean ownsLock(Integer robotID, Integer proxyID) {

    if (robotID == null) {
      throw new IllegalArgumentException("robot is null!");
    }
    
    if (proxyID == null) {
      throw new IllegalArgumentException("proxy is null!");
    }
    
    final Boolean b;
    // Needs both the same proxy and GRANTED state, unlike isLockActive.
    synchronized(_objectLock) {
      b = this._locks.get(robotID) != null
          && this._locks.get(robotID)._proxyId.equals(proxyID)
          && this._locks.get(robotID)._lockState == LockState.GRANTED;
    }
    return b;
  }


  /**
   * Checks whether the robot is locked by the proxy or not
   * 
   * @param robot
   *          the robot
   * @param proxyID
   *          the id of the proxy
   * @return true, if the proxy locked the robot
   */
  public Boolean isLockActive(MobileRobot robot, Integer proxyID) {
    if (robot == null) {
      throw new IllegalArgumentException("robot is null!");
    }
    if (proxyID == null) {
      throw new IllegalArgumentException("proxy is null!");
    }
    // Counts REQUESTED entries too, so a proxy still waiting for a grant is reported as active.
    synchronized(_objectLock) {
      if (this._locks.get(robot.getRobotId()) == null) {
        return Boolean.FALSE;
      } else {
        return this._locks.get(robot.getRobotId()) != null
              && this._locks.get(robot.getRobotId())._proxyId.equals(proxyID);
      }
    }
  }

  /**
   * Returns the priority of the holder
   * 
   * @param robotID - id of the robot
   * 
   * @return the priority
   *          101 if there is no lock
   */
  public Integer getLockPriority(Integer robotID) {
    if (robotID == null) {
      throw new IllegalArgumentException("robot is null!");
    }
    synchronized(_objectLock) {
      // Returns the priority of requested as well as granted entries.
      if (this._locks.get(robotID) != null) {
        return this._locks.get(robotID)._lockPriority;
      } else {
        return 101;
      }
    }
  }
  
  /**
   * A three-argument overload, unrelated to Object.notifyAll; it only queues a broadcast on the
   * worker thread and returns at once. A throwing listener is logged and the rest still run. After
   * dispose, execute rejects new tasks with RejectedExecutionException.
   */
  private void notifyAll(final Integer robotId, final Boolean locked, final Integer priority) {    
    
    this._listenerWorker.execute(new Runnable() {
      @Override
      public void run() {
        for (IMobileRobotLockManagerListener listener : _listeners) {
          try {
            listener.lockStateChanged(robotId, locked, priority);            
          } catch (Exception ex) {
            LOG.error("Exception by sending lock state change to: " + listener, ex);
          }
        }
      }
    });
  }

  /**
   * Delivers one answer to one request listener on the worker thread; also an overload, not
   * Object's monitor method. Every caller here checks the listener for null first.
   */
  private void notify(final IMobileRobotLockRequestAnswerListener listener, final Integer robotName, 
      final Boolean locked, final Integer priority) {

    this._listenerWorker.execute(new Runnable() {
      @Override
      public void run() {
        try {
          listener.lockRequestAnswer(robotName, locked, priority);
        } catch (Exception ex) {
          LOG.error("Exception by sending lock request answer: " + listener, ex);
        }
      }
    });
  }
  
  /**
   * Duplicates are allowed: a listener added twice is called twice per event, and removeListener
   * takes out one occurrence.
   */
  public void addListener(IMobileRobotLockManagerListener listener) {
    this._listeners.add(listener);
  }

  public void removeListener(IMobileRobotLockManagerListener listener) {
    this._listeners.remove(listener);
  }
  
  /**
   * Removes the lock or lock request of a deregistered robot.
   * 
   * @param robotID
   */
  public void deviceDeregistered(final Integer robotID) {
    // A granted lock triggers a broadcast and a pending request an answer of false, both with 101,
    // the no-lock value of getLockPriority; executions are not cancelled here. A null robotID
    // makes ConcurrentHashMap.get throw NullPointerException.
    Boolean notifyListeners = Boolean.FALSE;
    IMobileRobotLockRequestAnswerListener requestAnswerListener = null;
    
    synchronized(_objectLock) {
      if (_locks.get(robotID) != null) {
        if (_locks.get(robotID)._lockState == LockState.GRANTED) {
          notifyListeners = Boolean.TRUE;
        } else {
          requestAnswerListener = _locks.get(robotID)._requestAnswerlistener;
        }
        _locks.remove(robotID);
      }
    }
    final Integer lockHolderPriority = 101;
    if (notifyListeners) {
      notifyAll(robotID, Boolean.FALSE, lockHolderPriority);
    }
    
    /*
     * send the lock request answer on a separate thread
     */
    if (requestAnswerListener != null) {
      notify(requestAnswerListener, robotID, Boolean.FALSE, lockHolderPriority);
    }
  }

  /**
   * shutdownNow discards queued notifications not yet run, and the interrupt ends the loop after
   * its current cycle; the map itself is left as is.
   */
  void dispose() {
    this._listenerWorker.shutdownNow();
    this._checkThread.interrupt();
  }
}
