package com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.AbstractMessageBase;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.AbstractMessageWriter;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.SerializationException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSONMessageWriter extends AbstractMessageWriter{
    
    private BufferedWriter _writer;
    private final static Logger LOG = LoggerFactory.getLogger(JSONMessageWriter.class);
    /**
     * The encoding of JSON streams.
     */
    public static final String ENCODING = "UTF8";
    
    /**
     * Creates a new JSONMessageWriter instance.
     * @param output the output stream which is wrapped by this writer.
     * @throws UnsupportedEncodingException UTF8 is unavailable in the JVM.
     * Should never occur.
     */
    public JSONMessageWriter(OutputStream output) throws UnsupportedEncodingException
    {
        _writer = new BufferedWriter(new OutputStreamWriter(output, ENCODING));
    }
    
    /**
     * Writes a message as a JSON stream.
     * @param message The message to write.
     * @param contractProvider Provider of contract information.
     * @throws IOException Communication exception.
     * @throws SerializationException Serialization error.
     */
    @Override
    public synchronized void write(AbstractMessageBase message, IContractProvider contractProvider) throws IOException, SerializationException
    {
        JSONObject object = new JSONObject();
        try
        {
            message.serializeToJSON(object, contractProvider);
        }
        catch (JSONException e)
        {
            throw new SerializationException("Could not serialize message.", e);
        }
        LOG.trace("--> {}", object);
        
        _writer.write(object.toString());
        _writer.flush();
    }
}
