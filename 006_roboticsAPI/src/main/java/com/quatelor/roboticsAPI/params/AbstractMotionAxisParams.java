/*
 * Stores an optional value for each of up to 12 axes plus one optional default value, and passes
 * every value through checkValue before storing it so subclasses can set a range. Each slot pairs
 * a double in _values with a flag in _areValuesSet, and getters throw IllegalAccessError when the
 * flag is false. Axes are addressed either by JointEnum through toInt() or by a raw int, and the
 * int forms reject indexes of 12 or more. Setters return this so calls can be chained.
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.IParameter;
import com.quatelor.roboticsAPI.deviceModel.JointEnum;

public class AbstractMotionAxisParams implements IParameter<AbstractMotionAxisParams>
{
    /**
     * Every constructor allocates this many slots, however many values it receives.
     */
    private static final int MAX_AXIS_COUNT = 12;
    private double[] _values;
    private boolean[] _areValuesSet;

    /**
     * Each constructor calls this before storing anything, so all 12 slots start as NaN with a
     * false flag.
     */
    private void initializeArrays()
    {
        _values = new double[MAX_AXIS_COUNT];
        _areValuesSet = new boolean[MAX_AXIS_COUNT];
        for (int i = 0; i < MAX_AXIS_COUNT; i++)
        {
            _values[i] = Double.NaN;
            _areValuesSet[i] = false;
        }
    }

    /**
     * Does nothing here, so the base accepts any value, while subclasses override it to throw.
     * Constructors call it, so a subclass override runs before the subclass constructor body.
     */
    protected void checkValue(double value)
    {
    }

    /**
     * Only the (double, boolean) constructor and setPossibleDefaultValue set this, and the other
     * constructors leave the flag false.
     */
    private double _possibleDefaultValue;
    private boolean _isPossibleDefaultValueSet = false;

    /**
     * The value is checked and kept as the default even when setForAll is false, which leaves all
     * axes unset. With true, 0.5 fills all 12 slots.
     */
    public AbstractMotionAxisParams(double value, boolean setForAll)
    {
        checkValue(value);
        _possibleDefaultValue = value;
        _isPossibleDefaultValueSet = true;

        initializeArrays();
        if (setForAll)
        {
            for (int counter = 0; counter < MAX_AXIS_COUNT; counter++)
            {
                _values[counter] = value;
                _areValuesSet[counter] = true;
            }
        }
    }

    public AbstractMotionAxisParams(double[] values)
    {
        // 12 values fill indexes 0 to 11 and 13 values throw. A shorter array fills from index 0
        // and leaves the rest unset.
        if (values.length > MAX_AXIS_COUNT)
        {
            throw new IllegalArgumentException("AbstractMotionAxisParams: Number of Vaules can not be > "
                    + Integer.toString(MAX_AXIS_COUNT));
        }

        initializeArrays();

        for (int counter = 0; counter < values.length; counter++)
        {
            // The value is checked before it is stored, so a rejected entry aborts construction.
            checkValue(values[counter]);

            _values[counter] = values[counter];
            _areValuesSet[counter] = true;
        }
    }

    public AbstractMotionAxisParams(KeyValuePairsForJoints... valuePairs)
    {
        // This bounds the number of pairs, not their joint indexes. When two pairs name the same
        // joint, the later pair overwrites the earlier one.
        if (valuePairs.length > MAX_AXIS_COUNT)
        {
            throw new IllegalArgumentException("AbstractMotionAxisParams: Number of Valuepairs can not be > "
                    + Integer.toString(MAX_AXIS_COUNT));
        }

        initializeArrays();

        for (KeyValuePairsForJoints pair : valuePairs)
        {
            checkValue(pair.getJointValue());

            _values[pair.getJoint().toInt()] = pair.getJointValue();
            _areValuesSet[pair.getJoint().toInt()] = true;
        }
    }

    /**
     * Java picks this overload over the varargs one when exactly one pair is passed.
     */
    public AbstractMotionAxisParams(KeyValuePairsForJoints valuePair)
    {
        initializeArrays();

        checkValue(valuePair.getJointValue());

        _values[valuePair.getJoint().toInt()] = valuePair.getJointValue();
        _areValuesSet[valuePair.getJoint().toInt()] = true;
    }

    public boolean isAxisValueSet(final JointEnum axis)
    {
        return _areValuesSet[axis.toInt()];
    }

    public boolean isAxisValueSet(final int axis)
    {
        if (axis >= MAX_AXIS_COUNT)
        {
            throw new IllegalArgumentException("AbstractMotionAxisParams: Index of axis can not be >= "
                    + Integer.toString(MAX_AXIS_COUNT));
        }

        return _areValuesSet[axis];
    }

    public double getPossibleDefaultValue()
    {
        if (_isPossibleDefaultValueSet == false)
        {
            // Objects built from arrays or pairs throw here until setPossibleDefaultValue is
            // called.
            throw new IllegalAccessError("AbstractMotionAxisParams:Desired value is not set");
        }
        else
        {
            return _possibleDefaultValue;
        }
    }

    public boolean isPossibleDefaultValueSet()
    {
        return _isPossibleDefaultValueSet;
    }

    public void setPossibleDefaultValue(double value)
    {
        checkValue(value);
        _possibleDefaultValue = value;
        _isPossibleDefaultValueSet = true;
    }

    public double getAxisValue(final JointEnum axis)
    {
        // A slot that was never set, or was cleared by unSetAxisValueForAxis, throws instead of
        // returning its NaN.
        if (_areValuesSet[axis.toInt()] == false)
        {
            throw new IllegalAccessError("AbstractMotionAxisParams:Desired value is not set");
        }
        else
        {
            return _values[axis.toInt()];
        }
    }

    public double getAxisValue(final int axis)
    {
        if (axis >= MAX_AXIS_COUNT)
        {
            throw new IllegalArgumentException("AbstractMotionAxisParams: Index of axis can not be >= "
                    + Integer.toString(MAX_AXIS_COUNT));
        }

        if (_areValuesSet[axis] == false)
        {
            throw new IllegalAccessError("AbstractMotionAxisParams:Desired value is not set");
        }
        else
        {
            return _values[axis];
        }
    }

    public void unSetAxisValueForAxis(final JointEnum axis)
    {
        _values[axis.toInt()] = Double.NaN;
        _areValuesSet[axis.toInt()] = false;
    }

    /*
     * Returns the current object to provide beautified point to point code
     * e.g. p2pParamsObject.setAxisValue(..);
     */
    public AbstractMotionAxisParams setAxisValue(final JointEnum axis, final double value)
    {
        checkValue(value);
        
        _values[axis.toInt()] = value;
        _areValuesSet[axis.toInt()] = true;
        return this;
    }

    /*
     * Returns the current object to provide beautified point to point code
     * e.g. p2pParamsObject.setAxisValue(..);
     */
    public AbstractMotionAxisParams setAxisValue(final int axis, final double value)
    {
        if (axis >= MAX_AXIS_COUNT)
        {
            throw new IllegalArgumentException("AbstractMotionAxisParams: Index of axis can not be >= "
                    + Integer.toString(MAX_AXIS_COUNT));
        }

        // The index is checked before the value, so an index of 12 reports the index error even
        // when the value is also invalid.
        checkValue(value);

        _values[axis] = value;
        _areValuesSet[axis] = true;
        return this;
    }

    /**
     * Returns the object itself as the parameter's value, so its per-axis arrays are shared with
     * the caller.
     */
    @Override
    public AbstractMotionAxisParams value()
    {
        return this;
    }
}
