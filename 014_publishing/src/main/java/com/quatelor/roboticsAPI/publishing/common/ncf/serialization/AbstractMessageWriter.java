package com.quatelor.roboticsAPI.publishing.common.ncf.serialization;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.AbstractMessageBase;

import java.io.IOException;

/**
 * Base class for message writers
 */
public abstract class AbstractMessageWriter
{
    protected AbstractMessageWriter()
    {
    }

    /**
     * Writes a message as a JSON stream.
     * 
     * @param message
     *            The message to write.
     * @param contractProvider
     *            Provider of contract information.
     * @throws IOException
     *             Communication exception.
     * @throws SerializationException
     *             Serialization error.
     */
    public abstract void write(AbstractMessageBase message, IContractProvider contractProvider) throws IOException, SerializationException;
}
