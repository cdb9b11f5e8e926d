/*
 * Static entry points that read trocar runtime data from a motion container. Each getter first
 * validates the container, then casts its runtime data to AbstractTrocarMotionRuntimeData and
 * delegates to it, so most reads trigger a runtime update through the SPR. getStopReason works
 * only on finished containers and ranks the possible stop causes.
 */
package com.quatelor.roboticsAPI.motionModel;

/**
 * Helper for static functionalities that manage trocar motions or operate on trocar runtime data objects.
 *
 */
public class TrocarMotionHelper
{

    /**
     * Always throws, so any instantiation fails, including one through a subclass constructor.
     */
    protected TrocarMotionHelper()
    {
        throw new UnsupportedOperationException();
    }

    protected static void checkMotionContainer(IMotionContainer motionContainer)
    {
        if (motionContainer == null)
        {
          throw new IllegalArgumentException("Motion container is null!");
        }
        // The instanceof test also fails for null runtime data, so a container without trocar
        // runtime data is rejected before any cast.
        if(!(motionContainer.getRuntimeData() instanceof AbstractTrocarMotionRuntimeData))
        {
          throw new IllegalArgumentException("No runtime data available!");
        }
    }

   /**
    * Accesses the runtime data object of the provided {@link IMotionContainer}.
    *
    * @param motionContainer
    *         container with an active trocar motion, e.g. {@link TrocarHandGuidingMotion}
    *
    * @return currently measured trocar error
    */
   public static double getCurrentTrocarError(IMotionContainer motionContainer)
   {
       checkMotionContainer(motionContainer);
       return ((AbstractTrocarMotionRuntimeData) motionContainer.getRuntimeData()).getTrocarError();
   }

   /**
    * Accesses the runtime data object of the provided {@link IMotionContainer}.
    *
    * @param motionContainer
    *         container with an active trocar motion, e.g. {@link TrocarHandGuidingMotion}
    *
    * @return current tool tip position
    */
   public static double[] getCurrentToolTipPosition(IMotionContainer motionContainer)
   {
       checkMotionContainer(motionContainer);
       return ((AbstractTrocarMotionRuntimeData) motionContainer.getRuntimeData()).getTcp();
   }

   /**
    * Use this method to check the error state during a trocar motion.
    * Accesses the runtime data object of the provided {@link IMotionContainer}.
    *
    * @param motionContainer
    *         container with an active trocar motion, e.g. {@link TrocarHandGuidingMotion}
    *
    * @return Current trocar motion error state.
    */
   public static TrocarMotionState getCurrentTrocarState(IMotionContainer motionContainer)
   {
       checkMotionContainer(motionContainer);
       // Unlike getTrocarMotionState in the runtime data, this reads the success buffer directly:
       // no runtime update is triggered, and a failed SPR does not turn the result into
       // OTHER_INVALID.
       return TrocarMotionState.fromValue((
               (AbstractTrocarMotionRuntimeData) motionContainer.getRuntimeData()).getTrocarSuccessBuffer().getValue().intValue());
   }

   /**
    * Triggers a runtime update before reading the commanded error, like the measured-error getter.
    */
   public static double getCurrentCommandedTrocarError(IMotionContainer motionContainer)
   {
       checkMotionContainer(motionContainer);
       return ((AbstractTrocarMotionRuntimeData) motionContainer.getRuntimeData()).getCommandedTrocarError();
   }

   /**
    * Returns the z-coordinate value from the runtime data after an update.
    */
   public static double getCurrentTrocarPointDistance(IMotionContainer motionContainer)
   {
       checkMotionContainer(motionContainer);
       return ((AbstractTrocarMotionRuntimeData) motionContainer.getRuntimeData()).getTrocarDistance();
   }

   /**
    * Method to get the information if the trocar point has been violated.
    * Accesses the runtime data object of the provided {@link IMotionContainer}.
    *
    * @param motionContainer
    *         container with an active trocar motion, e.g. {@link TrocarHandGuidingMotion}
    *
    * @return true if trocar point constraint has been violated during the current motion, false otherwise.
    */
   public static boolean isTrocarPointViolated(IMotionContainer motionContainer)
   {
     checkMotionContainer(motionContainer);
     // Reports only the trocar error stop condition; an unset condition counts as not violated.
     return ((AbstractTrocarMotionRuntimeData) motionContainer.getRuntimeData()).hasTrocarErrorStopConditionFired();
   }

   /**
    * Method to get the trocar motion stop reason of a finished (stopped) motion.
    *
    * @param motionContainer
    *         finished container with a formerly active trocar motion, e.g. {@link TrocarHandGuidingMotion}
    *
    * @return the stop reason
    *
    * @throws IllegalArgumentException
    *         if the provided motion container is still moving
    */
   public static TrocarMotionStopReason getStopReason(IMotionContainer motionContainer)
   {
     // Only finished motions have a stop reason; a running one throws before the runtime data is
     // touched.
     if (!motionContainer.isFinished())
     {
       throw new IllegalArgumentException("No stop reason available. Motion has not been stopped!");
     }

     AbstractTrocarMotionRuntimeData runtimeData =
         (AbstractTrocarMotionRuntimeData) motionContainer.getRuntimeData();
     // The order sets precedence: if both stop conditions fired, TROCAR_POINT_VIOLATED wins over
     // TROCAR_STATE_INVALID.
     if (runtimeData.hasTrocarErrorStopConditionFired())
     {
       return TrocarMotionStopReason.TROCAR_POINT_VIOLATED;
     }
     if (runtimeData.hasInvalidTrocarStateStopConditionFired())
     {
       return TrocarMotionStopReason.TROCAR_STATE_INVALID;
     }

     // Reached only when neither trocar condition fired. A non-failure SPR with no fired stop
     // condition is taken as a cancel from outside; anything else, such as a failed SPR or another
     // fired condition, gives OTHER_REASON.
     if (!runtimeData.getSPR().getRuntime().getState().isFailureState() &&
         runtimeData.getSPR().getRuntime().getFiredStopCondition() == null)
     {
       // the motion was not in failure state and no stop condition fired
       // -> the motion was cancelled from outside
       return TrocarMotionStopReason.USER_CANCELLED;
     }

     return TrocarMotionStopReason.OTHER_REASON;
   }
}
