package com.quatelor.roboticsAPI.helperTools;

final public class TypeConversion
{
    private TypeConversion()
    {
    }

    /**
     * Cuts a long to an int, keeping its lowest 31 bits, so ids made from the time stay non-negative.
     *
     * @param value
     *            the long to cut
     * @return the int
     */
    public static int longToIntCutLong(long value)
    {
        return (int) (value & Integer.MAX_VALUE);
    }
}
