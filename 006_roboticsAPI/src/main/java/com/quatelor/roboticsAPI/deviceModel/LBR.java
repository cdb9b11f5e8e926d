package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISafetyState;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.Workpiece;
import com.quatelor.roboticsAPI.requestModel.GetAlphaAngleRequest;
import com.quatelor.roboticsAPI.requestModel.GetAlphaInverseKinematicsFromReferenceRequest;
import com.quatelor.roboticsAPI.requestModel.GetTorqueStateRequest;
import com.quatelor.roboticsAPI.sensorModel.ForceSensorData;
import com.quatelor.roboticsAPI.sensorModel.SensorForExternalForce;
import com.quatelor.roboticsAPI.sensorModel.SensorForExternalTorque;
import com.quatelor.roboticsAPI.sensorModel.SensorForMeasuredTorque;
import com.quatelor.roboticsAPI.sensorModel.TorqueSensorData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class for the LBR robot, providing access to its torque and force sensors.
 *
 */
public abstract class LBR extends Robot {

	private static final Logger LOG = LoggerFactory.getLogger(LBR.class);

    private final SensorForMeasuredTorque _sensorForMeasuredTorque;
    private final SensorForExternalTorque _sensorForExternalTorque;
    private final SensorForExternalForce _sensorForExternalForce;

    protected double[] _gmsSensorLimits;

    public LBR(Controller controller, final String deviceName) {
        super(controller, deviceName);
        initGmsSensorLimits();

        _sensorForMeasuredTorque = new SensorForMeasuredTorque(this);
        _sensorForExternalTorque = new SensorForExternalTorque(this);
        _sensorForExternalForce = new SensorForExternalForce(this);

    }

    /**
     * Returns the amount of joints, which is 7 for the LBRs.
     *
     * @return the number of joints of this robot.
     */
    @Override
    protected int initializeJointCount() {
        return 7;
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        _sensorForMeasuredTorque.initialize();
        _sensorForExternalForce.initialize();
    }

    public final SensorForMeasuredTorque getSensorForMeasuredTorque() {
        return _sensorForMeasuredTorque;
    }

    /**
     * Returns the joint-individual measured torques.
     *
     * @return joint individual measured torque by each axis.
     */
    public final TorqueSensorData getMeasuredTorque() {
        return _sensorForMeasuredTorque.getSensorData();
    }

    public final SensorForExternalTorque getSensorForExternalTorque() {
        return _sensorForExternalTorque;
    }

    /**
     * Returns the joint-individual external torques.
     *
     * @return external torques by each axis.
     */
    public final TorqueSensorData getExternalTorque() {
        return _sensorForExternalTorque.getSensorData();
    }

    /**
     * Returns the sensor for the external forces.
     * 
     * @return the sensor for external forces
     */
    public SensorForExternalForce getSensorForExternalForce() {
        return _sensorForExternalForce;
    }

    /**
     * Calculates and returns the external forces and torques for a given
     * {@code measureFrame} using the measured external torque.
     *
     * @param measureFrame
     *            the measure frame, i.e the frame that specifies the coordinate
     *            system in which the fore/torque data is measured
     *
     * @return the external forces and torques
     */
    public ForceSensorData getExternalForceTorque(AbstractFrame measureFrame) {
        return getExternalForceTorque(measureFrame, null);
    }

    /**
     * Calculates and returns the external forces and torques for a given
     * {@code measureFrame} using the measured external torque.
     *
     * @param measureFrame
     *            the measure frame, i.e the frame that specifies the coordinate
     *            system in which the fore/torque data should be returned; it has to be the flange or a child of it
     * @param orientationFrame
     *            the frame providing the orientation to the coordinate system
     *            of the frame for the measure frame
     *
     * @return the external forces and torques
     */
    public ForceSensorData getExternalForceTorque(AbstractFrame measureFrame, AbstractFrame orientationFrame) {
        if(!(measureFrame == getFlange() || measureFrame.isChildOf(getFlange()))) {
            throw new IllegalArgumentException("The given measure frame is not connected to this robot's flange");
        }
        return _sensorForExternalForce.getSensorData(measureFrame, orientationFrame);
    }

    @Override
    public ISafetyState getSafetyState() {
        // retry on transient failures before the final attempt propagates the exception
        for (int i = 0; i < 15; i++) {
			try {
				return super.getSafetyState();
			} catch (IllegalStateException e) {
				LOG.warn(e.getMessage(), e);
			}
        }
        return super.getSafetyState();
    }

    /**
     * Returns joint torque sensor limits of all robot joints.
     *
     * @return API internal limits of all torque sensors
     */
    public double[] getTorqueSensorLimits() {
        return _gmsSensorLimits;
    }

    /**
     * Checks the torque sensor of a single joint.
     *
     * @param jointID
     *            the joint to check
     * @return <code>true</code>, if the torque sensor of the specified joint reports an OK state, otherwise
     *         <code>false</code>.
     */
    public boolean checkTorqueSensor(JointEnum jointID) {
        GetTorqueStateRequest torqueRequest = new GetTorqueStateRequest(this, jointID);
        getController().getRequestService().performRequest(torqueRequest);
        GetTorqueStateRequest.ETorqueState stateTorqueSensor = torqueRequest.getResult();
        return (stateTorqueSensor == GetTorqueStateRequest.ETorqueState.OK);
    }


    /**
     * Implemented by the concrete robot, with which the specific sensor limits are set.
     */
    protected abstract void initGmsSensorLimits();

    /**
     * Set ESM state.
     *
     * @param esmState
     *            The name of ESM state to be set
     */
    public abstract void setESMState(String esmState);

    /**
     * Apply new {@link Workpiece} for safety purpose.
     *
     * @param workpiece
     *            new {@link Workpiece}, which is mounted to the flange.
     * @see Workpiece
     */
    public abstract void setSafetyWorkpiece(Workpiece workpiece);

    /**
     * Returns the alpha angle of the robot for the given joint position, as calculated by the controller.
     *
     * @param jp
     *            the joint position
     * @return the alpha angle
     */
    public final double getAlphaAngle(JointPosition jp) {
        final GetAlphaAngleRequest getAlpha = new GetAlphaAngleRequest(this, jp);
        getController().getRequestService().performRequest(getAlpha);
        return getAlpha.getResult();
    }

    /**
     * Calculates a joint position for the given frame and alpha angle by an inverse kinematic on the controller,
     * using the given joint position as reference.
     *
     * @param frame
     *            the Cartesian target
     * @param correspondingJoints
     *            the reference joint position
     * @param alphaAngle
     *            the alpha angle
     * @return the calculated joint position
     */
    public JointPosition getAlphaInverseKinematicFromReference(AbstractFrame frame, JointPosition correspondingJoints, double alphaAngle) {
    	final GetAlphaInverseKinematicsFromReferenceRequest getAlphaInvKinFromRef =
        		new GetAlphaInverseKinematicsFromReferenceRequest(this, frame, correspondingJoints, alphaAngle);
        getController().getRequestService().performRequest(getAlphaInvKinFromRef);
        return getAlphaInvKinFromRef.getResult();
    }


}
