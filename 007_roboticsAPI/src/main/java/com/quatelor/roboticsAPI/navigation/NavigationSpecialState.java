package com.quatelor.roboticsAPI.navigation;

import com.quatelor.roboticsAPI.params.NavStringToParamBuilder;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

/**
 * Navigation Robot Special State.
 *
 */
public class NavigationSpecialState extends NavStringToParamBuilder {

    /**
     * Returns the parameter set for this navigation robot special state
     * @return the parameter set for this navigation robot special state
     */
    public NavStringToParamSet getParams() {
        NavStringToParamBuilder paramsB = new NavStringToParamBuilder();
        paramsB.setParamString(getParamString());
        return (NavStringToParamSet) paramsB.build();
    }


}
