/*
 * Keeps a registry of named SyncHandle barriers and CriticalArea objects, so threads can reach the
 * same instance by name. Sync handles must be created once with initSyncHandle, and reusing a name
 * requires removeSyncHandle first. Critical areas are created lazily on first lookup, and a lock
 * makes concurrent first lookups of one name share a single instance.
 */
package com.quatelor.roboticsAPI.concurrencyModel;

import com.quatelor.roboticsAPI.AbstractEngine;
import com.quatelor.roboticsAPI.IEngine;
import com.quatelor.roboticsAPI.RoboticsAPIContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class SyncManager extends AbstractEngine implements ISyncManager
{
    public SyncManager(RoboticsAPIContext context)
    {
        super(context);
    }

    private static final String ILLEGALARGUMENT_EX_INFO_EMPTYNAME = "name may not be null or empty";

    /**
     * Fair mode grants the lock in arrival order; it is held only while a missing critical area is
     * being created.
     */
    private final Lock _criticalAreaLock = new ReentrantLock(true);

    private final Map<String, CriticalArea> _criticalAreas = new ConcurrentHashMap<String, CriticalArea>();

    private final Map<String, SyncHandle> _syncHandles = new HashMap<String, SyncHandle>();

    @Override
    public SyncHandle initSyncHandle(String syncHandleName, int count)
    {
        if (syncHandleName == null || syncHandleName.equals(""))
        {
            throw new IllegalArgumentException(ILLEGALARGUMENT_EX_INFO_EMPTYNAME);
        }
        // A duplicate name throws instead of replacing the registered handle, which stays
        // unchanged.
        if (_syncHandles.containsKey(syncHandleName))
        {
            throw new IllegalStateException(
                    "sync handle with same name already in use. Call removeSyncHandle first: " + syncHandleName);
        }
        SyncHandle handle = new SyncHandle(syncHandleName, count);
        _syncHandles.put(syncHandleName, handle);
        return handle;
    }

    @Override
    public SyncHandle getSyncHandle(String name)
    {
        // A null name is not checked here; HashMap returns null for it, so it ends in the same
        // IllegalArgumentException as an unknown name.
        SyncHandle handle = _syncHandles.get(name);
        if (handle == null)
        {
            throw new IllegalArgumentException(
                    "No sync handle with given name '" + name + "' was initialized. Call initSyncHandle first.");
        }
        return handle;
    }

    @Override
    public void removeSyncHandle(String syncHandleName)
    {
        if (syncHandleName == null || syncHandleName.equals(""))
        {
            throw new IllegalArgumentException(ILLEGALARGUMENT_EX_INFO_EMPTYNAME);
        }
        // Removing a name that was never registered is silently ignored.
        _syncHandles.remove(syncHandleName);
    }

    @Override
    public CriticalArea getCriticalArea(String name)
    {
        if (name == null || name.equals(""))
        {
            throw new IllegalArgumentException(ILLEGALARGUMENT_EX_INFO_EMPTYNAME);
        }

        CriticalArea area = _criticalAreas.get(name);
        if (area == null)
        {
            _criticalAreaLock.lock();
            try
            {
                // This second lookup under the lock is needed because another thread may have
                // created the area between the unlocked get and lock(). Without it, two threads
                // could put different instances for one name.
                area = _criticalAreas.get(name);
                if (area == null)
                {
                    area = new CriticalArea(name);
                    _criticalAreas.put(name, area);
                }
            }
            finally
            {
                _criticalAreaLock.unlock();
            }
        }
        return area;
    }

    @Override
    public void removeCriticalArea(String name)
    {
        if (name == null || name.equals(""))
        {
            throw new IllegalArgumentException(ILLEGALARGUMENT_EX_INFO_EMPTYNAME);
        }
        _criticalAreas.remove(name);
    }

    @Override
    public Class<? extends IEngine> getEngineType()
    {
        // Reports the interface type rather than the concrete class.
        return ISyncManager.class;
    }
}
