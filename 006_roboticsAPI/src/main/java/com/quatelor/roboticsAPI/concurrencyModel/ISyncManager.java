/*
 * Engine interface that hands out critical areas and sync handles by name, with removal by name
 * and an init call that sets up a sync handle for a given number of threads.
 */
package com.quatelor.roboticsAPI.concurrencyModel;

import com.quatelor.roboticsAPI.IEngine;

public interface ISyncManager extends IEngine
{
    public void removeCriticalArea(String name);

    public CriticalArea getCriticalArea(String name);

    public void removeSyncHandle(String name);

    public SyncHandle getSyncHandle(String name);

    public SyncHandle initSyncHandle(String name, int nThreads);
}
