/*
 * Asks the serving side for a file's size and last-modified time. The client builds it with a
 * fresh call id and a path, which is serialized as "FilePath". On the service node, process checks
 * the path on the local file system and answers through the Session under the same call id. A
 * missing file or a directory gets an ExceptionResponseMessage; otherwise the reply is a
 * GetFileDetailsResponseMessage.
 */
package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.roboticsAPI.publishing.common.ncf.CommandException;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ContractException;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONString;
import com.quatelor.roboticsAPI.publishing.server.ncf.Session;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The GetFileDetailsCommand contains the file name which identifies
 * the file whose details have to be returned.
 *
 */
public class GetFileDetailsCommand extends AbstractServiceMessage implements IProcessableMessage
{
   private static final Logger LOG = LoggerFactory
      .getLogger(GetFileDetailsCommand.class);

   public GetFileDetailsCommand(String contractName, String publishedServiceName, String filePath)
   {
      super(generateCallId(), contractName, publishedServiceName);
      // Only null is rejected, so an empty path passes here; the JSON constructor does no check at
      // all.
      if(filePath == null)
      {
         throw new IllegalArgumentException("File path must not be 'null'.");
      }

      _filePath = filePath;
   }

   public GetFileDetailsCommand(JSONObject input, IContractProvider contractProvider)
      throws JSONException
   {

      super(input, contractProvider);
      _filePath = input.getStringValue(FIELD_FILEPATH);
   }

   @Override
   public void serializeToJSON(JSONObject output, IContractProvider contractProvider)
      throws JSONException
   {
      super.serializeToJSON(output, contractProvider);
      output.put(FIELD_FILEPATH, new JSONString(_filePath));
   }

   public String getFilePath()
   {
      return _filePath;
   }

   @Override
   public void process(Session session) throws ContractException, JSONException
   {
      // A relative path is resolved against the serving process's working directory, as
      // java.io.File does.
      File fileToTransfer = new File(getFilePath());

      // TODO:
      // check for access rights on the file (read access) etc.

      // check whether the file is actually existing
      if( !fileToTransfer.exists() )
      {
         // The missing-file case is logged and reported to the caller as an exception response
         // instead of being thrown, so process returns normally; the send result is ignored on
         // this path.
         String errorString = "File '" + getFilePath() + "' that has to be transfered was not found on the filesystem.";
         LOG.error(errorString);

         // return exception response
         session.sendMessageResponse( new ExceptionResponseMessage( getCallId(), new Exception(errorString)) );
         return;
      }

      // check for file being a directory
      if( fileToTransfer.isDirectory() )
      {
         // Same reporting path as a missing file, since a directory has no single length to
         // return.
         String errorString = "File '" + getFilePath() + "' that has to be transfered is a directory.";
         LOG.error(errorString);

         // return exception response
         session.sendMessageResponse( new ExceptionResponseMessage( getCallId(), new Exception(errorString)) );
         return;
      }

      // length is in bytes and lastModified in milliseconds since the epoch; java.io.File gives 0
      // for both if the file disappears or cannot be read after the checks above.
      GetFileDetailsResponseMessage response = new GetFileDetailsResponseMessage(this, fileToTransfer.length(), fileToTransfer.lastModified() );
      // Only this success reply has its send result checked, and a failed send becomes a
      // CommandException naming the path and the published service.
      if( !session.sendMessageResponse( response ) )
      {
         throw new CommandException(
            String.format(
               "Sending transfer response message for file \"%s\" failed at the service with the name \"%s\"",
               getFilePath(),
               getPublishedServiceName()));
      }
   }

   private static final String FIELD_FILEPATH = "FilePath";

   private String _filePath = null;
}
