package com.quatelor.roboticsAPI.annotations;

/**
 * Interface for the automatic resume function.
 * 
 * @see ResumeAfterPauseEvent
 */
public interface IAutomaticResumeFunction {

    /**
     * Prevents the resume of the given application.
     * 
     * @param appName
     *            The name of the app to disable the resuming.
     */
    void disableApplicationResuming(String appName);

    /**
     * Allows the resume of the given application.
     * 
     * @param appName
     *            The name of the app to enable the resuming.
     */
    void enableApplicationResuming(String appName);

    /**
     * @param appName
     *            the name of the app to check
     * @return <code>true</code> if resuming of an application is disabled.
     */
    boolean isApplicationResumingDisabled(String appName);

}
