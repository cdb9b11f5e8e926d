/*
 * Declares a simulated LBR device pipe. The constructor registers its named input ports (control
 * mode, commanded and measured joint values, model data), two debug output ports and the
 * simulation parameters. The enclosing resource later wires these ports by name.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.lbrSimulation;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;

public class VirtualLBRActiveDevice extends ActiveDevice {
    
    public VirtualLBRActiveDevice(String deviceName, String pipeName) {
        super(deviceName, pipeName);
        
        // input ports
        addInPort("ctrlMode");
        addInPort("axisTauGravMdl");
        addInPort("axisTauCmd");
        addInPort("axisQMsr");
        addInPort("axisQCmd");
        addInPort("massMatrixMdl");
        addInPort("jacobian");
        
                
        // output ports
        addOutPort("DBG_axisQCmd");
        addOutPort("DBG_axisTauCmd");
        
        
        // parameters
        addParameter("MAINTAININGTIMEOUT", 0.0);        
        addParameter("limitInertiaForSim", 200.0);
        // One damping value per axis, seven values in all.
        addParameter("simDampingFactor", new double[] { 20.0, 20.0, 10.0, 10.0, 2.0, 2.0, 2.0 });
        addParameter("SIMGAINPOS", 0.99999);
        
    }
}
