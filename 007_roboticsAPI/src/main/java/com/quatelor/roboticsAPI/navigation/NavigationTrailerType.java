/*
 * Holds the geometry and binding points of one trailer type for one robot type. The constructor
 * parses comma-separated number strings into lists of polygon points, front poses and pillar
 * widths. Each parser ignores input whose value count does not fit its grouping. Binding points
 * are added afterwards one at a time and looked up by id, falling back to id 1 for a null or
 * non-positive id.
 */
package com.quatelor.roboticsAPI.navigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationTrailerType {

  private int _entryId;
  private int _robotTypeId;
  private int _trailerTypeId;
  private String _trailerName;
  private double _mass;
  private double _height;
  private List<Point> _trailerPolygon;
  private List<Point> _pillarPolygon;
  private List<Double> _pillarWidth;
  private Map<Integer, BindingPoint> _trailerBindingPoints;
  private List<NavigationPose> _trailerFrontPoses;
  
  public NavigationTrailerType(int entryId, int robotTypeId, int trailerTypeId, String trailerName,
      double mass, double height, String trailerPolygon, String trailerFrontPoses, String pillarPolygon, String pillarWidth) {

    _entryId = entryId;
    _robotTypeId = robotTypeId;
    _trailerTypeId = trailerTypeId;
    _trailerName = trailerName;
    _mass = mass;
    _height = height;
    // The polygon parsers leave their field null when the value count is odd. The front-pose and
    // pillar-width parsers always leave at least an empty list, so only getTrailerPolygon and
    // getPillarPolygon can return null.
    setTrailerPolygon(trailerPolygon);
    setTrailerFrontPoses(trailerFrontPoses);
    setPillarPolygon(pillarPolygon);
    setPillarWidth(pillarWidth);
    
    // Created after parsing, so the binding points stay empty until addTrailerBindingPoint is
    // called.
    _trailerBindingPoints = new HashMap<>();
  }

  public double getMass() {
    return _mass;
  }

  public double getHeight() {
    return _height;
  }

  public List<Point> getTrailerPolygon() {
    return _trailerPolygon;
  }
  
  public List<Point> getPillarPolygon() {
    return _pillarPolygon;
  }

  public Double[] getPillarWidth() {
    return _pillarWidth.toArray(new Double[_pillarWidth.size()]);
  }
  
  public NavigationPose[] getTrailerFrontPoses() {
    return _trailerFrontPoses.toArray(new NavigationPose[_trailerFrontPoses.size()]);
  }
  
  public int getEntryId() {
    return _entryId;
  }

  public int getRobotTypeId() {
    return _robotTypeId;
  }

  public int getTrailerTypeId() {
    return _trailerTypeId;
  }

  public String getTrailerName() {
    return _trailerName;
  }

  /**
   * The first point added for an id wins, and a later call with the same id is silently dropped
   * rather than replacing it.
   */
  public void addTrailerBindingPoint(int bindingPointId, double x, double y, double theta, double odoX, double odoY) {
    BindingPoint bindingPoint = new BindingPoint(bindingPointId, x, y, theta, odoX, odoY);
    if (!_trailerBindingPoints.containsKey(bindingPoint._bindingPointId)) {
      _trailerBindingPoints.put(bindingPoint._bindingPointId, bindingPoint);
    }
  }

  public Integer[] getAllTrailerBindingPointIds() {
    return _trailerBindingPoints.keySet().toArray(new Integer[_trailerBindingPoints.size()]);
  }

  public BindingPoint getTrailerBindingPointById(Integer bindingPointId) {
    //If bindingPointId is null or not positive then the BindingPoint with id 1 is the default,
    // else try to load the desired BindingPoint.
    if (_trailerBindingPoints != null) {
      // For example, a call with null, 0 or -5 returns the point stored under id 1, or null if no
      // point with id 1 was added.
      if (bindingPointId == null || bindingPointId.intValue() <= 0) {
        return _trailerBindingPoints.get(1);
      } else {
        return _trailerBindingPoints.get(bindingPointId);
      }
    }
    return null;
  }
  
  private void setTrailerFrontPoses(String trailerFrontPoses) {
    // Values come in x, y, theta triples, so "1,2,0,3,4,0" builds two poses. A count not divisible
    // by three, such as "1,2", yields an empty list rather than an error.
    String[] test = trailerFrontPoses.split(",");
    this._trailerFrontPoses = new ArrayList<NavigationPose>();
    if (test.length % 3 != 0) {
      return;
    }

    for (int i = 0; i < test.length; i += 3) {
      NavigationPose pose = new NavigationPose(Double.valueOf(test[i]), Double.valueOf(test[i + 1]),
          Double.valueOf(test[i + 2]));
      this._trailerFrontPoses.add(pose);
    }
  }
  
  private void setPillarWidth(String pillarWidth) {
    String[] test = pillarWidth.split(",");
    _pillarWidth = new ArrayList<Double>();

    // An empty string splits into one empty token, so the isEmpty check is what keeps
    // Double.valueOf("") from throwing NumberFormatException.
    if (test.length <= 0 || pillarWidth.isEmpty()) {
      return;
    }

    for (int i = 0; i < test.length; i ++) {
      this._pillarWidth.add(Double.valueOf(test[i]));
    }
  }
  
  private void setTrailerPolygon(String trailerPolygon) {
    String[] test = trailerPolygon.split(",");
    
    // Values come in x, y pairs, so "0,0,2,0,2,1" gives three points. Empty input splits into one
    // token, which is an odd count, so it also leaves the field null.
    if (test.length % 2 != 0) {
      return;
    }
    
    _trailerPolygon = new ArrayList<Point>();
    for (int i = 0; i < test.length; i += 2) {
      Point point = new Point(Double.valueOf(test[i]), Double.valueOf(test[i + 1]));
      this._trailerPolygon.add(point);
    }
  }
  
  private void setPillarPolygon(String pillarPolygon) {
    String[] test = pillarPolygon.split(",");
    
    if (test.length % 2 != 0) {
      return;
    }
    
    _pillarPolygon = new ArrayList<Point>();
    for (int i = 0; i < test.length; i += 2) {
      Point point = new Point(Double.valueOf(test[i]), Double.valueOf(test[i + 1]));
      this._pillarPolygon.add(point);
    }
  }

  /**
   * This is an inner, non-static class, so getTrailerTypeId reads the enclosing trailer type's id.
   * Its private constructor is called only from addTrailerBindingPoint.
   */
  public final class BindingPoint {
    private int _bindingPointId;
    private NavigationPose _bindingPoint;
    private Point _odoCenterOffset;

    private BindingPoint(int bindingPointId, double x, double y, double theta, double odoX, double odoY) {
      _bindingPointId = bindingPointId;
      _bindingPoint = new NavigationPose(Double.valueOf(x), Double.valueOf(y), Double.valueOf(theta));
      _odoCenterOffset = new Point(odoX, odoY);
    }

    public int getTrailerTypeId() {
      return _trailerTypeId;
    }

    public int getBindingPointId() {
      return _bindingPointId;
    }

    public NavigationPose getNavigationPose() {
      return _bindingPoint;
    }

    public Point getOdoCenterOffset() {
      return _odoCenterOffset;
    }
  }  

  /**
   * A read-only x, y pair used for polygon corners and for the odometry centre offset of binding
   * points.
   */
  private final class Point {
    private double _x;
    private double _y;
    
    private Point(Double x, Double y) {
      this._x = x;
      this._y = y;
    }

    public double getX() {
      return _x;
    }
    
    public double getY() {
      return _y;
    }
  }  
}
