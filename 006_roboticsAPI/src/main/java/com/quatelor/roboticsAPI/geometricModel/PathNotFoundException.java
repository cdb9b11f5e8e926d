/*
 * Thrown when no transformation links source to target; the message says "The static" when only
 * static paths were searched.
 */
package com.quatelor.roboticsAPI.geometricModel;

public class PathNotFoundException extends RuntimeException
{
    private static final long serialVersionUID = -644458591482500949L;

    public PathNotFoundException(AbstractFrame source, AbstractFrame target, boolean staticPathOnly)
    {
        super(String.format("%s transformation from '%s' to '%s' was not found.",
                staticPathOnly ? "The static" : "The", source, target));
    }
}
