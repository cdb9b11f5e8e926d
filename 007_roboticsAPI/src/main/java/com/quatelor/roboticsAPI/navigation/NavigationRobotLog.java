package com.quatelor.roboticsAPI.navigation;

public class NavigationRobotLog {
    
    /**
     * The instance id of the connected robot
     */
    private int _robotInstanceID;
    
    /**
     * The ID of the map the robot located
     */
    private int _mapID;
    
    /**
     * The last position the robot was localised
     */
    private NavigationPose _lastPosition;
    
    /**
     * The last state of the connected robot.
     */
    private String _state;
    
    
    /**
     * Standard Constructor. Sets all values
     * 
     * @param robotInstanceID
     *            the robot instance id
     * @param mapID
     *            the map id
     * @param lastPosition
     *            the last localised pose
     * @param state
     *            the last known state
     */
    public NavigationRobotLog(int robotInstanceID, Integer mapID, NavigationPose lastPosition, String state) {
        super();
        this._robotInstanceID = robotInstanceID;
        this._mapID = mapID;
        this._lastPosition = new NavigationPose(lastPosition);
        this._state = state;
    }

    /**
     * Getter for the map ID
     * @return the map ID
     */
    public int getMapID() {
        return _mapID;
    }

    /**
     * Setter for the map ID
     * @param mapID
     *         the map ID to set
     */
    public void setMapID(int mapID) {
        this._mapID = mapID;
    }

    /**
     * Getter for last known position
     * @return the last known position
     */
    public NavigationPose getLastPosition() {
        return _lastPosition;
    }

    /**
     * Setter for last known position
     * @param lastPosition
     *             the last known position to set
     */
    public void setLastPosition(NavigationPose lastPosition) {
        this._lastPosition = new NavigationPose(lastPosition);
    }

    /**
     * Getter for the last known state
     * @return the last known state
     */
    public String getState() {
        return _state;
    }

    /**
     * Setter for last known state
     * @param state
     *             the last known state to set
     */
    public void setState(String state) {
        this._state = state;
    }

    /**
     * Getter for robot instance id
     * @return the robot instance id
     */
    public int getRobotInstanceID() {
        return _robotInstanceID;
    }

    /**
     * Setter for the robot instance id
     * @param roobtInstanceID
     *              the robot instance id to set
     */
    public void setRobotInstanceID(int roobtInstanceID) {
        this._robotInstanceID = roobtInstanceID;
    }


}
