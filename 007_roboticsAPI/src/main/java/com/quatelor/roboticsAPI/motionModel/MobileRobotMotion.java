package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.MobileRobot;
import com.quatelor.roboticsAPI.navigation.NavigationConfigEntry;
import com.quatelor.roboticsAPI.params.MobileRobotParameterSet;
import com.quatelor.roboticsAPI.params.NavStringToParamBuilder;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;
import com.quatelor.roboticsAPI.persistenceModel.navigation.DataSourceAccessException;

public abstract class MobileRobotMotion<T extends MobileRobotMotion<T>> extends Motion<T> implements IMobileRobotMotion, IRuntimeDataProvider<MotionContainerResult> {
    private Double _defaultMaxVel = null;
    private Double _defaultMaxAcc = null;
    private Double _defaultMaxDec = null;
    private Double _defaultTimeout = null;
    private String _name;

    protected MobileRobotMotion() {
        setName();
    }

    @Override
    public MotionContainerResult createRuntimeData() {
        return new MotionContainerResult();
    }

    /**
     * Will be called by the constructor and is meant to set the name of the specific motion command.
     */
    protected abstract void setName();

    protected void setName(String name) {
        _name = name;
    }

    /**
     * Returns a human-readable name of the skill.
     *
     * @return human-readable name of the skill
     */
    @Override
    public String getName() {
        return _name;
    }

    /**
     * Sets the maximal velocity of the motion.
     *
     * @param velocity must be between 0.0 and 1.0
     * @return this motion
     * @throws IllegalArgumentException if velocity is less or equal to 0.0 or greater 1.0
     */
    public T setMaxVelocity(final Double velocity) {
        if (velocity <= 0.0 || velocity > 1.0) {
            throw new IllegalArgumentException("velocity must be: 0 < velocity <= 1");
        }

        addParameter(new MobileRobotParameterSet.MaxVelocity(velocity));
        return self();
    }

    /**
     * Gets the maximal velocity of the motion.
     *
     * @return the velocity of this motion
     */
    public final Double getMaxVelocity() {
        Double value = this.getParams().optionalValue(MobileRobotParameterSet.MaxVelocity.class, _defaultMaxVel);
        if (value == null) {
            throw new IllegalStateException("Can only be used after setting or executing the motion!");
        }
        return value;
    }

    /**
     * Sets the maximal acceleration of the motion.
     *
     * @param acceleration must be between 0.0 and 1.0
     * @return this motion
     * @throws IllegalArgumentException if acceleration is less or equal to 0.0 or greater 1.0
     */
    public T setMaxAcceleration(final Double acceleration) {
        if (acceleration <= 0.0 || acceleration > 1.0) {
            throw new IllegalArgumentException("acceleration must be: 0 < acceleration <= 1");
        }

        addParameter(new MobileRobotParameterSet.MaxAcceleration(acceleration));
        return self();
    }

    /**
     * Gets the maximal acceleration of the motion.
     *
     * @throws IllegalStateException
     * 					if the value is neither set nor loaded from the DB
     *
     * @return the acceleration of this motion
     */
    public final Double getMaxAcceleration() {
        Double value = getParams().optionalValue(MobileRobotParameterSet.MaxAcceleration.class, _defaultMaxAcc);
        if (value == null) {
            throw new IllegalStateException("Can only be used after setting or executing the motion!");
        }
        return value;
    }

    /**
     * Sets the maximal deceleration of the motion.
     *
     * @param deceleration must be between 0.0 and 1.0
     * @return this motion
     * @throws IllegalArgumentException if deceleration is less or equal to 0.0 or greater 1.0
     */
    public T setMaxDeceleration(final Double deceleration) {
        if (deceleration <= 0.0 || deceleration > 1.0) {
            throw new IllegalArgumentException("deceleration must be: 0 < acceleration <= 1");
        }

        addParameter(new MobileRobotParameterSet.MaxDeceleration(deceleration));
        return self();
    }

    /**
     * Gets the maximal deceleration of the motion.
     *
     * @return the deceleration of this motion
     */
    public final Double getMaxDeceleration() {
        return getParams().optionalValue(MobileRobotParameterSet.MaxDeceleration.class, _defaultMaxDec);
    }

    /**
     * Sets the timeout of the motion.
     *
     * @param timeout must be greater than 0.0
     * @return this motion
     * @throws IllegalArgumentException if timeout is less or equal to 0.0
     */
    public T setTimeout(final Double timeout) {
        if (timeout <= 0.0) {
            throw new IllegalArgumentException("timeout must be greater than 0.");
        }
        addParameter(new MobileRobotParameterSet.Timeout(timeout));
        return self();
    }

    /**
     * Gets the timeout of the motion.
     *
     * @return Timeout the timeout of this motion
     */
    public final Double getTimeout() {
        Double value = getParams().optionalValue(MobileRobotParameterSet.Timeout.class, _defaultTimeout);
        if (value == null) {
            throw new IllegalStateException("Can only be used after setting or executing the motion!");
        }
        return value;
    }

    protected static NavStringToParamSet getParams(String resultString) {
        NavStringToParamBuilder paramsBuilder = new NavStringToParamBuilder();
        paramsBuilder.setParamString(resultString);
        return (NavStringToParamSet) paramsBuilder.build();
    }

    @Override
    public void acquireResources(final Device device) {
        if (device == null) {
            throw new IllegalArgumentException("device is null");
        }
        else if (!(device instanceof MobileRobot)) {
            throw new IllegalArgumentException("device '" + device + "' is not a robot");
        }
        else {
            loadDefaultParams((MobileRobot) device);
        }
    }

    private void loadDefaultParams(MobileRobot robot) {
        try {
            _defaultMaxVel = Double.valueOf(getConfigParam(robot, "defaultMaxVel").getValueAsString());
            _defaultMaxAcc = Double.valueOf(getConfigParam(robot, "defaultMaxAcc").getValueAsString());
            _defaultMaxDec = Double.valueOf(getConfigParam(robot, "defaultMaxDec").getValueAsString());
            _defaultTimeout = Double.valueOf(getConfigParam(robot, "defaultTimeout").getValueAsString());
        }catch (DataSourceAccessException e){
            throw new IllegalArgumentException("Could not get default params for mobile robot motion from the database due to: ", e);
        }
    }

    private NavigationConfigEntry getConfigParam(MobileRobot robot, String name) throws DataSourceAccessException {
        return robot.getMobileRobotSystem().getNavigationData().
                getConfigParamByRobotInstanceID(name, "mobileRobotMotion", robot.getRobotId());
    }
}
