/*
 * Lists the ways a relative move can stop, each with a numeric id and a name. It resolves either
 * of these back to a constant by a linear scan over a cached values() array, throwing
 * IllegalArgumentException when none matches.
 */
package com.quatelor.roboticsAPI.navigation;

public enum RelativeMoveStopConditionType
{
  
  TIMEOUT(1, "Timeout"),
  ACCURACY_REACHED(2, "AccuracyReached"),
  UNDEFINED(99, "Undefined");
  
  // Keep all our types in static array for fast ID search
  private static RelativeMoveStopConditionType[] _types = RelativeMoveStopConditionType.values();
  
  private final Integer _id;
  private final String _typeName;
  
  private RelativeMoveStopConditionType(final Integer id, final String typeName)
  {
    _id = id;
    _typeName = typeName;
  }
  
  public int getId()
  {
    return _id;
  }
  
  @Override
  public String toString()
  {
    return _typeName;
  }

  public static RelativeMoveStopConditionType fromTypeId(final Integer id)
  {
    for (RelativeMoveStopConditionType type : _types)
    {
      if (type._id.equals(id))
        return type;
    }
    
    throw new IllegalArgumentException("No stop condition for given id found: " + id);
  }
  
  /**
   * Matching ignores case, so "accuracyreached" gives ACCURACY_REACHED, while a null name matches
   * nothing and throws.
   */
  public static RelativeMoveStopConditionType fromTypeName(final String typeName)
  {
    for (RelativeMoveStopConditionType type : _types)
    {
      if (type._typeName.equalsIgnoreCase(typeName))
        return type;
    }
    
    throw new IllegalArgumentException("No stop condition for given type name found: " + typeName);
  }

}
