/*
 * Holds a group name with its IO information elements. The array is copied on the way in and on
 * the way out, so callers cannot change the stored array, but the elements themselves are shared.
 */
package com.quatelor.roboticsAPI.ioModel;

public class GroupedIOInformation
{
    private final String _ioGroupName;
    private final IoInformationElement[] _ioInformationElements;

    public GroupedIOInformation(final String ioGroupName, final IoInformationElement[] ioInformationElements)
    {
        _ioGroupName = ioGroupName;
        _ioInformationElements = ioInformationElements.clone();
    }

    public final String getGroupName()
    {
        return _ioGroupName;
    }

    public final IoInformationElement[] getIoInformationElements()
    {
        if(null == _ioInformationElements)
        {
            return null;
        }
        return _ioInformationElements.clone();
    }
}
