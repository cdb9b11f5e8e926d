package com.quatelor.roboticsAPI.controllerModel.mapping;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Class to maintain a table of mappers. For dispatching mapping information to
 * correct mapper. This mapper table must be setup via
 * {@link AbstractMapper#register(AbstractMapperTable)}for all mappers
 * supported.
 */
public abstract class AbstractMapperTable<T extends MappingToken<?>>
{
    private final Map<Class<?>, AbstractMapper<T>> _mappers = new IdentityHashMap<Class<?>, AbstractMapper<T>>();

    /**
     * Creates an empty mapper table.
     */
    protected AbstractMapperTable()
    {
    }

    /**
     * @return the {@link AbstractMapperConfiguration} linked to the current
     *         table
     */
    public abstract AbstractMapperConfiguration<T> getConfiguration();

    /**
     * Returns proper mapper for given mapping information
     * 
     * @param object
     *            - the object to find a mapper for
     * @return Mapper for given mapping Information, never null
     * @throws IllegalArgumentException
     *             If no mapper is registered for the given object passed with
     *             the mapping token
     */
    public AbstractMapper<T> findMapper(Object object)
    {
        if (object == null)
        {
            throw new IllegalArgumentException("mapping information are null");
        }

        AbstractMapper<T> mapper = _mappers.get(object.getClass());
        if (mapper == null)
        {
            throw new IllegalArgumentException(String.format(
                    "no mapping for given object %s defined",
                    object));
        }
        return mapper;
    }

    /**
     * Performs the mapping of an abstract {@link MappingToken} by forwarding
     * the object to map to a suitable registered mapper.
     * 
     * @param mappingInformation
     *            contains the information to be mapped
     * @throws IllegalArgumentException
     *             is thrown if no mapper can be found for the
     *             mapping information object passed.
     */
    public void startMapping(final T mappingInformation)
    {
        AbstractMapper<T> mapper = findMapper(mappingInformation.getObjectToMap());
        mapper.performMapping(mappingInformation);
    }

    /**
     * Registers a mapper for the given abstract command class
     * 
     * @param clazz
     *            class of target command
     * @param mapper
     *            Responsible mapper class
     */
    public void register(final Class<?> clazz, final AbstractMapper<T> mapper)
    {
        if (clazz == null)
        {
            throw new IllegalArgumentException("clazz is null");
        }
        if (mapper == null)
        {
            throw new IllegalArgumentException("mapper is null");
        }
        this._mappers.put(clazz, mapper);
    }
}
