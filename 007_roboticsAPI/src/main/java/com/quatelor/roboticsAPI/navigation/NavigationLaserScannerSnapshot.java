package com.quatelor.roboticsAPI.navigation;

import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationRequestData;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class NavigationLaserScannerSnapshot extends NavigationRequestData
{
    private List<NavigationLaserScan> _scans = new LinkedList<NavigationLaserScan>();
    private NavigationPose _robotPose;
    private Double _time = null;
    
    public NavigationLaserScannerSnapshot(IpcMessages.kuka_outside_data_provider_message msg)
    {
        super(msg.requestID, msg.robotID);
        
        for (IpcMessages.kuka_robot_laser_out laser : msg.laserData)
        {
        	_scans.add(new NavigationLaserScan(laser));
        	_robotPose = new NavigationPose(laser.robotPose);
        }
        setRobotID(msg.robotID);
    }
    
    public NavigationLaserScannerSnapshot(Integer robotID)
    {
        super( 0, robotID);
    }

    public void addScan(NavigationLaserScan scan)
    {
        _scans.add(scan);
    }

    public Collection<NavigationLaserScan> getScans()
    {
        return _scans;
    }
    
    /**
     * Returns the pose of the robot at the moment of the scan.
     * 
     * @return the pose of the robot
     */
    public NavigationPose getRobotPose()
    {
        return _robotPose;
    }
    
    /**
     * Sets the pose of the robot at the moment of the scan.
     * 
     * @param robotPose
     *          the robot pose
     */
    public void setRobotPose(NavigationPose robotPose)
    {
        this._robotPose = robotPose;
    }
    
    /**
     * Returns the time at the moment of the scan.
     * 
     * @return the time.
     */
	public Double getTime() {
		return _time;
	}

	public void setTime(Double time) {
		this._time = time;
	}
}
