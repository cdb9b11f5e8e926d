/*
 * Declares the relative-move module. It takes a measured cartesian speed as input and has outputs
 * for the speed command and the squared speed command. The mapper sets the target, limits and
 * damping as parameters, and doTrace adds trace parameters when asked.
 */
package com.quatelor.roboticsAPI.omniMove.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class OmniMoveRel extends Module {

    private InPort _cartSpeedMsrPort;
    private OutPort _cartSpeedCmdPort;
    private OutPort _cartSpeedCmdSquared;

    public OmniMoveRel() {
        super("mobMoveRel");
        _cartSpeedMsrPort = addInPort("cartSpeedMsr");
        _cartSpeedCmdPort = addOutPort("cartSpeedCmd");
        _cartSpeedCmdSquared = addOutPort("cartSpeedCmdSquared");
    }

    public InPort getCartSpeedMsrPort() {
        return _cartSpeedMsrPort;
    }

    public OutPort getCartSpeedCmdPort() {
        return _cartSpeedCmdPort;
    }

    public OutPort getCartSpeedCmdSquared() {
        return _cartSpeedCmdSquared;
    }

    /**
     * Calling it with false adds nothing; true adds WRITEONFINISH, a limit of 20000 rows and
     * decimation 1.
     */
    public void doTrace(boolean activate) {
        if (activate == true) {
            addParameter("WRITEONFINISH", 1);
            addParameter("TRACEMAXROWS", 20000);
            addParameter("TRACEDECIMATION", 1);
        }
    }
}
