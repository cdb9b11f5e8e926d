package com.quatelor.roboticsAPI.persistenceModel.processDataModel;

import com.quatelor.roboticsAPI.persistenceModel.XmlApplicationDataSource;
import com.quatelor.roboticsAPI.persistenceModel.processDataModel.generated.ProcessData;
import com.quatelor.roboticsAPI.persistenceModel.processDataModel.generated.ProcessDataContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a collection of parameters (process data) of an
 * {@link com.quatelor.task.IUserTask}
 */
public class ProcessDataContainerWrapper {

    /**
     * The XmlDataSource instance behind this wrapper
     */
    private XmlApplicationDataSource _dataSource;

    /**
     * The wrapped XML object
     */
    private ProcessDataContainer _wrappedObject;

    /**
     * Collection of process data.
     */
    private final Map<String, IProcessData> _processData = Collections
            .synchronizedMap(new LinkedHashMap<String, IProcessData>());

    /**
     * Obervers to process data changed events
     */
    private final List<IProcessDataListener> _processDataListeners = new ArrayList<IProcessDataListener>();

    /**
     * The wrapped XML objects
     * 
     * @return The wrapped XML Objects array
     */
    public final ProcessDataContainer getWrappedObject() {
        return _wrappedObject;
    }

    /**
     * Constructor
     */
    public ProcessDataContainerWrapper() {
    }

    /**
     * Constructor
     * 
     * @param dataSource
     *            the parent data source of this wrapper
     * @param container
     *            XML objects
     */
    public ProcessDataContainerWrapper(XmlApplicationDataSource dataSource, ProcessDataContainer container) {
        update(dataSource, container);
    }

    /**
     * Updates this wrapper instance with the given {@link ProcessDataContainer}
     * 
     * @param dataSource
     *            the parent data source of this wrapper
     * @param container
     *            The {@link ProcessDataContainer}
     */
    public final void update(XmlApplicationDataSource dataSource, ProcessDataContainer container) {
        _dataSource = dataSource;
        _wrappedObject = container;

        if (container != null) {
            for (ProcessData data : container.getProcessDataGroup()) {
                putNewProcessData(data);
            }
        }
    }

    /**
     * Gets the {@link IProcessData} for the given id.
     * 
     * @return The {@link IProcessData} for the given id.
     */
    public IProcessData getProcessData(String id) {
        return _processData.get(id);
    }

    /**
     * Gets all available {@link IProcessData}
     * 
     * @return All {@link IProcessData} available
     */
    public Collection<IProcessData> getAllProcessData() {
        return _processData.values();
    }

    /**
     * Inits the process data list if processData not already exists in map otherwise updates the member data of the
     * stored processData. The updated processData gets an event to indicate that its value has been changed.
     * 
     * @param processData
     *            new process data
     */
    private void putNewProcessData(ProcessData processData) {
        if (_processData.containsKey(processData.getId())) {
            ProcessDataWrapper wrapper = (ProcessDataWrapper) _processData.get(processData.getId());
            wrapper.update(processData);
        } else {
            ProcessDataWrapper newProcessData = new ProcessDataWrapper(processData);
            synchronized (_processData) {
                _processData.put(processData.getId(), newProcessData);
                for (IProcessDataListener l : _processDataListeners) {
                    newProcessData.addProcessDataListener(l);
                }
            }
        }
    }

    public void save() {
        _dataSource.saveFile(true);
    }

    /**
     * Clear the process data.
     */
    public void clear() {
        _wrappedObject = null;
        _processData.clear();
    }

    /**
     * Add observers to processData.
     * 
     * @param processDataListener
     */
    public void addProcessDataListener(IProcessDataListener processDataListener) {
        synchronized (_processData) {
            if (!_processDataListeners.contains(processDataListener)) {
                _processDataListeners.add(processDataListener);
            }

            for (IProcessData lpd : _processData.values()) {
                lpd.addProcessDataListener(processDataListener);
            }
        }
    }
}
