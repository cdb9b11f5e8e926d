package com.quatelor.roboticsAPI;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;

/**
 * Finalization reference.
 * <p>
 * It is used by the {@link ReferenceQueue}.
 */
public final class FinalizationReference extends PhantomReference<Object> {

    private IFinalizableObject _finalizableObject;

    /**
     * Creates an instance.
     *
     * @param referent
     *            the referent.
     * @param finalizableObject
     *            the finalizable object.
     * @param queue
     *            the reference queue.
     */
    public FinalizationReference(final Object referent, final IFinalizableObject finalizableObject,
            final ReferenceQueue<Object> queue) {
        super(referent, queue);
        _finalizableObject = finalizableObject;
    }

    /**
     * @return the finalizable object.
     */
    public IFinalizableObject getFinalizableObject() {
        return _finalizableObject;
    }

    /**
     * Finalizes the object.
     */
    public void finalizeObject() {
        if (_finalizableObject != null) {
            try {
                _finalizableObject.finalizeObject();
            } finally {
                _finalizableObject = null;
            }
        }
    }
}
