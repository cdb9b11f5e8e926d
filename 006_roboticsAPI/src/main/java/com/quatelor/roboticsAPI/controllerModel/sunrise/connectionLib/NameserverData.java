/*
 * Holds the fixed 260-byte record exchanged with the nameserver, with each field at a fixed offset
 * in one array. Setters fill a request through a FastByteBuffer wrapping that array, and the
 * nameserver's answer is read back into the same array, so getters see the reply. The offsets are:
 * request type 0, connection name 4, connection type 68, offered media 72, chosen medium 76,
 * address 80, max clients 148, return value 160 and error text 164.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.Locale;
import java.util.Set;

public class NameserverData
{
    /**
     * 32 * 8 + 4 = 260 bytes, the exact size of every request and every valid reply.
     */
    public final static int DATA_LENGTH = 32 * 8 + 4;
    final private static int MaxAddressLength = 64;

    final private byte[] _buffer = new byte[DATA_LENGTH];

    final private FastByteBuffer _wrappedBuffer = FastByteBuffer.wrap(_buffer);

    public void resetBuffer()
    {
        _wrappedBuffer.reset();
    }

    public byte[] getBuffer()
    {
        return _buffer;
    }

    public void failOnError()
    {
        // Offset 160 also holds the system type in a request; the reply overwrites it with the
        // return value, and a negative value means failure.
        int e = _wrappedBuffer.getInt(20 * 8);
        if (e < 0)
        {
            // Reads the 96 bytes from 164 to the end of the buffer; trim drops the padding zeros,
            // which are below the space character.
            String err = new String(_buffer, 164, 32 * 3).trim();
            throw new IllegalStateException(err);
        }
    }

    public void setReturnValue(int value)
    {
        _wrappedBuffer.putInt(value, 160);
    }

    public void setErrorMessage(String message)
    {
        _wrappedBuffer.putString(message, 164);
    }

    public CommunicationMedium getChosenCommunicationMedium()
    {
        int support = _wrappedBuffer.getInt(9 * 8 + 4);
        return CommunicationMedium.fromId(support);
    }

    public void setChosenCommunicationMedium(CommunicationMedium medium)
    {
        _wrappedBuffer.putInt(medium.getId(), 9 * 8 + 4);
    }

    public NameserverRequestType getRequestType()
    {
        return NameserverRequestType.fromId(_wrappedBuffer.getInt(0));
    }

    public void setRequestType(NameserverRequestType type)
    {
        _wrappedBuffer.putInt(type.getId(), 0);
    }

    public void setAddress(String address)
    {
        byte[] bytes = address.getBytes();
        // Addresses are cut to 64 bytes; at full length the terminating zero lands at 144, still
        // before max clients at 148. Example: a 10-byte address fills 80..89 and gets its zero at
        // 90.
        int length = Math.min(bytes.length, MaxAddressLength);
        _wrappedBuffer.put(bytes, 80, length);
        _wrappedBuffer.put((byte) 0, 80 + length);
    }

    public void setConnectionName(String name)
    {
        _wrappedBuffer.putString(name, 4);
    }

    public String getConnectionName()
    {
        return _wrappedBuffer.getString(4);
    }

    public void setConnectionType(ConnectionType connectionType)
    {
        _wrappedBuffer.putInt(connectionType.getId(), 8 * 8 + 4);
    }

    public void setCommunicationMedium(Set<CommunicationMedium> mediums)
    {
        int mediumId = 0;
        for (CommunicationMedium medium : mediums)
        {
            // Medium ids are OR-ed, so they act as bit flags; an empty set sends 0.
            mediumId |= medium.getId();
        }
        _wrappedBuffer.putInt(mediumId, 9 * 8);
    }

    public void setMaxClient(int maxClients)
    {
        _wrappedBuffer.putInt(maxClients, 148);
    }

    private int getSystemType()
    {
        String os = System.getProperty("os.name");
        // The result is 1 when os.name contains vxworks in any case, and 2 otherwise or when the
        // property is missing.
        if (os != null && (os.toLowerCase(Locale.ENGLISH).contains("vxworks")))
        {
            return 1;
        }
        return 2;
    }

    public void setSystemType()
    {
        int systemType = getSystemType();
        _wrappedBuffer.putInt(systemType, 20 * 8);
    }

    public String getAddress()
    {
        // Reads all 64 address bytes; trim removes trailing zeros and whitespace.
        return new String(_buffer, 80, MaxAddressLength).trim();
    }

    public boolean hasEmptyBuffer()
    {
        return _wrappedBuffer.getCurrentReadOffset() == 0;
    }
}
