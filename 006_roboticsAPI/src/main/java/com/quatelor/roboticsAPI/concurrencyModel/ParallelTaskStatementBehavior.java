/*
 * Two modes, blocking and non-blocking, for a parallel task statement.
 */
package com.quatelor.roboticsAPI.concurrencyModel;

public enum ParallelTaskStatementBehavior
{
    Blocking, NonBlocking
}
