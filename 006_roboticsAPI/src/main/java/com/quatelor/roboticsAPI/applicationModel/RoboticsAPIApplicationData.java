/*
 * Gives applications access to frames, templates and process data, fetching the persistence
 * engine's application data source from the context on every call. Process data handed out is
 * remembered in a weakly held set. dispose, also reached through finalizeObject, then removes the
 * application listeners of whatever is still alive.
 */
package com.quatelor.roboticsAPI.applicationModel;

import com.quatelor.roboticsAPI.IFinalizableObject;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.SceneGraphObjectFactory;
import com.quatelor.roboticsAPI.geometricModel.SpatialObject;
import com.quatelor.roboticsAPI.persistenceModel.IApplicationDataSource;
import com.quatelor.roboticsAPI.persistenceModel.IPersistenceEngine;
import com.quatelor.roboticsAPI.persistenceModel.XmlApplicationDataSource;
import com.quatelor.roboticsAPI.persistenceModel.processDataModel.IProcessData;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.TemplateElement;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Implementation of {@link IApplicationData}.
 */
public class RoboticsAPIApplicationData implements IApplicationData, IFinalizableObject {
	private RoboticsAPIContext _context;
	// a set which holds its elements only weakly
	private Set<IProcessData> _processDataSet = Collections.newSetFromMap(new WeakHashMap<IProcessData, Boolean>());

	/**
	 * Creates a new instance of {@link RoboticsAPIApplicationData}
	 * 
	 * @param context
	 *            the underlying {@link RoboticsAPIContext} object
	 */
	public RoboticsAPIApplicationData(final RoboticsAPIContext context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		_context = context;
	}

	@Override
	public <T extends SpatialObject> T createFromTemplate(final String name) {
		if (name == null) {
			throw new IllegalArgumentException("name is null");
		}
		final TemplateElement template = getDataSource().loadTemplate(name);

		// T comes from the caller's assignment, so a template of another type fails there with
		// a ClassCastException.
		return SceneGraphObjectFactory.createInstancefromTemplate(template, _context);
	}

	@Override
	public final ObjectFrame getFrame(final String framePath) {
		return getDataSource().loadFrame(framePath);
	}

	@Override
	public final ObjectFrame tryGetFrame(final String framePath) {
		return getDataSource().tryLoadFrame(framePath);
	}

	@Override
	public final IProcessData getProcessData(final String id) {
		final IProcessData processData = getDataSource().loadProcessData(id);
		// Recorded so dispose can later detach listeners; the weak set does not keep the object
		// alive.
		_processDataSet.add(processData);
		return processData;
	}

	@Override
	public final IProcessData tryGetProcessData(final String id) {
		final IProcessData processData = getDataSource().tryLoadProcessData(id);
		// When nothing is found, the returned null is recorded too; dispose skips it.
		_processDataSet.add(processData);
		return processData;
	}

	@Override
	public final void save() {
		// Saving requires the data source to be an XmlApplicationDataSource; any other source type
		// throws a ClassCastException.
		final IApplicationDataSource source = getDataSource();
		((XmlApplicationDataSource) source).saveFile(true);
	}

	@Override
	public void finalizeObject() {
		this.dispose();
	}

	/**
	 * Removes the application listeners of all process data loaded through this instance.
	 */
	public void dispose() {
		// Only entries not yet garbage-collected are visited. The set is emptied afterwards, so a
		// second dispose does nothing.
		for (IProcessData processData : _processDataSet) {
			if (processData != null) {
				processData.removeApplicationProcessDataListeners();
			}
		}
		_processDataSet.clear();
	}

	private IApplicationDataSource getDataSource() {
		// Looked up anew on each call, so no data source is cached in this object.
		return _context.getEngine(IPersistenceEngine.class).getDataSource(IApplicationDataSource.class);
	}
}
