/*
 * Maps navigation stop outcomes to a numeric id and a display name. The reverse lookups by id or
 * by case-insensitive name scan a cached values() array and throw IllegalArgumentException when
 * nothing matches.
 */
package com.quatelor.roboticsAPI.navigation;

public enum NavigationStopCondition {

  SUCCEEDED(1, "Succeeded"),
  ERROR(2, "Error"), TIMEDOUT(3, "TimedOut"), UNDEFINED(99, "Undefined");

  // Keep all our types in static array for fast ID search
  private static NavigationStopCondition[] _types = NavigationStopCondition.values();
  private final Integer _id;
  private final String _typeName;

  private NavigationStopCondition(final Integer id, final String typeName) {
    _id = id;
    _typeName = typeName;
  }

  public int getId() {
    return _id;
  }

  @Override
  public String toString() {
    return _typeName;
  }

  /**
   * Uses equals on the boxed Integer, so a null id matches nothing and ends in the exception. For
   * example, fromTypeId(3) returns TIMEDOUT.
   */
  public static NavigationStopCondition fromTypeId(final Integer id) {
    for (NavigationStopCondition type : NavigationStopCondition._types) {
      if (type._id.equals(id)) {
        return type;
      }
    }

    throw new IllegalArgumentException("No stop condition for given id found: " + id);
  }

  public static NavigationStopCondition fromTypeName(final String typeName) {
    for (NavigationStopCondition type : NavigationStopCondition._types) {
      if (type._typeName.equalsIgnoreCase(typeName)) {
        return type;
      }
    }

    throw new IllegalArgumentException("No stop condition for given type name found: " + typeName);
  }
}
