package com.quatelor.roboticsAPI.navigation;

import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationRequestData;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * trajectory plan as navigation request data
 */
public class NavigationTrajectoyPlan extends NavigationRequestData
{

  private List<NavigationPosition> _trajPositions = new LinkedList<>();
  private Double _time = null;

  public NavigationTrajectoyPlan(IpcMessages.kuka_outside_data_provider_message msg)
  {
    super(msg.requestID, msg.robotID);
    
    if (msg.numTrajectoryData <= 0) {
    	throw new IllegalStateException("there is no trajectory content");
    }

    for (IpcMessages.kuka_trajectory_point_out traj : msg.trajectoryData) {
      _trajPositions.add(new NavigationPosition(Double.valueOf(traj.x), Double.valueOf(traj.y)));
    }

    setRobotID(msg.robotID);
  }
  
  /**
   * @param robotID
   * 				the ID of the robot
   */
  public NavigationTrajectoyPlan(Integer robotID)
  {
    super(0, robotID);
  }

  /**
   * @return all points of this trajectory plan
   */
  public Collection<NavigationPosition> getPositions() { return _trajPositions; }

  /**
   * @return the optional time for this trajectory, which might be <i>null</i>
   */
  public Double getTime() { return _time; }

  public void setTime(final Double time) {_time = time; }

}
