/*
 * Holds one warning flag and one safety flag per scanner and derives combined answers from them.
 * The per-index queries read a single list entry, while the no-argument queries scan a whole list
 * for any true value. A safety breach also counts as a warning breach, and the combined state
 * checks safety first, so the result is SAFETYSTOP over WARNING over SAFE. Both lists are kept as
 * the references passed in, so changes the caller makes to them later show through here.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp;

import java.util.List;

public class MobilePlatformSafetyState implements IMobilePlatformSafetyState
{
    private final List<Boolean> _warnSignalList, _secSignalList;

    /**
     * The warning list comes first and the safety list second, the reverse of the order of the
     * getters in the interface, so swapping the arguments at a call site compiles but inverts the
     * meaning.
     */
    public MobilePlatformSafetyState(List<Boolean> warnSignals, List<Boolean> secSignals)
    {
        _warnSignalList = warnSignals;
        _secSignalList = secSignals;
    }

    @Override
    public List<Boolean> getSafetySignalList()
    {
        return _secSignalList;
    }

    @Override
    public List<Boolean> getWarningSignalList()
    {
        return _warnSignalList;
    }

    @Override
    public boolean isSafetyFieldBreached(int scannerIndex)
    {
        // An index outside the list throws IndexOutOfBoundsException, and a null entry throws
        // NullPointerException when unboxed to boolean.
        return _secSignalList.get(scannerIndex);
    }

    @Override
    public boolean isWarningFieldBreached(int scannerIndex)
    {
        return _warnSignalList.get(scannerIndex);
    }

    @Override
    public boolean isSafetyFieldBreached()
    {
        // An empty list has no true entry, so no scanners means no breach.
        return _secSignalList.contains(true);
    }

    @Override
    public boolean isWarningFieldBreached()
    {
        // For example, warning [false, false] and safety [true, false] still give true here,
        // because of the safety check.
        return _warnSignalList.contains(true) || isSafetyFieldBreached();
    }

    @Override
    public SafetyState getSafetyState()
    {
        // Safety must be tested first because the warning test is also true on any safety breach;
        // reversing the order would make SAFETYSTOP unreachable.
        if(isSafetyFieldBreached())
        {
            return SafetyState.SAFETYSTOP;
        }
        else if(isWarningFieldBreached())
        {
            return SafetyState.WARNING;
        }
        else
        {
            return SafetyState.SAFE;
        }
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // A null list adds 0, matching equals, which treats two null lists as equal.
        result = prime * result + ((_secSignalList == null) ? 0 : _secSignalList.hashCode());
        result = prime * result + ((_warnSignalList == null) ? 0 : _warnSignalList.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MobilePlatformSafetyState other = (MobilePlatformSafetyState) obj;
        if (_secSignalList == null)
        {
            if (other._secSignalList != null)
                return false;
        }
        else if (!_secSignalList.equals(other._secSignalList))
            return false;
        if (_warnSignalList == null)
        {
            if (other._warnSignalList != null)
                return false;
        }
        else if (!_warnSignalList.equals(other._warnSignalList))
            return false;
        return true;
    }
}
