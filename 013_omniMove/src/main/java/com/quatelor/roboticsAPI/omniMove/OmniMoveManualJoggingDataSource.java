/*
 * Holds the current manual-jog velocity command as x, y and theta, and notifies observers after a
 * setter changes it. Each setter zeroes the components it does not take, so only x, y, the xy pair
 * or theta is non-zero at once. update first waits up to 100 ms for the SPR runtime to pass its
 * WaitingForDrives state, so setSPR must be called before any setter.
 */
package com.quatelor.roboticsAPI.omniMove;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.motionModel.CommandDataSource;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OmniMoveManualJoggingDataSource extends CommandDataSource {

    private static final Logger LOG = LoggerFactory.getLogger(OmniMoveManualJoggingDataSource.class);

    private double _vX = 0;
    private double _vY = 0;
    private double _vTheta = 0;

    private SPR _theSPR;

    /**
     * Package-private, so instances come from OmniMoveManualJogging.
     */
    OmniMoveManualJoggingDataSource() {
        // intentionally blank
    }

    /**
     * Clears all three components but, unlike the setters, does not notify observers.
     */
    public void reset() {
        _vX = 0.0;
        _vY = 0.0;
        _vTheta = 0.0;
    }

    public double getVeloctiyX() {
        return _vX;
    }

    public double getVeloctiyY() {
        return _vY;
    }
    
    public double getVeloctiyTheta() {
        return _vTheta;
    }
    
    public void setVelocityXY(double vX, double vY ) {
        _vX = vX;
        _vY = vY;
        _vTheta = 0;
        update();
    }

    public void setVelocityX( double vX ) {
        _vX = vX;
        _vY = 0;
        _vTheta = 0;
        update();
    }


    public void setVelocityY( double vY ) {
        _vX = 0;
        _vY = vY;
        _vTheta = 0;
        update();
    }

    public void setVelocityTheta( double vTheta ) {
        _vX = 0;
        _vY = 0;
        _vTheta = vTheta;
        update();
    }

    public void setSPR(SPR theSPR) {
        this._theSPR = theSPR;
    }

    private boolean update() {
        if (_theSPR.getRuntime().getState().isEqualOrBefore(SPRState.WaitingForDrives)) {
            // On timeout the new values stay stored but observers are not told; the setters ignore
            // the returned false.
            if (!_theSPR.getRuntime().waitForActive(100, TimeUnit.MILLISECONDS)) {
                LOG.info("Waiting for active timeout {}", _theSPR.getRuntime().getState());
                return false;
            }
        }

        setChanged();
        notifyObservers();
        return true;
    }

}
