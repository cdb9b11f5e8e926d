/*
 * Gathers IO group names added by a handler; getResult copies them into a new array on each call,
 * and hasResult relies on setHasResult because that array is never null.
 */
package com.quatelor.roboticsAPI.requestModel;

import java.util.ArrayList;
import java.util.List;

public class GetIOGroupsRequest extends AbstractRequest
{
    private List<String> _availableIOGroups = new ArrayList<String>();
    private boolean _hasResult = false;

    /*
     * IRequest
     */    
    
    @Override
    public String[] getResult()
    {
        return _availableIOGroups.toArray(new String[_availableIOGroups.size()]);
    }

    public void addIOGroup(final String ioGroupName)
    {
        _availableIOGroups.add(ioGroupName);
    }

    public void setHasResult()
    {
        _hasResult = true;
    }

    @Override
    public boolean hasResult()
    {
        return _hasResult;
    }
}
