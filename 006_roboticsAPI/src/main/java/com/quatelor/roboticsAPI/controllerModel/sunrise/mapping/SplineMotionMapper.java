/*
 * Base for the spline mappers. map asks the subclass to build and check a spline, and mapSpline
 * reads the control mode from the combined parameters and checks it. It then builds the spline
 * motion SPR through MotionSPRFactory and adds it to the token wrapped in a MotionSprPrimitive.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.commandModel.DefaultCommandRuntimeData;
import com.quatelor.roboticsAPI.controllerModel.sunrise.MotionSprPrimitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.motionModel.SplineRuntimeData;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SplineMotionMapper extends CommandMapper
{
	public static final String SPLINE_MOTION_SPR_NAME = "Spline Motion SPR";
	
    private static final Logger LOG = LoggerFactory.getLogger(SplineMotionMapper.class);

    @Override
    protected void map(final SunriseMappingToken info)
    {
    	SplineMotion<?> spline = createAndCheckSpline(info);
    	
        mapSpline(info, spline);        
    }
    
    /**
     * Hook for subclasses; the default accepts any parameters.
     */
    protected void checkCommandParams(final ParameterSet commandParams)
    {
    }
    
    /**
     * Subclasses supply the spline here; the default returns null.
     */
    protected SplineMotion<?> createAndCheckSpline(SunriseMappingToken info){
    	return null;
    }

    private void mapSpline(final SunriseMappingToken info, SplineMotion<?> spline) {
        LOG.debug("About to map motion {}", spline.toString());

        final Robot robot = (Robot)info.getCurrentDevice();

        // The spline's parameters are combined with the token's, and the control mode is null when
        // none is set.
        final ParameterSet commandParams = info.getCombinedParameters(spline.getParams());

        final IMotionControlMode mode =
                (IMotionControlMode)commandParams.optionalValue(RobotParameterSet.CONTROL_MODE_PARAM, null);
        checkControlModeValid(mode, robot, spline);

        checkCommandParams(commandParams);

        final SPR splineMotionSPR = MotionSPRFactory.createsSplineMotionModuleSPR(SPLINE_MOTION_SPR_NAME, robot, info, this, commandParams, mode,
                spline);

        final MotionSprPrimitive sprPrimitive = new MotionSprPrimitive(info.getContainer(), splineMotionSPR);

        // Any non-null DEACTIVATE_MOTION_STOP_COMMAND tag makes the primitive ignore the
        // motion-segment end signal.
        if (info.getTag("DEACTIVATE_MOTION_STOP_COMMAND") != null) {
            sprPrimitive.setIgnoreMotionSegmentEndSignal(true);
        }
        // Runtime data other than the default is attached to the primitive, cast to
        // SplineRuntimeData.
        if (!(info.getContainer().getRuntimeData() instanceof DefaultCommandRuntimeData)) {
            sprPrimitive.addRuntimeData((SplineRuntimeData)info.getContainer()
                    .getRuntimeData());
        }
        info.addPrimitive(sprPrimitive);

        LOG.debug("Mapping finished for motion {}", spline.toString());
    }
}
