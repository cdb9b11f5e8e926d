/*
 * Describes a query for IO details in one of four scopes, all IOs, a group, a bus or a single IO,
 * chosen by which constructor is used. Inputs that do not apply to the scope are set to empty
 * strings and false. A handler fills the result with addDetail and marks completion with
 * setHasResult, after which findDetail looks entries up. The result list is never null, which is
 * why hasResult relies on a flag.
 */
package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.ioModel.IODetail;
import com.quatelor.roboticsAPI.ioModel.IODirection;
import com.quatelor.roboticsAPI.ioModel.IOGroupDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetIODetailsRequest extends AbstractRequest
{
    /**
     * The scope each constructor fixes: the no-argument one gives All, the three-argument one
     * Single, the group-name and IOGroupDetail ones Group, and the two-string one Bus.
     */
    public enum GetIOCommandType
    {
        All,
        Group,
        Bus,
        Single;
    }

    private List<IODetail> _ioDetails = new ArrayList<IODetail>();
    private final String _ioGroupName;
    private final String _busDriverName;
    private final String _busInstanceName;
    private final String _ioName;
    private final boolean _isOutput;
    private final GetIOCommandType _getIOCommandType;
    /**
     * False only for the IOGroupDetail constructor, whose details are supplied up front instead of
     * fetched.
     */
    private final boolean _getFullDetails;
    private boolean _hasResult = false;

    public GetIODetailsRequest()
    {
        _getIOCommandType = GetIOCommandType.All;
        _getFullDetails = true;

        _ioGroupName = "";
        _busDriverName = "";
        _busInstanceName = "";
        _ioName = "";
        _isOutput = false;
    }

    public GetIODetailsRequest(final String ioGroupName, final String ioName, final boolean isOutput)
    {
        _getIOCommandType = GetIOCommandType.Single;
        _getFullDetails = true;

        _ioGroupName = ioGroupName;
        _ioName = ioName;
        _isOutput = isOutput;

        _busDriverName = "";
        _busInstanceName = "";
    }

    public GetIODetailsRequest(final String ioGroupName)
    {
        _getIOCommandType = GetIOCommandType.Group;
        _getFullDetails = true;

        _ioGroupName = ioGroupName;
        _busDriverName = "";
        _busInstanceName = "";
        _ioName = "";
        _isOutput = false;
    }

    public GetIODetailsRequest(final IOGroupDetail ioGroupDetails)
    {
        _getIOCommandType = GetIOCommandType.Group;
        _ioGroupName = ioGroupDetails.name;
        _getFullDetails = false;
        // Arrays.asList returns a fixed-size list backed by the group's array, so addDetail on a
        // request built this way throws UnsupportedOperationException.
        _ioDetails = Arrays.asList(ioGroupDetails.ioDetail);

        _busDriverName = "";
        _busInstanceName = "";
        _ioName = "";
        _isOutput = false;
    }

    public GetIODetailsRequest(final String busDriverName, final String busInstanceName)
    {
        _getIOCommandType = GetIOCommandType.Bus;
        _getFullDetails = true;

        _busDriverName = busDriverName;
        _busInstanceName = busInstanceName;
        _ioGroupName = "";
        _ioName = "";
        _isOutput = false;
    }

    public String getIOGroupName()
    {
        return _ioGroupName;
    }

    public String getBusDriverName()
    {
        return _busDriverName;
    }

    public String getBusInstanceName()
    {
        return _busInstanceName;
    }

    public String getIOName()
    {
        return _ioName;
    }

    public boolean isOutput()
    {
        return _isOutput;
    }

    public GetIOCommandType getGetIOCommandType()
    {
        return _getIOCommandType;
    }

    public boolean isGetFullDetails()
    {
        return _getFullDetails;
    }
    
    /*
     * IRequest
     */

    @Override
    public List<IODetail> getResult()
    {
        return _ioDetails;
    }

    public void setHasResult()
    {
        _hasResult = true;
    }

    /**
     * Overridden because getResult always returns a list, even when empty, so the inherited
     * non-null test would report a result at once.
     */
    @Override
    public boolean hasResult()
    {
        return _hasResult;
    }

    public void addDetail(final IODetail detail)
    {
        _ioDetails.add(detail);
    }

    public IODetail findDetail(final String ioGroupName, final String ioName, final IODirection direction,
            final int possibleIndex)
    {
        // Check the expected position first, then search the whole list
        final IODetail returnValue = possibleIndex >= 0 && possibleIndex < _ioDetails.size()
                ? _ioDetails.get(possibleIndex) : null;
        // Fast path: the entry at possibleIndex is used only if group, name and direction all
        // match; an index out of range, such as 3 on a two-entry list, goes straight to the full
        // scan.
        if (returnValue != null && returnValue._ioGroup.equals(ioGroupName) && returnValue._ioName.equals(ioName)
                && returnValue._direction == direction)
            return returnValue;

        for (final IODetail detail : _ioDetails)
        {
            if (detail._ioGroup.equals(ioGroupName) && detail._ioName.equals(ioName)
                    && detail._direction == direction)
                return detail;
        }
        // No entry matches anywhere in the list, so the lookup fails with an exception rather than
        // returning null.
        final String errMsg = String.format("The '%s' with name '%s' of group '%s' was not found in the IO detail list.",
                direction, ioName, ioGroupName);
        throw new IllegalStateException(errMsg);
    }
}
