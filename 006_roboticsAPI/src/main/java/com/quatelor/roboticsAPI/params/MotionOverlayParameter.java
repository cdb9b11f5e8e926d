/*
 * A parameter whose value is a list of motion overlays, starting as a fresh, empty ArrayList for
 * each instance.
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractParameter;
import com.quatelor.roboticsAPI.motionModel.IMotionOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * List of MotionOverlays.
 *
 */
public final class MotionOverlayParameter extends AbstractParameter<List<IMotionOverlay>>
{
    /**
     * constructor.
     */
    public MotionOverlayParameter()
    {
        super(new ArrayList<IMotionOverlay>());
    }
}
