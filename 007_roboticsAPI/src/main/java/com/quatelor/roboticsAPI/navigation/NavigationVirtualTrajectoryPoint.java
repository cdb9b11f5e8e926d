/*
 * One numbered point of a virtual trajectory, made of a pose and an integer curve setting and
 * tagged with the id of its trajectory. The constructors and setPose each wrap the pose in a new
 * NavigationPose, whereas getPose hands out the stored object.
 */
package com.quatelor.roboticsAPI.navigation;

public class NavigationVirtualTrajectoryPoint {
  
  private int _trajectoryId = -1;
  
  private int _numb = -1;
  
  private NavigationPose _pose; 
  
  private int _curvetuning = -1;
  
  public NavigationVirtualTrajectoryPoint(int trajectoryId, int number, NavigationPose pose, int curvetuning)
  {
    this._trajectoryId = trajectoryId;
    this._numb = number;
    this._pose = new NavigationPose(pose);
    this._curvetuning = curvetuning;
  }
  
  /**
   * Routes through the main constructor, so the pose is wrapped in a new NavigationPose again. A
   * null argument throws NullPointerException at the first getter call.
   */
  public NavigationVirtualTrajectoryPoint(NavigationVirtualTrajectoryPoint trajectoryPoint)
  {
    this(trajectoryPoint.getTrajectoryId(),
         trajectoryPoint.getNumb(),
         trajectoryPoint.getPose(),
         trajectoryPoint.getCurvetuning());
  }
  
  public int getTrajectoryId () {
    return _trajectoryId;
    
  }
  
  public void setTrajectoryId (int trajectoryPointId) {
    this._trajectoryId = trajectoryPointId;
    
  }
  
  public int getNumb () {
    return _numb;
    
  }
  
  public void setNumb(int numb) {
    this._numb = numb;
    
    
  }
  
  public NavigationPose getPose () {
    return _pose;
  }
  
  public void setPose(NavigationPose pose) {
    this._pose = new NavigationPose(pose);
  }
    
  public int getCurvetuning () {
    return _curvetuning;
    
  }
  
  public void setCurvetuning(int curvetuning) {
    this._curvetuning = curvetuning;
    
  }
  
}
