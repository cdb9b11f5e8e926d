package com.quatelor.roboticsAPI.controllerModel.mapping;

import com.quatelor.common.ITaggable;
import com.quatelor.common.params.IParameterSet;
import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.executionModel.ExecutionContainer;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Class to allow tagging the mapping process.
 */
public abstract class MappingToken<T extends ICommandContainer>
        implements
            ITaggable
{
    private final Map<String, Object> _tags = new HashMap<String, Object>();
    private Object _objectToMap;
    private final Object _sourceCommand;
    private final T _container;
    private final IParameterSet _defaultParams;

    protected MappingToken(final T container)
    {
        if (container == null)
        {
            throw new IllegalArgumentException("container is null");
        }
        _container = container;
        _sourceCommand = _container.getCommand();
        setObjectToMap(_sourceCommand);

        IParameterSet params = null;
        if (container instanceof ExecutionContainer)
        {
            final ExecutionContainer cont = (ExecutionContainer) container;
            if (cont.getDefaultParams() != null)
            {
                params = cont.getDefaultParams();
            }
        }

        _defaultParams = (params == null) ? ParameterSet.builder().build()
                : params;
    }

    @Override
    public Object getTag(String key)
    {
        return _tags.get(key);
    }

    @Override
    public void setTag(String key, Object tag)
    {
        _tags.put(key, tag);
    }

    /**
     * Get container related to this mapping token.
     * 
     * @return the container, never null
     */
    public T getContainer()
    {
        return _container;
    }

    /**
     * This can be used to change the object created by a mapper. By default it
     * has the value of {@link ExecutionContainer#getCommand()}
     * 
     * @return the object as set via {@link #setObjectToMap(Object)}
     */
    public Object getObjectToMap()
    {
        return _objectToMap;
    }

    /**
     * This can be used to change the object created by a mapper. By default it
     * has the value of {@link ExecutionContainer#getCommand()}
     * 
     * @param obj
     *            Object must not be null
     */
    public final void setObjectToMap(final Object obj)
    {
        _objectToMap = obj;
    }

    /**
     * Returns the command which is mapped by this mapping.
     * 
     * @return the original command of the container
     */
    public Object getOriginalCommand()
    {
        return _sourceCommand;
    }

    /**
     * @return a parameter set for parameters to be used by the output
     *         this mapping belongs to. Never <code>null</code>.
     */
    public IParameterSet getDefaultParams()
    {
        return _defaultParams;
    }
}
