/*
 * Defines the omni move find-and-hitch-trailer skill, which runs exclusively on a ServiceAgv
 * through the base class's runner thread. The caller supplies a trailer id and either a binding
 * point or an end orientation, and acquireResources then binds the robot.
 * getHighLevelActionImplementation passes these values, with the orientation turned into radians,
 * to a new implementation for each run. Results come back as text in the container's runtime data,
 * which interpretResult checks for this action type and wraps in a result object. Two nested enums
 * map end orientations and progress states between ids and names.
 */
package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider;
import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionContainer;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.ServiceAgv;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.helperTools.NavigationCommon;
import com.quatelor.roboticsAPI.navigation.NavigationJob;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

public final class OmniMoveFindAndHitchTrailer extends NavigationHighLevelAction<OmniMoveFindAndHitchTrailer> implements IRuntimeDataProvider<ActionContainerResult> {
	
	public enum OmniMoveFindAndHitchTrailerEndOrientation
	{
		/**
		 * Angles are given in degrees and stored in radians through NavigationCommon.deg2rad;
		 * UNDEFINED has id Integer.MIN_VALUE and angle NaN.
		 */
		FORRWARD(0, "forward", 0.0),
		RIGHT(1, "right", -90.0),
		BACKWARD(2, "backward", 180.0),
		LEFT(3, "left", 90.0),
		UNDEFINED(Integer.MIN_VALUE, "undefined", Double.NaN);
	    
	    private Integer _id;
	    private String _name;
	    private Double _angleRad;
	    private static OmniMoveFindAndHitchTrailerEndOrientation[] _types = values();
	    
	    OmniMoveFindAndHitchTrailerEndOrientation(int id, String name, double angleDeg) 
	    {
	        _id = id;
	        _name = name;
	        _angleRad = NavigationCommon.deg2rad(angleDeg);
	    }
	    
	    public Integer getId()
	    {    	
	        return this._id;
	    }
	    
		@Override
	    public String toString()
	    {
	        return this._name;
	    }
		
		public Double getAngleInRad()
		{
			return this._angleRad;
		}
		
		/**
		 * The int argument is boxed for compareTo; an unlisted id such as 4 gives UNDEFINED.
		 */
		public static OmniMoveFindAndHitchTrailerEndOrientation fromId(int id)
	    {
			for(OmniMoveFindAndHitchTrailerEndOrientation type : _types)
	        {
	            if (type._id.compareTo(id) == 0)
	                return type;
	        }

	        return OmniMoveFindAndHitchTrailerEndOrientation.UNDEFINED;
	    }
		
		/**
		 * Exact, case-insensitive name match, so "LEFT" gives LEFT; a null name throws
		 * NullPointerException.
		 */
		public static OmniMoveFindAndHitchTrailerEndOrientation fromString(String name)
	    {
			for(OmniMoveFindAndHitchTrailerEndOrientation type : _types)
	        {
	            if (name.equalsIgnoreCase(type.toString()))
	                return type;
	        }

	        return OmniMoveFindAndHitchTrailerEndOrientation.UNDEFINED;
	    }		
	}
	
	/**
	 * Ids are grouped by phase in steps of ten; within a phase, 0 marks running, 1 finished and
	 * higher values errors.
	 */
	public enum OmniMoveFindAndHitchTrailerState
	{		
		UNDEFINED(0, "Undefined"),
		DATABASE_ERROR(1, "DatabaseError"),

		FIND_TRAILER(10, "FindTrailer"),
		FIND_TRAILER_FINISHED(11, "FindTrailerFinished"),
		FIND_TRAILER_ERROR(12, "FindTrailerError"),
		FIND_TRAILER_ERROR_NO_TRAILER(13, "FindTrailerErrorNoTrailer"),
		FIND_TRAILER_ERROR_LOW_SCORE(14, "FindTrailerErrorLowScore"),
		
		MOVE_TO_FRONT_POSE(20, "MoveToFrontPose"),
		MOVE_TO_FRONT_POSE_FINISHED(21, "MoveToFrontPoseFinished"),
		MOVE_TO_FRONT_POSE_ERROR(22, "MoveToFrontPoseError"),
		MOVE_TO_FRONT_POSE_ERROR_TIMEOUT(23, "MoveToFrontPoseErrorTimeout"),
		
		MOVE_TO_HITCH_POSE(30, "MoveToHitchPose"),
		MOVE_TO_HITCH_POSE_FINISHED(31, "MoveToHitchPoseFinished"),
		MOVE_TO_HITCH_POSE_ERROR(32, "MoveToHitchPoseError"),	
		MOVE_TO_HITCH_POSE_ERROR_TIMEOUT(33, "MoveToHitchPoseErrorTimeout"),
		
		MOVE_SPINDLE(40, "MoveSpindle"),
		MOVE_SPINDLE_FINISHED(41, "MoveSpindleFinished"),
		MOVE_SPINDLE_ERROR(42, "MoveSpindleError"),
		MOVE_SPINDLE_ERROR_TIMEOUT(43, "MoveSpindleErrorTimout"),
		
		FINISHED(50, "Finished");	
	   
	    private int _id;
	    private String _name;
	    private static OmniMoveFindAndHitchTrailerState[] _types = values();
	    
	    OmniMoveFindAndHitchTrailerState(int id, String name) 
	    {
	        _id = id;
	        _name = name;
	    }
	    
	    public Integer getId()
	    {    	
	        return this._id;
	    }
	    
		@Override
	    public String toString()
	    {
	        return this._name;
	    }
				
