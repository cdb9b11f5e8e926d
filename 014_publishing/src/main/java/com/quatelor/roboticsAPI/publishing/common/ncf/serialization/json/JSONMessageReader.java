package com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.AbstractMessageBase;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.AbstractMessageReader;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.SerializationException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A reader for deserializing JSON streams into messages.
 * @see AbstractMessageBase
 */
public class JSONMessageReader extends AbstractMessageReader
{
    private JSONParser _parser;
    private final static Logger LOG = LoggerFactory.getLogger(JSONMessageReader.class);
    
    /**
     * Creates a new instance of the JSONMessageReader.
     * @param input Input stream which is wrapped by this reader.
     * @param stopOnSocketTimeout Whether the parser stops on a socket timeout.
     * @throws UnsupportedEncodingException Exception if UTF8 is unavailable in the JVM.
     * Should never occur.
     */
    public JSONMessageReader(InputStream input, boolean stopOnSocketTimeout) throws UnsupportedEncodingException
    {
        Reader reader = new BufferedReader(new InputStreamReader(input, "UTF8"));
        _parser = new JSONParser(reader, stopOnSocketTimeout);
    }
    
    /**
     * Reads a message as a JSON stream.
     * @param contractProvider Provider of contract information.
     * @return The deserialized message.
     * @throws IOException Communication exception.
     * @throws SerializationException Deserialization error.
     */
    @Override
    public AbstractMessageBase read(IContractProvider contractProvider) throws IOException, SerializationException
    {
        if(!_parser.isStopSignaled())
        {
            try
            {
                JSONValue next = _parser.read();
                if(next == null)
                {
                    return null;
                }
                if(!(next instanceof JSONObject))
                {
                    throw new JSONException("JSONObject expected.");
                }
                LOG.trace("<-- {}", next);
                return AbstractMessageBase.createFromJSON((JSONObject)next, contractProvider);
            }
            catch (JSONException e)
            {
                throw new SerializationException("Could not deserialize message.", e);
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Stops the parser, which becomes unusable afterwards.
     */
    @Override
    public void stop()
    {
        _parser.stop();
    }
}
