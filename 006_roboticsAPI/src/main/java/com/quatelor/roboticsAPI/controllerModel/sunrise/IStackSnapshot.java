package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

import java.util.List;

/**
 * Stack containing all currently active {@link SPR}s.
 * 
 * Every instance represents a snapshot of the applied stacks and is tight to a specific execution state of the
 * robot-application.
 */
interface IStackSnapshot
{
    /**
     * Generates the SPRs for the next execution based on the provided list of primitives and the state of the
     * instance.
     * The returned list may contain SPRs which are already in execution.
     * Their parallel execution may cause problems.
     * <br/>
     * The method may change the internal state.
     */
    List<SPR> generateSprList(List<? extends Primitive> primitives);

    /**
     * The method may change the internal state.
     */
    void removeSPR(SPR spr);

    void clear();
}
