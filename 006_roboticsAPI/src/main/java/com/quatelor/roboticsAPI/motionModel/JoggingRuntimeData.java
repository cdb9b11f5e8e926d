/*
 * Holds the state of a running jogging motion: the velocities, an optional six-value base
 * transformation and the Cartesian jogging mode, together with the module, its SPR and the
 * controller stored by initialize. sendSetVelocitiesRequest packs the current velocities into a
 * compound "JogCommand" request for that module and sends it synchronously through the controller.
 * initialize must therefore run before velocity updates can reach the controller; until then the
 * send is skipped without error.
 */
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.commandModel.ICommandRuntimeData;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class defines all data for the jogging motions an allows to the set jogging speed
 * during the execution of the {@link IMotion}.
 */
public class JoggingRuntimeData implements ICommandRuntimeData
{

    private static final Logger LOG = LoggerFactory.getLogger(JoggingRuntimeData.class);
    private double[] _velocities;
    private SPR _joggingSPR;
    private Module _joggingModule;
    private SunriseController _controller;
    private double[] _baseTransformation;
    /**
     * Defaults to BASE until setJoggingModeInternal replaces it; that setter stores null as given.
     */
    private CartesianJoggingMode _cartJoggingMode = CartesianJoggingMode.BASE;

    public double[] getVelocities()
    {
        return _velocities;
    }

    public double[] getBaseFrameTransformation()
    {
        return _baseTransformation;
    }

    public CartesianJoggingMode getCartesianJoggingMode()
    {
        return _cartJoggingMode;
    }

    /**
     * Stores a copy, so later writes to the caller's array do not change the velocities that get
     * sent; null clears them.
     */
    protected void setVelocitiesInternal(double... velocities)
    {
        _velocities = (velocities == null) ? null : Arrays.copyOf(velocities, velocities.length);
    }

    /**
     * Accepts either null, which clears the transformation, or exactly six values in [X, Y, Z, A,
     * B, C] order; any other length throws before anything is stored, so the previous value stays.
     */
    protected void setBaseFrameTransformationInternal(double[] transformationValues)
    {
        // Check length to verify vector [X, Y, Z, A, B, C]
        if (transformationValues != null && transformationValues.length != 6)
        {
            throw new IllegalArgumentException("Expecting transformation vector with 6 values.");
        }

        _baseTransformation = (transformationValues == null) ? null : Arrays.copyOf(transformationValues,
                transformationValues.length);
    }

    protected void setJoggingModeInternal(CartesianJoggingMode joggingMode)
    {
        _cartJoggingMode = joggingMode;
    }

    /**
     * Initializes this jogging runtime data with module {@link Module} associated to
     * corresponding jogging controller and {@link SunriseController} which the module is part of.
     * 
     * @param jogModule
     *            the jogging module
     * @param controller
     *            the controller the module is part of
     */
    public void initialize(Module jogModule, SunriseController controller)
    {
        _joggingModule = jogModule;
        // A null jogModule throws here, after _joggingModule has already been overwritten.
        _joggingSPR = jogModule.getSPR();
        _controller = controller;
    }

    public SPR getJoggingSPR()
    {
        return _joggingSPR;
    }

    protected Module getJoggingModule()
    {
        return _joggingModule;
    }

    public void sendSetVelocitiesRequest()
    {

        // Both fields are null until initialize runs, so before that the method returns without
        // sending anything.
        if (_joggingSPR != null && _controller != null)
        {
            LOG.trace("sendSetVelocitiesRequest to SPR {}; velocities: {}", SPRUtilities.sprIdToString(_joggingSPR),
                    _velocities);
            SSR request = getUpdateVelocitiesSSR();
            // Blocks until the controller answers; the response is only logged.
            Message response = _controller.sendSynchronousSSR(request);
            LOG.trace("sendSetVelocitiesRequest(): ssr response {}", response);
        }

    }

    protected SSR getUpdateVelocitiesSSR()
    {
        // Addresses the request by the SPR's runtime id and the module's instance name, and wraps
        // the stored velocities array as it is.
        return SSRFactory.createCompoundRequest(_joggingSPR.getRuntime().getId(), _joggingModule.getInstanceName(),
                "JogCommand", new SerializableDoubleArray(_velocities));
    }

    protected SunriseController getController()
    {
        return _controller;
    }
}
