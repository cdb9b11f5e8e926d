package com.quatelor.roboticsAPI.controllerModel.mock;

import com.quatelor.common.UnhandledExceptionHandler;
import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.commandModel.Instruction;
import com.quatelor.roboticsAPI.controllerModel.ExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ParameterConfiguration;
import com.quatelor.roboticsAPI.controllerModel.sunrise.Primitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ISprComponent;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SegmentedMessageSerializer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.FastByteBuffer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMapperTable;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RemoteModule;
import com.quatelor.roboticsAPI.executionModel.ExecutionContainer;
import com.quatelor.roboticsAPI.executionModel.ExecutionException;
import com.quatelor.roboticsAPI.executionModel.ExecutionMode;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;
import com.quatelor.roboticsAPI.motionModel.MotionInstruction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

public class MockExecutionService extends ExecutionService {
	private static final Logger LOG = LoggerFactory.getLogger(MockExecutionService.class);
	private final List<IMockSPRHook> _hooks = new ArrayList<IMockSPRHook>();
	private ExecutionMode _execMode = ExecutionMode.Continuous;

	private static class MockWorkerThreadFactory implements ThreadFactory {
		private final Object _resource;

		public MockWorkerThreadFactory(Object resource) {
			if (resource == null) {
				throw new IllegalArgumentException("resource is null");
			}
			_resource = resource;
		}

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			t.setName("Mock command worker for " + _resource);
			t.setDaemon(true);
			t.setUncaughtExceptionHandler(new UnhandledExceptionHandler());
			return t;
		}
	}

	public void addSPRHook(IMockSPRHook hook) {
		if (hook == null) {
			throw new IllegalArgumentException("hook is null");
		}

		if (!_hooks.contains(hook)) {
			_hooks.add(hook);
		}
	}

	public void removeSPRHook(IMockSPRHook hook) {
		if (hook == null) {
			throw new IllegalArgumentException("hook is null");
		}
		_hooks.remove(hook);
	}

	private void callSPRHooks(IControllerCommand command, List<SPR> sprs) {
		if (sprs == null || sprs.size() < 1) {
			return;
		}

		for (IMockSPRHook hook : _hooks) {
			try {
				hook.onCommandMapped((MockController) getController(), command, sprs);
			} catch (Exception ex) {
				LOG.warn("Error while calling hook '" + hook + "'.", ex);
			}
		}
	}

	// one single-threaded worker per resource (device or controller)
	private Map<Object, ExecutorService> _commandExecutors = new ConcurrentHashMap<Object, ExecutorService>();

	private final List<MockExecutor> _list = new ArrayList<MockExecutor>();
	private SunriseMapperTable _table;

	@Override
	protected void dispose() {
		super.dispose();

		for (ExecutorService execService : _commandExecutors.values()) {
			execService.shutdownNow();
		}
	}

	@Override
	public void cancelAll() {
		MockExecutor[] toCancel;
		synchronized (_list) {
			toCancel = _list.toArray(new MockExecutor[_list.size()]);
		}

		for (MockExecutor e : toCancel) {
			if (e != null) {
				e.cancel();
			}
		}
	}

	@Override
	protected void initialize() {
		super.initialize();
		_table = new SunriseMapperTable(getContext());

		Element element = (Element) getController().getParameters().optionalParameter(
				"Element", null);
		if (element != null) {
			_table.getConfiguration().loadFromElement(element);
		}
	}

	public SunriseMapperTable getMapperTable() {
		return _table;
	}

	@Override
	public void cancel(ICommandContainer container) {
		MockExecutor[] mocks;
		synchronized (_list) {
			mocks = _list.toArray(new MockExecutor[_list.size()]);
		}

		for (MockExecutor m : mocks) {
			if (m != null && m.getContainer() == container) {
				m.cancel();
			}
		}
	}

	@Override
	public ICommandContainer execute(IControllerCommand command, IContainerStateListener listener) {
		ICommandContainer c = beginExecutionInternal(command, true, listener);
		c.await();
		c.validate();
		return c;
	}

	@Override
	public ICommandContainer beginExecution(IControllerCommand command, IContainerStateListener listener) {
		return beginExecutionInternal(command, false, listener);
	}

	private ICommandContainer beginExecutionInternal(IControllerCommand command, boolean synchron,
			IContainerStateListener listener) {
		// send all commands to Mock Controller, but treat
		// motions in a special way
		LOG.trace("{}{}{}", command, synchron, listener);
		if (command instanceof MotionInstruction) {
			LOG.trace("MotionInstruction:{}", command);
			MockMotionContainer container = new MockMotionContainer((MotionInstruction) command, synchron, this);
			if (listener != null) {
				container.addContainerListener(listener);
			}
			List<ICommandContainer> containersToSend = new ArrayList<ICommandContainer>(container
					.getCommandContainers());

			for (ICommandContainer cc : containersToSend) {
				executeActiveContainer((MockExecutionContainerForMotion) cc);
			}
			LOG.trace("MotionInstruction was executed:{}", command);
			return container;
		}
		LOG.warn("Not a motion command -> execute {}", command);
		MockExecutionContainer container = new MockExecutionContainer(command, getContainerEventWorker(), listener);
		executeActiveContainer(container);

		return container;
	}

	void executeActiveContainer(IMockExecutionContainer container) {
		try {
			doExecute(container);
		} catch (RuntimeException e) {
			container.setErrorMessage(e.getMessage());
			container.setState(ExecutionState.Invalid);
			throw new ExecutionException(container, "Cannot map the command " + container.getCommand(), e);
		}

	}

	private synchronized void doExecute(IMockExecutionContainer container) {
		((ExecutionContainer) container).acquireResources();

		if (MockController.includeSunriseMapping()) {
			doSunriseMapping(container);
		}

		int duration = MockController.durationMs();
		MockController.durationMs(MockController.defaultDuration());

		boolean fail = MockController.shouldFailNextExecution();
		MockController.failNextExecution(false);

		MockExecutor m = new MockExecutor(this, container, fail, duration);

		synchronized (_list) {
			_list.add(m);
		}

		// execute updates the device state (will simply execute containers that are forwarded to the correct device)
		// but this does not nececessarily happen in the same order that commands are submitted -> also, we want to
		// better simulate a real controller (f.e. slow at times etc.) -> so we use different worker threads
		IControllerCommand command = container.getCommand();
		Object resource;
		if (command instanceof Instruction) {
			Instruction inst = (Instruction) command;
			resource = inst.getDevice();
		} else {
			resource = command.getController();
		}

		// each device node has its own worker
		ExecutorService execService = _commandExecutors.get(resource);
		if (execService == null) {
			execService = Executors.newSingleThreadExecutor(new MockWorkerThreadFactory(resource));
			_commandExecutors.put(resource, execService);
		}

		execService.execute(m);
	}

	private void doSunriseMapping(IMockExecutionContainer container) {
		// get the sprs to allow simulating an environment for testing sunrise
		// middleware

		if (((SunriseExecutionContainer) container).getMappingToken() == null) {
			SunriseMappingToken mapInfo = new SunriseMappingToken((SunriseExecutionContainer) container);
			container.setMappingToken(mapInfo);
			_table.startMapping(mapInfo);

			// just a check if we receive no half spr (makes sense to replace with junit test)
			List<SPR> sprList = generateSprList(mapInfo);
			callSPRHooks(container.getCommand(), sprList);

			for (SPR spr : sprList) {
				// add the parameters that are specific for the current tested configuration
				// -> will be empty in case no variation is currently set

				// just to test the parameter forwarding
				ParameterConfiguration.Current.addAdditionalParameters(spr);

				// just test the serialization part (in case we have a pure remote api command it makes no sense to
				// serialize)
				boolean serialize = true;
				for (ISprComponent m : spr.getModules()) {
					if (m instanceof RemoteModule) {
						serialize = false;
					}
				}

				if (serialize) {
					Message message = SegmentedMessageSerializer.serialize(spr);
					// TODO: we should check that the size is within allowed range for a single message, else we
					// will fail at startup (problem is that sprs might be transformed into multiple messages(splitting
					// off large variables etc.)
					// generally it is difficult to check if there will be at least one problem in a real spr since it is
					// not only the message size but also all other sprs that already have been added to the sequence
					// that already have been included in a single packet
					// -> maybe make it much easier and force max size??

					FastByteBuffer buffer = FastByteBuffer.allocate(message.getMessageLength());
					message.toByteBuffer(buffer);
				}
				if (MockController.printSPRs()) {
					LOG.info("{}", spr);
				}
			}
		}
	}

	private List<SPR> generateSprList(SunriseMappingToken mapInfo) {
		List<SPR> sprList = new ArrayList<SPR>();
		for (Primitive prim : mapInfo.getPrimitives()) {
			sprList.addAll(prim.getAllSprs());
		}
		return sprList;
	}

	public void finished(MockExecutor mockExecutor) {
		synchronized (_list) {
			_list.remove(mockExecutor);
		}
	}

	@Override
	protected ExecutorService getContainerEventWorker() {
		return super.getContainerEventWorker();
	}

	@Override
	protected ExecutorService getContainerCleanupWorker() {
		return super.getContainerCleanupWorker();
	}

	void onContainerInvalid(MockMotionContainer mockMotionContainer) {
	}

	public ExecutionMode getExecutionMode() {
		return _execMode;
	}

	public void setExecutionMode(ExecutionMode executionMode) {
		this._execMode = executionMode;
	}
}
