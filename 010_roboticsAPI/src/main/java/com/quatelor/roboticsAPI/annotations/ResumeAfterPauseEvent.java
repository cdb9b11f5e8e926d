package com.quatelor.roboticsAPI.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotation to use for adding the automatic resume function to your application.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface ResumeAfterPauseEvent {
	/**
	 * Whether an application shall resume automatically after repositioning.
	 * 
	 * @return
	 * 			<code>true</code> if it shall resume, <code>false</code> otherwise.
	 */
    boolean afterRepositioning() default false;
    
    /**
     * To allow an application to be resumed after <i>delay</i> ms automatically.
     * 
     * @return
     * 			the delay in ms.
     */
    long delay() default 0;
}
