package com.quatelor.roboticsAPI.capabilities.honk;

import com.quatelor.roboticsAPI.capabilities.honk.effects.HonkEffectController;
import com.quatelor.roboticsAPI.capabilities.honk.effects.interfaces.IHonkEffectController;
import com.quatelor.roboticsAPI.capabilities.honk.effects.interfaces.IHonkEffectStep;
import com.quatelor.roboticsAPI.ioModel.Output;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Honk class which encapsulate method needed to start/stop horn.
 * IO value for honk is specified in constructor with {@link Output} object.
 *
 */
public class HonkCapabilityImpl implements IHonkCapability
{
    private static final Logger LOG = LoggerFactory.getLogger(HonkCapabilityImpl.class);

    private static final long DEFAULT_HONK_LENGTH = 2000;

    /**
     * IO object used for turning honk on.
     */
    private Output _honkOutput;
    
    /**
     * Honk state: on/off.
     */
    private boolean _isHonkOn = false;
    
    /**
     * Scheduler to run the next step of the honk effect sequence.
     */
    private ScheduledThreadPoolExecutor _executor;
    /**
     * Variable to store active scheduled task.
     */
    private ScheduledFuture<?> _scheculedFuture;
    /**
     * Remaining honk time in milliseconds.
     */
    private long _timeout;
    
    /**
     * Identifies the honk sequence that scheduled tasks belong to.
     */
    private long _sequenceId;
    
    private IHonkEffectController _effectController;

    /**
     * Constructor for {@link HonkCapabilityImpl}. It sets honk output.
     * 
     * @param honkOutput honk output
     */
    public HonkCapabilityImpl(Output honkOutput) 
    {
        _honkOutput = honkOutput;
        _effectController = new HonkEffectController();
        _executor = new ScheduledThreadPoolExecutor(1);
        _executor.setKeepAliveTime(DEFAULT_HONK_LENGTH, TimeUnit.MILLISECONDS);
        _executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Starts honk for the predefined time.<br>
     * Honk duration is set to {@value #DEFAULT_HONK_LENGTH}
     * milliseconds.
     */
    @Override
    public void honk() 
    {
        honk(DEFAULT_HONK_LENGTH);
    }

    /**
     * Starts honk.<br>
     * If honk is not stopped before timeout provided as an argument it will
     * be stopped automatically.<br>
     * The honk effect controller generates the on-off sequence of the honk.<br>
     * If it was started less then timeout ago restarts timeout from 0.
     *
     * @param timeout honk timeout in milliseconds.
     */
    @Override
    public synchronized void honk(long timeout) 
    {
        if (_scheculedFuture != null)
        {
            // Stop already scheduled honk.
            _scheculedFuture.cancel(true);
        }

        // Start new honk.
        _sequenceId++;
        _timeout = timeout;

        if (timeout <= 0)
        {
            // Abort on non-positive value.
            switchHonkOff();
        }
        else
        {
            // Generate honk sequence.
            _effectController.restartController();
            scheduleNewTask(_effectController.getNextEffectStep());
        }
    }

    /**
     * Schedules new head honk activity task to control honk sequence, by finding out honk
     * sound status from next effect step.
     * 
     * @param step next head honk effect sequence step.
     */
    private void scheduleNewTask(final IHonkEffectStep step) {

        if (step == null)
        {
            // Abort null step value.
            return;
        }

        // Abort on non-positive time out value.
        if (_timeout <= 0)
        {
            // Switch honk off.
            writeHonkIO(false);
            _effectController.restartController();
            return;
        }

        long scheduleTime = step.getDuration();

        if (scheduleTime > _timeout)
        {
            // Make sure schedule task runs not longer then _timeout number of
            // milliseconds. If scheduleTime > _timeout, schedule runs for
            // _timeout number of milliseconds.
            scheduleTime = _timeout;
        }

        if (writeHonkIO(step.isSoundOn())) {
            final long sequenceId = _sequenceId;
            _scheculedFuture =  _executor.schedule(new Runnable()
            {
                @Override
                public void run()
                {
                    synchronized (HonkCapabilityImpl.this)
                    {
                        if (sequenceId == _sequenceId)
                        {
                            // Schedule next controlled task.
                            scheduleNewTask(_effectController.getNextEffectStep());
                        }
                    }
                }
            }, scheduleTime, TimeUnit.MILLISECONDS);
            _timeout -= scheduleTime;
            
        } else {
            // Abort if has not been able to switch honk on.
            switchHonkOff();
        }
    }
    
    /**
     * Disables scheduled head honk events.
     */
    private void switchHonkOff() {

        // Cancel scheduled head honk if it exists.
        if (_scheculedFuture != null)
        {
            _scheculedFuture.cancel(true);
        }
        _effectController.restartController();
        _isHonkOn = false;
        writeHonkIO(_isHonkOn);
    }
    
    /**
     * Sets value on the honk output.  
     * 
     * @param value value which will be written
     * @return false if honk output couldn't be set
     */
    private boolean writeHonkIO(boolean value)
    {
        try
        {
            _honkOutput.setBooleanValue(value);
            return true;
        }
        catch (IllegalStateException ex)
        {
            LOG.error("Could not write honk output in IO group " + _honkOutput.getIOGroupName()
                    + ", IO name " + _honkOutput.getIOName(), ex);
            return false;
        }
    }

    @Override
    public void cancelHonkTimer()
    {
        if (_scheculedFuture != null)
        {
            // Stop already scheduled honk.
            _scheculedFuture.cancel(true);
        }
    }
}
