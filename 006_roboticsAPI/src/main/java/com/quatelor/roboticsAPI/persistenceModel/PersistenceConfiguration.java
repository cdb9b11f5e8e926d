package com.quatelor.roboticsAPI.persistenceModel;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.TagBasedConfiguration;

/**
 * <p>
 * object persistence configuration
 * 
 */
public final class PersistenceConfiguration extends TagBasedConfiguration
{

	/**
	 * Initializes a new {@link PersistenceConfiguration}.
	 * 
	 * @param context
	 *            The context
	 */
	public PersistenceConfiguration(RoboticsAPIContext context)
	{
		super(context, "DataSource");
	}
}
