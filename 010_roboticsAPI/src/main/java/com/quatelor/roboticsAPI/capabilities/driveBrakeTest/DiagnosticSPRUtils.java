package com.quatelor.roboticsAPI.capabilities.driveBrakeTest;

import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for test devices that need to use the diagnostics SPR
 */
public class DiagnosticSPRUtils
{
    public static final String DIAGNOSTIC_MODULE_NAME = "MobilityDiagnosticsModule";

    private static final Logger LOG = LoggerFactory.getLogger(DiagnosticSPRUtils.class);
    private static final String GETSPRID_REQUEST_NAME = "GetSPRID";
    private static final String DIAGNOSTICSSPR_NAME = "MobilityDiagnosticsSPR";

    private DiagnosticSPRUtils()
    {
    }

    /**
     * Retrieves the SPR ID of the {@link #DIAGNOSTICSSPR_NAME} SPR from the robot controller. This SPR has to be activated
     * in the SPR startup script at MP startup time, otherwise the query fails and 0 is returned.
     * 
     * @param controller
     *            to get the SPR ID from
     * @return the SPR ID as a long value, or 0 if it could not be retrieved
     */
    public static long getMobilityDiagnosticsSPRId(SunriseController controller)
    {
        if (controller == null)
        {
            LOG.error("Controller is null, could not get diagnostic SPR ID");
            return 0;
        }

        long sprId = 0;
        try
        {
            SSR ssr = SSRFactory.request(GETSPRID_REQUEST_NAME);
            ssr.addParam(DIAGNOSTICSSPR_NAME);

            Message message = controller.sendSynchronousSSR(ssr);
            sprId = message.getParamLong(0);
        }
        catch (Exception e)
        {
            LOG.error("Exception querying mobility diagnostic SPR id.", e);
        }

        return sprId;
    }
}
