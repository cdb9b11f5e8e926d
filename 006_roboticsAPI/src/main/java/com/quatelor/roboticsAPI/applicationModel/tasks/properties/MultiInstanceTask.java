package com.quatelor.roboticsAPI.applicationModel.tasks.properties;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies that the task can be invoked several times in parallel
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MultiInstanceTask
{
    /**
     * Maximum number of parallel instances.
     */
    int maxInstances();
}
