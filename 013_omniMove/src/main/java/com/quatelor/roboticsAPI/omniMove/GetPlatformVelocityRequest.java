/*
 * Carries one platform-velocity query through the request service in the same way as the position
 * request. The constructor pins the platform, the servicing code stores a velocity transformation
 * and a timestamp, and getVelocity reads both afterwards.
 */
package com.quatelor.roboticsAPI.omniMove;

import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.requestModel.AbstractRequest;

public class GetPlatformVelocityRequest extends AbstractRequest {

	private final OmniMovePlatform _omniMovePlatform;
	private Transformation _result;
	private long _timestamp;
	
	public GetPlatformVelocityRequest(OmniMovePlatform omniMovePlatform){
		if (omniMovePlatform == null){
			// A null platform is rejected before any field is set.
			throw new IllegalArgumentException("omniMovePlatform is null");
		}
		_omniMovePlatform = omniMovePlatform;
	}
	
	@Override
	public Transformation getResult() {
		return _result;
	}
	
	public OmniMovePlatform getPlatform(){
		return _omniMovePlatform;
	}

	public void setResult(ITransformation result) {
		// Converted with Transformation.of, like the position result.
		_result = Transformation.of(result);
	}

	public void setTimestamp(long timestamp) {
		_timestamp = timestamp;
	}
	
	public long getTimestamp() {
		return _timestamp;
	}
}
