/*
 * Groups several robot motions into one motion that runs them in sequence, keeping the batch's own
 * stop conditions, triggers and overlays apart from those of its members. It reuses the inherited
 * fluent methods but overrides the storage hooks and has... queries to use batch-specific
 * parameter classes as keys. As a result, a condition added to the batch never lands in the
 * single-motion parameter slot. Resource acquisition and release are passed to every member first,
 * then to the superclass.
 */
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.common.Pair;
import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.conditionModel.ITriggerAction;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.params.BatchMotionOverlayParameter;
import com.quatelor.roboticsAPI.params.BatchStopConditionsParameter;
import com.quatelor.roboticsAPI.params.BatchTriggerParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A batch of motions is an {@link IMotion} executed sequentially.
 * 
 * 
 */
public class MotionBatch extends RobotMotion<MotionBatch>
{
    /**
     * Sub-motions in execution order. The list does not change after construction, since only an
     * unmodifiable view is handed out.
     */
    private final List<RobotMotion<?>> _motions;
    private static final Class<BatchStopConditionsParameter> BATCH_STOP_CONDITIONS_PARAM = BatchStopConditionsParameter.class;
    private static final Class<BatchTriggerParameter> BATCH_TRIGGER_PARAM = BatchTriggerParameter.class;
    private static final Class<BatchMotionOverlayParameter> BATCH_MOTION_OVERLAY_PARAM = BatchMotionOverlayParameter.class;

    /**
     * Instantiate an {@link IMotionContainer} from a set of motions.
     * 
     * @param motions
     *            motions to be executed as an {@link IMotionContainer}.
     */
    public MotionBatch(final RobotMotion<?>... motions)
    {
        // Only direct nesting is checked: any element that is itself a batch fails with
        // IllegalStateException. A null array makes the loop throw NullPointerException, and an
        // empty one yields an empty batch.
        for (final RobotMotion<?> robotMotion : motions)
        {
            if (robotMotion instanceof MotionBatch)
            {
                throw new IllegalStateException("A Batch is not allowed to be a motion of another Batch.");
            }
        }
        // Copying out of Arrays.asList detaches the list from the caller's varargs array, so later
        // writes to that array do not change the batch.
        _motions = new ArrayList<RobotMotion<?>>(Arrays.asList(motions));
    }

    /**
     * Getter for the sub-motions of the motion container.
     * 
     * @return sub-motions
     */
    public List<RobotMotion<?>> getMotions()
    {
        return Collections.unmodifiableList(_motions);
    }

    /**
     * Same lazy create-and-register lookup as the base class, but keyed by
     * BatchStopConditionsParameter, so batch conditions are stored apart from any single-motion
     * stop-condition parameter.
     */
    @Override
    protected List<ICondition> getSCSupport()
    {
        BatchStopConditionsParameter stopParam = (BatchStopConditionsParameter) getParams().optionalParameter(
                BATCH_STOP_CONDITIONS_PARAM);
        if (stopParam == null)
        {
            stopParam = new BatchStopConditionsParameter();
            addParameter(stopParam);
        }
        return stopParam.value();
    }

    /**
     * Batch counterpart of the trigger storage, keyed by BatchTriggerParameter.
     */
    @Override
    protected List<Pair<ICondition, ITriggerAction>> getTriggerSupport()
    {
        BatchTriggerParameter triggerParam = (BatchTriggerParameter) getParams().optionalParameter(
                BATCH_TRIGGER_PARAM);
        if (triggerParam == null)
        {
            triggerParam = new BatchTriggerParameter();
            addParameter(triggerParam);
        }
        return triggerParam.value();
    }

    /**
     * Batch counterpart of the overlay storage, keyed by BatchMotionOverlayParameter.
     */
    @Override
    protected List<IMotionOverlay> getMotionOverlaySupport()
    {
        BatchMotionOverlayParameter motionOverlayParam = (BatchMotionOverlayParameter) getParams().optionalParameter(
                BATCH_MOTION_OVERLAY_PARAM);
        if (motionOverlayParam == null)
        {
            motionOverlayParam = new BatchMotionOverlayParameter();
            addParameter(motionOverlayParam);
        }
        return motionOverlayParam.value();
    }

    /**
     * Must read the batch key too. The inherited version reads STOP_CONDITIONS_PARAM and would
     * report an empty list after breakWhen stored conditions under the batch parameter.
     */
    @Override
    public Collection<ICondition> getConditions()
    {
        List<ICondition> motionStopCond = getParams().optionalValue(BATCH_STOP_CONDITIONS_PARAM,
                new ArrayList<ICondition>());
        return Collections.unmodifiableCollection(motionStopCond);
    }

    /**
     * Overridden for the same reason as getConditions: the inherited query tests the single-motion
     * key, which breakWhen on a batch never fills.
     */
    @Override
    public boolean hasConditions()
    {
        return getParams().contains(BATCH_STOP_CONDITIONS_PARAM);
    }

    @Override
    public boolean hasTrigger()
    {
        return getParams().contains(BATCH_TRIGGER_PARAM);
    }

    @Override
    public boolean hasMotionOverlay()
    {
        return getParams().contains(BATCH_MOTION_OVERLAY_PARAM);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        int i = 0;
        // Joins entries with "; " and no trailing separator. With motions A, B, C the loop appends
        // A and B with separators, leaving i at 2, and C is added bare: "A; B; C". With one motion
        // the bound is 0 and the loop is skipped. With none the bound is -1, and the isEmpty guard
        // stops get(0) from throwing, giving an empty string.
        for (; i < (_motions.size() - 1); i++)
        {
            builder.append(_motions.get(i)).append("; ");
        }
        if (!_motions.isEmpty())
        {
            builder.append(_motions.get(i));
        }

        return builder.toString();
    }

    @Override
    public void acquireResources(final Device device)
    {
        // Members acquire first in list order, then the superclass. If a member throws, later
        // members and the superclass call are skipped.
        for (final IMotion motion : _motions)
        {
            motion.acquireResources(device);
        }
        super.acquireResources(device);
    }

    @Override
    public void releaseResources(final Device device)
    {
        // Release follows the same order as acquisition: members first in list order, then the
        // superclass.
        for (final IMotion motion : _motions)
        {
            motion.releaseResources(device);
        }
        super.releaseResources(device);
    }
}
