/*
 * Contract for redundancy collections: expose their parameters as one set and produce a copy of
 * themselves.
 */
package com.quatelor.roboticsAPI.geometricModel.redundancy;

import com.quatelor.common.params.IParameterSet;

public interface IRedundancyCollection {
     
     /**
      * Returns all parameters which are contained in this collection.
      * 
      * @return All parameters which are contained in this collection.
      */
     IParameterSet getAllParameters();
     
     IRedundancyCollection copy();
}
