package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISegment;

import java.util.ArrayList;
import java.util.List;

public class Selection implements ISegment
{

    /** Contains all SelectiveAssignments contained in this selection. */
    private final List<SelectiveAssignment> _assignments = new ArrayList<SelectiveAssignment>();
    /** this list belongs to parameters that are held by the selection. */
    private final ParameterList _parameterList = new ParameterList();

    /** contains all destination in-ports of the selection. */
    private final List<InPort> _destinations = new ArrayList<InPort>();

    public Iterable<InPort> getDestinations()
    {
        return _destinations;
    }

    public Iterable<SelectiveAssignment> getSelectiveAssignments()
    {
        return _assignments;
    }

    public void addAdditionalDestination(InPort port)
    {
        if (port == null)
        {
            throw new IllegalArgumentException("port is null");
        }

        _destinations.add(port);
    }

    /**
     * Adds the passed in assignment to an assignment list. And creates a parent reference.
     * 
     * @param assignment
     *            The assignment to add.
     * @return <code>true</code> if the assignment was added, <code>false</code> otherwise
     */
    boolean add(SelectiveAssignment assignment)
    {
        boolean doAdd = _assignments.isEmpty();
        for (SelectiveAssignment selAssignment : _assignments)
        {
            if (selAssignment.getInPort() == assignment.getInPort())
            {
                if (!noAssignmentWithSameLevelExists(assignment))
                {
                    throw new IllegalArgumentException("same selective assigment was already added: " + assignment);
                }
                doAdd = true;
            }
        }

        if (doAdd)
        {
            _assignments.add(assignment);
            if (!_destinations.contains(assignment.getInPort()))
            {
                _destinations.add(assignment.getInPort());
            }
            assignment.setSelection(this);
        }
        return doAdd;
    }

    /**
     * Checks whether no assignment with the same ports and the same selection level exists yet.
     * 
     * @param assignment
     *            assignment to check
     * @return true if no assignment with the same ports and the same selection level exists
     */
    private boolean noAssignmentWithSameLevelExists(SelectiveAssignment assignment)
    {
        // check if assignment with same ports and same level exists already
        boolean found = false;
        for (SelectiveAssignment selAssignment : _assignments)
        {
            if (selAssignment.getInPort() == assignment.getInPort()
                    && selAssignment.getOutPort() == assignment.getOutPort()
                    && selAssignment.getSelectionLevel() == assignment.getSelectionLevel())
            {
                found = true;
            }
        }
        return !found;
    }

    /**
     * Adds a new <code>Parameter</code> to the <code>Parameter list</code>
     * 
     * @param p_name
     *            the name of the <code>Parameter</code>
     * 
     * @param p_value
     *            the value of the <code>Parameter</code>
     * @return returns the new added <code>Parameter</code> to make it possible to write things like:
     * 
     *         <pre>
     * parameter = addParameter(&quot;myBoolean&quot;, Boolean.parseBoolean(&quot;True&quot;));
     * <p>
     * </pre>
     */
    public final <T> Parameter<T> addParameter(String p_name, T p_value)
    {
        return _parameterList.addParameter(p_name, p_value);
    }

    /**
     * Returns the <code>ParameterList</code>
     * 
     * @return the <code>ParameterList</code>
     */
    public final ParameterList getParameterList()
    {
        return _parameterList;
    }

    /**
     * Get a parameter by name.
     * 
     * @param p_name
     *            the name of the parameter
     * @return returns the found parameter.
     */
    public final Parameter<?> getParameter(String p_name)
    {
        return _parameterList.getParameter(p_name);
    }

    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder();
        for (Parameter<?> param : _parameterList)
        {
            b.append(String.format("\t%s: %s\r\n", param.getName(), param.getValue()));
        }

        for (SelectiveAssignment ass : _assignments)
        {
            b.append(String.format("\t%s\r\n", ass));
            for (Parameter<?> param : ass.getParameterList())
            {
                b.append(String.format("\t\t%s: %s\r\n", param.getName(), param.getValue()));
            }
        }
        return b.toString();
    }

    @Override
    public int getChecksum()
    {
        return 0;
    }

    @Override
    public String getComponentType()
    {
        return "SRSELECTION";
    }

    @Override
    public String getComponentVersion()
    {
        return "1.0";
    }

    @Override
    public boolean hasSameDataAs(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Selection other = (Selection)obj;
        if (!CommonUtil.hasSameData(_assignments, other._assignments))
            return false;
        if (!CommonUtil.hasSameData(_destinations, other._destinations))
            return false;
        if (_parameterList == null)
        {
            if (other._parameterList != null)
                return false;
        }
        else if (!_parameterList.hasSameDataAs(other._parameterList))
        {
            return false;
        }
        return true;
    }

}
