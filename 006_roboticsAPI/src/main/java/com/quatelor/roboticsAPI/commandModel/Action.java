/*
 * Base for executable actions that collect their parameters in a builder and hand out a parameter
 * set built from it on request. A subclass passes its own type as T, so fluent methods such as
 * addParams return that subclass through self(). Parameters are added through addParams or
 * addParameter and removed by parameter class. The device resource hooks are empty here, for
 * actions that need no resources.
 */
package com.quatelor.roboticsAPI.commandModel;

import com.quatelor.common.params.IParameter;
import com.quatelor.common.params.IParameterSet;
import com.quatelor.common.params.IParameterSetBuilder;
import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.deviceModel.Device;

/**
 * Default implementation of the {@link IAction} interface.
 * <p>
 * This class should be used as primary base class for all actions that can be executed.
 * <p>
 * To ensure a fluent interface for the derived actions, the best way to derive from {@link Action} is this:
 * <p>
 * <tt>public class MyAction extends Action&lt;MyAction&gt;</tt>
 * <p>
 *
 * @param <T>
 *         the return type (the class that is derived from this {@link Action} class)
 */
public abstract class Action<T extends Action<T>> implements IAction
{
    /**
     * Accumulates this action's parameters; the constructor that takes a builder lets a subclass
     * start from one that is already filled.
     */
    private IParameterSetBuilder<?> _paramBuilder;

    /**
     * Create an {@link Action} with store parameters
     *
     */
    protected Action()
    {
        this._paramBuilder = ParameterSet.builder();
    }

    /**
     * Create an {@link Action} with store parameters
     *
     * @param paramBuilder
     *         builder for the parameter set of the action motion
     */
    protected Action(IParameterSetBuilder<?> paramBuilder)
    {
        this._paramBuilder = paramBuilder;
    }

    /**
     * Gets the current class reference as 'T'.
     * <p>
     * Allows to provide fluent methods in this class for sub-classes that have the inherited type as return parameter.
     *
     * @return reference of the current object as parameter 'T'
     */
    @SuppressWarnings("unchecked")
    protected final T self()
    {
        // The unchecked cast is sound only when T is the concrete subclass itself, as in MyAction
        // extends Action<MyAction>; with any other T, the caller's assignment fails with a
        // ClassCastException.
        return (T) this;
    }

    @Override
    public void acquireResources(Device device)
    {
        // Default implementation is empty
    }

    @Override
    public void releaseResources(Device device)
    {
        // Default implementation is empty
    }

    @Override
    public final IParameterSet getParams()
    {
        // Calls build on every request, so the result reflects all parameters added or removed up
        // to that call.
        return _paramBuilder.build();
    }

    public final T addParams(IParameterSet params)
    {
        _paramBuilder.put(params);
        // Returning self() lets calls chain on the subclass type, as in new
        // MyAction().addParams(a).addParams(b).
        return self();
    }

    protected final void addParameter(IParameter<?> newParam)
    {
        _paramBuilder.put(newParam);
    }

    public final void removeParameter(Class<? extends IParameter<?>> param)
    {
        // Parameters are identified by their class, so removal takes the parameter type rather
        // than an instance.
        _paramBuilder.remove(param);
    }

}
