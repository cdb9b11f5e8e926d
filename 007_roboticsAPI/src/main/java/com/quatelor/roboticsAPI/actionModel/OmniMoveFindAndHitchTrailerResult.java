package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.params.NavStringToParamSet;

/**
 * @see OmniMoveFindAndHitchTrailer
 */
public class OmniMoveFindAndHitchTrailerResult
{
	private final NavStringToParamSet _paramSet;

	/**
	 * This Class is only used to get further information about result from an "OmniMoveFindAndHitchTrailer"-action.
	 * The fetching of corresponding informations is done by this class.
	 */
	public OmniMoveFindAndHitchTrailerResult(NavStringToParamSet paramSet)
	{
		if(paramSet == null)
		{
			throw new IllegalArgumentException("[OmniMoveFindAndHitchTrailerResult]: paramSet is null!");
		}
		_paramSet = paramSet;
	}

	/**
	 * @return OmniMoveFindAndHitchTrailer State
	 */
	public OmniMoveFindAndHitchTrailer.OmniMoveFindAndHitchTrailerState getOmniMoveFindAndHitchTrailerState()
	{
		return _paramSet.getOmniMoveFindAndHitchTrailerState();
	}
}
