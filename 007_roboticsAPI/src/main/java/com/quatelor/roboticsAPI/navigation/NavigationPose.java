package com.quatelor.roboticsAPI.navigation;

import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages;

public class NavigationPose {

	/**
	 * The X-Position within a map
	 */
	private Double _x = 0.0;

	/**
	 * The Y-Position within a map
	 */
	private Double _y = 0.0;

	/**
	 * The rotation of the robot within a map
	 */
	private Double _theta = 0.0;

	/**
	 * Constructor with given position data
	 * 
	 * @param x
	 *            the X-Position
	 * @param y
	 *            the Y-Position
	 * @param theta
	 *            the rotation of the robot
	 */
	public NavigationPose(Double x, Double y, Double theta) {
		_x = x;
		_y = y;
		_theta = theta;
	}

	/**
	 * Copy Constructor
	 * 
	 * @param pose
	 *            The original pose to copy
	 */
	public NavigationPose(NavigationPose pose) {
		this(pose.getX(), pose.getY(), pose.getTheta());
	}

	/**
	 * Constructor with given ipc position data
	 * 
	 * @param pose
	 *            The Position given from IPC
	 */
	public NavigationPose(IpcMessages.kuka_point pose) {
		_x = pose.x;
		_y = pose.y;
		_theta = pose.theta;
	}

	/**
	 * Default constructor
	 */
	public NavigationPose() {}

	/**
	 * Getter for the X-Position
	 * 
	 * @return the X-Position
	 */
	public Double getX() {
		return _x;
	}

	/**
	 * Setter for the X-Position
	 * 
	 * @param x
	 *            the X-Position to set
	 */
	public void setX(Double x) {
		this._x = x;
	}

	/**
	 * Getter for the Y-Position
	 * 
	 * @return the Y-Position
	 */
	public Double getY() {
		return _y;
	}

	/**
	 * Setter for the Y-Position
	 * 
	 * @param y
	 *            the Y-Position to set
	 */
	public void setY(Double y) {
		this._y = y;
	}

	/**
	 * Getter for the Rotation
	 * 
	 * @return the rotation
	 */
	public Double getTheta() {
		return _theta;
	}

	/**
	 * Setter for the theta-position
	 * 
	 * @param theta
	 *            the theta-position to set
	 */
	public void setTheta(Double theta) {
		this._theta = theta;
	}

	/**
	 * Compares two Navigation Poses with each other with an internal default blurring(!).
	 * 
	 * @param pose
	 *            The Pose to compare with
	 * @return True if the poses are nearly the same otherwise false
	 */
	public boolean approxEquals(NavigationPose pose) {
		return approxEquals(pose, 1e-11, 1e-11);
	}

	/**
	 * Compares two Navigation Poses with each other with given blurring(!).
	 * 
	 * @param pose
	 *            The Pose to compare with
	 * @param toleranceLinear
	 *            The linear tolerance in comparing
	 * @param toleranceAngular
	 *            The angular tolerance in comparing
	 * @return True if the poses are nearly the same otherwise false
	 */
	public boolean approxEquals(NavigationPose pose, double toleranceLinear, double toleranceAngular) {
		return (Math.abs(Double.valueOf(_x) - Double.valueOf(pose._x)) <= toleranceLinear) && (Math.abs(Double.valueOf(_y) - Double.valueOf(pose._y)) <= toleranceLinear)
				&& Math.abs(Math.IEEEremainder(Double.valueOf(_theta) - Double.valueOf(pose._theta), 2 * Math.PI)) <= toleranceAngular;
	}

	@Override
	public String toString() {
		return "x-Position: " + _x + " y-Position: " + _y + " theta-Position: " + _theta;
	}

	/**
	 * Parses a string to a Navigation Pose
	 * 
	 * @param poseString
	 *            the string to parse
	 * @return the parsed pose
	 */
	public static NavigationPose parseNavigationPose(String poseString) {
		String input = poseString;
		if (input.startsWith("<")) {
			input = input.substring(1);
		}
		if (input.endsWith(">")) {
			input = input.substring(0, input.length() - 1);
		}
		int place = input.indexOf(',');
		String value = input.substring(0, place);
		input = input.substring(place + 1);
        double x = Double.parseDouble(value);

		place = input.indexOf(',');
		value = input.substring(0, place);
		input = input.substring(place + 1);
        double y = Double.parseDouble(value);

        double theta = Double.parseDouble(input);
        
		return new NavigationPose(x, y, theta);
	}

	/**
	 * Transform the actual pose to a pose relative to the given base pose.
	 * 
	 * @param base
	 *            the base pose to transform to
	 * @return transformed pose
	 */
	public NavigationPose computeRelativePose(NavigationPose base) {
		double cosBaseTheta = Math.cos(base._theta);
		double sinBaseTheta = Math.sin(base._theta);
		double deltaX = _x - base._x;
		double deltaY = _y - base._y;
		double x = cosBaseTheta * deltaX + sinBaseTheta * deltaY;
		double y = -sinBaseTheta * deltaX + cosBaseTheta * deltaY;
		double theta = (_theta - base._theta) % (2 * Math.PI);
		if (theta < -Math.PI) {
            theta += 2 * Math.PI;
        }
		if (theta > Math.PI) {
            theta -= 2 * Math.PI;
        }

		return new NavigationPose(x, y, theta);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_theta == null) ? 0 : _theta.hashCode());
		result = prime * result + ((_x == null) ? 0 : _x.hashCode());
		result = prime * result + ((_y == null) ? 0 : _y.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
            return true;
        }
		if (obj == null) {
            return false;
        }
		if (getClass() != obj.getClass()) {
            return false;
        }
		NavigationPose other = (NavigationPose) obj;
		if (_theta == null) {
            if (other._theta != null) {
                return false;
            }
        } else if (!_theta.equals(other._theta)) {
            return false;
        }
		if (_x == null) {
            if (other._x != null) {
                return false;
            }
        } else if (!_x.equals(other._x)) {
            return false;
        }
		if (_y == null) {
            if (other._y != null) {
                return false;
            }
        } else if (!_y.equals(other._y)) {
            return false;
        }
		return true;
	}

}
