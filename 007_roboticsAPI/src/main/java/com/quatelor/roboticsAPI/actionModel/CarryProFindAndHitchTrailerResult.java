/*
 * Wraps a parsed parameter set and exposes the skill state from it; the constructor rejects null
 * with IllegalArgumentException, so the getter delegates without checking.
 */
package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.params.NavStringToParamSet;

/**
 * CarryProFindAndHitchTrailer result containing generic skill state.
 *
 */
public class CarryProFindAndHitchTrailerResult {

  private final NavStringToParamSet _paramSet;

  public CarryProFindAndHitchTrailerResult(final NavStringToParamSet paramSet) {
    if (paramSet == null) {
      throw new IllegalArgumentException("[CarryProFindAndHitchTrailerResult]: paramSet is null!");
    }
    _paramSet = paramSet;
  }

  /**
   * @return state of the skill
   */
  public CarryProFindAndHitchTrailer.CarryProFindAndHitchTrailerState getCarryProFindAndHitchTrailerState() {
    return _paramSet.getCarryProFindAndHitchTrailerState();
  }
}
