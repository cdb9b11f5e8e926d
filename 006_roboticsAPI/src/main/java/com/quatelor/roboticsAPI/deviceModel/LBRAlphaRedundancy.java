package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.common.params.AbstractDoubleParameter;
import com.quatelor.common.params.IParameterSet;

import java.util.NoSuchElementException;

/**
 * Specifies the alpha state position. Using that, the alpha angle can be specified as the
 * redundancy for LBRs.
 * 
 */
public class LBRAlphaRedundancy extends StatusTurnRedundancy {

    /**
     * Parameter container for holding the radian of alpha angle. Internally this parameter will automatically be added
     * to a parameter set, when setting the alpha angle for an {@link LBRAlphaRedundancy}.
     */
    public static class AlphaParameter extends AbstractDoubleParameter {

        /**
         * New instance of the AlphaParameter that holds the required alpha parameter.
         */
        public AlphaParameter(final double rad) {
            super(rad);
        }

    }

    /**
     * Default constructor, which can used to initialize all redundancy members. Missing information has to be added
     * afterwards using setAlpha.
     */
    public LBRAlphaRedundancy() {
        super();
    }

    /**
     * Creates an {@link LBRAlphaRedundancy} with all required redundancy components.
     */
    public LBRAlphaRedundancy(double alpha, int status, int turn) {
        super(status, turn);
        addParameter(new AlphaParameter(alpha));
    }

    public LBRAlphaRedundancy(IParameterSet parameterSet) {
        super(parameterSet);
    }

    public double getAlpha() {
    	try {
    		return (Double) getAllParameters().requiredValue(AlphaParameter.class);
    	} catch (NoSuchElementException ex) {
    		throw new IllegalStateException("Alpha is not set");
    	}
    }

    public LBRAlphaRedundancy setAlpha(final double alpha) {
        addParameter(new AlphaParameter(alpha));
        return (LBRAlphaRedundancy) self();
    }

    @Override
    public LBRAlphaRedundancy copy() {
		return new LBRAlphaRedundancy(getAllParameters());
    }

}
