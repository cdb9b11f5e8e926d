/*
 * Runtime data for velocity-driven platform motions: it stores the commanded speeds in meters and
 * forwards them to the controller. setVelocity copies and scales the caller's velocity, stores it,
 * then triggers a send whose request getUpdateVelocitiesSSR builds as a SetCartSpeed call.
 * getMaximumVelocities asks the controller synchronously for all parameters and picks out the
 * cartSpeedMax array, converted back to millimeters.
 */
package com.quatelor.roboticsAPI.motionModel.kmp;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableString;
import com.quatelor.roboticsAPI.geometricModel.math.MathUtils;
import com.quatelor.roboticsAPI.motionModel.JoggingRuntimeData;

/**
 * Runtime data for the mobile platform velocity motions. This class stores the translational velocity in X and Y
 * and the rotational velocity theta of the mobile platform. These values are sent to the Controller when the
 * velocity is set.
 *
 */
public class MobilePlatformVelocityData extends JoggingRuntimeData {

    /**
     * <p>
     * Constructor for MobilePlatformVelocityData.
     * </p>
     */
    public MobilePlatformVelocityData() {
        // Starts with three zero velocities, which also fixes the length that getValues compares
        // the controller's maximum array against.
        setVelocitiesInternal(new MobilePlatformVelocity().getValues());
    }

    /**
     * <p>
     * Sets the commanded velocities and overrides.
     * </p>
     * 
     * @param cartesianVelocity
     *            a {@link MobilePlatformVelocity} object.
     * @param override
     *            a double.
     */
    public void setVelocity(MobilePlatformVelocity cartesianVelocity, double override) {
        // Works on a copy so the caller's object keeps its unscaled values.
        MobilePlatformVelocity cartesianVelocitiyClone = new MobilePlatformVelocity(cartesianVelocity);
        // Throws IllegalArgumentException for an override outside 0 to 1, before anything is
        // stored or sent.
        cartesianVelocitiyClone.multiplyOverride(override);
        setVelocitiesInternal(cartesianVelocitiyClone.getValuesInMeter());
        sendSetVelocitiesRequest();
    }

    @Override
    protected SSR getUpdateVelocitiesSSR() {
        return SSRFactory.createCompoundRequest(getJoggingSPR().getRuntime().getId(),
                getJoggingModule().getInstanceName(), "SetCartSpeed",
                new Object[] { "cartSpeed", new SerializableDoubleArray(this.getVelocities()) });
    }

    public double[] getMaximumVelocities() {
        SSR request = SSRFactory.createCompoundRequest(getJoggingSPR().getRuntime().getId(),
                getJoggingModule().getInstanceName(), "GetParameter", new Object[] { "GetAllParameters" });
        Message response = getController().sendSynchronousSSR(request);
        double[] values = null;
        // Looks for a string parameter named cartSpeedMax and takes the parameter right after it
        // as the value. The first match that is a double array wins, and null is returned when
        // none is found.
        for (int i = 0; i < response.getParamCount(); i++) {
            if (response.getParamType(i).equals(SerializableString.class)) {
                if ("cartSpeedMax".equals(response.getParamString(i))) {
                    ISerializableType cartSpeedMaxParam = response.getParam(i + 1);
                    if (cartSpeedMaxParam instanceof SerializableDoubleArray) {
                        values = getValues((SerializableDoubleArray) cartSpeedMaxParam);
                        break;
                    }
                }
            }
        }
        return values;
    }

    private double[] getValues(SerializableDoubleArray cartSpeedMaxParam) {
        double[] values = cartSpeedMaxParam.getValue();
        // The array is used only when its length matches the stored velocities, three here;
        // otherwise null is returned.
        if (values.length == this.getVelocities().length) {
            // convert translational values to millimeter
            values[0] = MathUtils.toMillimeter(values[0]);
            values[1] = MathUtils.toMillimeter(values[1]);
        } else {
            values = null;
        }
        return values;
    }
}
