package com.quatelor.roboticsAPI.applicationServer.config;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Configuration of the application server. */
public interface IApplicationServerConfig {

    /** @return the names of the application classes deployed and started by {@code start()} */
    List<String> getApplicationClassNames();

    /** @return how long the dispose of a user task that never ran may take */
    long getUserTaskDisposeTimeout();

    /** @return how long a user task may take to stop */
    long getUserTaskShutdownTimeout();

    /** @return the unit of both user task timeouts */
    TimeUnit getUserTaskTimeoutUnit();
}
