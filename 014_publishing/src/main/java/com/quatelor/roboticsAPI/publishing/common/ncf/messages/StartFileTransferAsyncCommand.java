/*
 * Streams a file from the local file system to the session's client as an inband binary blob. The
 * command is built either locally from a non-empty file name or from a received JSON message, and
 * its file name travels in the "Filename" field. When processed, it rejects missing paths and
 * directories by logging and returning. Otherwise it copies the file in 1 MB chunks to the
 * session's socket output stream, flushes, and logs the byte count. Neither failures nor I/O
 * errors reach the caller: they are logged and the method returns normally.
 */
package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.common.CommonUtil;
import com.quatelor.common.InbandBlobOutputStream;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ContractException;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONString;
import com.quatelor.roboticsAPI.publishing.server.ncf.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a command to transfer a file to the client. The file content is
 * written as a binary stream to the session's socket.
 */
public class StartFileTransferAsyncCommand extends AbstractMessageBase implements IProcessableMessage
{
    private final static String FIELD_FILENAME = "Filename";
    private final static Logger LOG = LoggerFactory.getLogger(StartFileTransferAsyncCommand.class);

    /**
     * Only the local constructor rejects a null or empty name; the JSON constructor stores
     * whatever string the message carries.
     */
    private final String _filename;

    public StartFileTransferAsyncCommand(String filename)
    {
        super(generateCallId());
        if (filename == null || filename.length() == 0)
        {
            throw new IllegalArgumentException("The file name is empty or 'null'.");
        }
        _filename = filename;
    }

    /** {@inheritDoc} */
    public StartFileTransferAsyncCommand(JSONObject message, IContractProvider contractProvider)
            throws JSONException
    {
        super(message, contractProvider);
        // getStringValue throws JSONException when the message has no "Filename" key.
        _filename = message.getStringValue(FIELD_FILENAME);
    }

    @Override
    public void serializeToJSON(JSONObject json, IContractProvider contractProvider) throws JSONException
    {
        super.serializeToJSON(json, contractProvider);
        json.put(FIELD_FILENAME, new JSONString(_filename));
    }

    public String getFilename()
    {
        return _filename;
    }

    @Override
    public void process(Session session) throws ContractException, JSONException
    {
        final File f = new File(_filename);

        // In the missing-file and directory cases nothing is written to the socket, so the client
        // receives no blob and no error reply from this method.
        if (!f.exists())
        {
            String errorString = "File '" + _filename + "' to be transferred was not found on the file system.";
            LOG.error(errorString);
            return;
        }

        if (f.isDirectory())
        {
            String errorString = "File '" + _filename + "' to be transferred is a directory.";
            LOG.error(errorString);
            return;
        }

        InbandBlobOutputStream writer = null;
        FileInputStream reader = null;
        try
        {
            // The same size is used for the blob stream's buffer and for the read array.
            final int bufferSize = 1024 * 1024; // 1MB
            writer = new InbandBlobOutputStream(session.getSocketOutputStream(), bufferSize);
            reader = new FileInputStream(f);
            byte[] buffer = new byte[bufferSize];
            
            int len;
            int byteCount = 0;
            // For example, a 2.5 MB file is read as 1048576, 1048576 and 524288 bytes; the next
            // read returns -1, ending the loop and logging 2621440 bytes.
            while((len = reader.read(buffer)) > -1)
            {
                writer.write(buffer, 0, len);
                byteCount += len;
            }

            // Finalizes the binary stream
            writer.flush();
            LOG.info("File '" + _filename + "' was send (" + byteCount + " bytes)");
        }
        catch (IOException e)
        {
            LOG.error("Sending file to client failed", e);
        }
        finally
        {
            // Closing happens in finally so that both streams are released after an IOException as
            // well.
            CommonUtil.close(reader);
            CommonUtil.close(writer);
        }
    }
}
