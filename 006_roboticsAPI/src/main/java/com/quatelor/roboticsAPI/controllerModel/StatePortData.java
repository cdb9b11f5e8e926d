/*
 * Carries one state-port change of a controller component: the port's overall state, a timestamp
 * and a list of per-property states. It converts this data to and from the connection library's
 * Message format. fillMessage writes the fields in a fixed order, with each PropertyState as a
 * "StatePort" segment; serialize wraps that message into bytes, and deserialize reads the same
 * order back. A PropertyState can hold a nested StatePortData as a trailing blob, so both
 * conversions recurse through createMessage and create.
 */
package com.quatelor.roboticsAPI.controllerModel;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.FastByteBuffer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.MessageType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.MessageUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableBLOB;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains information about the occurred state change: Which component is changed and the new estimated component
 * state.
 */
public class StatePortData
{
    private final static Logger LOG = LoggerFactory.getLogger(StatePortData.class);
    private String _componentName;
    private String _portName;
    private StatePortState _portState;
    private Date _timestamp;
    private String _kxrTranslationModuleName;
    /**
     * Held by reference: the public constructor stores the caller's list, and getStates hands out
     * that same list.
     */
    private List<PropertyState> _states;
    private String _changedProperty;


    /**
     * Used by deserialize, which then fills the fields directly.
     */
    private StatePortData()
    {
    }

    /**
     * Hash and equality use only the component and port names. Two records for the same port
     * therefore compare equal whatever their state, timestamp or properties, and a set or map
     * keyed by them keeps one entry per port.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((_componentName == null) ? 0 : _componentName.hashCode());
        result = prime * result + ((_portName == null) ? 0 : _portName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (!(obj instanceof StatePortData))
        {
            return false;
        }
        StatePortData other = (StatePortData) obj;
        if (_componentName == null)
        {
            if (other._componentName != null)
            {
                return false;
            }
        }
        else if (!_componentName.equals(other._componentName))
        {
            return false;
        }
        if (_portName == null)
        {
            if (other._portName != null)
            {
                return false;
            }
        }
        else if (!_portName.equals(other._portName))
        {
            return false;
        }
        return true;
    }

    /**
     * Creates the state information of a component port.
     *
     * @param componentName
     * @param portName
     * @param changedProperty
     *        Property, which lets the port change its state
     * @param portState
     *        State of the component port.
     * @param timestamp
     * @param kxrModuleName
     * @param states
     */
    public StatePortData(String componentName, String portName, String changedProperty, StatePortState portState,
        Date timestamp, String kxrModuleName, List<PropertyState> states)
    {
        this._componentName = componentName;
        this._portName = portName;
        this._portState = portState;
        this._timestamp = timestamp;
        this._kxrTranslationModuleName = kxrModuleName;
        this._states = states;
        this._changedProperty = changedProperty;
    }

    /**
     * Marks the port as failed with the given property states and a current timestamp cut to whole
     * seconds. For example, 1234567 ms becomes 1234000 ms, because integer division by 1000 drops
     * the milliseconds.
     */
    protected void setError(List<PropertyState> states)
    {
        _portState = StatePortState.Error;
        final long ticks = new Date().getTime() / 1000 * 1000; // strip down ms
        _timestamp = new Date(ticks);
        _states = states;
    }

    /**
     * Clears the error: the state becomes OK, the property list is fresh and empty, and the
     * timestamp is cut to whole seconds as in setError.
     */
    protected void resetError()
    {
        _portState = StatePortState.OK;
        final long ticks = new Date().getTime() / 1000 * 1000; // strip down ms
        _timestamp = new Date(ticks);
        _states = new ArrayList<PropertyState>();
    }

