/*
 * Holds one service request: a type name, a 64-bit id and an ordered parameter list, which is
 * exposed through iteration. A caller fills it with setRequestType and addParam, sends it, then
 * blocks in await. Another thread delivers the answer through setCompleted, which releases every
 * waiting thread through a one-shot latch. await turns a timeout, a missing response or an
 * error-typed response into IllegalStateException. setCompleted may succeed only once with a
 * non-null message; isCompleted and getResponseMessage read the same field without blocking.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.common.ThreadInterruptedException;
import com.quatelor.roboticsAPI.RoboticsAPIDefaults;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISegment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.MessageType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableBLOB;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDouble;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableIntegerArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableString;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Sunrise service request class.
 * 
 * TODO make package-private.
 */
@SuppressWarnings("deprecation")
public class SSR implements ISegment, Iterable<ISerializableType>
{
    public void setId(long id)
    {
        this._id = id;
    }

    public long getId()
    {
        return _id;
    }

    public void setRequestType(String type)
    {
        if (type == null)
        {
            throw new IllegalArgumentException("type is null");
        }
        _ssrType = type;
    }

    @Override
    public String getComponentType()
    {
        return _ssrType;
    }

    /**
     * {@inheritDoc}
     * 
     * Always returns 0.
     */
    @Override
    public int getChecksum()
    {
        return 0;
    }

    @Override
    public boolean hasSameDataAs(Object obj)
    {
        // never reports equal data
        return false;
    }

    @Override
    public String getComponentVersion()
    {
        return "1.0";
    }

    public Message await()
    {
        // The default timeout comes from the "SSR_TIMEOUT_SECS" parameter, which must hold an
        // Integer or the cast fails.
        return await(((Integer) RoboticsAPIDefaults.getRequiredParameter("SSR_TIMEOUT_SECS")).intValue(), TimeUnit.SECONDS);
    }

    public Message await(int timeout, TimeUnit timeUnit)
    {
        try
        {
            // The latch returns false on timeout. A null response still counts the latch down, so
            // it is checked separately and reported as no response.
            if (!_blocker.await(timeout, timeUnit) || _responseMessage == null)
            {
                // The id is printed as 16 uppercase hex digits; id 42 appears as
                // 0x000000000000002A.
                String message = String.format("Sunrise did not respond to SSR %s [0x%016X] request within %d %s.", _ssrType, _id, timeout, timeUnit.toString());
                throw new IllegalStateException(message);
            }
            // An error-typed response is not returned. Its first string parameter becomes the
            // exception text.
            if (_responseMessage.getType() == MessageType.Error.getId())
            {
                String message = String.format("SSR %s [0x%016X] is invalid: %s", _ssrType, _id, _responseMessage.getParamString(0));
                throw new IllegalStateException(message);
            }
        }
        catch (InterruptedException e)
        {
            // On interruption the exception goes to ThreadInterruptedException.interruptAndThrow.
            // The return below is reached only if that call returns normally.
            ThreadInterruptedException.interruptAndThrow(e);
        }
        return _responseMessage;
    }

    public Message getResponseMessage()
    {
        return _responseMessage;
    }

    public boolean isCompleted()
    {
        return _responseMessage != null;
    }

    public void setCompleted(Message responseMessage)
    {
        // Completion is judged by a non-null response. After setCompleted(null) this check passes
        // again, even though the latch has already been released.
        if (isCompleted())
        {
            throw new IllegalStateException("SSR is already complete. Cannot complete it twice!");
        }
        // The response is stored before countDown. The latch's memory guarantee then lets any
        // thread released from await see it.
        _responseMessage = responseMessage;
        _blocker.countDown();
    }

    @Override
    public Iterator<ISerializableType> iterator()
    {
        // Iteration follows insertion order, which is the parameter order of the request, so the
        // order of addParam calls matters.
        return _parameters.iterator();
    }

    /**
     * Each typed overload wraps its value and funnels into addParam(ISerializableType), so all
     * parameters end up in the same list.
     */
    public void addParam(double value)
    {
        addParam(new SerializableDouble(value));
    }

    public void addParam(int value)
    {
        addParam(new SerializableInteger(value));
    }

    public void addParam(double[] value)
    {
        addParam(new SerializableDoubleArray(value));
    }

    public void addParam(int[] value)
    {
        addParam(new SerializableIntegerArray(value));
    }

    public void addParam(byte[] value)
    {
        addParam(new SerializableBLOB(value));
    }

    public void addParam(String value)
    {
        addParam(new SerializableString(value));
    }

    public void addParam(ISerializableType value)
    {
        // Nothing is checked here: null and repeated values are appended as given.
        _parameters.add(value);
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("SSR(Id: ");
        builder.append(String.format("0x%016X", _id));
        builder.append(", Type: ");
        builder.append(_ssrType);
        // The header line ends with CRLF. Each parameter then follows on its own tab-indented line
        // as "[index] value".
        builder.append(")\r\n");

        final int numParameter = _parameters.size();

        for (int i = 0; i < numParameter; i++)
        {
            builder.append("\t[");
            builder.append(i);
            builder.append("] ");
            builder.append(_parameters.get(i));
            // Lines are separated with CRLF, but no break follows the last parameter, so with no
            // parameters the text ends right after the header's CRLF.
            if (i != numParameter - 1)
            {
                builder.append("\r\n");
            }
        }

        return builder.toString();
    }

    /**
     * Stays null until setRequestType is called, so getComponentType and toString can show null.
     */
    private String _ssrType;
    private final List<ISerializableType> _parameters = new ArrayList<ISerializableType>();
    private long _id;
    /**
     * A count of one makes this a one-shot gate: a single countDown releases all current and later
     * await calls.
     */
    private final CountDownLatch _blocker = new CountDownLatch(1);
    private Message _responseMessage;
}
