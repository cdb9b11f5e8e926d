package com.quatelor.roboticsAPI.motionModel;

/**
 * Specifies the behavior for the circle auxiliary point when executing
 * a CIRC motion. This indicates whether the auxPoint shall be considered 
 * while execution, be ignored or changes the CIRC motion into a Spline motion.
 * @see CIRC 
 *
 */
public enum CircAuxPointBehavior
{
        /**
         * The auxiliaryPoint is considered for the CIRC motion.
         *  This is also the default behavior, when setAuxPointBehavior is not used 
         */
        Consider,
        /**
         * The auxiliaryPoint has no relationship to the CIRC motion.
         * It is possible to include/exclude the auxPoint and see the
         * resulting movement unchanged!
         * 
         *  <pre>
         *    CIRC circle = new CIRC(Frame.aux, Frame.end)
         *            .setCircAngle(Math.PI * 1.5)
         *            .setAuxPointBehavior(CircAuxPointBehavior.Ignore);
         *    // The auxiliary point has no additional effect to CIRC Motion if th option Ignore is set
         *    lin(Frame.mid).then().execute(circle);
         *  </pre>
         */
        Ignore,
        /**
         * The CIRC with auxiliaryPoint in the midPoint position is
         * changed into a Spline motion, which completely passes the auxPoint
         */
        Interpolate
}
