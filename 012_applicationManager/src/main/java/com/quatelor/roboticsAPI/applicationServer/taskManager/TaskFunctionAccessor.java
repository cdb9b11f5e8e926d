/*
 * Shares one task function between the task that provides it and the tasks that use it. The
 * accessor is created empty and handed out before any provider exists. Later `provide` fills in
 * the function and its providing task. `isAvailable` and `await` judge availability only from the
 * provider's current state, so the function counts as available just while that task is RUNNING.
 */
package com.quatelor.roboticsAPI.applicationServer.taskManager;

import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.applicationModel.tasks.ITaskFunction;
import com.quatelor.roboticsAPI.applicationModel.tasks.ITaskFunctionAccessor;
import com.quatelor.roboticsAPI.applicationModel.tasks.UserTaskState;
import com.quatelor.roboticsAPI.applicationServer.taskManager.tasks.UserTask;

import java.util.concurrent.TimeUnit;

/** Accessor of a task function; available while the task providing it runs. */
class TaskFunctionAccessor<T extends ITaskFunction> implements ITaskFunctionAccessor<T> {

    private volatile T _function;
    private volatile UserTask _provider;

    /**
     * The function is written before the provider; both fields are volatile, so a thread that sees
     * the new provider also sees its function.
     */
    void provide(UserTask provider, T function) {
        _function = function;
        _provider = provider;
    }

    @Override
    public T get() {
        return _function;
    }

    @Override
    public boolean isAvailable() {
        UserTask provider = _provider;
        return provider != null && provider.getState() == UserTaskState.RUNNING;
    }

    @Override
    public boolean await(long timeout, TimeUnit timeUnit) {
        // Example: await(5, SECONDS) sets the deadline 5,000,000,000 ns from now.
        final long until = System.nanoTime() + timeUnit.toNanos(timeout);
        while (!isAvailable()) {
            // A timeout of 0 waits without limit.
            if (timeout != 0 && System.nanoTime() >= until) {
                return false;
            }
            ThreadUtil.milliSleep(10);
        }
        return true;
    }
}
