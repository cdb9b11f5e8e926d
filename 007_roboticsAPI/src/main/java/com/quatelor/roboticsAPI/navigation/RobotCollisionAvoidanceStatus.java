/*
 * Encodes how collision avoidance affects the robot, from not influencing through slowing down to
 * stopping, with ids 0 to 3. fromTypeId turns such an id back into its constant.
 */
package com.quatelor.roboticsAPI.navigation;

public enum RobotCollisionAvoidanceStatus
{
  COLLI_NOTINFLUENCING(0, "colli not influencing"),
  COLLI_SLOWINGDOWN(1, "colli slowing down the robot"),
  COLLI_STOPPINGROBOT(2, "colli stopping the robot"),
  COLLI_UNDEF(3, "undefined");
  
  // Keep all our types in static array for fast ID search
  private static RobotCollisionAvoidanceStatus[] _types = RobotCollisionAvoidanceStatus.values();
  
  private final Integer _id;
  private final String _typeName;
  
  private RobotCollisionAvoidanceStatus(final Integer id, final String typeName)
  {
    _id = id;
    _typeName = typeName;
  }
  
  public Integer getId()
  {
    return _id;
  }
  
  @Override
  public String toString()
  {
    return _typeName;
  }

  /**
   * Only id lookup exists here. An id outside 0 to 3, or null, throws IllegalArgumentException
   * rather than mapping to COLLI_UNDEF.
   */
  public static RobotCollisionAvoidanceStatus fromTypeId(final Integer id)
  {
    for (RobotCollisionAvoidanceStatus type : _types)
    {
      if (type._id.equals(id))
        return type;
    }
    
    throw new IllegalArgumentException("No stop condition for given id found: " + id);
  }
}