	    public static OmniMoveFindAndHitchTrailerState fromId(int id)
	    {
			for(OmniMoveFindAndHitchTrailerState type : _types)
	        {
	            if (type._id == id)
	                return type;
	        }

	        return OmniMoveFindAndHitchTrailerState.UNDEFINED;
	    }
		
		/**
		 * Returns the longest name found as a case-sensitive substring:
		 * "State=MoveSpindleErrorTimout;" contains MoveSpindle (11), MoveSpindleError (16) and
		 * MoveSpindleErrorTimout (22), so MOVE_SPINDLE_ERROR_TIMEOUT is returned, and
		 * "FindTrailerFinished" beats the shorter "Finished". No match leaves UNDEFINED.
		 */
		public static OmniMoveFindAndHitchTrailerState fromString(String name)
	    {
			OmniMoveFindAndHitchTrailerState result = OmniMoveFindAndHitchTrailerState.UNDEFINED;
			int bestLength = -1;
			for(OmniMoveFindAndHitchTrailerState type : _types)
	        {
	            if ((name.indexOf(type.toString()) != - 1) && type.toString().length() > bestLength)
	            {
	                result = type;
	                bestLength = type.toString().length();
	            }
	        }

	        return result;
	    }		
	}
	
	/*
	 * Members needed by class
	 */
    private final OmniMoveFindAndHitchTrailerEndOrientation _endOrientation;
    private final Integer _trailerID;
    private final Integer _bindingPointID;
    private ServiceAgv _myOmniMove;
    	    
    /**
     * Hitches at the given binding point and leaves the end orientation null, which reaches the
     * implementation as a null angle.
     */
    public OmniMoveFindAndHitchTrailer(Integer trailerID, Integer bindingPointID) {  
    	
    	this._trailerID = trailerID;
        this._bindingPointID = bindingPointID;
        this._endOrientation = null;
    }
    
    public OmniMoveFindAndHitchTrailer(Integer trailerID, OmniMoveFindAndHitchTrailerEndOrientation endOrientation) {
    	
    	this._trailerID = trailerID;
        // When an end orientation is given, binding point 1 is used.
        this._bindingPointID = 1;    //default hitching point id
        this._endOrientation = endOrientation;
    }
    
    /**
     * Must succeed before execute; until then _myOmniMove is null, and that null is what the
     * implementation receives.
     */
    public void acquireResources(Device robot)
    {
    	if (!(robot instanceof ServiceAgv))
        {
        	throw new IllegalStateException(this.getHighLevelAction() +" is only possible with OmniMove");
        }

        this._myOmniMove = (ServiceAgv)robot;
    }
    
    @Override
    protected IMobileRobotAction getHighLevelAction()
    {
    	// The action serves as its own IMobileRobotAction, so getName and the message in
    	// acquireResources use this object's toString.
    	return this;
    }
        
    @Override
	public Boolean isExclusiveAction() {		
		// Returning true makes every execute cancel any running instance and wait up to a second
		// before starting.
		return true;
	}
    
    /**
     * @param cont
     *            the container of the executed device action
     * @return result of the device action which was stored in the {@link ActionContainerResult}
     */
    public static OmniMoveFindAndHitchTrailerResult interpretResult(INavigationExecutionContainer cont)
    {
        if (cont == null)
        {
            throw new IllegalArgumentException("argument is null.");
        }
        ActionContainerResult result;
        try
        {
            // The runtime data is expected to be the ActionContainerResult built by
            // createRuntimeData; any other type is turned into an IllegalArgumentException.
            result = (ActionContainerResult) cont.getRuntimeData();
        }
        catch (ClassCastException e)
        {
            throw new IllegalArgumentException("[OmniMoveFindAndHitchTrailerResult] wrong CommandContainer passed!", e);
        }
        return getResult(result);
    }
    
    private static OmniMoveFindAndHitchTrailerResult getResult(ActionContainerResult result)
    {  
    	NavStringToParamSet params = getParams(result.getResult());
    	// Rejects result text whose parsed action type is not this skill, so a different skill's
    	// result is not parsed as this one.
    	if (!params.getActionType().equals(NavigationActionType.OMNIMOVEFINDANDHITCHTRAILER))    		
    		throw new IllegalArgumentException("wrong message passed to parse: " + NavigationActionType.OMNIMOVEFINDANDHITCHTRAILER.toString());
    	
    	return new OmniMoveFindAndHitchTrailerResult(params);
    }
    
    @Override
    public ActionContainerResult createRuntimeData()
    {
        return new ActionContainerResult();
    }
	
	@Override
	protected IHighLevelActionImplementation getHighLevelActionImplementation() {
		// A fresh implementation is built for each run and receives this action as a back
		// reference together with the trailer, angle, binding point and robot.
		return new OmniMoveFindAndHitchTrailerImplementation(this, this._trailerID, this._endOrientation == null ? null : this._endOrientation.getAngleInRad(),
				this._bindingPointID, this._myOmniMove);
	}	
	
	@Override
	NavigationJob getInitialJobStateData() {
		NavigationJob jobStateData = new NavigationJob();
		// execute reports this before the runner starts, so the job first appears as Created with
		// state Undefined.
		jobStateData.setJobStateData("Skill=CarryProFindAndHitchTrailer;Version=1;CarryProFindAndHitchTrailerState=Undefined;");	    
	    jobStateData.setCurrentJobStatus(ExecutionState.Created);	    
		return jobStateData;
	}
	    
}
