/*
 * Answers a file transfer request with the file's name, size and date, copying the request's call
 * id so the reply can be paired with it. Instances come either from a request plus the two numbers
 * or from a received JSON object. Serialization writes the base fields and then the same three
 * keys that the JSON constructor reads.
 */
package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONNumber;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONString;

public class FileTransferResponeMessage extends AbstractMessageBase
{
    private final long _filesize;
    private final String _filename;
    private final long _filedate;

    private static final String FIELD_FILENAME = "Filename";
    private static final String FIELD_FILESIZE = "Filesize";
    private static final String FIELD_FILEDATE = "Filedate";

    public FileTransferResponeMessage(final FileTransferRequestMessage request, final long filesize, final long filedate)
    {
        // Reusing the request's call id rather than generating a new one is what ties this
        // response to its request, and the filename is copied from the request as well.
        super(request.getCallId());
        _filename = request.getFilename();
        _filesize = filesize;
        _filedate = filedate;

    }

    public FileTransferResponeMessage(JSONObject input, IContractProvider contractProvider) throws JSONException
    {
        super(input, contractProvider);
        _filename = input.getStringValue(FIELD_FILENAME);
        _filesize = input.getNumberValue(FIELD_FILESIZE).longValue();
        _filedate = input.getNumberValue(FIELD_FILEDATE).longValue();
    }

    @Override
    public void serializeToJSON(JSONObject output, IContractProvider contractProvider) throws JSONException
    {
        // These key constants must match the ones read in the JSON constructor, or a
        // serialize-then-parse round trip would not find the fields.
        super.serializeToJSON(output, contractProvider);

        output.put(FIELD_FILENAME, new JSONString(_filename));
        output.put(FIELD_FILESIZE, new JSONNumber(_filesize));
        output.put(FIELD_FILEDATE, new JSONNumber(_filedate));
    }

    public long getFilesize()
    {
        return _filesize;
    }

    public String getFilename()
    {
        return _filename;
    }

    public long getFiledate()
    {
        return _filedate;
    }

}
