/*
 * Asks for compound information of one SunriseCompoundType, which is stored unchecked; the
 * handler's list is kept as given.
 */
package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseCompoundType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.CompoundInfo;

import java.util.List;

public class GetModuleListRequest extends AbstractRequest
{
    private List<CompoundInfo> _result;
    private final SunriseCompoundType _type;

    public GetModuleListRequest(final SunriseCompoundType type)
    {
        _type = type;
    }

    @Override
    public List<CompoundInfo> getResult()
    {
        return _result;
    }

    public void setResult(final List<CompoundInfo> compoundInfos)
    {
        // Rejecting null means a successful setResult always makes the inherited hasResult true,
        // even for an empty list.
        if (compoundInfos == null)
            throw new IllegalArgumentException("devicecompoundInfosList is null");
        _result = compoundInfos;
    }

    public SunriseCompoundType getType()
    {
        return _type;
    }
}