    public static StatePortData deserialize(final byte[] blob)
    {
        // currentIndex walks the message parameters in the same order fillMessage writes them, so
        // the two methods must change together.
        int currentIndex = 0;
        StatePortData data = new StatePortData();

        FastByteBuffer buffer = FastByteBuffer.wrap(blob);

        Message containedMessage = Message.fromByteBuffer(buffer);

        data._componentName = containedMessage.getParamString(currentIndex++);
        data._portName = containedMessage.getParamString(currentIndex++);
        try
        {
            // The state arrives as an enum ordinal. A value outside 0 to 3, or an unreadable
            // parameter, falls back to Unknown instead of failing the whole read.
            data._portState = StatePortState.values()[containedMessage.getParamInt(currentIndex++)];
        }
        catch (Exception ex)
        {
            data._portState = StatePortState.Unknown;
        }
        data._changedProperty = containedMessage.getParamString(currentIndex++);

        int[] paramIntArray = containedMessage.getParamIntArray(currentIndex++);

        // get timestamp (sec, ns)
        data._timestamp = CommonUtil.convertSunriseTime(paramIntArray);
        data._kxrTranslationModuleName = containedMessage.getParamString(currentIndex++);

        // get states list
        data._states = new ArrayList<PropertyState>();

        // Every segment of the message becomes a PropertyState through PropertyState.create, which
        // may itself call deserialize for a nested tree.
        for (int i = 0; i < MessageUtilities.getSegmentCount(containedMessage); i++)
        {
            data._states.add((PropertyState.create(MessageUtilities.getSegment(containedMessage, i, "StatePort"))));
        }

        return data;
    }

    public byte[] serialize()
    {
        final Message innerMessage = new Message();
        this.fillMessage(innerMessage);

        // The buffer is sized from the message's own length, and the size returned by toByteBuffer
        // decides how many bytes are copied out.
        final FastByteBuffer fbb = FastByteBuffer.allocate(innerMessage.getMessageLength());
        final int size = innerMessage.toByteBuffer(fbb);
        final byte[] buffer = new byte[size];
        fbb.get(buffer, 0);
        return buffer;
    }

    /**
     * Sets the message type to Event and writes the fields; the parameter order here is the format
     * that deserialize reads back.
     */
    public void fillMessage(final Message m)
    {
        m.setType(MessageType.Event);
        m.addParam(_componentName);
        m.addParam(_portName);
        m.addParam(_portState.ordinal());
        // A null changed property is written as an empty string, so after a round trip it reads
        // back as empty rather than null.
        m.addParam(_changedProperty != null ? _changedProperty : "");
        // Milliseconds are split into seconds and the remaining nanoseconds; for example, 1500 ms
        // gives {1, 500000000}. This pair is what deserialize hands to
        // CommonUtil.convertSunriseTime.
        m.addParam(new int[] { (int) (_timestamp.getTime() / 1000), (int) ((_timestamp.getTime() % 1000) * 1000000L) });
        m.addParam(_kxrTranslationModuleName);

        for (PropertyState state : _states)
        {
            // Each property state becomes one "StatePort" segment, the same name deserialize
            // passes to MessageUtilities.getSegment.
            MessageUtilities.addSegment("StatePort", "0.1", 4, m, state.createMessage());
        }
    }

    /**
     * @return name of the changed component
     */
    public String getComponentName()
    {
        return _componentName;
    }

    /**
     * @return specific port, on which the state change occurred.
     */
    public String getPortName()
    {
        return _portName;
    }

    /**
     * @return actual port state
     */
    public StatePortState getPortState()
    {
        return _portState;
    }

    /**
     * @return name of the changed property
     */
    public String getChangedProperty()
    {
        return _changedProperty;
    }

    /**
     * @return the time of state change.
     */
    public Date getTimestamp()
    {
        // Returns a copy, so callers cannot change the stored timestamp.
        return new Date(_timestamp.getTime());
    }

    /**
     * @return the kxr translation module on which the component lives.
     */
    public String getKXRTranslationModuleName()
    {
        return _kxrTranslationModuleName;
    }

    @Override
    public String toString()
    {
        return "State Port: Component= " + _componentName + "; Port = " + _portName + " State= " + _portState;
    }

    public List<PropertyState> getStates()
    {
        return _states;
    }

    /**
     * One property's contribution to a port state: a description ID and text, its own state,
     * display parameters and an optional nested StatePortData.
     */
    public static class PropertyState
    {
        private String _descriptionID;
        private String _description;
        private List<Object> _parameter;
        private StatePortData _messageTree;
        private StatePortState _state;


        /**
         * Used by create, which fills the fields one parameter at a time.
         */
        private PropertyState()
        {
        }

