/*
 * Drives an LED strip through a DMX controller from a single enum instance that holds one base
 * state color and at most one running effect. An effect's controller runs on its own single-thread
 * executor and calls back into the simple and fading send methods, which let only the currently
 * active, non-safety-overridden effect through. Every outgoing command becomes a
 * DMXCommandExecutor on a second single-thread executor, and a newer command cancels a
 * still-running one unless an effect command would displace a pending state command.
 * initDMXController or setDMXController has to run first; until then commands are dropped with an
 * error log.
 */
package com.quatelor.roboticsAPI.capabilities.ledStrip;

import com.quatelor.roboticsAPI.capabilities.ledStrip.effectControllers.ILEDStripEffectController;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.AbstractLEDStripEffect;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.LEDStripState;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.LEDStripStatePriority;
import com.quatelor.roboticsAPI.capabilities.ledStrip.internal.DMXControllerImpl;
import com.quatelor.roboticsAPI.capabilities.ledStrip.internal.ILEDStripCapability;
import com.quatelor.roboticsAPI.capabilities.ledStrip.internal.ILEDStripController;
import com.quatelor.roboticsAPI.capabilities.ledStrip.utility.DMXCommandGenerator;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum LEDStripCapabilityImpl implements ILEDStripCapability,
		ILEDStripController {
	INSTANCE;

	private static final Logger LOG = LoggerFactory
			.getLogger(LEDStripCapabilityImpl.class);
	/**
	 * Set by initDMXController or setDMXController; null until then, and every command executor
	 * checks it before writing.
	 */
	private IDMXController _dmxController;

	private final LEDStripState _defaultState;
	private final LEDStripState _offState;

	/**
	 * Null until a controller is set; getStateColor falls back to the off color in that case.
	 */
	private LEDStripState _currentState;
	private AbstractLEDStripEffect _currentEffect;

	/**
	 * Two separate single-thread executors, so a long-running effect loop never blocks the
	 * delivery of DMX commands.
	 */
	private ExecutorService _dmxCommandExecutorService;
	private ExecutorService _effectExecutorService;
	private DMXCommandExecutor _dmxCommandExecutor;
	private Future<?> _effectExecutorFuture;
	/**
	 * Handle of the latest submitted command, used to cancel it when a newer one arrives.
	 */
	private Future<?> _commandExecutorFuture;

	/**
	 * Identity of the running effect's controller; only callbacks from this exact object are
	 * accepted.
	 */
	private ILEDStripEffectController _effectController;

	/**
	 * Shared by all command executors so that repeated failed connects log one error until a
	 * connect succeeds.
	 */
	private boolean _isDMXNotConnectedAlreadyLogged = false;

	@Override
	public void initDMXController(String hostName, int portNumber) {
		_dmxController = new DMXControllerImpl(hostName, portNumber);
		_currentState = _defaultState;
	}

	private LEDStripCapabilityImpl() {
		_dmxCommandExecutorService = Executors.newSingleThreadExecutor();
		_effectExecutorService = Executors.newSingleThreadExecutor();
		_defaultState = new LEDStripState(LEDStripStatePriority.DEFAULT,
				SegmentColor.WHITE);
		_offState = new LEDStripState(LEDStripStatePriority.DEFAULT,
				SegmentColor.OFF);
	}

	/**
	 * Stores the off state and then clears the effect, which cancels any effect loop and writes
	 * the off color through activateStateColor.
	 */
	@Override
	public synchronized void switchOff() {
		_currentState = _offState;
		setActiveEffect(null);
	}

	@Override
	public synchronized void setActiveState(LEDStripState state) {
		_currentState = state;
		activateStateColor();
	}

	@Override
	public synchronized void activateDefaultState() {
		_currentState = _defaultState;
		activateStateColor();
	}

	@Override
	public synchronized void setActiveEffect(AbstractLEDStripEffect activeEffect) {
		// Cancels with interruption so the previous effect loop stops before the new controller
		// starts; its later callbacks would also fail the rights check because _effectController
		// changes.
		if (_effectExecutorFuture != null && !_effectExecutorFuture.isDone()) {
			_effectExecutorFuture.cancel(true);
		}
		_currentEffect = activeEffect;
		if (_currentEffect != null) {
			_effectController = _currentEffect.getEffectController();
			_effectExecutorFuture = _effectExecutorService
					.submit(_effectController);
		} else {
			_effectController = null;
			// With no effect left, the strip falls back to the current state's color.
			activateStateColor();
		}
	}

	@Override
	public synchronized void sendSimpleCommandToDMXController(Segment segment,
			SegmentColor color, ILEDStripEffectController effectController) {
		// Drops commands from effects that are no longer active or while a safety state is set.
		if (!isEffectHasRights(effectController)) {
			return;
		}
		if (_commandExecutorFuture != null && !_commandExecutorFuture.isDone()) {
			// A pending state command is never cancelled by an effect frame; the effect command is
			// dropped instead, so a state change is not lost.
			if (_dmxCommandExecutor.isState()) {
				return;
			}
			_commandExecutorFuture.cancel(true);
		}

		byte[] command = DMXCommandGenerator
				.createDMXCommandFromSegmentColor(segment, color, false);
		// Zero timeout means the executor retries until it is cancelled, and a 100 ms period gives
		// 50 ms sleeps around each reconnect.
		_dmxCommandExecutor = new DMXCommandExecutor(command, false, 100l, 0);
		_commandExecutorFuture = _dmxCommandExecutorService
				.submit(_dmxCommandExecutor);
	}

	@Override
	public synchronized void sendFadingCommandToDMXController(int segmentNumber,
			SegmentColor color, int fadeDuration,
			ILEDStripEffectController effectController) {
		// A negative segment number is ignored rather than turned into a command.
		if (segmentNumber < 0) {
			return;
		}
		if (!isEffectHasRights(effectController)) {
			return;
		}
		if (_commandExecutorFuture != null && !_commandExecutorFuture.isDone()) {
			if (_dmxCommandExecutor.isState()) {
				return;
			}
			_commandExecutorFuture.cancel(true);
		}

		byte[] command = DMXCommandGenerator.fadeCommandListGenerator(
				new int[] { segmentNumber }, color, fadeDuration);
		_dmxCommandExecutor = new DMXCommandExecutor(command, false, 100l, 0);
		_commandExecutorFuture = _dmxCommandExecutorService
				.submit(_dmxCommandExecutor);
	}

	private boolean isEffectHasRights(ILEDStripEffectController effectController) {
		if (effectController != this._effectController) {
			return false;
		}
		// A safety state blocks every effect command, leaving the safety color in place.
		if (_currentState.priority == LEDStripStatePriority.SAFETY) {
			return false;
		}
		return true;
	}

	/**
	 * Unlike the effect commands, this always cancels the running command and queues the state
	 * color for all segments, marked as a state command.
	 */
	@Override
	public synchronized void cancelFadingCommands() {
		if (_commandExecutorFuture != null && !_commandExecutorFuture.isDone()) {
			_commandExecutorFuture.cancel(true);
		}
		byte[] command = DMXCommandGenerator
				.createDMXCommandFromSegmentColor(Segment.ALL,
						getStateColor(), true);
		_dmxCommandExecutor = new DMXCommandExecutor(command, true, 100l, 0);
		_commandExecutorFuture = _dmxCommandExecutorService
				.submit(_dmxCommandExecutor);
	}

	/**
	 * Rewrites the whole strip in the current state color; marked as a state command so effect
	 * frames cannot cancel it before it is sent.
	 */
	@Override
	public synchronized void activateStateColor() {
		if (_commandExecutorFuture != null && !_commandExecutorFuture.isDone()) {
			_commandExecutorFuture.cancel(true);
		}
		byte[] command = DMXCommandGenerator
				.createDMXCommandFromSegmentColor(Segment.ALL, getStateColor(), false);
		_dmxCommandExecutor = new DMXCommandExecutor(command, true, 100l, 0);
		_commandExecutorFuture = _dmxCommandExecutorService
				.submit(_dmxCommandExecutor);
	}

    @Override
    public SegmentColor getStateColor() {
        if (_currentState != null) {
            return _currentState.color;
        }
        return _offState.color;
    }

    /**
     * Sends one command on the command executor thread, reconnecting and retrying after a failed
     * write.
     */
    private class DMXCommandExecutor implements Runnable {

		private final byte[] _command;
		private final long _timeout;
		private final long _period;
		private final boolean _isState;

		/**
		 * Cleared when a sleep is interrupted, which is how cancel(true) ends the retry loop.
		 */
		private boolean _isAlive;

		public DMXCommandExecutor(byte[] command, boolean isState,
				long period, long timeout) {
			this._isState = isState;
			this._command = command;
			this._timeout = timeout;
			this._period = period;
			_isAlive = true;
		}

		@Override
		public void run() {
			// Without a controller or a successful connect, the command is discarded with no
			// retry.
			if (!isDMXControllerAvailable()) {
				return;
			}
			LOG.trace("Writing command: " + new String(_command, Charset.defaultCharset()));
			if (_dmxController.write(_command)) {
				return;
			}
			// First write counts as attempt 1, so retry logs start at #2; with timeout 0 the loop
			// runs until _isAlive turns false.
			long currentTime = System.currentTimeMillis();
			int attempt = 2;
			while (_isAlive
					&& (_timeout == 0 || System.currentTimeMillis() < (currentTime + _timeout))) {
				LOG.debug("DMX controller write try failed. Attempt #"
						+ attempt + ", reconnecting...");
				attempt++;
				if (tryResendCommand()) {
					return;
				}
			}
			LOG.error("Could not send command to DMX controller. ");
		}

		/**
		 * Disconnects, sleeps half the period, reconnects, sleeps the other half, then writes
		 * once; with period 100 that is 50 ms before and 50 ms after the connect.
		 */
		private boolean tryResendCommand() {
			_dmxController.disconnect();
			trySleep(_period/2);
			if (!_dmxController.connect()) {
				return false;
			}
			trySleep(_period/2);
			LOG.debug("Trying to write command again: "
					+ new String(_command, Charset.defaultCharset()) + ", IsAlive = " + _isAlive);
			// Skips the write when an interrupt arrived during the sleeps, so a cancelled command
			// is not sent late.
			if (_isAlive) {
				if (_dmxController.write(_command)) {
					return true;
				}
			}
			return false;
		}

		private boolean isDMXControllerAvailable() {
			if (_dmxController == null) {
				LOG.error("DMX controller is not set. Could not send command.");
				return false;
			}
			if (!_dmxController.isConnected()) {
				if (!_dmxController.connect()) {
					if (!_isDMXNotConnectedAlreadyLogged) {
						LOG.error("Could not connect to DMX controller. ");
						_isDMXNotConnectedAlreadyLogged = true;
					}
					return false;
				}
			}
			// A successful check re-arms the one-time "could not connect" error.
			_isDMXNotConnectedAlreadyLogged = false;
			return true;
		}

		protected void trySleep(long millis) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				// The interrupt is absorbed here and turned into the stop flag for the retry loop.
				_isAlive = false;
			}
		}

		public boolean isState() {
			return _isState;
		}

	}

	/**
	 * Set up a manually created DMXController for testing or simulation purpose.
	 * 
	 * @param mockedDMXController
	 *            A DMXController to write to.
	 */
	public void setDMXController(IDMXController mockedDMXController) {
		_dmxController = mockedDMXController;
		// Resets to the default state and clears any effect, which also writes the default color
		// through the new controller.
		_currentState = _defaultState;
		setActiveEffect(null);
	}
}
