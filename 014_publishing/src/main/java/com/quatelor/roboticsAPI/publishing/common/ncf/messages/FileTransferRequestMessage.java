/*
 * Carries a request naming one file. It is built either from a filename, which gets a freshly
 * generated call id, or from a received JSON object, and it is written back to JSON with the base
 * fields followed by the "Filename" key.
 */
package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONString;

public class FileTransferRequestMessage extends AbstractMessageBase
{
    private final String _filename;

    private static final String FIELD_FILENAME = "Filename";

    public FileTransferRequestMessage(final String filename)
    {
        // Java makes the base constructor run first, so a call id is generated even when the
        // filename check below then throws.
        super(generateCallId());
        if (filename == null || filename.length() == 0)
        {
            throw new IllegalArgumentException("filename is null or empty");
        }

        _filename = filename;
    }

    public FileTransferRequestMessage(JSONObject input, IContractProvider contractProvider) throws JSONException
    {
        super(input, contractProvider);

        // Unlike the other constructor, this one applies no null or empty check to the name it
        // reads.
        _filename = input.getStringValue(FIELD_FILENAME);
    }

    @Override
    public void serializeToJSON(JSONObject output, IContractProvider contractProvider) throws JSONException
    {
        super.serializeToJSON(output, contractProvider);
        output.put(FIELD_FILENAME, new JSONString(_filename));
    }

    public String getFilename()
    {
        return _filename;
    }
}
