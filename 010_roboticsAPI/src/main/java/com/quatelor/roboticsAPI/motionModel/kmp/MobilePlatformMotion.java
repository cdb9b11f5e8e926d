package com.quatelor.roboticsAPI.motionModel.kmp;

import com.quatelor.roboticsAPI.commandModel.Action;

/**
 * Base class for all mobile platform motions.
 * 
 */
public abstract class MobilePlatformMotion<T extends MobilePlatformMotion<T>> extends Action<T> {
}
