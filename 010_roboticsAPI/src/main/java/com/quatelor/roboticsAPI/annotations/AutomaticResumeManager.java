/*
 * Keeps an in-memory set of application names whose automatic resume is switched off. An app
 * counts as resumable until it is disabled, and again after it is enabled. Every method rejects a
 * null name with IllegalArgumentException.
 */
package com.quatelor.roboticsAPI.annotations;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * The implementation for the automatic resume manager.
 * 
 * @see ResumeAfterPauseEvent
 */
public class AutomaticResumeManager implements IAutomaticResumeFunction {
    
    /**
     * Holds only the disabled names, so adding a name twice or removing an absent one leaves the
     * set unchanged.
     */
    private Set<String> _disabledAppNames;

    @Inject
    public AutomaticResumeManager() {
        _disabledAppNames = new HashSet<>();
    }
    
    @Override
    public void disableApplicationResuming(String appName) {
        if (appName == null) {
            throw new IllegalArgumentException("appName is null");
        }
        _disabledAppNames.add(appName);
    }
    
    @Override
    public void enableApplicationResuming(String appName) {
        if (appName == null) {
            throw new IllegalArgumentException("appName is null");
        }
        _disabledAppNames.remove(appName);
    }

    @Override
    public boolean isApplicationResumingDisabled(String appName) {
        if (appName == null) {
            throw new IllegalArgumentException("appName is null");
        }
        return _disabledAppNames.contains(appName);
    }
}
