/*
 * Turns protocol messages into JSON objects and back, and keeps the call id that pairs a request
 * with its reply. serializeToJSON writes the runtime class's simple name as "Type" and the id as
 * "CallId", and each subclass calls super before adding its own fields. createFromJSON reverses
 * this by prefixing "Type" with this class's package and reflectively calling that class's public
 * (JSONObject, IContractProvider) constructor. A message type therefore only round-trips if it
 * sits directly in this package and declares such a constructor, and that constructor must pass
 * the input to the base constructor so "CallId" is read.
 */
package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONNumber;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONString;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class of all NCF messages.
 *
 */
public abstract class AbstractMessageBase
{
   private static final Logger LOG =
      LoggerFactory.getLogger(AbstractMessageBase.class);

   private long _callId;

   /**
    * Shared by every message type in the process, and incrementAndGet is atomic, so concurrent
    * senders get distinct ids, starting at 1.
    */
   private static AtomicLong _nextCallId = new AtomicLong(0);
   private static String packageName;
   static
   {
      // get package name from this class name
      String thisClassName = AbstractMessageBase.class.getCanonicalName();
      // Cuts the canonical name at its last dot, so "...ncf.messages.AbstractMessageBase" yields
      // "...ncf.messages", the prefix createFromJSON puts before the short "Type" value.
      packageName =
         thisClassName.substring(0, thisClassName.lastIndexOf('.') );
   }

   protected AbstractMessageBase(long callId)
   {
      _callId = callId;
   }

   protected AbstractMessageBase(JSONObject input, IContractProvider contractProvider)
      throws JSONException
   {
      // Only "CallId" is read here, and the contract provider is unused at this level; subclasses
      // read their own fields afterwards.
      _callId = input.getNumberValue(FIELD_CALLID).longValue();
   }

   public long getCallId()
   {
      return _callId;
   }

   protected static long generateCallId()
   {
      return _nextCallId.incrementAndGet();
   }

   public void serializeToJSON(JSONObject output, IContractProvider contractProvider)
      throws JSONException
   {
      // Only the simple name is written, which is why createFromJSON can resolve only classes
      // located directly in this package.
      output.put(FIELD_TYPE, new JSONString(this.getClass().getSimpleName()));
      output.put(FIELD_CALLID, new JSONNumber(_callId));
   }

   public static AbstractMessageBase createFromJSON(JSONObject input, IContractProvider contractProvider)
      throws JSONException
   {
      String type = input.getStringValue(FIELD_TYPE);
      String fullType = String.format("%s.%s", packageName, type);
      try
      {
         Class<?> msgClass = Class.forName(fullType);
         // find constructor with correct parameters (JSONObject, IContractProvider)
         Constructor<?> constructor = null;
         // getConstructors returns only public constructors, and the first one whose two parameter
         // types accept a JSONObject and an IContractProvider is used.
         for( Constructor<?> c : msgClass.getConstructors())
         {
            Class<?> [] parameters = c.getParameterTypes();
            if( parameters.length == 2 &&
               JSONObject.class.isAssignableFrom(parameters[0]) &&
               IContractProvider.class.isAssignableFrom(parameters[1]) )
            {
               constructor = c;
               break;
            }
         }
         if( constructor == null )
         {
            throw new JSONException(
               String.format("No suitable deserialization constructor in message class \"%s\"!", fullType));
         }
         return (AbstractMessageBase)(constructor.newInstance(input, contractProvider));
      }
      catch (Exception ex)
      {
         // The catch also takes in the JSONException thrown above for a missing constructor,
         // ClassNotFoundException and any failure inside the invoked constructor, so each is
         // logged and rethrown wrapped with the short type name.
         LOG.warn(ex.getMessage(), ex);
         throw new JSONException(
            String.format("Could not create message of type \"%s\"!", type), ex);
      }
   }

   private static final String FIELD_TYPE = "Type";
   private static final String FIELD_CALLID =
      "CallId";
}
