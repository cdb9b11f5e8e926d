package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.common.params.AbstractDoubleParameter;
import com.quatelor.common.params.IParameterSet;

import java.util.NoSuchElementException;

/**
 * Specifies the E1 state position. Using that, the E1 value can be specified as the
 * redundancy for LBRs.
 * 
 */
public class LBRE1Redundancy extends StatusTurnRedundancy {

	public static class E1Parameter extends AbstractDoubleParameter {
		
		public E1Parameter(final double rad) {
			super(rad);
		}

	}

	/**
     * Default constructor, which can used to initialize all redundancy members. Missing information has to be added
     * afterwards using setE1.
     */
    public LBRE1Redundancy() {
        super();
    }

    /**
     * Creates an {@link LBRE1Redundancy} with all required redundancy components.
     */
    public LBRE1Redundancy(double e1, int status, int turn) {
        super(status, turn);
        addParameter(new E1Parameter(e1));
    }

    public LBRE1Redundancy(IParameterSet parameterSet) {
        super(parameterSet);
    }

    public double getE1() {
    	try {
    		return (Double) getAllParameters().requiredValue(E1Parameter.class);
    	} catch (NoSuchElementException ex) {
    		throw new IllegalStateException("E1 is not set");
    	}
    }

    public LBRE1Redundancy setE1(final double alpha) {
        addParameter(new E1Parameter(alpha));
        return (LBRE1Redundancy) self();
    }

    @Override
    public LBRE1Redundancy copy() {
    	return new LBRE1Redundancy(getAllParameters());
    }

}
