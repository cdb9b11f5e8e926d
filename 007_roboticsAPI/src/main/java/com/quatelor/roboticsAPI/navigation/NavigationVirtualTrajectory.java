/*
 * Describes a named virtual trajectory that runs from a start location to an end location along an
 * ordered list of points. The full constructor and the points setter copy the given list, and the
 * points getter returns a fresh copy, so the stored list cannot be altered through either
 * reference. The start and end locations are wrapped in new NavigationLocation objects only in the
 * constructor.
 */
package com.quatelor.roboticsAPI.navigation;

import java.util.ArrayList;
import java.util.List;

public class NavigationVirtualTrajectory
{
  /**
   * Stays -1 when the no-argument constructor is used and no id is set.
   */
  private Integer _virtualTrajectoryId = -1;
  private String _virtualTrajectoryName = null;
  private NavigationLocation _startLocation = null;
  private NavigationLocation _endLocation = null;
  private List<NavigationVirtualTrajectoryPoint> _virtualTrajectoryPoints = null;
  
  public NavigationVirtualTrajectory() {}

  public NavigationVirtualTrajectory(Integer virtualTrajectoryId,
                                     String virtualTrajectoryName,
                                     NavigationLocation startPosition, 
                                     NavigationLocation endPosition,
                                     List<NavigationVirtualTrajectoryPoint> path)
  {
    this._virtualTrajectoryId = virtualTrajectoryId;
    this._virtualTrajectoryName = virtualTrajectoryName;
    this._startLocation = new NavigationLocation(startPosition);
    this._endLocation = new NavigationLocation(endPosition);
    // new ArrayList(path) throws NullPointerException for a null path. The elements are shared
    // with the caller's list, not cloned.
    this._virtualTrajectoryPoints = new ArrayList<NavigationVirtualTrajectoryPoint>(path);
  }

  public Integer getVirtualTrajectoryId() { 
    return _virtualTrajectoryId; 
  } 
    
  public void setVirtualTrajectoryId(Integer virtualTrajectoryId) {
    this._virtualTrajectoryId = virtualTrajectoryId;
  }
 
  public String getVirtualTrajectoryName() { 
    return _virtualTrajectoryName; 
  } 
    
  public void setVirtualTrajectoryName(String virtualTrajectoryName) {
    this._virtualTrajectoryName = virtualTrajectoryName;
  }

  public NavigationLocation getStartLocation() { 
    return _startLocation; 
  } 
    
  /**
   * Unlike the constructor, stores the given object itself.
   */
  public void setStartLocation(NavigationLocation startLocation) {
    this._startLocation = startLocation;    
  }

  public NavigationLocation getEndLocation() { 
    return _endLocation; 
  } 
    
  public void setEndLocation(NavigationLocation endPosition) {
    this._endLocation = endPosition;
  }

  public List<NavigationVirtualTrajectoryPoint> getVirtualTrajectoryPoints() {
    // Null only when the points were never set, as after the no-argument constructor, so callers
    // must handle that case.
    if (_virtualTrajectoryPoints == null) {
      return null;
    }
    return new ArrayList<NavigationVirtualTrajectoryPoint>(_virtualTrajectoryPoints);
  }
  
  public void setVirtualTrajectoryPoints(List<NavigationVirtualTrajectoryPoint> virtualTrajectoryPoints) {
    this._virtualTrajectoryPoints = new ArrayList<NavigationVirtualTrajectoryPoint>(virtualTrajectoryPoints);
  }
  
  @Override
  public String toString()
  {
    // The points list is left out of this text.
    return "NavigationVirtualTrajectory(trajectoryId = " + _virtualTrajectoryId +
           ", trajectoryName = " + _virtualTrajectoryName + 
           ", startPos = " + _startLocation + 
           ", endPos = " + _endLocation + ")"; 
  } 
}
