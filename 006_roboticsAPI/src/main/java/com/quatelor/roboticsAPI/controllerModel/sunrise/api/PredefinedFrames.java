package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

/**
 * Predefined frames.
 * <p>
 */
public enum PredefinedFrames
{
    TaskFrame("TF"), AlignmentFrame("AF"), ControlActionFrame("CA"), RobotBaseFrame("RF"), RobotFlangeFrame(
            "FF"), WorldFrame("WF");

    private String _name;

    /**
     * @param name
     *            The name.
     */
    private PredefinedFrames(String name)
    {
        _name = name;
    }

    /**
     * @return The name.
     */
    public String getName()
    {
        return _name;
    }
}
