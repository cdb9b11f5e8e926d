package com.quatelor.roboticsAPI.motionModel;

/**
 * The runtime data to be associated to a trocar hand guiding motion.
 */
public class TrocarHandguidingMotionRuntimeData extends AbstractTrocarMotionRuntimeData
{

}
