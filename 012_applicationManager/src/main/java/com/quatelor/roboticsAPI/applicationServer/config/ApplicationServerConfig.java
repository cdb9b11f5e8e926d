package com.quatelor.roboticsAPI.applicationServer.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Configuration from the start arguments: the names of the application classes to deploy and start. */
public class ApplicationServerConfig implements IApplicationServerConfig {

    public static final long DEFAULT_USER_TASK_DISPOSE_TIMEOUT = 5;
    public static final long DEFAULT_USER_TASK_SHUTDOWN_TIMEOUT = 10;

    private final List<String> _applicationClassNames;

    /**
     * @param args
     *            names of the application classes to deploy and start; none for an empty server
     */
    public ApplicationServerConfig(String[] args) {
        _applicationClassNames = Collections.unmodifiableList(Arrays.asList(args.clone()));
    }

    @Override
    public List<String> getApplicationClassNames() {
        return _applicationClassNames;
    }

    @Override
    public long getUserTaskDisposeTimeout() {
        return DEFAULT_USER_TASK_DISPOSE_TIMEOUT;
    }

    @Override
    public long getUserTaskShutdownTimeout() {
        return DEFAULT_USER_TASK_SHUTDOWN_TIMEOUT;
    }

    @Override
    public TimeUnit getUserTaskTimeoutUnit() {
        return TimeUnit.SECONDS;
    }
}
