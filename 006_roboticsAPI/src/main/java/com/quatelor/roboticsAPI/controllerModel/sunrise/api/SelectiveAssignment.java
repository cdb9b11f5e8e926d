package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

/**
 * Assignment with a selection level and parameter list
 */
public class SelectiveAssignment extends Assignment
{

    /** the parameter used for the selection level. */
    private Parameter<Integer> _selectionLevel;
    /** this list belongs to parameters that are held by the assignment. */
    private final ParameterList _parameterList = new ParameterList();
    /** parent selection for selectiveAssignment. */
    private Selection _selection;

    /**
     * Constructor.
     * 
     * @param p_selectionLevel
     *            the selection level
     * @param p_inportCompound
     *            The component that contains the input port.
     * @param p_inportName
     *            Name of the input port.
     * @param p_outportCompound
     *            The component that contains the output port.
     * @param p_outportName
     *            Name of the OutPort.
     */
    public SelectiveAssignment(int p_selectionLevel, final SPRComponent p_inportCompound, final String p_inportName,
            final SPRComponent p_outportCompound, final String p_outportName)
    {
        this(p_selectionLevel, p_inportCompound.addInPort(p_inportName), p_outportCompound.addOutPort(p_outportName));
    }

    /**
     * Constructor.
     * 
     * @param p_selectionLevel
     *            the selection level
     * @param p_inport
     *            The input port.
     * @param p_outport
     *            The output port.
     */
    public SelectiveAssignment(int p_selectionLevel, final InPort p_inport, final OutPort p_outport)
    {
        super(p_inport, p_outport);
        _selectionLevel = addParameter("SELECTION_LEVEL", p_selectionLevel);
    }

    /**
     * @param selectionLevel
     *            the selection level
     */
    public void setSelectionLevel(int selectionLevel)
    {
        _selectionLevel.setValue(selectionLevel);
    }

    /**
     * @return the selection level
     */
    public int getSelectionLevel()
    {
        return _selectionLevel.getValue();
    }

    /**
     * Adds a new <code>Parameter</code> to the <code>Parameter list</code>
     * 
     * @param p_name
     *            the name of the <code>Parameter</code>
     * 
     * @param p_value
     *            the value of the <code>Parameter</code>
     * @return The new added <code>Parameter</code>.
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
    public ParameterList getParameterList()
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
        return String.format("%s", super.toString());
    }

    void setSelection(Selection sel)
    {

        if (sel == null)
        {
            throw new IllegalArgumentException("selection is null");
        }

        _selection = sel;
    }

    public Selection getSelection()
    {
        return _selection;
    }

    @Override
    public boolean hasSameDataAs(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        SelectiveAssignment other = (SelectiveAssignment)obj;

        if (_parameterList == null)
        {
            if (other._parameterList != null)
            {
                return false;
            }
        }
        else if (!_parameterList.hasSameDataAs(other._parameterList))
        {
            return false;
        }
        if (_selection == null)
        {
            if (other._selection != null)
            {
                return false;
            }
        }
        else if (!_selection.hasSameDataAs(other._selection))
        {
            return false;
        }
        if (_selectionLevel == null)
        {
            if (other._selectionLevel != null)
            {
                return false;
            }
        }
        else if (!_selectionLevel.hasSameDataAs(other._selectionLevel))
        {
            return false;
        }
        return true;
    }
}
