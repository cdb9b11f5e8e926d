package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.common.CommonUtil;
import com.quatelor.common.IDataEquatable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Contains selections and information about destinations.
 *
 */
public class SelectionList implements Iterable<Selection>, IDataEquatable
{
    private final List<Selection> _selections = new ArrayList<Selection>();

    /**
     * Add the assignment to the list of already added selections.
     * 
     * @param assignment
     *            the assignment
     */
    void add(final SelectiveAssignment assignment)
    {
        if (assignment == null)
        {
            throw new IllegalArgumentException("assignment is null");
        }

        // try to add assignment to existing element
        for (Selection sel : _selections)
        {
            if (sel.add(assignment))
            {
                return ;
            }
        }

        Selection sel = new Selection();
        sel.add(assignment);
        _selections.add(sel);

    }

    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        for (Selection sel : _selections)
        {
            buffer.append(sel.toString());
            buffer.append("----------------------------\r\n");
        }
        return buffer.toString();
    }

    /**
     * Returns the iterator to the selections.
     */
    @Override
    public Iterator<Selection> iterator()
    {
        return _selections.iterator();
    }

    /**
     * Returns the selection for the given port.
     * 
     * @param inport
     *            the port.
     * @return the selection.
     */
    public Selection getSelection(final InPort inport)
    {
        for (Selection sel : _selections)
        {
            for (InPort dest : sel.getDestinations())
            {
                if (dest == inport)
                {
                    return sel;
                }
            }
        }
        throw new IllegalArgumentException("no selection for inport found: " + inport);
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
        SelectionList other = (SelectionList)obj;
        if (!CommonUtil.hasSameData(_selections, other._selections))
            return false;
        return true;
    }

}
