/*
 * Runs a remote module that, on each active cycle, reads seven velocity commands from a motion's
 * data source. It clamps each command to [-1, 1] and scales it into per-millisecond units for the
 * "Pos" out port. The three static limits are read once, when the class loads, from required
 * per-second defaults divided by 1000. During tuning the outputs are zeroed; the first five tuning
 * calls return 1 and every later call returns 2. When the data source reports cancel, "TCurrRel"
 * is set to 1.0 before that cycle's step.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.RoboticsAPIDefaults;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDouble;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.motionModel.velocityControlled.CartesianVelocityDataSource;
import com.quatelor.roboticsAPI.motionModel.velocityControlled.VelocityControlledCartesianMotion;

public class CartesianVelocityModule extends RemoteModule
{
    // maximum speed value for the nullspace rotation speed around the end-
    // effector axis, in degree/millisecond
    private static final double MAX_ALPHA_MILLI_VELOCITY;
    // maximum speed value for the rotation speed around the x,y and z
    // effector axis, in degree/millisecond
    private static final double MAX_DEGREE_MILLI_VELOCITY;
    // maximum speed value for translational velocities along the x,y and z
    // effector axis, in mm/millisecond
    private static final double MAX_MM_MILLI_VELOCITY;

    static
    {
        // Converts a per-second default into a per-millisecond limit, e.g. 250 mm/s becomes 0.25
        // mm/ms. The cast means each default must be stored as a Double.
        MAX_MM_MILLI_VELOCITY = (Double) RoboticsAPIDefaults
            .getRequiredParameter("MAX_MM_SEC_VELOCITY") / 1000.;
        MAX_DEGREE_MILLI_VELOCITY = (Double) RoboticsAPIDefaults
            .getRequiredParameter("MAX_DEGREE_SEC_VELOCITY") / 1000.;
        MAX_ALPHA_MILLI_VELOCITY = (Double) RoboticsAPIDefaults
            .getRequiredParameter("MAX_ALPHA_SEC_VELOCITY") / 1000.;
    }

    // needed for tuning delay
    private int _tuningCounter = 0;
    private final CartesianVelocityDataSource _dataSource;

    private final SerializableDoubleArray _outVelocities;
    /**
     * The data source fills this array in place and step scales it in place. It is the same array
     * handed to _outVelocities at construction.
     */
    private final double[] _outVelocitiesArray;
    private final OutPort _velocitiesOutport;
    private final OutPort _tCurrRel;

    public CartesianVelocityModule(SPR spr, Controller controller,
        VelocityControlledCartesianMotion motion)
    {
        super(spr, controller);
        super.setWatchdogTolerance(motion.getWatchdogTolerance());
        super.setCycleRate(motion.getCycleRate());
        _dataSource = motion.getDataSource();
        // Seven entries: indices 0 to 2 are translations, 3 to 5 are rotations and 6 is the
        // nullspace angle, matching the ranges in step.
        _outVelocitiesArray = new double[7];
        _outVelocities = new SerializableDoubleArray(_outVelocitiesArray);
        _velocitiesOutport = this.addOutPort("Pos",
                _outVelocities);
        _tCurrRel = this.addOutPort("TCurrRel", new SerializableDouble(0.0));
    }

    public OutPort getVelocitiesOutport()
    {
        return _velocitiesOutport;
    }

    @Override
    protected int tuning()
    {
        int retVal = 1;
        if (_tuningCounter < 5)
        {
            _tuningCounter++;
        }
        else
        {
            retVal = 2;
        }
        // Every entry is zeroed on each tuning call, so no velocity is commanded for as long as
        // tuning lasts.
        for (int i = 0; i < _outVelocities.size(); i++)
        {
            _outVelocities.set(i, 0.0);

        }
        return retVal;
    }

    @Override
    protected int active()
    {
        // The cancel flag is set before step, so it goes out in the same cycle as the last
        // velocities.
        if (_dataSource.isCancel())
        {
            _tCurrRel.setValue(1.0);
        }
        step();
        return super.active();
    }

    protected void step()
    {
        // Overwrites all seven entries with the raw commands from the data source before they are
        // clamped and scaled.
        _dataSource.getCommandedVelocities(_outVelocitiesArray);
        for (int i = 0; i < _outVelocitiesArray.length; i++)
        {
            // Clamps out-of-range input, e.g. 1.4 becomes 1 and -2 becomes -1, so no output
            // exceeds its configured limit.
            if (_outVelocitiesArray[i] > 1)
            {
                _outVelocitiesArray[i] = 1;
            }
            else if (_outVelocitiesArray[i] < -1)
            {
                _outVelocitiesArray[i] = -1;
            }
            // Chooses the limit by index, e.g. 0.5 at index 4 with a 90 deg/s default gives 0.5 *
            // 0.09 = 0.045 deg/ms.
            if (i < 3)
            {
                _outVelocitiesArray[i] *= MAX_MM_MILLI_VELOCITY;
            }
            else if (i < 6)
            {
                _outVelocitiesArray[i] *= MAX_DEGREE_MILLI_VELOCITY;
            }
            else
            {
                _outVelocitiesArray[i] *= MAX_ALPHA_MILLI_VELOCITY;
            }
        }
    }

    public OutPort getTCurrRel()
    {
        return _tCurrRel;
    }
}
