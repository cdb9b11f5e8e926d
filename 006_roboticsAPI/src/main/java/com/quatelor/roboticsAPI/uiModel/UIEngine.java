/*
 * Keeps one application UI per task class, created by the current factory on first request and
 * reused afterwards; the factory starts as DefaultUIFactory and can be replaced. Every public
 * method synchronizes on the engine, so lookups, creation, factory swaps and disposal never
 * interleave. dispose() disposes the cached UIs before the base engine disposes itself.
 */
package com.quatelor.roboticsAPI.uiModel;

import com.quatelor.roboticsAPI.AbstractEngine;
import com.quatelor.roboticsAPI.IEngine;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.applicationModel.tasks.IRoboticsAPITask;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of the {@link IUIEngine} interface, which by default
 * creates the {@link ConsoleApplicationUI} as output device for displaying
 * messages and allows to get user input.
 * 
 * @see ConsoleApplicationUI
 */
public class UIEngine extends AbstractEngine implements IUIEngine {
	private static final Logger LOG = LoggerFactory.getLogger(UIEngine.class);
	private Map<Class<? extends IRoboticsAPITask>, IApplicationUI> _applicationUIs;
	private IApplicationUIFactory _factory;

	/**
	 * Standard class constructor.<br>
	 * 
	 * @param context
	 *            the context to run in
	 */
	public UIEngine(RoboticsAPIContext context) {
		super(context);
		_applicationUIs = new HashMap<Class<? extends IRoboticsAPITask>, IApplicationUI>();
		_factory = new DefaultUIFactory();
	}

	@Override
	public Class<? extends IEngine> getEngineType() {
		return IUIEngine.class;
	}

	@Override
	public synchronized IApplicationUI getApplicationUI(Class<? extends IRoboticsAPITask> application) {
		IApplicationUI applicationUI = _applicationUIs.get(application);
		// A factory set later affects only task classes with no cached UI yet; UIs already in the
		// map are kept and returned as they are.
		if (applicationUI == null) {
			applicationUI = createApplicationUI(application);
			_applicationUIs.put(application, applicationUI);
		}		
		return applicationUI;
	}
	
	private synchronized IApplicationUI createApplicationUI(Class<? extends IRoboticsAPITask> application) {
		try {
			return _factory.createApplicationUI(application);
		} catch (Exception e) {
			// Any exception from the factory, checked or unchecked, is wrapped in
			// UIEngineException, so callers see one failure type and nothing is cached for that
			// task class.
			throw new UIEngineException("Can't create instance of the application UI class", e);
		}
	}

	@Override
	public synchronized void setApplicationUIFactory(IApplicationUIFactory factory) {
		if (factory == null) {
			throw new IllegalArgumentException("factory is null");
		}		
		this._factory = factory;
	}

	@Override
	public synchronized void dispose() {
		// Only UIs extending AbstractApplicationUI are disposed; an exception from one is logged
		// so the remaining UIs and super.dispose() still run.
		for(IApplicationUI ui : _applicationUIs.values()) {
			if(ui instanceof AbstractApplicationUI) {
				try {
					((AbstractApplicationUI) ui).dispose();
				} catch(Exception e) {
					LOG.warn("Exception during disposing the application UI " + ui, e);
				}
			}
		}
		super.dispose();
	}
	
	public synchronized IApplicationUIFactory getApplicationUIFactory() {
		return _factory;
	}
}
