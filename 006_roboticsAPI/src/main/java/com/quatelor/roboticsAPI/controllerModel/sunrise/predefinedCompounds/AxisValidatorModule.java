/*
 * Adds the ports and stop conditions that check commanded axis values. The ports take the
 * commanded values and a mastered flag and emit the validated values and a validity flag.
 * configure then adds error stop conditions to the given SPR, built from the module's instance
 * name, and passes joint-delta and joint-speed limits as parameters after checking each array's
 * length against the robot's joint count.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IImpedanceMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

/**
 * Validates commanded axis values.
 * 
 */
public class AxisValidatorModule extends Module {

    private final InPort _areAxesMastered;
    /**
     * This field initializer runs after super(moduleName) and before the constructor body, so this
     * in port is added before "areAxesMastered".
     */
    private final InPort _newValues = addInPort("axisQCmd");
    private final OutPort _validatedValues;
    private final OutPort _isValidPort;

    public AxisValidatorModule(final String moduleName) {
        super(moduleName);
        _areAxesMastered = addInPort("areAxesMastered");
        _validatedValues = addOutPort("axisQCmdValidated");
        _isValidPort = addOutPort("isValid");

        // The stop-condition expressions in configure are built from this instance name.
        setInstanceName("AxisValidator");
    }

    public InPort getAreAxesMasteredInPort() {
        return _areAxesMastered;
    }

    public InPort getNewValuesInPort() {
        return _newValues;
    }

    public OutPort getValidatedValuesOutPort() {
        return _validatedValues;
    }

    public OutPort getIsValidOutPort() {
        return _isValidPort;
    }

    /**
     * Throws IllegalArgumentException when a limit array's length differs from the joint count;
     * for example, 6 deltas for a 7-joint robot fail. The stop conditions are added before these
     * checks run.
     */
    public void configure(final Robot robot, final IMotionControlMode mode, final SPR spr, final boolean useAxisLimit) {

        // Safety monitoring conditions.
        spr.addStopCondition(getInstanceName() + ".errAxisQDeltaDetected != 0").markAsErrorStopCondition("Illegal axis delta detected.");
        spr.addStopCondition(getInstanceName() + ".errSpeedLimitExceeded != 0").markAsErrorStopCondition("Speed limit detected.");
        // The axis-limit error stops the SPR only when useAxisLimit is true; the delta and speed
        // errors always do.
        if (useAxisLimit) {
            spr.addStopCondition(getInstanceName() + ".errAxisQLimitDetected != 0").markAsErrorStopCondition("Axis limit reached.");
        }

        // positionDeltaMax is sent only for impedance modes. Without configured deltas, each joint
        // gets Double.MAX_VALUE, so the delta limit never takes effect.
        if (mode instanceof IImpedanceMotionControlMode) {
            double[] deltas;
            if (((IImpedanceMotionControlMode) mode).getMaxJointDeltas() != null) {
                deltas = ((IImpedanceMotionControlMode) mode).getMaxJointDeltas();
                if (deltas.length != robot.getJointCount()) {
                    final String errMsg = String.format("Max joint delta has invalid joint count of %d, but expecting %d for robot %s",
                            deltas.length, robot.getJointCount(), robot.getName());
                    throw new IllegalArgumentException(errMsg);
                }
            } else {
                deltas = new double[robot.getJointCount()];
                for (int i = 0; i < robot.getJointCount(); i++) {
                    deltas[i] = Double.MAX_VALUE;
                }
            }
            addParameter("positionDeltaMax", new SerializableDoubleArray(deltas));
        }

        // maxAxSpeed is sent only when the mode provides speeds; otherwise no speed parameter is
        // added.
        if (mode.getMaxJointSpeed() != null) {
            final double[] maxSpeed = mode.getMaxJointSpeed();
            if (maxSpeed.length != robot.getJointCount()) {
                final String errMsg = String.format("Max joint speed has invalid joint count of %d, but expecting %d for robot %s",
                        maxSpeed.length, robot.getJointCount(), robot.getName());
                throw new IllegalArgumentException(errMsg);
            }

            addParameter("maxAxSpeed", new SerializableDoubleArray(maxSpeed));
        }
    }

}
