package com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp;

import java.util.List;

public interface IMobilePlatformSafetyState
{
    /**
     * Contains the same information like {@link #isSafetyFieldBreached(int)} so that one method can be omitted depending on the use case.
     *
     * @return List of all safety signal states for every scanner, not combined like it can be done for {@link #getSafetyState()}.
     */
    public List<Boolean> getSafetySignalList();

    /**
     * Contains the same information like {@link #isWarningFieldBreached(int)} so that one method can be omitted depending on the use case.
     *
     * @return List of all warning signal states for every scanner, not combined like it can be done for {@link #getSafetyState()}.
     */
    public List<Boolean> getWarningSignalList();
    /**
     * @return True if a safety zone was breached in a scanner of the specified index.
     */
    public boolean isSafetyFieldBreached(int scannerIndex);

    /**
     * @return True if a warning zone was breached in a scanner of the specified index.
     */
    public boolean isWarningFieldBreached(int scannerIndex);

    /**
     * @return True if a safety zone was breached in any of all used scanner.
     */
    public boolean isSafetyFieldBreached();

    /**
     * @return True if a warning zone was breached in any of all used scanner.
     */
    public boolean isWarningFieldBreached();

    /**
     * @return The resulting {@link SafetyState} of all scanner signals.
     */
    public SafetyState getSafetyState();

    public enum SafetyState
    {
        SAFE(0),
        WARNING(1),
        SAFETYSTOP(2);

        private final int _value;

        private SafetyState(final int value)
        {
            _value = value;
        }

        public int toInt()
        {
            return _value;
        }

        public static SafetyState fromInt(final int value)
        {
            for (SafetyState instance : values())
            {
                if(instance._value == value)
                {
                    return instance;
                }
            }

            throw new IllegalArgumentException("There is no enum item with the requested value ("+value+").");
        }
    }
}
