/*
 * Factory for trocar motions. The private constructor throws, and trocarHandGuiding only builds a
 * TrocarHandGuidingMotion, which rejects null tool parameters.
 */
package com.quatelor.roboticsAPI.motionModel;

/**
 * A collection of factory methods for pre-defined trocar motions.
 */
public final class TrocarMotions
{

    private TrocarMotions()
    {
        throw new UnsupportedOperationException();
    }

    public static TrocarHandGuidingMotion trocarHandGuiding(TrocarToolParameters toolParam)
    {
        return new TrocarHandGuidingMotion(toolParam);
    }
}
