package com.quatelor.roboticsAPI.ioModel;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.requestModel.ReadIORequest;
import com.quatelor.roboticsAPI.requestModel.WriteIORequest;

/**
 * Representation of an output entity to the output of an I/O-group
 * 
 */
public class Output extends AbstractIO {

    /**
     * Creates a new I/O-output.
     * 
     * 
     */
    public Output(Controller controller, String ioGroupName, String ioName, IOTypes ioDataType, int bitSize) {
        super(controller, ioGroupName, ioName, ioDataType, bitSize);
        if (ioDataType == IOTypes.BOOLEAN && bitSize != 1) {
            throw new IllegalArgumentException("Output of type BOOLEAN must have bitSize of 1!");
        }
    }

    @Override
    protected final ReadIORequest getReadIORequest() {
        return new ReadIORequest(getIOGroupName(), getIOName(), true, getDataType(), getBitSize());
    }

    protected WriteIORequest getWriteIORequest(Number value) {
        switch (getDataType()) {
        case ANALOG:
            return new WriteIORequest(getIOGroupName(), getIOName(), value.doubleValue());
        case BOOLEAN:
            return new WriteIORequest(getIOGroupName(), getIOName(), CommonUtil.numberToBoolean(value));
        case INTEGER:
        case UNSIGNED_INTEGER:
            return new WriteIORequest(getIOGroupName(), getIOName(), getDataType(), getBitSize(), value);
        default:
            throw new IllegalArgumentException("Unknown IOtype " + getDataType());

        }
    }

    /**
     * Validates a given value according to the Types data type and the bit size.
     * 
     * @param value
     */
    public void validateValue(Number value) {
        switch (getDataType()) {
        case INTEGER:
        case UNSIGNED_INTEGER:
            IOUtil.validate(getDataType(), value.longValue(), getBitSize());
            break;
        default:
            break;
        }
    }

    /**
     * Puts the passed IO value.
     * 
     * @param value
     */
    public void setIOValue(Number value) {
        validateValue(value);
        WriteIORequest req = getWriteIORequest(value);

        sendRequest(req);
    }

    /**
     * Puts the passed IO Boolean value.
     * 
     * @param value
     */
    public void setBooleanValue(boolean value) {
        if (!isBoolean()) {
            throw new IllegalStateException(String.format("The IO '%s.%s' is not an boolean IO", getIOGroupName(),
                    getIOName()));
        }

        sendRequest(new WriteIORequest(getIOGroupName(), getIOName(), value));
    }

    /**
     * Puts the byte value if this IO is a {@code byte}- or {@code Unsigned_byte}-type.
     * 
     * @param value
     *            the value to set.
     */
    public void setByteValue(byte value) {
        int val = value;
        if (getDataType() == IOTypes.UNSIGNED_INTEGER) {
            val &= 0xFF;
        }
        setIOValue((long) val);
    }

    /**
     * Puts the int value if this IO is a {@code int}- or {@code Unsigned_byte}-type.
     * 
     * @param value
     *            the value to set.
     */
    public void setIntValue(int value) {
        setIOValue((long) value);
    }

    /**
     * Puts the long value if this IO is a {@code long}- or {@code Unsigned_int}-type.
     * 
     * @param value
     *            the value to set.
     */
    public void setLongValue(long value) {
        setIOValue(value);
    }

    private void sendRequest(final WriteIORequest request) {
        getController().getRequestService().performRequest(request);
        if (!request.hasResult()) {
            throw new IllegalStateException(String.format("Writing IO value IO %s of IO-group %s failed", getIOName(),
                    getIOGroupName()));
        }
    }

}
