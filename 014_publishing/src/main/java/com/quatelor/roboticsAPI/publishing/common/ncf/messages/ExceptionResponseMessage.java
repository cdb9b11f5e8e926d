/*
 * Sends a failure back to a caller under the call id of the request that failed. It keeps a
 * readable message built from the exception's cause chain, plus the Throwable itself serialized to
 * a string, and both travel as JSON strings. getException rebuilds the Throwable on the receiving
 * side from that string.
 */
package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.common.SerializeUtil;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ContractException;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONString;

/**
 * ExceptionResponseMessage can be used to response exceptions to some method call messages.<br>
 * <br>
 * When sending an ExceptionResponseMessage to some command, the callId of the command
 * has to be assigned. Then the caller knows that the call has raised an exception.
 *
 */
public class ExceptionResponseMessage extends AbstractMessageBase
{
   private String _exceptionMessage;
   private String _serializedException;

   public ExceptionResponseMessage(long callId, Throwable exception)
   {
      super(callId);
      if (exception == null)
      {
         throw new IllegalArgumentException("exception is null");
      }

      // The text is built from the exception as passed, before any ContractException is unwrapped
      // below, so the message and the serialized object can describe different throwables.
      _exceptionMessage = createExceptionMessage(exception);
      // Unwrap a ContractException so that its cause is serialized.
      Throwable exceptionToSerialize =
         exception instanceof ContractException ?
            exception.getCause() :
            exception;
      // For a ContractException only its cause is serialized, which may be null if it has none.
      _serializedException = SerializeUtil.serializeToString(exceptionToSerialize);
   }

   private static String createExceptionMessage(Throwable exception)
   {
      StringBuilder message = new StringBuilder();

      message.append((exception.getMessage() != null) ? exception.getMessage() : "");
      message.append("\nMessageTrace: \n");
      Throwable cause = exception.getCause();
      int i = 0;
      // Walks at most 10 causes, which also ends a cyclic cause chain. Causes with a null message
      // still count toward the limit. Example: A("a") caused by B("b") caused by C(null) yields
      // "a\nMessageTrace: \nb;\n".
      while((cause != null) && ( i < 10)) // max level 10
      {
         if (cause.getMessage() != null)
         {
            message.append(cause.getMessage() + ";\n");
         }

         cause = cause.getCause();
         i++;
      }
      return message.toString();
   }

   public ExceptionResponseMessage(JSONObject input, IContractProvider contractProvider)
      throws JSONException
   {
      super(input, contractProvider);
      _exceptionMessage = input.getStringValue(FIELD_EXCEPTIONMESSAGE);
      _serializedException = input.getStringValue(FIELD_EXCEPTION);
   }

   public String getExceptionMessage()
   {
      return _exceptionMessage;
   }

   /**
    * The Throwable is rebuilt from the stored string on each call rather than cached.
    */
   public Throwable getException()
   {
      return (Throwable)SerializeUtil.deserializeFromString(_serializedException);
   }

   @Override
   public void serializeToJSON(JSONObject output, IContractProvider contractProvider)
      throws JSONException
   {
      super.serializeToJSON(output, contractProvider);
      output.put(FIELD_EXCEPTIONMESSAGE, new JSONString(_exceptionMessage));
      output.put(FIELD_EXCEPTION, new JSONString(_serializedException));
   }

   private static final String FIELD_EXCEPTIONMESSAGE =
      "ExceptionMessage";
   private static final String FIELD_EXCEPTION = "Exception";
}
