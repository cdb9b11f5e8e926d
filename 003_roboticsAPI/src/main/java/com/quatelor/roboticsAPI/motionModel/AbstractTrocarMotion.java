/*
 * Base class for motions that run on the trocar kinematics module. The constructor passes the
 * control mode through the final setMode, which accepts it only if the subclass's isApplicableFor
 * allows it, so a subclass cannot be built with an unsuitable mode. It also holds a relative joint
 * velocity override in [0, 1], a non-negative maximum trocar error and a list of trocar motion
 * listeners. The setters validate their input and return the motion for chaining.
 */
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Abstract class for all motion classes that can be executed in a trocar motion state,
 * i.e. on the basis of the TrocarKinematics CCU module.
 * Control mode specific implementations can inherit from this class.
 */
public abstract class AbstractTrocarMotion extends KROSMotion<AbstractTrocarMotion>
    implements IRuntimeDataProvider<AbstractTrocarMotionRuntimeData>
{

    /**
     * Defaults to 1.0, full speed; setJointVelocityRel keeps it within 0 to 1.
     */
    private double _jointVelRel =  1.0;

    private double _maxTrocarError = 0;

    private List<ITrocarMotionListener> _motionListeners = new LinkedList<>();

    /**
     * Constructor to be invoked from sub classes.
     *
     * @param controlMode
     *          the desired control mode
     */
    protected AbstractTrocarMotion(IMotionControlMode controlMode)
    {
        // setMode calls the overridden isApplicableFor before the subclass's own fields are
        // initialized, so that check must not depend on subclass state.
        setMode(controlMode);
    }

    /**
     * @param mode
     *          the new control mode to set
     * @return the updated motion object
     */
    @Override
    public final AbstractTrocarMotion setMode(IMotionControlMode mode)
    {
        if (!isApplicableFor(mode))
        {
            throw new IllegalArgumentException("Mode is not applicable for motion: " + mode.toString());
        }
        return super.setMode(mode);
    }

    public final double getJointVelocityRel()
    {
        return _jointVelRel;
    }

    /**
     * Set the relative joint speed override.
     *
     * @param jointSpeedRel
     *          new relative joint speed override between 0 and 1, where 1 is full speed
     *          (default: 1.0)
     * @return the updated motion object
     */
    public AbstractTrocarMotion setJointVelocityRel(double jointSpeedRel)
    {
        // Both bounds are inclusive: 0 and 1 are accepted, while 1.2 or -0.1 throw and leave the
        // old value in place.
        if((jointSpeedRel < 0) || (jointSpeedRel > 1))
        {
            throw new IllegalArgumentException("Relative joint velocity must be between 0 and 1!");
        }
        this._jointVelRel = jointSpeedRel;
        return this;
    }

    /**
     * @return the maxTrocarError
     */
    public final double getMaxTrocarError()
    {
        return this._maxTrocarError;
    }

    /**
     * The maximum trocar error determines the maximum amount the trocar check is allowed to differ
     * from zero. 
     * 
     * @param maxTrocarError
     *            the maxTrocarError to set
     * @return the updated motion object
     */
    public AbstractTrocarMotion setMaxTrocarError(double maxTrocarError)
    {
        // Zero is allowed and is the default; any negative value throws before the field changes.
        if (0.0 > maxTrocarError)
        {
            throw new IllegalArgumentException("Maxmimum trocar error should be equal or greater than zero!");
        }

        this._maxTrocarError = maxTrocarError;
        return this;
    }

    /**
     * Add a trocar motion listener for receiving trocar motion events.
     *
     * @param motionListener
     *          the trocar motion listener to add
     */
    public void addMotionListener(ITrocarMotionListener motionListener)
    {
      // There is no duplicate or null check, so adding the same listener twice registers it twice.
      _motionListeners.add(motionListener);
    }

    /**
     * Removes the listener from trocar motion events.
     *
     * @param motionListener
     *          the trocar motion listener to remove
     */
    public void removeMotionListener(ITrocarMotionListener motionListener)
    {
      // List.remove drops only the first matching entry, so a listener that was added twice stays
      // registered once.
      _motionListeners.remove(motionListener);
    }

    /**
     * Get a list of all registered trocar motion listeners.
     *
     * @return an unmodifiable list of all trocar motion listeners
     */
    public List<ITrocarMotionListener> getMotionListeners()
    {
      // The returned list is a read-only view, so later add and remove calls show through it.
      return Collections.unmodifiableList(_motionListeners);
    }
}