        public PropertyState(String descriptionID, String devDescription, List<Object> parameter,
            StatePortState state, StatePortData messageTree)
        {
            this._descriptionID = descriptionID;
            this._description = devDescription;
            // The parameter values are copied into a new list, so later changes to the caller's
            // list do not reach this object.
            this._parameter = new ArrayList<Object>();
            this._state = state;
            for (Object o : parameter)
            {
                _parameter.add(o);
            }
            this._messageTree = messageTree;
        }

        public static PropertyState create(Message message)
        {
            PropertyState data = new PropertyState();

            int currentIndex = 0;
            data._descriptionID = message.getParamString(currentIndex++);
            data._description = message.getParamString(currentIndex++);
            try
            {
                data._state = StatePortState.values()[message.getParamInt(currentIndex++)];
            }
            catch (Exception ex)
            {
                LOG.warn("Unknown state port state.", ex);
                data._state = StatePortState.Unknown;
            }

            // The count includes a possible trailing blob. For example, a count of 3 whose last
            // parameter is a blob yields two plain parameters and one message tree.
            int paramterCount = message.getParamInt(currentIndex++);
            data._parameter = new ArrayList<Object>();
            for (int i = 0; i < paramterCount; i++)
            {
                int currentLoopIndex = currentIndex + i;
                // a trailing BLOB parameter holds a nested message tree
                if (i == paramterCount - 1 && message.getParamType(currentLoopIndex).equals(SerializableBLOB.class))
                {
                    // Recurses into deserialize, so trees can nest as deep as the sender built
                    // them.
                    data._messageTree = StatePortData.deserialize(message.getParamBlob(currentLoopIndex));
                }
                else
                {
                    data._parameter.add(message.getParam(currentLoopIndex).getValue());
                }
            }

            return data;
        }

        public Message createMessage()
        {
            Message m = new Message();
            m.addParam(_descriptionID);
            m.addParam(_description);
            m.addParam(_state.ordinal());

            // The announced count adds one for the nested tree. This matches create, which treats
            // the last parameter as that tree only when it is a blob.
            int parameterCount = _parameter != null ? _parameter.size() : 0;
            parameterCount += _messageTree != null ? 1 : 0;

            m.addParam(parameterCount);
            if (_parameter != null && _parameter.size() > 0)
            {
                for (Object param : _parameter)
                {
                    // Integers and doubles keep their type, a Float is widened and sent as a
                    // double, and anything else is sent as its toString text. The receiving side
                    // therefore sees a double rather than a float, and a Long or Boolean as text.
                    if (param.getClass().equals(Integer.class) || param.getClass().equals(int.class))
                    {
                        m.addParam(((Integer) param).intValue());
                    }
                    else if (param.getClass().equals(Double.class) || param.getClass().equals(double.class))
                    {
                        m.addParam(((Double) param).doubleValue());
                    }
                    else if (param.getClass().equals(Float.class) || param.getClass().equals(float.class))
                    {
                        m.addParam(((Float) param).doubleValue());
                    }
                    else
                    {
                        m.addParam(param.toString());
                    }
                }
            }

            if (_messageTree != null)
            {
                // The nested tree is encoded the same way serialize encodes a top-level record,
                // and it is appended last, where create expects it.
                Message blobMessage = new Message();
                _messageTree.fillMessage(blobMessage);
                FastByteBuffer buffer = FastByteBuffer.allocate(blobMessage.getMessageLength());
                int size = blobMessage.toByteBuffer(buffer);
                byte[] blob = new byte[size];
                buffer.get(blob, 0);
                m.addParam(blob);
            }

            return m;
        }

        /**
         * @return description ID of the property.
         */
        public String getDescriptionID()
        {
            return _descriptionID;
        }

        /**
         * @return state of the property.
         */
        public StatePortState getState()
        {
            return _state;
        }

        /**
         * @return descriptive text of the property.
         */
        public String getDescription()
        {
            return _description;
        }

        /**
         * @return description parameters.
         */
        public List<Object> getParameter()
        {
            return _parameter;
        }

        /**
         * @return message tree of the property.
         */
        public StatePortData getMessageTree()
        {
            return _messageTree;
        }

        @Override
        public String toString()
        {
            // Relies on _parameter being non-null, which holds for both construction paths because
            // each builds a fresh list.
            return "Property State: State= " + _state + "; Description = " + _descriptionID + ":" + _description
                + "; MessageTree = " + _messageTree + "; Parameters = " + _parameter.toString();
        }
    }

}
