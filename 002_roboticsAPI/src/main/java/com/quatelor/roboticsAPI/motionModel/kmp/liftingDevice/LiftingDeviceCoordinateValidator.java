package com.quatelor.roboticsAPI.motionModel.kmp.liftingDevice;

public final class LiftingDeviceCoordinateValidator {
	private final static int LIFTING_DEVICE_Z_BOTH = -1;
	private final static int LIFTING_DEVICE_Z_FRONT = 0;
	private final static int LIFTING_DEVICE_Z_BACK = 1;

	private LiftingDeviceCoordinateValidator() {
	}

	/**
	 * Returns true if provided coordinate is in {@link #LIFTING_DEVICE_Z_BACK}
	 * ,{@link #LIFTING_DEVICE_Z_BOTH} or {@link #LIFTING_DEVICE_Z_FRONT}.
	 * 
	 * @param coordinate
	 *            the lifting coordinate to check
	 */
	public static boolean isCoordinateIntValid(final int coordinate) {
		
		if ((coordinate != LIFTING_DEVICE_Z_BACK)
				&& (coordinate != LIFTING_DEVICE_Z_FRONT)
				&& (coordinate != LIFTING_DEVICE_Z_BOTH)) {
			return false;
		}
		return true;
	}
}
