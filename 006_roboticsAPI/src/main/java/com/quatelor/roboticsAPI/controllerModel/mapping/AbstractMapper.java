package com.quatelor.roboticsAPI.controllerModel.mapping;

import java.util.Collection;

/**
 * Base class for a mapping instance.
 */
public abstract class AbstractMapper<T extends MappingToken<?>>
{
    private AbstractMapperTable<T> _table;

    /**
     * Returns the mapping table the currently active mapper is registered to.
     * 
     * @return AbstractMapperTable
     */
    protected AbstractMapperTable<T> getMapperTable()
    {
        return _table;
    }

    /**
     * This method is responsible for:
     * <ol>
     * <li>calling {@link #beforeMap(MappingToken)} to perform tasks to be done
     * before mapping i.e. consistency checks or copy the command.
     * <li>starting the mapping process by calling abstract
     * {@link #map(MappingToken)}
     * </ol>
     * 
     * @param mappingInformation
     *            MappingInformation to be mapped.
     * @throws IllegalArgumentException
     *             if mapping is not possible
     */
    public final void performMapping(final T mappingInformation)
    {
        beforeMap(mappingInformation);
        map(mappingInformation);
    }

    /**
     * Default implementation: does nothing.
     * 
     * @param mappingInformation the mapping information
     * @throws IllegalArgumentException
     *             if mapping is not possible
     */
    protected void beforeMap(final T mappingInformation)
    {
    }

    /**
     * Concrete mapper implementation
     * 
     * @param mappingInformation the mapping information
     * @throws IllegalArgumentException
     *             if mapping is not possible
     */
    protected abstract void map(final T mappingInformation);

    /**
     * Returns a list of <code>Class<?></code> objects indicating which commands
     * this mapper implementation can handle.
     * 
     * @return List of target commands supported by this mapper
     */
    public abstract Collection<Class<?>> getMappingTypes();

    /**
     * Registers the current mapper at a mapping table for all mapping types
     * supported.
     * 
     * @param table the mapper table to register at
     */
    public final void register(final AbstractMapperTable<T> table)
    {
        if (table == null)
        {
            throw new IllegalArgumentException("table is null");
        }

        _table = table;
        Collection<Class<?>> classes = getMappingTypes();
        if (classes == null)
        {
            throw new IllegalArgumentException(String.format(
                    "Mapper '%s' returned null for it's mapping types",
                    toString()));
        }
        for (Class<?> cl : classes)
        {
            if (cl == null)
            {
                throw new IllegalArgumentException(
                        String.format("Mapper '%s' returned null for a mapping types", toString()));
            }
            table.register(cl, this);
        }
    }
}
