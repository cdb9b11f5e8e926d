package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ISPRStateListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.motionModel.IServoOnGoalReachedEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public abstract class RealtimePTPOnGoalReachedBase implements  ISPRStateListener {

	private static final Logger LOG = LoggerFactory.getLogger(ServoOnGoalReachedBase.class);
	private IServoOnGoalReachedEvent _eventListener;	
	
	@Override
	public void onStateChanged(SPR spr, SPRState newState) {
	}

    @Override
    public void onCompoundEvent(final SPR spr, final Message msg)
    {
        /* As soon as we are in runtime we post any received event to the first
         * JointOTG Module found. Since we cannot ensure that there are no other
         * instances than SmartServo we have to parse the messages instance name
         * to check to a real event was sent by our module. */
        String instanceName = msg.getParamString(0);

        // Events are matched against the first SmartServoOTGModule in the SPR. Another module of
        // the same type with a different instance name is ignored.
        final Module theOTG = spr.getModule(SmartServoOTGModule.class);

        if (theOTG != null) {
            final String moduleInstanceName = theOTG.getInstanceName();
            // Parameter 0 carries the sender's instance name. Comparing it guards against events
            // from other instances being taken as ours.
            if (moduleInstanceName.equals(instanceName)) {
                final String event = msg.getParamString(1);
                final String eventType = msg.getParamString("MsgType");
                // Parameter 1 names the event kind. Only joint OTG events go further, and only the
                // goal-reached subtype reaches the listener.
                if (("JOINT_OTG_EVENT").equals(event)) {
                              
                    final String state = msg.getParamString("State");
                    final double[] currentAxisPos = msg.getParamDoubleArray("axisQCur");
                    final int[] tx2CurrentTick = msg.getParamIntArray("osTimeStamp");
                    // The "MsgType" value is dereferenced here, so a joint OTG event without that
                    // parameter cannot be handled.
                    if (eventType.equals("JOINT_OTG_GOAL_REACHED")) {
                    	// The listener must be set through setServoOnGoalReachedEvent before
                    	// runtime, because no null check happens here.
                    	_eventListener.onGoalReachedEvent(state,currentAxisPos,tx2CurrentTick);
                    }
                }
            }
        } else {
            // Reached only when the SPR has no SmartServoOTGModule. A message from a foreign
            // instance is dropped silently instead.
            LOG.error("Unknown Message " + msg);
        }
    }
    
    public void setServoOnGoalReachedEvent(final IServoOnGoalReachedEvent listener) {
    	_eventListener = listener;
    }
    
    
    public IServoOnGoalReachedEvent getServoOnGoalReachedEvent() {
    	return _eventListener;
    }
    
 
}
