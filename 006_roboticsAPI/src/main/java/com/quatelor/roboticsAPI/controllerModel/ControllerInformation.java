package com.quatelor.roboticsAPI.controllerModel;

import com.quatelor.common.ParameterSet;

/**
 * Provides a general description of a concrete controller model.
 */
public final class ControllerInformation
{
	private String _name;
	private String _id;
	private String _description;
	private String _version;
	private ParameterSet _parameters;

	private ControllerInformation()
	{
		this._name = "Unspecified name";
		this._id = "Unspecified id";
		this._description = "Unspecified description";
		this._version = "Unspecified version";
	}

	/**
	 * Returns the name of the controller.
	 *
	 * @return the name of this controller model.
	 */
	public String getName()
	{
		return this._name;
	}

	/**
	 * Sets the name of the controller model. This method is called from the
	 * Controller.
	 *
	 * @param name
	 * @throws IllegalArgumentException
	 *             if name is <code>null</code>.
	 *
	 * @see Controller#initialize(ControllerInformation)
	 */
	void setName(String name)
	{
		if (name == null)
		{
			throw new IllegalArgumentException("name is null");
		}

		this._name = name;
	}

	/**
	 * Returns the full name of the controller model class (incl. package name).
	 *
	 * @return the full name of this controller model.
	 */
	public String getId()
	{
		return this._id;
	}

	/**
	 * Sets the id of the controller model. This method is called from the
	 * Controller.
	 *
	 * @param id
	 * @throws IllegalArgumentException
	 *             if id is <code>null</code>.
	 *
	 * @see Controller#initialize(ControllerInformation)
	 */
	void setId(String id)
	{
		if (id == null)
		{
			throw new IllegalArgumentException("id is null");
		}

		this._id = id;
	}

	void setParameters(ParameterSet parameters)
	{
		this._parameters = parameters;
	}

	public ParameterSet getParameters()
	{
		return this._parameters;
	}

	/**
	 * Returns a short description of this controller model.
	 *
	 * @return a short description about purpose and limitations of this
	 *         controller model.
	 */
	public String getDescription()
	{
		return this._description;
	}

	/**
	 * Sets a short description about the purpose and limitations of the
	 * controller model.
	 *
	 * @param description
	 *            the new description.
	 */
	public void setDescription(String description)
	{
		if (description == null)
		{
			throw new IllegalArgumentException("description is null");
		}

		this._description = description;
	}

	/**
	 * Returns the version of this controller model.
	 *
	 * @return the version of this controller model.
	 */
	public String getVersion()
	{
		return this._version;
	}

	/**
	 * Sets the version string of the controller model.
	 *
	 * @param version
	 *            the new version of this controller model
	 */
	public void setVersion(String version)
	{
		if (version == null)
		{
			throw new IllegalArgumentException("version is null");
		}

		this._version = version;
	}

	/**
	 *
	 * @return a created ControllerInformation instance with simple default values
	 */
	public static ControllerInformation getDefault()
	{
		return new ControllerInformation();
	}

	/**
	 * Returns a list with information about the controller model.
	 *
	 * @return a textual description of the controller information.
	 */
	@Override
	public String toString()
	{
		return String
				.format("ControllerInfo\r\n\tName        : %s\r\n\t"
						+ "Id          : %s\r\n\tVersion     : %s\r\n\t"
						+ "Description : %s",
						this._name, this._id, this._version,
						this._description);
	}
}
