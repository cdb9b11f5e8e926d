package com.quatelor.roboticsAPI.omniMove.Parameters;

import com.quatelor.common.params.AbstractBooleanParameter;
import com.quatelor.common.params.AbstractDoubleParameter;

/**
 * Provides vital parameter for the RobileAPI.
 * 
 * Provides vital parameter for the OmniMove commands. 
 * All parameters are in SI-units.
 */
public class OmniMoveParameters {

    /**
     * Activates the Collision Avoidance system, which might
     * impair the target accuracy of a move significantly.
     */
    public static class CollisionAvoidanceActivation extends AbstractBooleanParameter {
        public CollisionAvoidanceActivation(boolean defaultValue) {
            super(defaultValue);
        }
    }

    /**
     * Specifies at which distance an object is supposed to be 
     * an obstacle in front of the MobilePlatform.
     */
    public static class CollisionAvoidanceParameterApproachDist extends AbstractDoubleParameter {
       
        public CollisionAvoidanceParameterApproachDist(double defaultValue) {
            super(defaultValue);
        }     
    }
    
    /**
    *Specifies at which distance an object is supposed to be 
    * an obstacle at the side of the MobilePlatform.
    */
     public static class CollisionAvoidanceParameterSideDist extends AbstractDoubleParameter {

         public CollisionAvoidanceParameterSideDist(double defaultValue) {
             super(defaultValue);
         }
     }
      
     /**
     * Specifies the deceleration [m/sec^2], used by the CollisionAvoidance system.
     */
     public static class CollisionAvoidanceParameterDecel extends AbstractDoubleParameter {

         public CollisionAvoidanceParameterDecel(double defaultValue) {
             super(defaultValue);
         }
     }
     
     /**
     *Specifies the allowed acceleration, used by the CollisionAvoidance system.
     */
     public static class CollisionAvoidanceParameterRotAccel extends AbstractDoubleParameter {

         public CollisionAvoidanceParameterRotAccel(double defaultValue) {
             super(defaultValue);
     }
     }

    
    private OmniMoveParameters(){}
}
