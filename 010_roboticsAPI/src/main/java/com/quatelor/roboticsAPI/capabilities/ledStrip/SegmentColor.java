package com.quatelor.roboticsAPI.capabilities.ledStrip;

/**
 * Colors the LED strip can show, as red, green and blue DMX channel values (0..255).
 */
public enum SegmentColor
{
    OFF(0, 0, 0),
    WHITE(255, 255, 255),
    YELLOW(255, 255, 0),
    BLUE(0, 0, 255);

    private final int _red;
    private final int _green;
    private final int _blue;

    private SegmentColor(int red, int green, int blue)
    {
        _red = red;
        _green = green;
        _blue = blue;
    }

    public int getRed()
    {
        return _red;
    }

    public int getGreen()
    {
        return _green;
    }

    public int getBlue()
    {
        return _blue;
    }
}
