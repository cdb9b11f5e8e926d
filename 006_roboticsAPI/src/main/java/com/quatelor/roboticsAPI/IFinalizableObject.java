package com.quatelor.roboticsAPI;

/**
 * Interface to be implemented to be finalized using the {@link FinalizationWorker} mechanism.
 */
public interface IFinalizableObject {

    /**
     * This method is called once the reference object is safe to finalize according to the
     * {@link FinalizationWorker}.
     */
    void finalizeObject();
}
