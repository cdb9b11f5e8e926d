package com.quatelor.roboticsAPI.publishing.common.ncf.serialization;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.AbstractMessageBase;

import java.io.IOException;

/**
 * Base class for message readers.
 */
public abstract class AbstractMessageReader
{
    protected AbstractMessageReader()
    {
    }

    /**
     * Reads a message as a JSON stream.
     * @param contractProvider Provider of contract information.
     * @return The deserialized message.
     * @throws IOException Communication exception.
     * @throws SerializationException Deserialization error.
     */
    public abstract AbstractMessageBase read(IContractProvider contractProvider) throws IOException, SerializationException;
    
    /**
     * Stop the reading process, no further action is possible beyond closing the underlying stream.
     */
    public abstract void stop();
}
