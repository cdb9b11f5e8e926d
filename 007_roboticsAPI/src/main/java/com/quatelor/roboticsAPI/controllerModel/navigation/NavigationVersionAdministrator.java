/*
 * Broadcasts this side's IPC interface version together with the navigation database versions, and
 * keeps a registry of robots that report they need rescue. A background thread started by start()
 * sends the version message about once per second and prunes lost robots not heard from within a
 * minute. Between passes it sleeps in 1 ms steps so dispose() can stop it quickly. Rescue messages
 * arrive through handleNavigationMessage and either refresh an existing entry's timestamp or add a
 * new LostRobotContainer. Both the handler's updates to the map and the thread's pruning pass hold
 * _syncObject.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation;

import com.quatelor.common.ThreadInterruptedException;
import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IIpcConnectionUser;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.INavigationMessageHandler;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationMessage;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationRescueMessage;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationVersionMessage;
import com.quatelor.roboticsAPI.navigation.LostRobotContainer;
import com.quatelor.roboticsAPI.navigation.NavigationInterfaceVersion;
import com.quatelor.roboticsAPI.persistenceModel.navigation.DataSourceAccessException;
import com.quatelor.roboticsAPI.persistenceModel.navigation.INavigationDataSource;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NavigationVersionAdministrator implements INavigationMessageHandler
{

    private static final Logger				LOG				= LoggerFactory.getLogger(NavigationVersionAdministrator.class);

    /**
     * Lost robots whose last rescue message is older than this, 60000 ms, are dropped.
     */
    private static final long										RESCUE_TIMEOUT_MS	= 60 * 1000;

    private final Map<Integer, LostRobotContainer>				_lostRobots			= new ConcurrentHashMap<Integer, LostRobotContainer>();

    private final Thread												_versionThread;
    private final Object												_syncObject			= new Object();
    private final IIpcConnectionUser								_connection;
    private final MobileRobotSystem			_mobileRobotSystem;
    /**
     * Built once with robot ID 0 and the outside IPC major and minor versions; the thread rewrites
     * only its three database version fields before each send.
     */
    private final NavigationVersionMessage						_msg;

    /**
     * Cleared by dispose(); volatile so the thread notices within one 1 ms sleep step.
     */
    private volatile boolean										_threadDoCycle		= true;

    /**
     * Base constructor for the version administrator
     * 
     * @param connection
     *            Connection for sending and receiving packets
     */
    public NavigationVersionAdministrator(final IIpcConnectionUser connection, final MobileRobotSystem mrs)
    {
        this._connection = connection;
        this._mobileRobotSystem = mrs;
        this._msg = new NavigationVersionMessage();
        this._msg.setMRSEGOVersion(IpcMessages.createInterfaceVersionIPC(IpcMessages.IPC_OUTSIDE_MAJORVERSION,
                IpcMessages.IPC_OUTSIDE_MINORVERSION, 0));
        this._msg.setRobotID(0);
        // Created but not started; versions are sent and lost robots expire only after start() is
        // called.
        this._versionThread = new Thread(new VersionAdminThread());
    }

    /**
     * Start the auxiliary threads
     */
    public void start()
    {
        this._versionThread.start();
    }

    /**
     * Returns a collection of all currently lost robots that are known
     * 
     * @return Collection of LostRobotContainer
     */
    public Collection<LostRobotContainer> getLostRobots()
    {
        // A live view of the map's values, not a copy, so entries may appear or vanish while the
        // caller iterates.
        return this._lostRobots.values();
    }

    private void handleRescueMsg(final NavigationRescueMessage msg)
    {
        // Only logs when the version matches; the robot is registered as lost either way.
        if (this.checkInterfaceVersion(msg.getMRSEGOVersion()))
        {
            NavigationVersionAdministrator.LOG.warn("A robot with a valid "
                    + "version is signalizing rescue! This should not happen!");
        }

        synchronized (this._syncObject)
        {
            // Holding the lock keeps the lookup and the insert or update together, so two messages
            // for the same new robot cannot both insert and pruning cannot remove the entry in
            // between.
            if (this._lostRobots.get(msg.getRobotID()) != null)
            {
                // For a known robot only the timestamp is refreshed; its stored position and
                // versions stay as first reported.
                this._lostRobots.get(msg.getRobotID()).setLastTime(System.currentTimeMillis());
            }
            else
            {
                this._lostRobots.put(msg.getRobotID(), new LostRobotContainer(msg.getRobotID(), msg.getPosition(), msg
                        .getMRSEGOVersion(), msg.getDBConfigVersion(), msg.getDBEnvironmentVersion(), msg.getDBRuntimeVersion()));
            }
        }
    }

    /**
     * Checks if the given interface version matches the own IPC version
     * 
     * @param version
     *            Version to check
     * @return true if the version is valid
     */
    private boolean checkInterfaceVersion(final NavigationInterfaceVersion version)
    {

        return IpcMessages.getIpcVersion().isVersionMatchingAsServer(version);
    }

    private class VersionAdminThread implements Runnable
    {
        /**
         * Starts when the administrator is constructed, so the first send happens once a second
         * has passed since then, not immediately at thread start.
         */
        private long	_lastSendTime	= System.currentTimeMillis();

        @Override
        public void run()
        {
            while (NavigationVersionAdministrator.this._threadDoCycle)
            {
                // Checked on each pass of roughly 50 ms, so sends come about every 1000 to 1050
                // ms.
                if (this._lastSendTime + 1000 < System.currentTimeMillis())
                {
                    try
                    {
                        final INavigationDataSource dataSource = NavigationVersionAdministrator.this._mobileRobotSystem.getNavigationData();
                        // Set only after the data source is obtained: if getNavigationData throws,
                        // the next pass tries again, while a failure in a version getter waits a
                        // full second.
                        this._lastSendTime = System.currentTimeMillis();
                        NavigationVersionAdministrator.this._msg.setDBConfigVersion(dataSource.getConfigVersion());
                        NavigationVersionAdministrator.this._msg.setDBEnvironmentVersion(dataSource.getEnvironmentVersion());
                        NavigationVersionAdministrator.this._msg.setDBRuntimeVersion(dataSource.getRuntimeVersion());
                        NavigationVersionAdministrator.this._connection
                                .enqueueVersionMessage(NavigationVersionAdministrator.this._msg);
                    }
                    catch (final DataSourceAccessException exc)
                    {
                    }
                }
                synchronized (NavigationVersionAdministrator.this._syncObject)
                {
                    final Set<Integer> keys = NavigationVersionAdministrator.this._lostRobots.keySet();
                    for (final Iterator<Integer> iterator = keys.iterator(); iterator.hasNext();)
                    {
                        final Integer key = iterator.next();
                        // Example: a robot last heard at t = 0 expires on the first pass after the
                        // clock passes 60000 ms.
                        if (NavigationVersionAdministrator.this._lostRobots.get(key).getLastTime() + RESCUE_TIMEOUT_MS < System.currentTimeMillis())
                        {
                            NavigationVersionAdministrator.this._lostRobots.remove(key);
                            // At most one expired robot is removed per pass; any others are
                            // removed on later passes about 50 ms apart.
                            break;
                        }
                    }
                }
                try
                {
                    // Fifty 1 ms sleeps instead of one 50 ms sleep let the loop exit within about
                    // a millisecond of dispose() clearing the flag.
                    for (int i = 0; i < 50; i++)
                    {
                        ThreadUtil.milliSleep(1);
                        if (!NavigationVersionAdministrator.this._threadDoCycle)
                        {
                            break;
                        }
                    }
                }
                catch (final ThreadInterruptedException e)
                {
                    // If the sleep reports an interruption, such as the one dispose() sends, the
                    // thread exits without another pass.
                    return;
                }
            }
        }
    }

    public void dispose()
    {
        this._threadDoCycle = false;
        // The short pause gives the loop a chance to see the cleared flag before the interrupt is
        // sent.
        ThreadUtil.milliSleep(2);
        this._versionThread.interrupt();
    }

    @Override
    public void handleNavigationMessage(final NavigationMessage message)
    {
        try
        {
            if (message instanceof NavigationRescueMessage)
            {
                this.handleRescueMsg((NavigationRescueMessage) message);
            }
            else
            {
                // Any non-rescue message is rejected by throwing, which the catch below turns into
                // an error log, so exceptions do not reach the caller.
                throw new IllegalArgumentException("unknown message type for robot message: " + message.getHost() + " "
                        + message.getRobotID());
            }
        }
        catch (final Exception ex)
        {
            LOG.error("Error while handling message", ex);
        }
    }

}
