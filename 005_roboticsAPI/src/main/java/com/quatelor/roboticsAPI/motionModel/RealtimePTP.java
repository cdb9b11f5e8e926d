package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;

/**
 * Realtime PTP is a Server-Client Motion, which contributes Position values to
 * the active robot control in Sunrise Realtime.
 * 
 */
@Deprecated
public class RealtimePTP extends SmartServo {
	
	
	@Deprecated
	public RealtimePTP(JointPosition destination) {
		super(destination);
	}
	
	@Override
	@Deprecated
	public IRealtimePTPRuntime getRuntime() {
        // The cast relies on the runtime created for this motion implementing IRealtimePTPRuntime.
        // Otherwise it throws ClassCastException.
        return (IRealtimePTPRuntime) super.getRuntime();
    }
}
