package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONString;

import java.util.UUID;

/**
 * Represents the handshake message to identify a session
 */
public class SessionHandshakeMessage extends AbstractMessageBase
{
    private static final String FIELD_SESSION_ID = "SessionId";

    private UUID _id;

    /** {@inheritDoc} */
    public SessionHandshakeMessage(JSONObject message, IContractProvider contractProvider)
            throws JSONException
    {
        super(message, contractProvider);
        _id = UUID.fromString(message.getStringValue(FIELD_SESSION_ID));
    }

    /**
     * Creates a new SessionHandshakeMessage message.
     * 
     * @param contractName
     *            the NCF contract name
     * @param sessionId
     *            identifies the session
     */
    public SessionHandshakeMessage(String contractName, UUID sessionId)
    {
        super(generateCallId());
        _id = sessionId;
    }

    /** {@inheritDoc} */
    @Override
    public void serializeToJSON(JSONObject json, IContractProvider contractProvider) throws JSONException
    {
        super.serializeToJSON(json, contractProvider);
        json.put(FIELD_SESSION_ID, new JSONString(_id.toString()));
    }

    /**
     * Gets sessionId.
     * @return sessionId, identifies the session.
     */
    public UUID getSessionId()
    {
        return _id;
    }
}
