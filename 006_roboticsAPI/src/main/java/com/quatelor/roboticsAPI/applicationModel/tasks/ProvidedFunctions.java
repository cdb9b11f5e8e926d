package com.quatelor.roboticsAPI.applicationModel.tasks;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
/**
 * Annotation class providing the list of task functions to be provided by a
 * class implementing {@link ITaskFunctionProvider} listed as arguments in order
 * to avoid having to inspect that instance reflectively.
 * 
 */
public @interface ProvidedFunctions
{
	Class<? extends ITaskFunction>[] value();
}
