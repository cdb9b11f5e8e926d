package com.quatelor.roboticsAPI.deviceModel;

/**
 * This class can be used to transfer
 * {@link #setJointPosition(JointPosition) measured joint positions} to any machine. Additional information regarding
 * the {@link #setDeviceName(String) name of the device} and the {@link #setControllerName(String) controller name}.
 *
 */
public final class JointConfigurationInformation {

    private JointPosition _joints;
    private String _controllerName;
    private String _deviceName;

    /**
     * Constructs on {@link JointConfigurationInformation} instance with concrete {@link JointPosition} and controller's
     * and device's name.
     */
    public JointConfigurationInformation(JointPosition joints, String controllerName, String deviceName) {
        if (joints == null) {
            throw new IllegalArgumentException("joints are null");
        }

        _controllerName = controllerName;
        _joints = joints;
        _deviceName = deviceName;
    }

    /**
     * Constructs the current {@link JointConfigurationInformation} of the robot <code>robot</code> to initiate the
     * controller's and the robot's name and current joint position of the physical robot.
     *
     * @param robot
     *            the device, of which the current joint position is stored in this object.
     */
    public JointConfigurationInformation(Robot robot) {
        this(robot.getCurrentJointPosition(), robot.getController().getName(), robot.getName());
    }

    /**
     * @return the joint data object transmitted.
     */
    public JointPosition getJointPosition() {
        return _joints;
    }

    /**
     * Set concrete data of joint positions of the robot in the object.
     *
     * @param joints
     *            the {@link JointPosition} container, which is included the required joint positions. This argument is
     *            not allowed to be {@code null}.
     */
    public void setJointPosition(JointPosition joints) {
        if (joints == null) {
            throw new IllegalArgumentException("joints are null");
        }

        _joints = joints;
    }

    /**
     * @return the name of the controller, which is attached to the device, of which the joint positions are
     *         transferred.
     */
    public String getControllerName() {
        return _controllerName;
    }

    /**
     * Set the name of the controller, which is attached to the device, of which the joint positions corresponds.
     *
     * @param controllerName
     *            the controller's name.
     */
    public void setControllerName(String controllerName) {
        _controllerName = controllerName;
    }

    /**
     * @return the name of the device, which is attached to the controller, of which the joint positions are
     *         transferred.
     */
    public String getDeviceName() {
        return _deviceName;
    }

    /**
     * Set the name of the device, of which the joint positions corresponds.
     *
     * @param deviceName
     *            the device's name.
     */
    public void setDeviceName(String deviceName) {
        _deviceName = deviceName;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Controller: ");
        builder.append(_controllerName);
        builder.append("; Device: ");
        builder.append(_deviceName);
        builder.append("; Joints: ");
        builder.append(_joints);
        return builder.toString();
    }

}
