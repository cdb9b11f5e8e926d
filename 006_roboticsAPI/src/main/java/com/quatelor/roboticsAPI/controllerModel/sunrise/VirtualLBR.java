package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.lbrSimulation.VirtualLBRSimSPR;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * LBR backed by a virtual LBR simulation.
 */
public class VirtualLBR extends SunriseLBR
{

    private static final Logger LOG = LoggerFactory.getLogger(VirtualLBR.class);

    /**
     * Constructor for VirtualLBR
     * 
     * @param controller
     *            that is running the virtual LBR
     * @param name
     *            the name of the device
     */
    public VirtualLBR(Controller controller, String name)
    {
        super(controller, name);
    }
    
    private VirtualLBRSimSPR _theSim = null;
    
    /**
     * Starts the Simulation
     */
    public void startSimulation()
    {
        stopSimulation();
        final VirtualLBRSimSPR newSim = new VirtualLBRSimSPR(this);
        _theSim = newSim;
    }

    /**
     * @return Simulation SPR or null
     */
    public VirtualLBRSimSPR getRuntime()
    {
        return _theSim;
    }
    

    /**
     * Stops the Simulation
     */
    public void stopSimulation()
    {
        if (_theSim != null)
        {
            _theSim.stopSimulation();
            _theSim = null;
        }
    }

    /**
     * Sets zero vector for superposed external torque
     * 
     * @return ok
     */
    public boolean setZeroExternalTorque()
    {
        if ( _theSim != null )
        {
            return _theSim.setZeroExternalTorque( true );
        }
        else
        {
            throw new IllegalStateException( "Simulation not active" );
        }
    }

    /**
     * Sets given vector for superposed external torque
     * 
     * @param axisTauSuperpose
     *            the torque for the axes
     * @return ok
     */
    public boolean setExternalTorque( final double[] axisTauSuperpose )
    {
        if ( _theSim != null )
        {
            return _theSim.setExternalTorque( axisTauSuperpose, null, true );
        }
        else
        {
            throw new IllegalStateException( "Simulation not active" );
        }
    }

    /**
     * Sets given vector for superposed external force/torque on the flange
     * 
     * @param forceTorqueSuperpose
     *            force/torque vector
     * @return ok
     */
    public boolean setExternalForceTorqueOnFlange( final double[] forceTorqueSuperpose )
    {
        if ( _theSim != null )
        {
            return _theSim.setExternalTorque( null, forceTorqueSuperpose, true );
        }
        else
        {
            throw new IllegalStateException( "Simulation not active" );
        }
    }

    /**
     * Dumps the simulation values
     */
    public void dumpVals()
    {
        if ( _theSim != null )
        {
            _theSim.dumpVals( true );
        }
    }
    
    private SSR createDevObsCmdSSR()
    {
        final SSR anSSR = new SSR();
        anSSR.setRequestType( "DevObsCmd" );
        anSSR.addParam( getName() );
        anSSR.addParam( "LBRExtTorqueObs@" + getName() );
        return anSSR;
    }
    
    @Override
    public void sendStartTrace()
    {
        final SunriseController cont = (SunriseController) getController();
        
        SSR anSSR = createDevObsCmdSSR();
        
        anSSR.addParam( "StartTrace" );
        anSSR.addParam( 30000 );
        anSSR.addParam( 1 );
        
        cont.sendSynchronousSSR( anSSR );

        LOG.debug( "Starting trace on {}", getName() );
    }
    
    @Override
    public void sendStopTrace()
    {
        final SunriseController cont = (SunriseController) getController();
        
        SSR anSSR = createDevObsCmdSSR();
        
        anSSR.addParam( "WriteToFile" );
        
        cont.sendSynchronousSSR( anSSR );

        LOG.debug( "Stopping Trace on {}", getName() );
    }
    
    /**
     * Turns on/off continuous trace in the simulation
     * @param flagDoTraceInSim - true to enable, false otherwise
     * @return the result of the simulation
     */
    public static boolean setDoTraceInSim(boolean flagDoTraceInSim)
    {
        return VirtualLBRSimSPR.doContinousTraceInSim( flagDoTraceInSim );
    }
}
