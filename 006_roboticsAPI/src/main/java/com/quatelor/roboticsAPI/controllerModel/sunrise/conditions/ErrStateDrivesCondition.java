package com.quatelor.roboticsAPI.controllerModel.sunrise.conditions;

import com.quatelor.roboticsAPI.conditionModel.RobotCondition;
import com.quatelor.roboticsAPI.deviceModel.Robot;

import java.util.EnumSet;
import java.util.Locale;

/**
 * Observes errors of motor drives.
 * 
 * <p>For more information, see {@link RobotCondition}.
 * 
 */
public class ErrStateDrivesCondition extends RobotCondition {
    /** Drive Stop Demands. */
    public static enum ErrStateDrives {
        /** Normal operation state. */
        NoError(0),
        /** Error state. */
        Error(-10),
        /** Warning high state. */
        WarningHigh(-15),
        /** Warning state. */
        Warning(-20),
        /** Warning low state. */
        WarningLow(-30);

        private int _stateAsInt;

        private ErrStateDrives(int stateAsInt) {
            _stateAsInt = stateAsInt;
        }

        public int sunriseValue() {
            return _stateAsInt;
        }
    }

    private final EnumSet<ErrStateDrives> _errStateDrives;

    /**
     * Constructor.
     * 
     * @param robot Robot for the condition to refer to.
     * @param errStateDrives Set of drive stop demands for which to monitor.
     * @throws IllegalArgumentException If errStateDrives is null.
     */
    public ErrStateDrivesCondition(Robot robot, EnumSet<ErrStateDrives> errStateDrives) {
        if (errStateDrives == null) {
            throw new IllegalArgumentException("stopDemands parameter must not be null.");
        }

        setRobot(robot);
        _errStateDrives = EnumSet.copyOf(errStateDrives);
    }

    /**
     * Returns the requests for stop of drives for which this condition
     * is monitoring.
     * 
     * @return Requests for stop of drives for which this condition is monitoring.
     */
    public EnumSet<ErrStateDrives> getStopRequestsFromDrives() {
        return _errStateDrives;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "'ErrStateDrivesCondition: Monitored error states are %s'", _errStateDrives);
    }
}
