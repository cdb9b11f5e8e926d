/*
 * Types path-controlled mobile platform motions and adds only a public static boolean flag, false
 * by default.
 */
package com.quatelor.roboticsAPI.motionModel.kmp;

/**
 * Mobile platform motion type for path controlled motions.
 * 
 */
public final class MobilePlatformPathControlMotion extends MobilePlatformMotion<MobilePlatformPathControlMotion> {
    public static boolean enableDFELogger = false;
}
