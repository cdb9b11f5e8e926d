/*
 * A parameter whose value starts as a new, empty ArrayList of motion overlays, so each instance
 * gets its own list.
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractParameter;
import com.quatelor.roboticsAPI.motionModel.IMotionOverlay;

import java.util.ArrayList;
import java.util.List;

public class BatchMotionOverlayParameter extends AbstractParameter<List<IMotionOverlay>>
{

    /**
     * constructor.
     */
    public BatchMotionOverlayParameter()
    {
        super(new ArrayList<IMotionOverlay>());
    }
}
