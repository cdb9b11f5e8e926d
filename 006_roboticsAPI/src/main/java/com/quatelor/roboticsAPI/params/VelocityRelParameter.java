/*
 * Double parameter for a relative velocity that accepts only values in (0, 1].
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractDoubleParameter;

public final class VelocityRelParameter extends AbstractDoubleParameter {

    public VelocityRelParameter(double value) {
        super(value);
        // Examples: 0 and 1.2 throw IllegalArgumentException, while 0.5 and 1.0 are accepted.
        if (value <= 0 || value > 1) {
            throw new IllegalArgumentException("relative velocity must be: 0 < velocity <= 1");
        }
    }

}
