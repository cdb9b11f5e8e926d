/*
 * Decodes the values of registered out-ports from one block of return bytes, reading each port at
 * its own offset. Ports are registered first, keyed by unique id, and group values are flattened
 * into one port per leaf. registerValueOrder then reads each port's offset from the controller's
 * configuration message, and onReturnValuesReceived decodes every port in registration order. With
 * the static history switch on, values are cloned on each SPR state change so that getValue can
 * return earlier values.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.common.CommonUtil;
import com.quatelor.common.IDataEquatable;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.FastByteBuffer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableGroup;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ReturnValues implements IDataEquatable
{
    private static final Logger LOG = LoggerFactory.getLogger(ReturnValues.class);

    /**
     * Static, so the history switch applies to every ReturnValues instance at once.
     */
    private static boolean _useHistory = false;

    public static final int SUNRISE_PORT_NAME_LENGTH = 64;

    /**
     * Keyed by OutPort unique id; the linked map keeps registration order, which is the order in
     * which ports are decoded, dumped and printed.
     */
    private final Map<Integer, OutPort> _registeredPorts;
    /**
     * Identity map, so history is found only with the same SPRState object that was stored, not
     * with an equal one.
     */
    private final Map<SPRState, Map<String, ISerializableType>> _valueHistory;
    private SPRState _lastHistoryState;

    public ReturnValues()
    {
        _registeredPorts = new LinkedHashMap<Integer, OutPort>();
        _valueHistory = new IdentityHashMap<SPRState, Map<String, ISerializableType>>();
    }

    public static void useHistory(boolean useHistory)
    {
        ReturnValues._useHistory = useHistory;
    }

    public void registerValueOrder(Message returnValueMessage)
    {
        for (int i = 0; i < returnValueMessage.getParamCount(); i++)
        {
            final FastByteBuffer regBuffer = FastByteBuffer.wrap(returnValueMessage.getParamBlob(i));

            // the port id is encoded in the port name between a fixed prefix and '@'
            String portName = new String(regBuffer.getBackingArray(), 0, SUNRISE_PORT_NAME_LENGTH).trim();
            // Example: if the trimmed name holds "17" from character 6 up to its first '@', the
            // port id is 17; a name without '@' makes subSequence throw.
            portName = (String) portName.subSequence(6, portName.indexOf('@'));
            final int portId = Integer.parseInt(portName);

            // The port's offset in the return data is read as an int at fixed byte position 68 of
            // the same blob.
            final int offset = regBuffer.getInt(68);

            final OutPort outPort = _registeredPorts.get(portId);
            if (outPort != null)
            {
                outPort.setReturnValuesOffset(offset);
            }
            else
            {
                // An unknown id is only logged, so the remaining blobs are still processed.
                LOG.error("ReturnValue IO config addressed an unknown port with id: " + portId);
            }
        }
    }

    public int size()
    {
        return _registeredPorts.size();
    }

    public void onReturnValuesReceived(SPRState sprState, byte[] returnValueBytes)
    {
        // The snapshot is taken before the new bytes are decoded, so it holds the values received
        // under the previous state.
        if (_useHistory)
        {
            setupHistory(sprState);
        }

        final FastByteBuffer buffer = FastByteBuffer.wrap(returnValueBytes);
        for (OutPort port : _registeredPorts.values())
        {
            try
            {
                // Each port reads its value from its own offset; a port with no value makes
                // getWrappedValue throw IllegalStateException.
                port.getWrappedValue().fromByteBuffer(buffer, port.getReturnValuesOffset());
            }
            catch (Error e)
            {
                // Only Errors are logged with the port name before being rethrown; exceptions pass
                // through without logging.
                LOG.warn("Error while setting port return state: {}", port.toString());
                throw e;
            }
        }
    }

    private void setupHistory(SPRState newState)
    {
        // Example with states A, A, then B: the first call only records A, the second sees no
        // change, and the third stores clones of the current values under A.
        if (_lastHistoryState != null && !newState.equals(_lastHistoryState))
        {
            final Map<String, ISerializableType> history = new HashMap<String, ISerializableType>();
            for (final Map.Entry<Integer, OutPort> val : _registeredPorts.entrySet())
            {
                ISerializableType clonedValue;
                try
                {
                    clonedValue = val.getValue().getWrappedValue().clone();
                }
                catch (CloneNotSupportedException e)
                {
                    // A value that cannot be cloned is stored as null, and getValue then reports
                    // no value for that port.
                    clonedValue = null;
                }
                // History is keyed by full port name, so two ports with the same full name share
                // one entry.
                history.put(val.getValue().getFullName(), clonedValue);
            }

            _valueHistory.put(_lastHistoryState, history);
        }
        _lastHistoryState = newState;
    }

    /**
     * Returns the value of the given port if state is known.
     * 
     * @param port
     *            the port to get the value from
     * @param state
     *            the state for which we expect historic information
     * @return the historic value
     */
    public Object getValue(OutPort port, SPRState state)
    {
        if (port == null)
        {
            throw new IllegalArgumentException("port is null");
        }
        if (state == null)
        {
            throw new IllegalArgumentException("state is null");
        }

        if (!_useHistory)
        {
            throw new IllegalStateException(
                    "The history funtionality is switched off. Turn it on through 'ReturnValues.useHistory(true);'.");
        }

        final Map<String, ISerializableType> history = _valueHistory.get(state);
        if (history == null)
        {
            throw new IllegalStateException("There is no history information for the given state: " + state);
        }
        final ISerializableType value = history.get(port.getFullName());
        if (value == null)
        {
            throw new IllegalStateException("There is no value in the history for port: " + port.getFullName());
        }
        return value.getValue();
    }

    void registerReturnValue(OutPort outport)
    {
        if (outport == null)
        {
            throw new IllegalArgumentException("outport is null");
        }
        if (outport.getSPRComponent() == null)
        {
            throw new IllegalArgumentException("outport is not added to a module");
        }
        final ISerializableType type = outport.getWrappedValue();
        if (type instanceof SerializableGroup)
        {
            // Group values are not registered themselves; each leaf becomes its own out-port.
            createPortsForGroup(outport.getName(), (SerializableGroup) type, outport.getSPRComponent());
        }
        else
        {
            _registeredPorts.put(outport.getUniqueId(), outport);
        }
    }

    private void createPortsForGroup(String name, SerializableGroup group, SPRComponent sprComponent)
    {
        for (int i = 0; i < group.size(); i++)
        {
            final ISerializableType groupElement = group.getElement(i);
            final String elementName = group.getElementName(i);
            // Names nest with dots, e.g. group port "pose" with subgroup "pos" and element "x"
            // gives port "pose.pos.x".
            final String portName = name + "." + elementName;
            if (groupElement instanceof SerializableGroup)
            {
                createPortsForGroup(portName, (SerializableGroup) groupElement, sprComponent);
            }
            else
            {
                final OutPort port = sprComponent.addOutPort(portName);
                // The element wrapper itself becomes the value, so the new port shares it with the
                // group.
                port.setValue(groupElement);
                registerReturnValue(port);
            }
        }
    }

    @Override
    public String toString()
    {
        final StringBuilder b = new StringBuilder();
        for (final OutPort p : _registeredPorts.values())
        {
            b.append(p.getFullName());
            b.append("\r\n");
        }
        return b.toString();
    }

    public void dumpValues()
    {
        for (OutPort port : _registeredPorts.values())
        {
            LOG.info("{}: {}", port.getFullName(), port.getWrappedValue());
        }
    }

    public Map<Integer, OutPort> getRegisteredPorts()
    {
        return _registeredPorts;
    }

    public boolean isEmpty()
    {
        return _registeredPorts.isEmpty();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quatelor.common.IDataEquatable#hasSameDataAs(java.lang.Object)
     */
    @Override
    public boolean hasSameDataAs(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        final ReturnValues other = (ReturnValues) obj;
        if (_registeredPorts == other._registeredPorts)
            return true;
        // Compares the registered ports through CommonUtil.hasSameData; the history and the last
        // state are not compared.
        return _registeredPorts != null &&
                CommonUtil.hasSameData(_registeredPorts.values(), other._registeredPorts.values());
    }

    boolean isRegistered(OutPort portToCheck)
    {
        // Neither OutPort nor Port overrides equals, so this is a linear scan for the same port
        // object.
        return _registeredPorts.containsValue(portToCheck);
    }
}
