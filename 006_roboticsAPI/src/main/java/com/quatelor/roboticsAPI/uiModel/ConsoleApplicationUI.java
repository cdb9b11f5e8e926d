package com.quatelor.roboticsAPI.uiModel;

import com.quatelor.common.ThreadInterruptedException;
import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.applicationModel.tasks.IRoboticsAPITask;
import com.quatelor.roboticsAPI.uiModel.userKeys.IUserKeyBar;

import java.io.IOException;
import java.util.InputMismatchException;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the IApplicationUI interface, which uses the console as
 * output device for displaying messages and allows to get user input.
 */
public class ConsoleApplicationUI extends AbstractApplicationUI implements Runnable {

	private static final Logger LOG = LoggerFactory.getLogger(ConsoleApplicationUI.class);

	/** The userInputThread */
	private Thread _userInputThread;
	/** Represents the number of dialog buttons. */
	private int _buttonCount = 0;
	/** Represents the index of the pressed dialog button. */
	private int _buttonIndex = 0;
	/** Reason why a dialog cannot be displayed. */
	private String _reason;
	/**
	 * A latch used to block the main thread until the user pressed one of the
	 * buttons of a dialog.
	 */
	private CountDownLatch _dialogLatch;
	/** Indicates, if a dialog has been opened. */
	private boolean _dialogOpened = false;

	/**
	 * Creates a console application UI.
	 * 
	 * @param app
	 *            the RoboticsAPI application class (not used)
	 * 
	 */
	public ConsoleApplicationUI(Class<? extends IRoboticsAPITask> app) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.quatelor.roboticsAPI.uiModel.IApplicationUI#displayModalDialog(com.quatelor
	 * .roboticsAPI.uiModel.ApplicationDialogType,
	 * java.lang.String, java.lang.String[])
	 */
	public int displayModalDialog(ApplicationDialogType type, String dialogText, String... buttons) {
		// check input params
		checkDialogParams(type, "", dialogText, buttons);
		// check user command validity
		if (!_dialogOpened) {
			_dialogOpened = true;
		} else {
			throw new UIEngineException(
					"Dialog cannot be displayed, because another dialog has already been opened.");
		}
		_reason = null;
		_dialogLatch = new CountDownLatch(1);
		_buttonCount = 0;

		buildDialogOutput(type, dialogText, buttons);

		initInputThread();
		// block the main thread until the latch is released
		try {
			_dialogLatch.await();// blocks until the user selects one of the
			// buttons. The responsible thread is
			// the UserInput thread.
		} catch (InterruptedException e) {
			LOG.warn("Exception during wait for countdown latch ", e);
			Thread.currentThread().interrupt();
			if (_userInputThread != null) {
				_userInputThread.interrupt();
			}
			if (_reason == null) {
				_reason = "Interrupted while waiting for user input.";
			}
		} finally {
			_dialogLatch = null;
		}
		// reset dialog and button params
		_dialogOpened = false;
		// Throw exception in displayModalDialog() that has caused user input
		// cancelation.
		if (_reason != null)
			throw new UIEngineException(_reason);

		return _buttonIndex - 1; // array are 0-based
	}

	/**
	 * Builds the UI dialog content and prints it to the console.
	 * @param type
	 *            the dialog type
	 * @param dialogText
	 *            the dialog text
	 * @param buttons
	 *            list of button captions
	 */
	private void buildDialogOutput(ApplicationDialogType type, String dialogText, String... buttons) {
		writeToConsole("-----" + this.getClass().getSimpleName() + "-----");
		writeToConsole("DialogType: " + type.toString());
		writeToConsole("Text: " + dialogText);
		writeToConsole("--------------------------");
		writeToConsole("Possible responses:");

		for (String button : buttons) {
			_buttonCount++;
			writeToConsole("Response " + _buttonCount + ": " + button);
		}
		writeToConsole("--------------------------");
	}

	/**
	 * Creates and starts a new thread which handles the user input.
	 */
	private void initInputThread() {
		_userInputThread = new Thread(this);
		_userInputThread.setDaemon(true);
		_userInputThread.setName("UserInput");
		_userInputThread.start();
	}

	/**
	 * Print message to standard-output
	 * @param message
	 *            the message to print in standard-console
	 */
	private void writeToConsole( String message) {
		System.out.println( message );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		final CountDownLatch dialogLatch = _dialogLatch; // the latch of this thread's own dialog
		Scanner sc = new Scanner(System.in);
		boolean incorrectInput = false;
		// read in the numeric button input
		do {
			incorrectInput = false;
			boolean waitForInput = true;
			writeToConsole("Please type in the number of the response you wish to select: ");
			try {
				while (waitForInput) {
					if (System.in.available() > 0) {
						if (sc.hasNextInt()) {
							_buttonIndex = sc.nextInt();
							waitForInput = false;
							if(_buttonIndex > _buttonCount || _buttonIndex <= 0){
								sc.nextLine();
								incorrectInput = true;
								writeToConsole("Input was not a suitable button number.");
							}
						} else {
							sc.nextLine();
							incorrectInput = true;
							waitForInput = false;
							writeToConsole( "Input was not a number." );
						}
					} else {
						ThreadUtil.milliSleep(500L);// do nothing. This is OK
						// here, because we run in
						// the UserInput thread.
					}
				}
			} catch (InputMismatchException ime) {
				LOG.warn( "Exception during user input.", ime );
			} catch (ThreadInterruptedException tie) {
				LOG.warn( "Thread has been interrupted.");
			} catch (RuntimeException re) {
				LOG.warn( "Exception during user input.", re );
				_reason = re.toString();
			} catch (IOException ioe) {
				LOG.warn( "Exception during user input.", ioe );
			}
	
		} while (incorrectInput);

		if (dialogLatch != null) {
			dialogLatch.countDown();// unblock main thread
		}
		writeToConsole("------Input accepted------");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quatelor.roboticsAPI.uiModel.AbstractApplicationUI#cancelCurrentDialog(
	 * java.lang.String)
	 */
	public void cancelCurrentDialog(String reason) {
		final CountDownLatch dialogLatch = _dialogLatch; // the dialog to cancel, not one opened meanwhile
		if (dialogLatch == null) {
			return;
		}
		writeToConsole("No user input possible, because " + reason);
		_reason = reason;

		if (_userInputThread != null) {
			if (_userInputThread.isAlive()) {
				_userInputThread.interrupt();
			}
		}
		dialogLatch.countDown();// Unblock main thread: cancel dialog
	}

	public IUserKeyBar createUserKeyBar(String name) {
		throw new UnsupportedOperationException("User keys are not supported.");
	}

	public IUserKeyBar getUserKeyBar(String name) {
		throw new UnsupportedOperationException("User keys are not supported.");
	}
}
