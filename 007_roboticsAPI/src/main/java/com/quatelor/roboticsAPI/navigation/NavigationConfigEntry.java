package com.quatelor.roboticsAPI.navigation;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class NavigationConfigEntry provides a container for a config entries.
 */
public class NavigationConfigEntry {

	private static final Logger LOGGER = LoggerFactory.getLogger(NavigationConfigEntry.class);

	private String _value = null;
	private String _dataType = null;
	private Integer _id = null;

	private static final String _commaDelimiter = "[,]";

	/**
	 * Standard Constructor
	 * 
	 * @param value
	 *            Value of the configuration entry.
	 * @param dataType
	 *            Data type of the configuration entry.
	 * @param id
	 *            ID of the configuration entry.
	 */
	public NavigationConfigEntry(final String value, final String dataType, final Integer id) {
		_value = value;
		_dataType = dataType;
		_id = id;
	}

	/**
	 * Default Constructor for the internal class NavigationConfigEntry
	 */
	public NavigationConfigEntry() {
	}

	/**
	 * Get the value of a configuration entry as a String.
	 * 
	 * @return If successful the configuration entry as a String otherwise null
	 */
	public String getValueAsString() {
		return _value;
	}

	/**
	 * Get the value of a configuration entry as a Double.
	 * 
	 * @return If successful the configuration entry as a Double otherwise null
	 */
	public Double getValueAsDouble() {
		Double returnValue = null;

		try {
			returnValue = Double.valueOf(_value);
		} catch (Exception e) {
			LOGGER.warn(
					"Failed to interpret configuration entry as Double: entry ID = " + _id + ", entry value = \"" + _value + "\"");
		}

		return returnValue;
	}

	/**
	 * Get the value of a configuration entry as an Integer.
	 * 
	 * @return If successful the configuration entry as an Integer otherwise null
	 */
	public Integer getValueAsInteger() {
		Integer returnValue = null;

		try {
			returnValue = Integer.valueOf(_value);
		} catch (Exception e) {
			LOGGER.warn(
					"Failed to interpret configuration entry as Integer: entry ID = " + _id + ", entry value = \"" + _value + "\"");
		}

		return returnValue;
	}

	/**
	 * Get the value of a configuration entry as an a list of Integers.
	 * 
	 * @return If successful the configuration entry as an a list of Integers
	 *         otherwise null
	 */
	public List<Integer> getAsIntegerList() {
		final List<Integer> returnValue = new ArrayList<>();
		final String[] tokens = _value.split(_commaDelimiter);
		Integer integerValue;
		for (int i = 0; i < tokens.length; ++i) {
			if (!tokens[i].isEmpty()) {
				try {
					integerValue = Integer.valueOf(tokens[i]);
					returnValue.add(integerValue);
				} catch (Exception e) {
					LOGGER.warn(
							"Failed to interpret configuration entry as a list of Integers: entry ID = " + _id + ", entry value = \"" + _value + "\"");
					return null;
				}
			}
		}
		return returnValue;
	}

	/**
	 * Get the data type of the configuration entry.
	 * 
	 * @return The data type of the entry.
	 */
	public String getDataType() {
		return _dataType;
	}

	/**
	 * Get the ID of the configuration entry.
	 * 
	 * @return The ID of the configuration entry.
	 */
	public Integer getId() {
		return _id;
	}

	/**
	 * Set the value of the configuration entry.
	 * 
	 * @param value
	 *            Value of the entry as a string.
	 */
	public void setValue(final String value) {
		_value = value;
	}

	/**
	 * Set the data type of the configuration entry.
	 * 
	 * @param dataType
	 *            Data type of the entry.
	 */
	public void setDataType(final String dataType) {
		_dataType = dataType;
	}

	/**
	 * Set the ID of the configuration entry.
	 * 
	 * @param id
	 *            Of the data entry.
	 */
	public void setId(final Integer id) {
		_id = id;
	}
}
