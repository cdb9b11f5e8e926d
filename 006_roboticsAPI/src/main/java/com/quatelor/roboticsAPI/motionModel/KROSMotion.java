/*
 * Gives motions a fluent way to attach stop conditions, condition-action triggers, a control mode
 * and motion overlays. All of these are kept as parameters in the motion's parameter set rather
 * than in fields. Each list lives inside a parameter object that is looked up by its class. The
 * protected support methods fetch that object, creating and registering an empty one on first use,
 * and breakWhen, triggerWhen and addMotionOverlay append to its list. The has... queries only test
 * whether the parameter exists, so they turn true once a support method has run, and subclasses
 * can redirect storage by overriding the support methods.
 */
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.common.Pair;
import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.conditionModel.ITriggerAction;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.params.ControlModeParameter;
import com.quatelor.roboticsAPI.params.MotionOverlayParameter;
import com.quatelor.roboticsAPI.params.RobotParameterSet;
import com.quatelor.roboticsAPI.params.StopConditionsParameter;
import com.quatelor.roboticsAPI.params.TriggerParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Abstract base class for motions with support for stop conditions.
 * 
 * 
 * @param <T>
 *            Type of the motion itself.
 */
public abstract class KROSMotion<T extends KROSMotion<T>> extends Motion<T> implements IKROSMotion
{
    /**
     * Class keys under which the three lists are stored and looked up. The support methods, the
     * has... queries and getConditions all use the same key, so they see the same stored
     * parameter.
     */
    private static final Class<StopConditionsParameter> STOP_CONDITIONS_PARAM = StopConditionsParameter.class;
    private static final Class<TriggerParameter> TRIGGER_PARAM = TriggerParameter.class;
    private static final Class<MotionOverlayParameter> MOTION_OVERLAY_PARAM = MotionOverlayParameter.class;

    /**
     * Default constructor
     */
    protected KROSMotion()
    {
    }

    /**
     * get the valid support
     * 
     * @return list of SC support
     */
    protected List<ICondition> getSCSupport()
    {
        // optionalParameter yields null when no parameter of this class is stored. In that case an
        // empty one is created and registered, so the list returned below is the stored one that
        // breakWhen adds to.
        StopConditionsParameter stopParam = (StopConditionsParameter) getParams().optionalParameter(
                STOP_CONDITIONS_PARAM);
        if (stopParam == null)
        {
            stopParam = new StopConditionsParameter();
            addParameter(stopParam);
        }
        return stopParam.value();
    }

    /**
     * get the tuple support
     * 
     * @return list of triggerWhen support
     */
    protected List<Pair<ICondition, ITriggerAction>> getTriggerSupport()
    {
        // Same lazy create-and-register lookup as getSCSupport, here for condition-action pairs.
        TriggerParameter triggerParam = (TriggerParameter) getParams().optionalParameter(TRIGGER_PARAM);
        if (triggerParam == null)
        {
            triggerParam = new TriggerParameter();
            addParameter(triggerParam);
        }
        return triggerParam.value();
    }

    /**
     * get the support for motion overlays
     * 
     * @return list of motion overlays support
     */
    protected List<IMotionOverlay> getMotionOverlaySupport()
    {
        // Same lazy create-and-register lookup, here for overlays.
        MotionOverlayParameter motionOverlayParam = (MotionOverlayParameter) getParams().optionalParameter(
                MOTION_OVERLAY_PARAM);
        if (motionOverlayParam == null)
        {
            motionOverlayParam = new MotionOverlayParameter();
            addParameter(motionOverlayParam);
        }
        return motionOverlayParam.value();
    }

    @SuppressWarnings("unchecked")
    public T breakWhen(ICondition condition)
    {
        // Null is rejected before any lookup, so a failed call leaves no empty stop-condition
        // parameter behind and hasConditions unchanged.
        if (null == condition)
        {
            throw new IllegalArgumentException("Condition is null");
        }
        // Duplicates are found by reference, not equals. Adding the same condition object twice
        // keeps one entry, while two distinct but equal conditions are both stored.
        for (final ICondition cond : getSCSupport())
        {
            if (cond == condition)
                return (T) self();
        }

        getSCSupport().add(condition);
        return (T) self();
    }

    @SuppressWarnings("unchecked")
    public T triggerWhen(ICondition condition, ITriggerAction action)
    {
        if (null == condition)
        {
            throw new IllegalArgumentException("Condition is null");
        }
        if (null == action)
        {
            throw new IllegalArgumentException("Action is null");
        }

        // A pair is a duplicate only when both the condition and the action are the same objects.
        // The same condition with a different action adds a second pair.
        for (final Pair<ICondition, ITriggerAction> pair : getTriggerSupport())
        {
            if (pair.getA() == condition && pair.getB() == action)
                return (T) self();
        }

        getTriggerSupport().add(new Pair<ICondition, ITriggerAction>(condition, action));
        return (T) self();
    }

    @Override
    public boolean hasConditions()
    {
        return getParams().contains(STOP_CONDITIONS_PARAM);
    }

    @Override
    public boolean hasTrigger()
    {
        return getParams().contains(TRIGGER_PARAM);
    }

    @Override
    public Collection<ICondition> getConditions()
    {
        // Unlike breakWhen, this reads without registering a parameter. With none stored it wraps
        // a fresh empty list, so hasConditions stays false. The result is a read-only view, so
        // callers cannot add conditions through it.
        List<ICondition> motionStopCond = getParams().optionalValue(STOP_CONDITIONS_PARAM,
                new ArrayList<ICondition>());
        return Collections.unmodifiableCollection(motionStopCond);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T setMode(IMotionControlMode mode)
    {
        addParameter(new ControlModeParameter(mode));
        return (T) self();
    }

    /**
     * Add a motion overlay parameter
     * 
     * @param motionOverlay
     *            Motion overlay parameter to add
     * @return Motion instance with added overlay
     */
    @SuppressWarnings("unchecked")
    public T addMotionOverlay(IMotionOverlay motionOverlay)
    {
        if (null == motionOverlay)
        {
            throw new IllegalArgumentException("motion overlay parameter is null");
        }
        // Same reference-based duplicate check as breakWhen: a repeated overlay object is ignored
        // and the motion is returned as is.
        for (final IMotionOverlay ovl : getMotionOverlaySupport())
        {
            if (ovl == motionOverlay)
            {
                return (T) self();
            }
        }

        getMotionOverlaySupport().add(motionOverlay);
        return (T) self();
    }

    @Override
    public boolean hasMotionOverlay()
    {
        return getParams().contains(MOTION_OVERLAY_PARAM);
    }

    @Override
    public IMotionControlMode getMode()
    {
        // Yields null when no control mode parameter is stored.
        return getParams().optionalValue(RobotParameterSet.CONTROL_MODE_PARAM, null);
    }

    @Override
    public boolean isApplicableFor(IMotionControlMode newMotionControlMode)
    {
        // Every control mode is accepted
        return true;
    }

    @Override
    public void acquireResources(Device device)
    {
        // Only the device is checked here. Null, or any device that is not a Robot, throws
        // IllegalArgumentException; a Robot passes with nothing further done.
        if (device == null)
            throw new IllegalArgumentException("device is null");
        if (!(device instanceof Robot))
            throw new IllegalArgumentException("device '" + device + "' is not a robot");
    }

}
