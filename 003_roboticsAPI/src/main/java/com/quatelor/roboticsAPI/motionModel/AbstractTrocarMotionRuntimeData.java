/*
 * Holds the values a running trocar motion reports back. These are buffers for the measured and
 * commanded trocar error, a z coordinate, a success value and a three-element TCP, plus two
 * optional stop conditions and the SPR that runs the motion. Getters that return plain values
 * first ask the SPR's runtime to update and then read the buffer; the ...Buffer getters return the
 * buffer objects themselves without updating. Compound events from that SPR update the success
 * buffer and, when the value actually changes, notify the registered listeners with the stored
 * motion container. setSPR must be called before the state getters or events, because events from
 * any other SPR throw.
 */
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.commandModel.ICommandRuntimeData;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ICompoundEventListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ISPRStateListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDouble;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;

import java.util.LinkedList;
import java.util.List;

/**
 * Command runtime data for trocar motions that can be added to each {@link IMotionContainer}.
 *
 */
public abstract class AbstractTrocarMotionRuntimeData implements ICommandRuntimeData, ISPRStateListener,
    ICompoundEventListener
{

    private SerializableDouble _currentTrocarError = new SerializableDouble();

    private SerializableDouble _currentCommandedTrocarError = new SerializableDouble();

    private SerializableDouble _currentTrocarZCoordinate = new SerializableDouble();

    private SerializableDouble _currentTrocarSuccess = new SerializableDouble();

    /**
     * Sized for three values; getTcp and TrocarMotionHelper.getCurrentToolTipPosition return its
     * contents.
     */
    private SerializableDoubleArray _currentTcp = new SerializableDoubleArray(3);

    /**
     * Passed to listeners as is; it stays null unless setMotionContainer is called.
     */
    private IMotionContainer _motionContainer = null;

    private List<ITrocarMotionListener> _motionListeners = new LinkedList<>();

    /**
     * Both stop conditions are optional; while one is unset, the matching has...Fired method
     * returns false.
     */
    private SunriseStopCondition _trocarErrorStopCondition = null;

    private SunriseStopCondition _invalidTrocarStateStopCondition = null;

    private SPR _spr = null;

    /**
     * @return default SPR for execution of the embedded uStates corresponding to this motion command.
     */
    public SPR getSPR()
    {
        return this._spr;
    }

    /**
     * Set default SPR for execution of the embedded uStates corresponding to this motion command.
     *
     * @param spr
     *            default SPR to set
     */
    public void setSPR(SPR spr)
    {
        // Null is rejected, so once set the field stays non-null; before the first call,
        // updateReturnValues skips the update.
        if (null == spr)
        {
            throw new IllegalArgumentException("SPR is null.");
        }
        this._spr = spr;
    }

    /**
     * Sets the trocar error stop condition for the motion.
     *
     * @param trocarErrorStopCondition
     *            stop condition according to the current motion to set
     */
    public void setTrocarErrorStopCondition(SunriseStopCondition trocarErrorStopCondition)
    {
        this._trocarErrorStopCondition = trocarErrorStopCondition;
    }

    /**
     * Query whether the trocar error stop condition has fired.
     *
     * @return true if trocar error stop condition has fired, false otherwise
     */
    public boolean hasTrocarErrorStopConditionFired()
    {
      // Returns false both when no condition was set and when one is set but has not fired.
      if (this._trocarErrorStopCondition != null &&
          this._trocarErrorStopCondition.hasFired())
      {
        return true;
      }
      return false;
    }

    /**
     * Sets the invalid trocar state stop condition for the motion.
     *
     * @param invalidTrocarStateStopCondition
     *            stop condition according to the current motion to set
     */
    public void setInvalidTrocarStateStopCondition(SunriseStopCondition invalidTrocarStateStopCondition)
    {
        this._invalidTrocarStateStopCondition = invalidTrocarStateStopCondition;
    }

    /**
     * Query whether the invalid trocar state stop condition has fired.
     *
     * @return true if invalid trocar state stop condition has fired, false otherwise
     */
    public boolean hasInvalidTrocarStateStopConditionFired()
    {
        if (this._invalidTrocarStateStopCondition != null &&
            this._invalidTrocarStateStopCondition.hasFired())
        {
          return true;
        }
        return false;
    }

   /**
    * Returns the currently measured trocar error value.
    * 
    * Triggers an update of the runtime data values before.
    * 
    * @return Returns the currently measured trocar error value.
    */
   public double getTrocarError()
   {
       // The update must come first so that the buffer holds the runtime's latest value rather
       // than the one from the previous read.
       this.updateReturnValues();
       return this._currentTrocarError.getValue();
   }

   /**
    * @return Return the buffer containing the measured trocar error value.
    */
   public SerializableDouble getTrocarErrorBuffer()
   {
       return this._currentTrocarError;
   }

   /**
    * @return Returns the current TCP value.
    */
   public double[] getTcp()
   {
       this.updateReturnValues();
       return this._currentTcp.getValue();
   }

   /**
    * @return Return the buffer containing the TCP value.
    */
   public SerializableDoubleArray getTcpBuffer()
   {
       return this._currentTcp;
   }

   /**
    * Returns the currently commanded trocar error value.
    * 
    * @return Returns the currently commanded trocar error value.
    */
   public double getCommandedTrocarError()
   {
       this.updateReturnValues();
       return this._currentCommandedTrocarError.getValue();
   }

   /**
    * @return Return the buffer containing the currently commanded trocar error value.
    */
   public SerializableDouble getCommandedTrocarErrorBuffer()
   {
       return this._currentCommandedTrocarError;
   }

   /**
    * @return Return the buffer containing the trocar z coordinate value.
    */
   public SerializableDouble getTrocarZCoordinateBuffer()
   {
       return this._currentTrocarZCoordinate;
   }

   public SerializableDouble getTrocarSuccessBuffer()
   {
       return this._currentTrocarSuccess;
   }

   /**
    * Update the trocar motion state and return it.
    * Triggers an update of the runtime data values and gets the trocar motion state
    * by calling {@link #getTrocarMotionStateNoUpdate()}.
    * @return The current trocar motion state.
    */
   public TrocarMotionState getTrocarMotionState()
   {
       this.updateReturnValues();
       return this.getTrocarMotionStateNoUpdate();
   }

   /**
    * Get the trocar motion state.
    * Make sure to update the state before!
    * @return The current trocar motion state.
    */
   private TrocarMotionState getTrocarMotionStateNoUpdate()
   {
       // A failed SPR overrides the value of the success buffer.
       if(this.getSPR().getRuntime().getState().isFailureState())
       {
           return TrocarMotionState.OTHER_INVALID;
       }
       // The buffered double is converted to int first, and a value with no matching state maps to
       // UNKNOWN; for example, -13.0 gives OUTPUT_JUMP and -5.0 gives UNKNOWN.
       return TrocarMotionState.fromValue(this._currentTrocarSuccess.getValue().intValue());
   }

   /**
    * Reads the z-coordinate buffer after an update; TrocarMotionHelper exposes this as the trocar
    * point distance.
    */
   public double getTrocarDistance()
   {
       this.updateReturnValues();

       return this._currentTrocarZCoordinate.getValue();
   }

   /**
    * Triggers an update of all runtime data values.
    */
   private void updateReturnValues()
   {
       // Trigger a runtime update in the currently active SPR.
       if (this._spr != null)
       {
           // Without an SPR the update is skipped, and the getters return whatever the buffers
           // already hold.
           this._spr.getRuntime().update();
       }
   }

   @Override
   public void onSPRStateChanged(SPR spr, SPRState newState)
   {
     // Events are accepted only from the SPR set through setSPR; any other SPR throws, and so does
     // any SPR while none is set.
     if(!spr.equals(this._spr))
     {
         throw new IllegalStateException("Received event for unknown SPR!");
     }
   }

   @Override
   public void onCompoundEvent(SPR spr, Message msg)
   {
     TrocarMotionState newState = null;
     if(!spr.equals(this._spr))
     {
         throw new IllegalStateException("Received event for unknown SPR!");
     }
     // Indices 1 to 3 are read below, so a message with fewer than four parameters is rejected
     // before any of them is accessed.
     if (msg.getParamCount() < 4)
     {
         throw new IllegalStateException("Message contains too few parameters.");
     }

     // listen only to real time messages
     if (!"REALTIMEMESSAGE".equals(msg.getParamString(1)))
     {
         // not a real time message, ignore
         return;
     }
     // check whether it is about trocar motion state changing messages
     if (!"TrocarKinematicsSuccessChanged".equals(msg.getParamString(2)))
     {
       // not a trocar motion state changing message
       return;
     }
     // extract the trocar motion state value from message
     int newSuccessValue = getSuccessValueFromChangeMessage(msg.getParamString(3));
     // Listeners are notified only on a real change; if the buffer already holds the same integer,
     // the event is dropped.
     if (newSuccessValue == this._currentTrocarSuccess.getValue().intValue())
     {
       // nothing to do
       return;
     }
     // the trocar motion state has really changed -> propagate the changes to this motion
     this._currentTrocarSuccess.setValue((double)(newSuccessValue));
     // get the current trocar motion state
     newState = this.getTrocarMotionStateNoUpdate();
     // notify the motion listeners
     for (ITrocarMotionListener motionListener : this._motionListeners)
     {
       // Listeners are called synchronously in registration order, and all receive the same
       // container and state.
       motionListener.onTrocarMotionStateChanged(this._motionContainer, newState);
     }
   }

   /**
    * Extracts the number that ends the payload. The text is cut at the later of the first '<' and
    * the first '>', then the part after the last space is trimmed, parsed as a double and
    * truncated to int. For example, "state -7>" is cut to "state -7", the tail " -7" becomes -7.0,
    * and the result is -7.
    */
   private static int getSuccessValueFromChangeMessage(String changeMessage)
   {
       String changeMessageTmp = changeMessage;
       // cut the message at the later one of the first < and the first >
       int indexLt = changeMessageTmp.indexOf('<');
       int indexGt = changeMessageTmp.indexOf('>');
       // If only one bracket is present, the other index is -1, so Math.max still picks the one
       // that was found.
       if (indexGt > 0 || indexLt > 0)
       {
         changeMessageTmp = changeMessageTmp.substring(0, Math.max(indexGt, indexLt));
       }
       // keep only the last word after the last space
       int indexSpace = changeMessageTmp.lastIndexOf(' ');
       changeMessageTmp = changeMessageTmp.substring(indexSpace);
       // convert to integer
       Double value = Double.parseDouble(changeMessageTmp.trim());
       return (value.intValue());
   }

   /**
    * Stored only to be handed to listeners in onCompoundEvent.
    */
   public void setMotionContainer(IMotionContainer motionContainer)
   {
       this._motionContainer = motionContainer;
   }

   /**
    * Add a trocar motion listener for receiving trocar motion events.
    *
    * @param motionListener
    *          the trocar motion listener to add
    */
   public void addMotionListener(ITrocarMotionListener motionListener)
   {
     // This list is separate from the one held by AbstractTrocarMotion; only listeners added here
     // are notified by onCompoundEvent.
     _motionListeners.add(motionListener);
   }

   /**
    * Removes the listener from trocar motion events.
    *
    * @param motionListener
    *          the trocar motion listener to remove
    */
   public void removeMotionListener(ITrocarMotionListener motionListener)
   {
     _motionListeners.remove(motionListener);
   }
}
