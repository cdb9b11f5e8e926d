package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider;
import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionContainer;
import com.quatelor.roboticsAPI.deviceModel.CarryPro;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.helperTools.NavigationCommon;
import com.quatelor.roboticsAPI.navigation.NavigationJob;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

public final class CarryProFindAndHitchTrailer extends NavigationHighLevelAction<CarryProFindAndHitchTrailer> implements
        IRuntimeDataProvider<ActionContainerResult> {

    private final Integer _trailerID;
    private final CarryProFindAndHitchTrailerEndOrientation _endOrientation;
    private CarryPro _myCarry;
    private double _hitchPoseOffsetX;
    private double _hitchPoseOffsetY;

    /**
     * Creates a new CarryProFindAndHitchTrailer instance with given parameters.
     * 
     * @param trailerID
     *            the ID of the trailer
     * @param endOrientation
     *            the desired relative orientation of the trailer after finishing the skill
     */
    public CarryProFindAndHitchTrailer(final Integer trailerID, final CarryProFindAndHitchTrailerEndOrientation endOrientation) {
        _trailerID = trailerID;
        _endOrientation = endOrientation;
    }

    public void acquireResources(final Device robot) {
        if (!(robot instanceof CarryPro)) {
            throw new IllegalStateException(getHighLevelAction() + " is only possible with CarryPro");
        }

        _myCarry = (CarryPro) robot;
    }

    @Override
    protected IMobileRobotAction getHighLevelAction() {
        return this;
    }

    /**
     * This action is always exclusive.
     * 
     * @return true.
     */
    @Override
    public Boolean isExclusiveAction() {
        return Boolean.TRUE;
    }

    /**
     * Interprets the result of the <code>NavigationJob</code> specific to this action.
     * 
     * @param cont
     *            the result container containing description and results of this action start as provided by the command handler.
     * @return an instance of <code>com.quatelor.roboticsAPI.actionModel.CarryProFindAndHitchTrailerResult</code> providing access to the
     *         various result parameters.
     * @throws IllegalArgumentException
     *             if {@code cont} is null, or if the result is describing a different type of action.
     */
    public static CarryProFindAndHitchTrailerResult interpretResult(final INavigationExecutionContainer cont) {
        if (cont == null) {
            throw new IllegalArgumentException("argument is null.");
        }

        final ActionContainerResult result;
        try {
            result = (ActionContainerResult)cont.getRuntimeData();
        } catch (ClassCastException ex) {
            throw new IllegalArgumentException("[" + CarryProFindAndHitchTrailerResult.class.getSimpleName()
                    + "] wrong CommandContainer passed!", ex);
        }
        return getResult(result);
    }

    private static CarryProFindAndHitchTrailerResult getResult(final ActionContainerResult result) {
        final NavStringToParamSet params = getParams(result.getResult());

        if (!params.getActionType().equals(NavigationActionType.CARRYPROFINDANDHITCHTRAILER)) {
            throw new IllegalArgumentException("wrong message passed to parse: " + NavigationActionType.CARRYPROFINDANDHITCHTRAILER.toString());
        }

        return new CarryProFindAndHitchTrailerResult(params);
    }

    /**
     * @see com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider#createRuntimeData()
     */
    @Override
    public ActionContainerResult createRuntimeData() {
        return new ActionContainerResult();
    }

    @Override
    protected IHighLevelActionImplementation getHighLevelActionImplementation() {
        return new CarryProFindAndHitchTrailerImplementation(this, _trailerID, _endOrientation.getAngleInRad(), _myCarry, _hitchPoseOffsetX,
                _hitchPoseOffsetY);
    }

    /**
     * Enumeration containing the End Orientaion of the Trailer. The Angle is based on a orientation of the Trailer relative to the base of
     * CarryPro. E.g. FORWARD means, that the trailer is lined up forward like the CarryPro.
     */
    public enum CarryProFindAndHitchTrailerEndOrientation {
        FORWARD(0, "forward", 0.0), RIGHT(1, "right", -90.0), BACKWARD(2, "backward", 180.0), LEFT(3, "left", 90.0), UNDEFINED(
                Integer.MIN_VALUE, "undefined", Double.NaN);

        private Integer _id;
        private String _name;
        private Double _angleRad;

        private static CarryProFindAndHitchTrailerEndOrientation[] _types = CarryProFindAndHitchTrailerEndOrientation.values();

        /**
         * Creates a new CarryProFindAndHitchTrailerEndOrientation enum entry from a given id, name and angle.
         * 
         * @param id
         *            enum id
         * @param name
         *            enum name
         * @param angleDeg
         *            corresponding angle in deg
         */
        CarryProFindAndHitchTrailerEndOrientation(final int id, final String name, final double angleDeg) {
            _id = id;
            _name = name;
            _angleRad = NavigationCommon.deg2rad(angleDeg);
        }

        /**
         * @return the enum id
         */
        public Integer getId() {
            return _id;
        }

        /**
         * @return the enum name
         */
        @Override
        public String toString() {
            return _name;
        }

        /**
         * @return angle in radians
         */
        public Double getAngleInRad() {
            return _angleRad;
        }

        /**
         * Get enum constant by id.
         * 
         * @param id
         *            id of enum constant to return
         * 
         * @return enum constant to id
         */
        public static CarryProFindAndHitchTrailerEndOrientation fromId(final int id) {
            for (CarryProFindAndHitchTrailerEndOrientation type : _types) {
                if (type._id.compareTo(id) == 0) {
                    return type;
                }
            }
            return UNDEFINED;
        }

        /**
         * Get enum constant by name.
         * 
         * @param name
         *            name of enum constant to return
         * 
         * @return enum constant to name
         */
        public static CarryProFindAndHitchTrailerEndOrientation fromString(final String name) {
            for (CarryProFindAndHitchTrailerEndOrientation type : _types) {
                if (name.equalsIgnoreCase(type.toString())) {
                    return type;
                }
            }
            return UNDEFINED;
        }

    }

    /**
     * Enumeration containing all possible states of the CarryProFindAndHitchTrailer action.
     */
    public enum CarryProFindAndHitchTrailerState {
        UNDEFINED(0, "Undefined"), DATABASE_ERROR(1, "DatabaseError"), FIND_TRAILER(10, "FindTrailer"), FIND_TRAILER_FINISHED(11,
                "FindTrailerFinished"), FIND_TRAILER_ERROR(12, "FindTrailerError"), FIND_TRAILER_ERROR_NO_TRAILER(13,
                        "FindTrailerErrorNoTrailer"), FIND_TRAILER_ERROR_LOW_SCORE(14, "FindTrailerErrorLowScore"), FIND_TRAILER_ERROR_WRONG_POSITION(
                                15, "FindTrailerErrorWrongPosition"), FIND_TRAILER_ERROR_LOW_SCORE_AND_WRONG_POSITION(16,
                                        "FindTrailerErrorLowScoreAndWrongPosition"), MOVE_TO_FRONT_POSE(20, "MoveToFrontPose"), MOVE_TO_FRONT_POSE_FINISHED(
                                                21, "MoveToFrontPoseFinished"), MOVE_TO_FRONT_POSE_ERROR(22, "MoveToFrontPoseError"), MOVE_TO_FRONT_POSE_ERROR_TIMEOUT(
                                                        23,
                                                        "MoveToFrontPoseErrorTimeout"), MOVE_TO_HITCH_POSE(30, "MoveToHitchPose"), MOVE_TO_HITCH_POSE_FINISHED(
                                                                31, "MoveToHitchPoseFinished"), MOVE_TO_HITCH_POSE_ERROR(32,
                                                                        "MoveToHitchPoseError"), MOVE_TO_HITCH_POSE_ERROR_TIMEOUT(33,
                                                                                "MoveToHitchPoseErrorTimeout"), MOVE_BOLT(40, "MoveBolt"), MOVE_BOLT_FINISHED(41,
                                                                                        "MoveBoltFinished"), MOVE_BOLT_ERROR(42, "MoveBoltError"), MOVE_BOLT_ERROR_TIMEOUT(
                                                                                                43,
                                                                                                "MoveBoltErrorTimout"), FINISHED(50,
                                                                                                        "Finished");

        private int _id;
        private String _name;

        private static CarryProFindAndHitchTrailerState[] _types = CarryProFindAndHitchTrailerState.values();

        /**
         * Creates a new enum entry from a given id and name.
         * 
         * @param id
         *            enum id
         * @param name
         *            enum name
         */
        CarryProFindAndHitchTrailerState(final int id, final String name) {
            _id = id;
            _name = name;
        }

        /**
         * @return the enum id
         */
        public Integer getId() {
            return _id;
        }

        /**
         * @return the enum name
         */
        @Override
        public String toString() {
            return _name;
        }

        /**
         * Get enum constant by id.
         * 
         * @param id
         *            id of enum constant to return
         * 
         * @return enum constant to id
         */
        public static CarryProFindAndHitchTrailerState fromId(final int id) {
            for (CarryProFindAndHitchTrailerState type : _types) {
                if (type._id == id) {
                    return type;
                }
            }
            return UNDEFINED;
        }

        /**
         * Get the enum constant whose name is contained in the given string.
         * 
         * @param name
         *            string containing the name of the enum constant to return
         * 
         * @return enum constant to name
         */
        public static CarryProFindAndHitchTrailerState fromString(final String name) {
            // longest contained name wins, so that e.g. "FindTrailerFinished" is not taken for "FindTrailer"
            CarryProFindAndHitchTrailerState best = UNDEFINED;
            int bestLength = -1;
            for (CarryProFindAndHitchTrailerState type : _types) {
                final String typeName = type.toString();
                if (name.indexOf(typeName) != -1 && typeName.length() > bestLength) {
                    best = type;
                    bestLength = typeName.length();
                }
            }
            return best;
        }
    }

    /**
     * Sets the metric offset that will be applied to the hitch pose of the trailer.
     * 
     * @param x
     *            transformation in x-direction of the hitch pose
     * @param y
     *            transformation in y-direction of the hitch pose
     */
    public void setHitchPoseOffset(final double x, final double y) {
        _hitchPoseOffsetX = x;
        _hitchPoseOffsetY = y;
    }

    /**
     * Gets the initial job state data.
     * 
     * @return initial job state data
     */
    @Override
    NavigationJob getInitialJobStateData() {
        NavigationJob jobStateData = new NavigationJob();
        jobStateData.setJobStateData("Skill=CarryProFindAndHitchTrailer;Version=1;CarryProFindAndHitchTrailerState=Undefined;");
        jobStateData.setCurrentJobStatus(ExecutionState.Created);
        return jobStateData;
    }
}
