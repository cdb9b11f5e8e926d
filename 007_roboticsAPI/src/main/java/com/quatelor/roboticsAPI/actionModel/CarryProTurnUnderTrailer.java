/*
 * A high-level navigation action that makes a CarryPro turn under a trailer, chosen by trailer and
 * binding-point ids, in a given turning direction. acquireResources must run before
 * getHighLevelActionImplementation, because it stores the robot that is handed to the
 * implementation object together with the ids and the direction. The job starts from a state
 * string with state Undefined and status Created. The nested state enum maps numeric ids and names
 * onto the unhitch, turn-under and hitch phases. interpretResult casts the runtime data and checks
 * only the action type.
 */
package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider;
import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.navigation.NavigationExecutionContainer;
import com.quatelor.roboticsAPI.deviceModel.CarryPro;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.navigation.NavigationJob;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

public final class CarryProTurnUnderTrailer extends
        NavigationHighLevelAction<CarryProTurnUnderTrailer> implements
        IRuntimeDataProvider<ActionContainerResult>
{
    private final Integer _trailerID;
    private final Integer _bindingPointID;
    private final TurningDirection _orientation;
    /**
     * Null until acquireResources succeeds; it is then passed to the implementation.
     */
    private CarryPro _myCarry;

    /**
     * Action for turning under a trailer.
     *
     * @param trailerID
     *            id of the trailer
     * @param bindingPointID
     *            id of the binding point
     * @param orientation
     *            Turning direction, of type TURN_LEFT, TURN_RIGHT, TURN_AROUND
     */
    public CarryProTurnUnderTrailer(Integer trailerID,
            Integer bindingPointID, TurningDirection orientation)
    {
        // The ids and direction are stored without validation, so null values reach the
        // implementation unchanged.
        super();
        _trailerID = trailerID;
        _bindingPointID = bindingPointID;
        _orientation = orientation;
    }

    public void acquireResources(Device robot)
    {
        if (!(robot instanceof CarryPro))
        {
            throw new IllegalStateException(getHighLevelAction()
                    + " is only possible with CarryPro");
        }
        // Keeps the robot only after the type check, so _myCarry is never a non-CarryPro device.
        _myCarry = (CarryPro) robot;

    }

    @Override
    protected IMobileRobotAction getHighLevelAction()
    {
        // The action is its own high-level action, so the error message in acquireResources names
        // this action.
        return this;
    }

    @Override
    public Boolean isExclusiveAction()
    {
        // Exclusive, in contrast to the non-exclusive CarryProTrackTrailer.
        return true;
    }

    /**
     * Unlike CarryProTrackTrailer.interpretResult, it has no error or "na" fallback: every result
     * string goes through getResult, so a container in error is still parsed.
     */
    public static CarryProTurnUnderTrailerResult interpretResult(
            INavigationExecutionContainer cont)
    {
        if (cont == null)
        {
            throw new IllegalArgumentException("argument is null.");
        }

        ActionContainerResult result;
        try
        {
            // Both casts sit in the try, so a wrong container class and a wrong runtime data class
            // both become IllegalArgumentException.
            result =
                    (ActionContainerResult) ((NavigationExecutionContainer) cont).getRuntimeData();
        }
        catch (ClassCastException e)
        {
            throw new IllegalArgumentException("[CarryProTurnUnderTrailer] wrong CommandContainer passed!", e);
        }

        return getResult(result);
    }

    private static CarryProTurnUnderTrailerResult getResult(ActionContainerResult result)
    {
        NavStringToParamSet params = getParams(result.getResult());

        // A result from any other skill is rejected before a result object is built.
        if (params.getActionType() != NavigationActionType.CARRYPROTURNUNDERTRAILER)
        {
            throw new IllegalArgumentException("wrong message passed to parse: "
                    + NavigationActionType.CARRYPROTURNUNDERTRAILER.toString());
        }

        return new CarryProTurnUnderTrailerResult(params);
    }

    @Override
    public ActionContainerResult createRuntimeData()
    {
        return new ActionContainerResult();
    }

    public enum TurningDirection
    {
        TURN_LEFT,
        TURN_RIGHT,
        TURN_AROUND
    }

    /**
     * Ids are grouped in tens per phase: x0 running, x1 finished, x2 error, x3 timeout, with 0 to
     * 2 for general errors and 40 for overall completion.
     */
    public enum CarryProTurnUnderTrailerState
    {
        UNDEFINED(0, "Undefined"),

        INIT_ERROR(1, "InitError"),

        DATABASE_ERROR(2, "DatabaseError"),

        UNHITCH_TRAILER(10, "UnhitchTrailer"),

        UNHITCH_TRAILER_FINISHED(11, "UnhitchTrailerFinished"),

        UNHITCH_TRAILER_ERROR(12, "UnhitchTrailerError"),

        UNHITCH_TRAILER_ERROR_TIMEOUT(13, "UnhitchTrailerErrorTimeout"),

        TURN_UNDER_TRAILER(20, "TurnUnderTrailer"),

        TURN_UNDER_TRAILER_FINISHED(21, "TurnUnderTrailerFinished"),

        TURN_UNDER_TRAILER_ERROR(22, "TurnUnderTrailerError"),

        TURN_UNDER_TRAILER_ERROR_TIMEOUT(23, "TurnUnderTrailerErrorTimeout"),

        HITCH_TRAILER(30, "HitchTrailer"),

        HITCH_TRAILER_FINISHED(31, "HitchTrailerFinished"),

        HITCH_TRAILER_ERROR(32, "HitchTrailerError"),

        HITCH_TRAILER_ERROR_TIMEOUT(33, "HitchTrailerErrorTimeout"),

        FINISHED(40, "Finished");

        private int _id;
        private String _name;

        /**
         * Cached once because values() returns a new array on every call, and both lookups below
         * scan it.
         */
        private static CarryProTurnUnderTrailerState[] _types = values();

        private CarryProTurnUnderTrailerState(int id, String name)
        {
            _id = id;
            _name = name;
        }

        public int getId()
        {
            return _id;
        }

        @Override
        public String toString()
        {
            return _name;
        }

        /**
         * Linear scan over all states; an unknown id such as 5 falls through to UNDEFINED instead
         * of throwing.
         */
        public static CarryProTurnUnderTrailerState fromId(int id)
        {
            for (CarryProTurnUnderTrailerState type : _types)
            {
                if (type._id == id)
                {
                    return type;
                }
            }
            return CarryProTurnUnderTrailerState.UNDEFINED;
        }

        /**
         * Substring match where the longest matching name wins; for
         * "...State=HitchTrailerFinished;" the names "Finished", "HitchTrailer" and
         * "HitchTrailerFinished" all match, and the 20-character one is chosen. The match is
         * case-sensitive, so "UnhitchTrailer" does not count as "HitchTrailer". With equal lengths
         * the earlier-declared state is kept, because of the strict comparison.
         */
        public static CarryProTurnUnderTrailerState fromString(String name)
        {
            CarryProTurnUnderTrailerState best = CarryProTurnUnderTrailerState.UNDEFINED;
            // Starting below zero lets the first match be taken, whatever its length.
            int bestLength = -1;
            for (CarryProTurnUnderTrailerState type : _types)
            {
                if (name.indexOf(type.toString()) != -1
                        && type.toString().length() > bestLength)
                {
                    best = type;
                    bestLength = type.toString().length();
                }
            }
            return best;
        }
    }

    @Override
    NavigationJob getInitialJobStateData()
    {
        // A fresh job with state Undefined and status Created, so the state starts out undefined
        // until later updates.
        NavigationJob jobStateData = new NavigationJob();
        jobStateData.setJobStateData("Skill=CarryProTurnUnderTrailer;Version=1;CarryProTurnUnderTrailerState="
                + CarryProTurnUnderTrailerState.UNDEFINED.toString() + ";");
        jobStateData.setCurrentJobStatus(ExecutionState.Created);
        return jobStateData;
    }

    @Override
    protected IHighLevelActionImplementation getHighLevelActionImplementation()
    {
        // A new implementation object on each call; it receives _myCarry, which is null unless
        // acquireResources has already run.
        return new CarryProTurnUnderTrailerImplementation(this, _trailerID,
                _bindingPointID, _orientation, _myCarry);
    }
}
