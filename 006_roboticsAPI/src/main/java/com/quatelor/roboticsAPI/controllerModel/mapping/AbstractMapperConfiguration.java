/*
 * Loads mapper classes from tag-based configuration items and registers each new instance at the
 * table given at construction. In afterLoad, each item's "Class" parameter is loaded through the
 * context, instantiated via its no-argument constructor and registered, which fills the table for
 * all of that mapper's mapping types.
 */
package com.quatelor.roboticsAPI.controllerModel.mapping;

import com.quatelor.common.ParameterSet;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.TagBasedConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration for mappers based on tag definitions
 */
public abstract class AbstractMapperConfiguration<T extends MappingToken<?>>
        extends
            TagBasedConfiguration
{
    private static final Logger LOG = LoggerFactory.getLogger(
            AbstractMapperConfiguration.class);

    private final AbstractMapperTable<T> _table;

    /**
     * @param context the robotics API context
     * @param table the mapper table the loaded mappers are registered at
     */
    public AbstractMapperConfiguration(RoboticsAPIContext context,
            final AbstractMapperTable<T> table)
    {
        super(context, "Mapper");
        // A null table is rejected here because every later register call would fail on it.
        if (table == null)
        {
            throw new IllegalArgumentException("table is null");
        }
        this._table = table;
    }

    @Override
    protected void afterLoad()
    {
        for (ParameterSet descr : getConfigurationItems())
        {
            // Any failure is only logged, so one bad item does not stop later mappers from
            // loading.
            try
            {
                Class<?> mapperClass = getContext().loadClass(
                        (String) descr.requiredParameter("Class"));
                AbstractMapper<T> mapper = (AbstractMapper<T>) mapperClass
                        .newInstance();
                mapper.register(_table);
            }
            catch (Exception e)
            {
                LOG.warn("Could not load mapper: "
                        + descr,
                        e);
            }
        }
    }
}
