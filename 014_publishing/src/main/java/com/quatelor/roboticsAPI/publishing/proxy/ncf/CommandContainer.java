/*
 * Holds the outcome of one asynchronously sent message, matched to it by call id. The constructor
 * registers the container as a session event listener. When the session announces a message with
 * the same id, the container stores a value or an error, unregisters, drops the session's stored
 * copy, releases await and notifies its own listeners. A session-level exception, such as the one
 * raised on disconnect, completes it with an error regardless of id. It requires a connected
 * session, since registration uses the session's event provider.
 */
package com.quatelor.roboticsAPI.publishing.proxy.ncf;

import com.quatelor.common.events.EventProvider;
import com.quatelor.common.events.IEventCaller;
import com.quatelor.roboticsAPI.publishing.common.ncf.CommandException;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.AbstractMessageBase;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ExceptionResponseMessage;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceMethodCallResponse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CommandContainer<T> implements ISessionEvents
{

	private T _responseValue;
	private CommandException _responseError;
	private boolean _errorOccured;
	/**
	 * Volatile and written last in setResult and setExceptionResult, so a thread that sees true
	 * also sees the value or error fields written before it.
	 */
	private volatile boolean _hasResult;
	private long _messageID;
	private ClientSession _session;
	private EventProvider<IResponseReceivedListener<T>> _eventProvider;
	private CountDownLatch _countDownLatch;

	public CommandContainer(ClientSession session, AbstractMessageBase msg)
	{
		_eventProvider = new EventProvider<IResponseReceivedListener<T>>(
				"CommandContainerEvents");
		_countDownLatch = new CountDownLatch(1);
		_session = session;
		_messageID = msg.getCallId();
		// Registration happens before the caller sends the message, so the response cannot arrive
		// unobserved.
		_session.addMessageReceivedListener(this);
	}
	

	public T await(int timeout) throws InterruptedException, TimeoutException
	{

		// Waits at most timeout milliseconds for either a matching response or a session
		// exception, then returns or throws through getResult.
		if (!_countDownLatch.await(timeout, TimeUnit.MILLISECONDS))
		{
			throw new TimeoutException("Timeout waiting for message with ID "
					+ _messageID + " (Timeout = " + timeout + "ms");
		}

		return getResult();
	}

	public boolean hasResult()
	{
		return _hasResult;
	}

	public T getResult()
	{
		// Returns null while no result has arrived; after an error, every call throws the same
		// stored CommandException.
		if (!_hasResult)
		{
			return null;
		}

		if (_errorOccured)
		{
			throw _responseError;
		}

		return _responseValue;
	}

	/**
	 * Fill the result
	 * 
	 * @param response
	 *            the response message
	 */
	@SuppressWarnings("unchecked")
	private void setResult(AbstractMessageBase response)
	{
		if (response instanceof ServiceMethodCallResponse)
		{
			Object result = ((ServiceMethodCallResponse) response).getResult();

			// Unchecked cast: a value of the wrong type fails only where the caller uses it as T.
			_responseValue = (T) result;

			_errorOccured = false;
		}
		else if (response instanceof ExceptionResponseMessage)
		{
			ExceptionResponseMessage errorResponse = (ExceptionResponseMessage) response;
			_responseError = new CommandException(
					errorResponse.getExceptionMessage(),
					errorResponse.getException());
			_errorOccured = true;
		}
		else
		{
			// Any other message type arriving under this call id becomes an error result.
			_responseError = new CommandException(
					"Received unexpected message of type "
							+ response.getClass().toString());
			_errorOccured = true;
		}

		_hasResult = true;
	}

	/**
	 * Fill the result with an error
	 * 
	 * @param ex
	 *            the cause of the error
	 */
	private void setExceptionResult(Throwable ex)
	{
		_responseError = new CommandException(ex);
		_errorOccured = true;
		_hasResult = true;
	}

	public void addListener(IResponseReceivedListener<T> listener)
	{
		_eventProvider.addListener(listener);
	}

	/**
	 * Removes a Response received Listener
	 * 
	 * @param listener
	 *            the Listener to remove
	 */
	public void removeListener(IResponseReceivedListener<T> listener)
	{
		_eventProvider.removeListener(listener);
	}

	@Override
	public void onMessageReceived(long messageID, AbstractMessageBase message)
	{
		// Messages for other call ids are ignored, since every container listens to all session
		// messages.
		if (messageID == _messageID)
		{
			// The result is stored before the latch is released, so await always returns a filled
			// result.
			setResult(message);
			_session.removeMessageReceivedListener(this);
			_session.removeReceivedMessage(messageID);
			_countDownLatch.countDown();

			_eventProvider
					.callListenersAsync(new IEventCaller<IResponseReceivedListener<T>>()
					{
						@Override
						public void callFor(IResponseReceivedListener<T> listener)
						{
							if (_errorOccured)
							{
								listener.responseExceptionReceived(_responseError);
							}
							else
							{
								listener.responseReceived(_responseValue);
							}
						}
					});
		}
	}

	@Override
	public void onExceptionOccured(Exception exception)
	{
		// There is no id check, so an exception from the session, such as the disconnect notice,
		// fails every pending container.
		setExceptionResult(exception);
		_session.removeMessageReceivedListener(this);
		_countDownLatch.countDown();

		_eventProvider
				.callListenersAsync(new IEventCaller<IResponseReceivedListener<T>>()
				{
					@Override
					public void callFor(IResponseReceivedListener<T> listener)
					{
						listener.responseExceptionReceived(_responseError);
					}
				});
	}

	/**
	 * @see com.quatelor.roboticsAPI.publishing.proxy.ncf.CommandContainer#_messageID
	 */
	public long getMessageID()
	{
		return _messageID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable
	{
		dispose();
		super.finalize();
	}

	/**
	 * May be called more than once, including from finalize; each part is skipped once its field
	 * has been nulled.
	 */
	public void dispose()
	{
		if (_eventProvider != null)
		{
			_eventProvider.dispose();
			_eventProvider = null;
		}
		if (_session != null)
		{
			_session.removeMessageReceivedListener(this);
		}
		_session = null;
	}
}
