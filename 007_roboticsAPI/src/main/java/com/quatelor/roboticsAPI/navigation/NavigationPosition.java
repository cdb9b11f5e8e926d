package com.quatelor.roboticsAPI.navigation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NavigationPosition {
	
	private static final Logger LOG = LoggerFactory.getLogger(NavigationPosition.class);
	
	/**
	 * The X-Position within a map
	 */
	private Double _x = 0.0;

	/**
	 * The Y-Position within a map
	 */
	private Double _y = 0.0;

	/**
	 * Constructor with given position data
	 * @param x
	 * 			the X-Position
	 * @param y
	 * 			the Y-Position
	 */
	public NavigationPosition(Double x, Double y) {
		_x = x;
		_y = y;
	}

	/**
	 * Copy Constructor
	 * @param pose
	 * 			The original pose to copy
	 */
	public NavigationPosition(NavigationPosition pose){
		this(pose.getX(),pose.getY());
	}	
	
	/**
	 * Default constructor
	 */
	public NavigationPosition() {
	}

	/**
	 * Getter for the X-Position
	 * @return
	 * 			the X-Position
	 */
	public Double getX() {
		return _x;
	}

	/**
	 * Setter for the X-Position
	 * @param x
	 * 			the X-Position to set
	 */
	public void setX(Double x) {
		this._x = x;
	}


	/**
	 * Getter for the Y-Position
	 * @return
	 * 			the Y-Position
	 */
	public Double getY() {
		return _y;
	}

	/**
	 * Setter for the Y-Position
	 * @param y
	 * 			the Y-Position to set
	 */
	public void setY(Double y) {
		this._y = y;
	}

	@Override
	public String toString() {
		return "x-Position: " + _x + " y-Position: " + _y;
	}
	
}
