/*
 * Keeps robot application data (frames, tools, user data, object templates and process data) in
 * memory and mirrors it to one XML file given by a URL. Opening reads the file with retries, reads
 * its version, picks a matching reader and a chain of converters, and replaces the in-memory maps
 * with their output. Each editing method changes the maps under a write lock and, when auto-save
 * is on, rewrites the whole file through saveFile. An optional file watcher reloads the data when
 * the file changes on disk, and a shared flag skips the event caused by this object's own writes.
 * Queries take the read lock and rethrow a stored PersistenceException while the last load has
 * failed, and registered listeners are told after each load, deletion and non-silent save.
 */
package com.quatelor.roboticsAPI.persistenceModel;

import com.quatelor.common.ParameterSet;
import com.quatelor.common.XmlUtil;
import com.quatelor.common.params.IParameter;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.deviceModel.JointConfigurationInformation;
import com.quatelor.roboticsAPI.deviceModel.MeasurementInformation;
import com.quatelor.roboticsAPI.deviceModel.TeachInformation;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.ToolData;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;
import com.quatelor.roboticsAPI.geometricModel.physics.Inertia;
import com.quatelor.roboticsAPI.geometricModel.redundancy.IRedundancyCollection;
import com.quatelor.roboticsAPI.persistenceModel.measurementModel.MeasurementMethod;
import com.quatelor.roboticsAPI.persistenceModel.measurementModel.MeasurementType;
import com.quatelor.roboticsAPI.persistenceModel.processDataModel.IProcessData;
import com.quatelor.roboticsAPI.persistenceModel.processDataModel.IProcessDataListener;
import com.quatelor.roboticsAPI.persistenceModel.processDataModel.ProcessDataContainerWrapper;
import com.quatelor.roboticsAPI.persistenceModel.processDataModel.ProcessDataSerializer;
import com.quatelor.roboticsAPI.persistenceModel.processDataModel.generated.ProcessDataContainer;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.FrameTemplate;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.FramesTemplate;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.MeasurementTemplate;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.ObjectTemplate;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.TemplateElement;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.ToolTemplate;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Implementation of {@link ISaveableApplicationDataSource} interface. This
 * {@link XmlApplicationDataSource} object represents a XML data(*.data.xml)
 * file where data can be stored.
 */
public class XmlApplicationDataSource implements ISaveableApplicationDataSource, IFileStateListener {
    
    private static final String NAME_IS_NULL = "name is null";
    // Error msg keys
    private static final String NOT_FOUND_EX_MESSAGE = "' was not found in the data source.";
    private static final String XML_APPLICATION_DATA_SOURCE_IS_NOT_OPEN = "XmlApplicationDataSource is not open.";

    /**
     * Together with FILELOAD_SLEEP_INTERVAL this bounds how long loadFile waits for the stream: 10
     * attempts with a 100 ms sleep after each give roughly one second before the last open error
     * is rethrown.
     */
    private static final int FILELOAD_RETRY_ATTEMPTS = 10;
    /**
     * Milliseconds. loadFile sleeps this long after every attempt, including the one that opened
     * the stream.
     */
    private static final int FILELOAD_SLEEP_INTERVAL = 100;

    private static final Logger LOG = LoggerFactory.getLogger(XmlApplicationDataSource.class);

    /**
     * Name of the single root element that getRoot requires and saveFile writes; the version
     * attribute sits on it.
     */
    public static final String ROBOTICS_API_DATA_ELEMENT_NAME = "RoboticsAPIData";
    /**
     * Version that saveFile always writes and XmlApplicationDataReaderV3 reads; older files are
     * read with an older reader and passed through converters.
     */
    public static final int CURRENT_DATA_VERSION = 3;
    public static final String DEFAULT_DATAFILE_NAME = "RoboticsAPI.data.xml";
    /**
     * Formats to an empty RoboticsAPIData element carrying version="3", with a CRLF between the
     * opening and closing tags.
     */
    public static final String EMPTY_DATAFILE_CONTENT = String.format("<%s version=\"%d\">\r\n</%s>", ROBOTICS_API_DATA_ELEMENT_NAME, CURRENT_DATA_VERSION, ROBOTICS_API_DATA_ELEMENT_NAME);

    /**
     * Keyed by tool name; renameTool and addTool keep key and ToolData name equal. loadFile
     * replaces the whole map with the reader's result, so earlier references to the map or its
     * values view no longer track the data after a reload.
     */
    private Map<String, ToolData> _tools = new ConcurrentHashMap<String, ToolData>();
    /**
     * Keyed by user data name and kept in step with UserData.getName() by the rename and add
     * methods; replaced on every load like _tools.
     */
    private Map<String, UserData> _userDatas = new ConcurrentHashMap<String, UserData>();
    /**
     * Keyed by the frame's absolute path, which starts with '/'. A frame and each of its
     * descendants have separate entries, so every rename or move must re-key the descendants too.
     */
    private Map<String, PersistentFrame> _frames = new ConcurrentHashMap<String, PersistentFrame>();
    /**
     * Holds the process data from the file. update() is fed on each reload, and getWrappedObject()
     * supplies what saveFile serializes.
     */
    private ProcessDataContainerWrapper _processDataContainerWrapper = new ProcessDataContainerWrapper();
    /**
     * Root of the object templates. Its group list is what the template queries read and what
     * saveTemplates writes, and the object is replaced by the converted reader result on each
     * load.
     */
    private ObjectTemplate _objectTemplate = new ObjectTemplate();

    /**
     * Set from the ReactOnChanges parameter. open() creates a FileWatcher only when this is true
     * and the data file uses the file protocol.
     */
    private boolean _useFileWatcher;

    /**
     * Set from the required Name parameter and shown by toString.
     */
    private String _name;
    // the data sources file holding the model
    private URL _dataFile;
    /**
     * Set from the AutoSave parameter (default true) and read by finishAction to decide whether an
     * edit is written to disk. It is volatile because finishAction can also run through
     * persistExternalDataChanges without any lock.
     */
    private volatile boolean _autoSave;
    // Version of (xml) file format. Increase this version number
    // whenever changes are made in the file format and provide a converter.
    private int _version;
    /**
     * True only after loadFile has read and converted every section. Each load sets it false
     * first, and close() sets it false, so a failed load leaves the source closed.
     */
    private boolean _isOpen;
    /**
     * Present only while open on a local file with ReactOnChanges set. saveFile disables it during
     * the write, and close() disposes it.
     */
    private FileWatcher _fileWatcher;
    /**
     * Used by setDataFile to resolve data file names that are not complete URLs, so it must be set
     * before such a name is given.
     */
    private RoboticsAPIContext _context;

    /**
     * Reader that matches the version of the loaded file; it is null after clear() until the next
     * load.
     */
    private IXmlApplicationDataReader _xmlReader = null;
    /**
     * Every converter this instance knows, filled in the constructor. createXmlConverter picks
     * from it the ones that apply to a file's version.
     */
    private List<IXmlApplicationDataConverter> _knownXmlConverters = new ArrayList<IXmlApplicationDataConverter>();
    /**
     * Converter chain chosen for the loaded file and applied in list order to each section. It is
     * empty for a file already at CURRENT_DATA_VERSION.
     */
    private List<IXmlApplicationDataConverter> _xmlConverters = null;

    /**
     * Copy-on-write, so firing iterates a snapshot and a listener may add or remove listeners
     * during a callback without disturbing the loop.
     */
    private CopyOnWriteArrayList<IApplicationDataChanged> _applicationDataChangedListeners = new CopyOnWriteArrayList<IApplicationDataChanged>();
    /**
     * Sticky error from the last open or load. Most queries rethrow it until close(), clear() or
     * the start of a new load resets it.
     */
    private PersistenceException _persistenceException = null;

    /**
     * Created lazily by getTemplateSerializer the first time templates are saved.
     */
    private TemplateSerializer _templateSerializer = null;
    /**
     * Guards _ignoreNextFileChangedEvent, which both editing threads and the file watcher callback
     * read and write.
     */
    private final Object _ignoreNextFileChangedLock = new Object();
    /**
     * Set before a save that this object triggers itself. Whichever reads it first, the end of
     * saveFile or fileStateChanged, consumes it, suppressing that one listener notification or
     * reload.
     */
    private boolean _ignoreNextFileChangedEvent = false;

    // Additional read/write lock to provide concurrency for access to this
    // object.
    private final ReentrantReadWriteLock _readWriteLock = new ReentrantReadWriteLock();
    /**
     * Queries take the read lock and edits take the write lock. Both are reentrant, and a thread
     * holding the write lock can also take the read lock, which lets writers call the query
     * methods.
     */
    private final Lock _readLock = _readWriteLock.readLock();
    private final Lock _writeLock = _readWriteLock.writeLock();

    /**
     * Created lazily by getProcessDataSerializer the first time process data is saved.
     */
    private ProcessDataSerializer _processDataSerializer;

    /**
     * Instantiates a new {@link XmlApplicationDataSource}
     */
    public XmlApplicationDataSource() {
        // Registers the only converter that createXmlConverter can choose from; readers exist for
        // versions 2 and 3.
        _knownXmlConverters.add(new XmlApplicationDataConverterV2ToV3());
    }

    /**
     * Quick and dirty way to load version number out of a given file
     * 
     * @param doc The xml document to load the version number from
     * @return the version of this data file
     */
    public static int loadVersion(Document doc) {
        Attr versionNode = null;

        Element root = getRoot(doc);
        // The lower-case attribute name is tried first. A root with neither attribute yields 0,
        // which createXmlReader rejects as unsupported.
        versionNode = root.getAttributeNode("version");
        if (versionNode == null) {
            // Fallback to check for old attribute name "Version"
            versionNode = root.getAttributeNode("Version");
        }
        if (versionNode != null) {
            // A non-numeric value throws NumberFormatException here, and loadFile turns it into a
            // PersistenceException.
            return Integer.parseInt(versionNode.getNodeValue());
        }

        // Version unknown
        return 0;
    }

    /**
     * Determines root data element for the current version of this data source.
     * 
     * @param doc The xml document hosting the data.
     * @return the data elements' root
     */
    private static Element getRoot(Document doc) {
        if (doc == null) {
            throw new IllegalArgumentException("document is null");
        }

        // getElementsByTagName searches the whole tree, so a nested element with the same name
        // also counts and pushes the count above one.
        NodeList rootNodes = doc.getElementsByTagName(ROBOTICS_API_DATA_ELEMENT_NAME);
        if (rootNodes.getLength() != 1) {
            throw new IllegalStateException(
                String.format("No or more than one data element '%s' found! Only exactly one data element is supported by the current version.", ROBOTICS_API_DATA_ELEMENT_NAME));
        }

        return (Element) rootNodes.item(0);
    }

    /**
     * Loads all frame data found in the specified document using the current
     * implementation of {@link IXmlApplicationDataReader}.
     * 
     * @param doc The xml source representing the data
     * @return Result of frame load.
     */
    private Map<String, PersistentFrame> loadFrameData(Document doc) {
        Map<String, PersistentFrame> frames = null;

        // load data depending on current reader
        frames = this._xmlReader.loadFrames(doc);

        // Each converter receives the previous stage's map. For a version 3 file the chain is
        // empty, so the reader's map is returned unchanged.
        for (int i = 0; i < this._xmlConverters.size(); i++) {
            IXmlApplicationDataConverter converter = this._xmlConverters.get(i);
            frames = converter.convertFrames(frames);
        }

        return frames;
    }

    /**
     * Loads all tool data found in the specified xml document.
     * 
     * @param doc The xml source representing the data
     * @return Result of tool load
     */
    private Map<String, ToolData> loadToolData(Document doc) {
        Map<String, ToolData> tools = null;

        // Load data depending on current reader
        tools = this._xmlReader.loadTools(doc);

        // Same reader-then-converters pipeline as loadFrameData, applied to the tool section.
        for (int i = 0; i < this._xmlConverters.size(); i++) {
            IXmlApplicationDataConverter converter = this._xmlConverters.get(i);
            tools = converter.convertTools(tools);
        }

        return tools;
    }

    /**
     * Loads all user data items found in the specified xml document.
     * 
     * @param doc The xml source representing the data
     * @return Result of user data load
     */
    private Map<String, UserData> loadUserData(Document doc) {
        Map<String, UserData> userDatas = null;

        // Load data depending on current reader
        userDatas = this._xmlReader.loadUserDatas(doc);

        // Same pipeline for user data; the last converter's result becomes _userDatas.
        for (int i = 0; i < this._xmlConverters.size(); i++) {
            IXmlApplicationDataConverter converter = this._xmlConverters.get(i);
            userDatas = converter.convertUserData(userDatas);
        }

        return userDatas;
    }
    

    /**
     * Reads the template section and passes it through the converter chain in order; loadFile
     * stores the result as _objectTemplate.
     */
    private ObjectTemplate loadObjectTemplateRoot(Document doc) {
        ObjectTemplate objectTemplateData = null;

        // Load data depending on current reader
        objectTemplateData = this._xmlReader.loadTemplateElements(doc);

        for (int i = 0; i < this._xmlConverters.size(); i++) {
            IXmlApplicationDataConverter converter = this._xmlConverters.get(i);
            objectTemplateData = converter.convertObjectTemplates(objectTemplateData);
        }

        return objectTemplateData;
    }

    /**
     * Same pipeline for the process data container, which loadFile hands to the wrapper's
     * update().
     */
    private ProcessDataContainer loadProcessDataContainerRoot(Document doc) {
        ProcessDataContainer processDataContainer = null;

        // Load data depending on current reader
        processDataContainer = this._xmlReader.loadProcessDataContainer(doc);

        for (int i = 0; i < this._xmlConverters.size(); i++) {
            IXmlApplicationDataConverter converter = this._xmlConverters.get(i);
            processDataContainer = converter.convertProcessDataContainer(processDataContainer);
        }
        return processDataContainer;
    }
    

    /**
     * Reloads the source from _dataFile. Failures are logged and kept in _persistenceException
     * instead of being thrown, so callers must check hasError() or expect the queries to rethrow
     * the error. With no data file set, the protocol check throws and the error is stored the same
     * way.
     */
    @Override
    public void open() {

        this._writeLock.lock();
        try {
            // Clean up already opened data source.
            if (_isOpen) {
                // close() takes the write lock again; the lock is reentrant, so this nested call
                // does not block.
                close();
            }
            _persistenceException = null;
            // Disposes a watcher left over when the source is not marked open, for example after a
            // failed load, because the close() above only runs in the open case.
            if (_fileWatcher != null) {
                _fileWatcher.dispose();
            }

            if (this._dataFile.getProtocol().equalsIgnoreCase("file") && _useFileWatcher) {
                synchronized (this._ignoreNextFileChangedLock) {
                    this._fileWatcher = new FileWatcher(new File(decodeURL(_dataFile)), this);
                    // A new watcher starts with no pending self-save to ignore.
                    this._ignoreNextFileChangedEvent = false;
                }
            }

            // Throws on failure after loadFile has already stored the error; the catches below
            // store it again. loadFile notifies listeners while this method still holds the write
            // lock.
            loadFile(); // Load data

        } catch (PersistenceException pe) {
            // The source stays closed; the exception is both logged and kept for hasError() and
            // getErrorMessage().
            LOG.warn("Error opening XmlApplicationDataSource: " + this, pe);
            this._persistenceException = pe;

        } catch (Exception e) {
            LOG.warn("Error opening XmlApplicationDataSource: " + this, e);
            // Other errors are wrapped so that hasError() and the queries see them the same way as
            // persistence errors.
            this._persistenceException = new PersistenceException(e.getMessage(), e);

        } finally {
            this._writeLock.unlock();
        }
    }

    /**
     * Changes the data file and reopens. If the name is not a URL and there is no context, the
     * previous URL stays in place. If the context cannot resolve the name, the URL becomes null
     * and open() stores the resulting error.
     */
    public void open(String dataFileName) {
        if (dataFileName == null) {
            throw new IllegalArgumentException("dataFileName is null");
        }

        this._writeLock.lock();
        try {
            // Clean up already opened data source.
            if (_isOpen) {
                close();
            }

            setDataFile(dataFileName);
            open();
        } finally {
            this._writeLock.unlock();
        }
    }

    /**
     * Drops all loaded data and the watcher. _isOpen and the stored error are reset in a nested
     * finally, so they change even if clearing or disposal throws.
     */
    @Override
    public void close() {
        this._writeLock.lock();

        try {

            // clear() also runs unregisterFromParent on every stored frame.
            clear();

            if (_fileWatcher != null) {
                _fileWatcher.dispose();
                // Nulling the field lets saveFile skip the disposed watcher.
                _fileWatcher = null;
            }

        } finally {
            try {

                _isOpen = false;
                _persistenceException = null;

            } finally {
                this._writeLock.unlock();
            }
        }
    }

    @Override
    public String getName() {
        this._readLock.lock();
        try {
            return _name;
        } finally {
            this._readLock.unlock();
        }
    }

    @Override
    public boolean isOpen() {
        this._readLock.lock();
        try {
            return _isOpen;
        } finally {
            this._readLock.unlock();
        }
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    /**
     * Returns the values view of the current frame map, not a copy. Once a reload replaces the
     * map, a view returned earlier keeps showing the old frames.
     */
    @Override
    public Collection<? extends ObjectFrame> loadAllFrames() {
        this._readLock.lock();
        try {
            if (_persistenceException != null) {
                throw _persistenceException;

            } else if (!_isOpen) {
                throw new PersistenceException(XML_APPLICATION_DATA_SOURCE_IS_NOT_OPEN);
            }

            Collection<? extends ObjectFrame> frames = _frames.values();
            return frames;

        } finally {
            this._readLock.unlock();
        }
    }

    /**
     * Returns the frame for the given path. A missing frame is reported by
     * {@link XmlApplicationDataSourceDebugHelper}.
     * 
     * @param path The path to the frame
     * @return {@link ObjectFrame} frame for the given path.
     */
    @Override
    public ObjectFrame loadFrame(String path) {
        this._readLock.lock();
        try {
            // loadFrameInternal throws for a stored error, a closed source or a relative path
            // before the not-found report is reached.
            ObjectFrame frame = loadFrameInternal(path);
            if (frame == null) {
                // The helper is passed false; if it returns instead of throwing, null is handed
                // back to the caller.
                XmlApplicationDataSourceDebugHelper.objectNotFoundException("The given frame '" + path + NOT_FOUND_EX_MESSAGE, false);

            }
            return frame;
        } finally {
            this._readLock.unlock();
        }
    }

    /**
     * Like loadFrame, but a missing frame comes back as null without the debug report. A stored
     * error, a closed source or a relative path still throws.
     */
    @Override
    public ObjectFrame tryLoadFrame(String path) {
        return loadFrameInternal(path);
    }

    /**
     * Looks up by absolute path, for example "/Base/P1"; a path without a leading '/' throws. The
     * read lock is taken here as well, so tryLoadFrame is covered without locking itself.
     */
    private ObjectFrame loadFrameInternal(String path) {
        if (path == null) {
            throw new IllegalArgumentException(NAME_IS_NULL);
        }
        this._readLock.lock();
        try {

            if (_persistenceException != null) {
                throw _persistenceException;

            } else if (!_isOpen) {
                throw new PersistenceException(XML_APPLICATION_DATA_SOURCE_IS_NOT_OPEN);

            }
            if (!path.startsWith("/")) {
                throw new PersistenceException(String.format("The given frame '%s' is not an absolute path name. An absolute path name must start the path separator '%s'.", path, "/"));
            }
            return _frames.get(path);

        } finally {
            this._readLock.unlock();
        }
    }
    
    /**
     * Same as close(); nothing else is released here.
     */
    protected void dispose() {
        this.close();
    }

    /**
     * Throws the stored error or the not-open exception first, then returns the group list held by
     * the current template root.
     */
    @Override
    public Collection<? extends TemplateElement> loadAllTemplates() {
        this._readLock.lock();
        try {
            if (_persistenceException != null) {
                throw _persistenceException;

            } else if (!_isOpen) {
                throw new PersistenceException(XML_APPLICATION_DATA_SOURCE_IS_NOT_OPEN);

            }
            return this._objectTemplate.getObjectTemplateGroup();
        } finally {
            this._readLock.unlock();
        }
    }

    /**
     * Delegates to the wrapper after the same error and open checks as loadAllFrames.
     */
    @Override
    public Collection<IProcessData> loadAllProcessData() {
        this._readLock.lock();
        try {
            if (_persistenceException != null) {
                throw _persistenceException;

            }
            else if (!_isOpen) {
                throw new PersistenceException(XML_APPLICATION_DATA_SOURCE_IS_NOT_OPEN);

            }
            return this._processDataContainerWrapper.getAllProcessData();
        } finally {
            this._readLock.unlock();
        }
    }
    
   
    /**
     * Keeps only the ToolTemplate entries, in group order. loadAllTemplates takes the read lock
     * again (it is reentrant) and throws if the source has an error or is closed.
     */
    @Override
    public Collection<ToolTemplate> getToolTemplates() {
        Collection<ToolTemplate> toolTemplates = new ArrayList<>();
        this._readLock.lock();
        try{
            Collection<? extends TemplateElement> objectTemplates = loadAllTemplates();
            for (TemplateElement templateElement : objectTemplates) {
                if (templateElement instanceof ToolTemplate) {
                    ToolTemplate toolTemplate = (ToolTemplate) templateElement;
                    toolTemplates.add(toolTemplate);
                }
            }
        } finally{
            this._readLock.unlock();
        }
        
        return toolTemplates;
    }
    
    /**
     * Returns the first template whose name matches while ignoring case, so "Gripper" also finds a
     * template named "GRIPPER". The not-found report runs after the read lock is released.
     */
    @Override
    public TemplateElement loadTemplate(String name) {
        if (name == null) {
            throw new IllegalArgumentException(NAME_IS_NULL);
        }
        TemplateElement template = null;
        this._readLock.lock();
        try {
            if (_persistenceException != null) {
                throw _persistenceException;
            }
            else if (!_isOpen) {
                throw new PersistenceException(XML_APPLICATION_DATA_SOURCE_IS_NOT_OPEN);
            }

            if (this._objectTemplate != null && !this._objectTemplate.getObjectTemplateGroup().isEmpty()) {
                for (TemplateElement objectTemplate : this._objectTemplate.getObjectTemplateGroup()) {
                    if (objectTemplate.getName().equalsIgnoreCase(name)) {
                        template = objectTemplate;
                        break;
                    }
                }
            }

        } finally {
            this._readLock.unlock();
        }

        if (template == null) {
            XmlApplicationDataSourceDebugHelper.objectNotFoundException("The object template '" + name + NOT_FOUND_EX_MESSAGE, false);
        }

        return template;

    }

    /**
     * Neither rethrows the stored error nor checks _isOpen. After close() the map is cleared, so
     * the view is empty instead of an exception being thrown.
     */
    @Override
    public Collection<ToolData> loadAllToolDatas() {
        this._readLock.lock();
        try {
            return this._tools.values();

        } finally {
            this._readLock.unlock();
        }
    }

    /**
     * Only _isOpen is checked. A failed load leaves it false, so callers get the not-open
     * exception and not the stored error. The lookup is by exact, case-sensitive name.
     */
    @Override
    public ToolData loadToolData(String name) {
        if (name == null) {
            throw new IllegalArgumentException(NAME_IS_NULL);
        }

        this._readLock.lock();
        try {
            if (!this._isOpen) {
                throw new PersistenceException(XML_APPLICATION_DATA_SOURCE_IS_NOT_OPEN);
            }
            ToolData tool = this._tools.get(name);
            if (tool == null) {
                XmlApplicationDataSourceDebugHelper.objectNotFoundException("The tool '" + name + NOT_FOUND_EX_MESSAGE, false);

            }
            return tool;

        } finally {
            this._readLock.unlock();
        }
    }

    /**
     * No open or error check, as with loadAllToolDatas.
     */
    @Override
    public Collection<UserData> loadAllUserData() {
        this._readLock.lock();
        try {
            return this._userDatas.values();

        } finally {
            this._readLock.unlock();
        }
    }

    /**
     * Same rules as loadToolData: a not-open check, an exact name lookup and a debug report when
     * the name is missing.
     */
    @Override
    public UserData loadUserData(String name) {
        if (name == null) {
            throw new IllegalArgumentException(NAME_IS_NULL);
        }

        this._readLock.lock();
        try {
            if (!this._isOpen) {
                throw new PersistenceException(XML_APPLICATION_DATA_SOURCE_IS_NOT_OPEN);
            }
            UserData data = this._userDatas.get(name);
            if (data == null) {
                XmlApplicationDataSourceDebugHelper.objectNotFoundException("The user data object '" + name + NOT_FOUND_EX_MESSAGE, false);
            }

            return data;

        } finally {
            this._readLock.unlock();
        }
    }

    /**
     * Reads the configuration without loading anything; open() must follow. Name is required.
     * DataFile is optional and, when absent, leaves the current URL in place. ReactOnChanges
     * defaults to false and AutoSave to true. Boolean.valueOf treats only "true" in any letter
     * case as true, so "yes" turns an option off.
     */
    @Override
    public void setParameters(ParameterSet attributes) {
        this._writeLock.lock();
        try {
            this._name = (String) attributes.requiredParameter("Name");
            // A plain file name is resolved through _context, so setContext must run before this
            // for such a name to take effect.
            setDataFile((String) attributes.optionalParameter("DataFile", null));
            _useFileWatcher = Boolean.valueOf((String) attributes.optionalParameter("ReactOnChanges", "false"));
            _autoSave = Boolean.valueOf((String) attributes.optionalParameter("AutoSave", "true"));

        } finally {
            this._writeLock.unlock();
        }
    }

    /**
     * Tries the name as a full URL first. Only when it is malformed, as a bare name like
     * DEFAULT_DATAFILE_NAME without a protocol is, is it resolved through the context. Without a
     * context the old URL is kept; a context that cannot resolve the name sets the URL to null and
     * logs at info level.
     */
    private void setDataFile(String dataFileName) {

        if (dataFileName == null) {
            return;
        }

        try {
            this._dataFile = new URL(dataFileName);

        } catch (MalformedURLException e) {
            if (this._context != null) {
                this._dataFile = this._context.resolve(dataFileName);
                if (this._dataFile == null) {
                    LOG.info("dataFileName could not be found", e);
                }
            }
        }
    }

    /**
     * @return the {@link URL} of the data file
     */
    public URL getDataFile() {
        this._readLock.lock();
        try {
            return this._dataFile;

        } finally {
            this._readLock.unlock();
        }
    }

    /**
     * Watcher callback. Changed and Created reload the file unless the event is consumed as the
     * echo of this object's own save; reload errors are only logged, since loadFile has already
     * stored them. Deleted closes the source, which also disposes the watcher, and then notifies
     * listeners. Other states are ignored.
     */
    @Override
    public void fileStateChanged(FileWatchState state) {
        switch (state) {
        case Changed:
        case Created:
            try {
                // Check should we ignore next event
                synchronized (this._ignoreNextFileChangedLock) {
                    if (this._ignoreNextFileChangedEvent) {
                        _ignoreNextFileChangedEvent = false;
                        return;
                    }
                }

                // loadFile takes the write lock itself, so the flag monitor above is not held
                // across the reload.
                loadFile();
            } catch (Exception ex) {
                LOG.warn("Error reloading config file after change.", ex);
            }
            break;
        case Deleted:
            close();
            fireApplicationDataChanged();
            break;
        default:
            break;
        }
    }

    /**
     * Stored for resolving data file names; changing it later does not re-resolve a URL already
     * set.
     */
    @Override
    public void setContext(RoboticsAPIContext context) {
        this._writeLock.lock();
        try {
            this._context = context;

        } finally {
            this._writeLock.unlock();
        }

    }

    @Override
    public RoboticsAPIContext getContext() {
        this._readLock.lock();
        try {
            return this._context;
        } finally {
            this._readLock.unlock();
        }
    }

    /**
     * Clears all data items found in the maps.
     */
    private void clear() {
        this._writeLock.lock();
        try {
            // Each frame's unregisterFromParent runs while the frames can still be reached through
            // the map, before the map is emptied.
            for (PersistentFrame frame : _frames.values()) {
                frame.unregisterFromParent();
            }
            _frames.clear();
            _tools.clear();
            _userDatas.clear();

            if (this._processDataContainerWrapper != null) {
                this._processDataContainerWrapper.clear();
            }
            
            // This is the list createXmlConverter built for the last load, not
            // _knownXmlConverters, so the registered converters remain available.
            if (this._xmlConverters != null) {
                this._xmlConverters.clear();
            }
            this._xmlReader = null;
            // _objectTemplate is left alone here; loadFile empties its group separately.
            this._persistenceException = null;
            
        } finally {
            this._writeLock.unlock();
        }
    }

    /**
     * Renames a given frame to the given new name
     * 
     * @param frameToChange The frame to rename
     * @param newName The new name of the frame
     */
    public void renameFrame(AbstractFrame frameToChange, String newName) {
        if (frameToChange == null) {
            throw new IllegalArgumentException("frame is null");
        }
        if (newName == null) {
            throw new IllegalArgumentException("newName is null");
        }
        this._writeLock.lock();
        try {
            // The key comes from the caller's frame path. The stored PersistentFrame under that
            // path is the object that gets renamed.
            String oldFullName = frameToChange.getPath();
            PersistentFrame frame = this._frames.get(oldFullName);
            if (frame == null) {
                throw new IllegalArgumentException(String.format("The given frame '%s' is unknown", oldFullName));
            }
            // The new key keeps the parent path, so renaming /Base/P1 to P2 gives /Base/P2. A name
            // already used under that parent throws before anything changes.
            String newFullName = frame.getParent().getPath() + "/" + newName;
            if (this._frames.containsKey(newFullName)) {
                throw new IllegalArgumentException(String.format("A frame with the same name '%s' already exists.", newName));
            }

            // Removing the frame's own key first keeps it out of the descendant list gathered
            // next.
            this._frames.remove(oldFullName);

            List<PersistentFrame> childs = new ArrayList<PersistentFrame>();
            // At this point descendants are still stored under their old paths, so their keys can
            // be found by prefix and removed before the rename changes what getPath returns.
            for (String key : this._frames.keySet()) {

                if (key.startsWith(oldFullName)) {
                    childs.add(this._frames.get(key));
                }
            }

            for (PersistentFrame child : childs) {
                this._frames.remove(child.getPath());
            }

            // After setName the frame and its descendants are put back under the paths they report
            // at that moment, so a child that reports /Base/P2/A after /Base/P1 was renamed is
            // re-keyed there.
            frame.setName(newName);
            this._frames.put(frame.getPath(), frame);
            // register the children again under their new paths
            for (PersistentFrame child : childs) {
                this._frames.put(child.getPath(), child);
            }

            // With auto-save off, the rename exists only in memory until saveFile or save is
            // called.
            finishAction();

        } finally {
            this._writeLock.unlock();
        }
    }

    /**
     * Moves a given frame to the given new parent
     * 
     * @param frameToMove The frame to move
     * @param newParent The new parent
     */
    public void moveFrame(AbstractFrame frameToMove, ObjectFrame newParent) {
        if (frameToMove == null) {
            throw new IllegalArgumentException("frameToMove is null");
        }
        if (newParent == null) {
            throw new IllegalArgumentException("newParent is null");
        }
        if (frameToMove.equals(newParent)) {
            throw new IllegalArgumentException("The given frame and parent are identical");
        }
        if (frameToMove.getParent() == null) {
            throw new IllegalArgumentException("The frameToMove has no parent");
        }

        this._writeLock.lock();
        try {
            PersistentFrame persFrame = _frames.get(frameToMove.getPath());
            if (persFrame == null) {
                throw new IllegalArgumentException(String.format("The given frame '%s' is unknown", frameToMove.getPath()));
            }
            // The world root needs no checks. Any other new parent must not lie below frameToMove
            // and must itself be stored in this source.
            if (newParent != World.Current.getRootFrame()) {
                AbstractFrame tempParent = newParent.getParent();
                // check circular relationships
                while ((tempParent != null) && (tempParent != World.Current.getRootFrame())) {
                    if (tempParent.equals(frameToMove)) {
                        throw new IllegalArgumentException(
                            String.format("The given parent '%s' is a child of the given frame '%s'. Circular relationships are not supported", newParent.getName(), frameToMove.getName()));
                    }
                    tempParent = tempParent.getParent();
                }
                if (!this._frames.containsKey(newParent.getPath())) {
                    throw new IllegalStateException(String.format("The parent '%s' of the given frame '%s' is not known.", newParent.getPath(), frameToMove.getName()));
                }
            }

            // The frame keeps its name under the new parent, so moving /Base/P1 under /Tools gives
            // /Tools/P1, which must not exist yet.
            String newFullName = newParent.getPath() + "/" + frameToMove.getName();
            if (this._frames.containsKey(newFullName)) {
                throw new IllegalArgumentException(String.format("A frame '%s' already exists on the given new parent '%s'", frameToMove.getName(), newParent.getPath()));
            }

            // Computed while the frame is still attached to its old parent, so the stored
            // transformation becomes the frame's present pose as seen from the new parent.
            Transformation matrix = newParent.transformationTo(persFrame);
            persFrame.setTransformationFromParent(matrix);

            this._frames.remove(persFrame.getPath());

            // Same re-keying as renameFrame: descendants are removed under their old prefix and
            // put back after changeParent under the paths they then report.
            List<PersistentFrame> childs = new ArrayList<PersistentFrame>();
            for (String key : this._frames.keySet()) {
                if (key.startsWith(persFrame.getPath())) {
                    childs.add(this._frames.get(key));
                }
            }
            for (PersistentFrame child : childs) {
                this._frames.remove(child.getPath());
            }

            persFrame.changeParent(newParent);
            this._frames.put(persFrame.getPath(), persFrame);
            for (PersistentFrame child : childs) {
                this._frames.put(child.getPath(), child);
            }

            finishAction();

        } finally {
            this._writeLock.unlock();
        }
    }

    /**
     * Adds a new frame at the given parent
     * 
     * @param newFrameName The new name of the frame
     * @param parent The parent of the frame to create
     */
    public ObjectFrame addFrame(String newFrameName, ObjectFrame parent) {
        if (newFrameName == null) {
            throw new IllegalArgumentException("frame name is null");
        }
        if (parent == null) {
            throw new IllegalArgumentException("parent is null");
        }

        this._writeLock.lock();
        try {

            // Top-level frames hang off the world root; any other parent must be a frame stored in
            // this source.
            if (parent != World.Current.getRootFrame()) {
                if (!this._frames.containsKey(parent.getPath())) {
                    throw new IllegalStateException(String.format("The parent '%s' of the given frame '%s' is not known.", parent.getPath(), newFrameName));
                }
            }
            // The frame takes the parent's owner and starts with the identity transformation, that
            // is at the parent's origin. It also gets a LastModificationTime entry in
            // milliseconds, which saveAdditionalInfo writes as a Long.
            PersistentFrame frame = new PersistentFrame(newFrameName, parent.getOwner());
            frame.setTransformationFromParent(MatrixTransformation.IDENTITY);
            frame.getAdditionalFrameData().put("LastModificationTime", System.currentTimeMillis());

            String newFullName = parent.getPath() + "/" + frame.getName();
            // The duplicate check runs after the frame object exists but before it is attached, so
            // a clash leaves the tree and the map unchanged.
            if (this._frames.containsKey(newFullName)) {
                throw new IllegalArgumentException(String.format("A frame '%s' already exists on the given new parent '%s'", frame.getName(), parent.getPath()));
            }
            // changeParent must come before the put, because the key is the path the frame reports
            // once it is attached.
            frame.changeParent(parent);
            this._frames.put(frame.getPath(), frame);

            finishAction();
            return frame;

        } finally {
            this._writeLock.unlock();
        }

    }

    /**
     * Changes the transformation of the given frame if the frame is part of the
     * data source
     * 
     * @param frameToChange The frame to change
     * @param newTransformation The new transformation from parent
     */
    public void changeFrameTransformation(ObjectFrame frameToChange, ITransformation newTransformation) {
        if (frameToChange == null) {
            throw new IllegalArgumentException("frameToChange is null");
        }
        if (newTransformation == null) {
            throw new IllegalArgumentException("newTransformation is null");
        }

        this._writeLock.lock();
        try {
            // The lookup is by path. The stored PersistentFrame receives the transformation, which
            // is not necessarily the object passed in.
            PersistentFrame ourFrame = this._frames.get(frameToChange.getPath());
            if (ourFrame == null) {
                throw new IllegalArgumentException("Frame " + frameToChange + " does not belong to the data source.");
            }
            ourFrame.setTransformationFromParent(newTransformation);
            finishAction();

        } finally {
            this._writeLock.unlock();
        }
    }

    /**
     * Removes a given frames if the given frame is part of the data source
     * 
     * @param frame The frame to remove
     */
    public void removeFrame(ObjectFrame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("frame is null");
        }
        if (frame.getParent() == null) {
            throw new IllegalArgumentException("frame has no parent");
        }

        this._writeLock.lock();
        try {
            // A frame not stored here is ignored, with no error and no save.
            if (this._frames.containsKey(frame.getPath())) {

                PersistentFrame topFrame = this._frames.get(frame.getPath());
                // Only the top frame is detached from its parent; the descendants are just dropped
                // from the map.
                topFrame.unregisterFromParent();

                // The trailing slash limits the match to descendants: removing /Base/P1 also
                // removes /Base/P1/A but keeps the sibling /Base/P10.
                String path = frame.getPath() + "/";
                List<String> toRemove = new ArrayList<String>();
                toRemove.add(frame.getPath());

                for (String key : this._frames.keySet()) {
                    if (key.startsWith(path)) {
                        toRemove.add(key);
                    }
                }

                for (String key : toRemove) {
                    this._frames.remove(key);
                }
                finishAction();

            }
        } finally {
            this._writeLock.unlock();
        }
    }

    /**
     * Jobs to do after a user interaction relating to this data source.
     */
    private void finishAction() {
        // With auto-save off, edits stay in memory and no listener is notified.
        if (_autoSave) {
            synchronized (this._ignoreNextFileChangedLock) {
                this._ignoreNextFileChangedEvent = true; // avoid that own
                                                         // saved changes are
                                                         // reported as changes
            }
            // saveFile consumes the flag at its end, so an auto-save fires no listener event. A
            // failed save reloads the file, which discards the in-memory edit, and then throws to
            // the editing method.
            saveFile();
        }
    }

    /**
     * Renames the given tool item
     * 
     * @param tool The tool item to rename
     * @param newName The new name
     */
    public void renameTool(ToolData tool, String newName) {
        if (tool == null) {
            throw new IllegalArgumentException("tool is null");
        }
        if (newName == null) {
            throw new IllegalArgumentException("newName is null");
        }
        this._writeLock.lock();
        try {
            // An unknown tool, or a target name already taken, throws before anything changes.
            // Renaming a tool to its current name also counts as taken.
            if (!this._tools.containsKey(tool.getName())) {
                throw new IllegalArgumentException(String.format("The given tool '%s' is unknown", tool.getName()));
            }
            if (this._tools.containsKey(newName)) {
                throw new IllegalArgumentException(String.format("A tool item with the same name '%s' already exists.", newName));
            }
            if (this._tools.containsKey(tool.getName())) {
                this._tools.remove(tool.getName());
                // Remove, rename and re-insert keep the key equal to getName().
                tool.setName(newName);
                this._tools.put(newName, tool);
            }

            finishAction();

        } finally {
            this._writeLock.unlock();
        }
    }

    /**
     * Adds the given tool item to the data source
     * 
     * @param tool The tool item to add
     */
    public void addTool(ToolData tool) {
        if (tool == null) {
            throw new IllegalArgumentException("tool is null");
        }
        this._writeLock.lock();
        try {
            // put replaces any tool with the same name without warning.
            this._tools.put(tool.getName(), tool);
            finishAction();

        } finally {
            this._writeLock.unlock();
        }
    }

    /**
     * Removes the given tool item from the data source
     * 
     * @param tool The tool to remove
     */
    public void removeTool(ToolData tool) {
        if (tool == null) {
            throw new IllegalArgumentException("tool is null");
        }
        this._writeLock.lock();
        try {
            // Removal is by name, so any stored tool with that name is dropped; an unknown name
            // causes no save.
            if (this._tools.containsKey(tool.getName())) {
                this._tools.remove(tool.getName());
                finishAction();
            }
        } finally {
            this._writeLock.unlock();
        }
    }

    /**
     * Same checks and re-keying as renameTool, applied to user data; renaming to the current name
     * throws as a duplicate.
     */
    public void renameUserData(UserData userData, String newName) {
        if (userData == null) {
            throw new IllegalArgumentException("userData is null");
        }
        if (newName == null) {
            throw new IllegalArgumentException("newName is null");
        }
        this._writeLock.lock();
        try {
            if (!this._userDatas.containsKey(userData.getName())) {
                throw new IllegalArgumentException(String.format("The given user data '%s' is unknown", userData.getName()));
            }
            if (this._userDatas.containsKey(newName)) {
                throw new IllegalArgumentException(String.format("A user data item with the same name '%s' already exists.", newName));
            }
            if (this._userDatas.containsKey(userData.getName())) {
                this._userDatas.remove(userData.getName());
                userData.setName(newName);
                this._userDatas.put(newName, userData);
            }

            finishAction();
        } finally {
            this._writeLock.unlock();
        }
    }

    /**
     * Stores or replaces the entry by name, then auto-saves.
     */
    public void addUserData(UserData userData) {
        if (userData == null) {
            throw new IllegalArgumentException("userData is null");
        }
        this._writeLock.lock();
        try {
            this._userDatas.put(userData.getName(), userData);
            finishAction();

        } finally {
            this._writeLock.unlock();
        }
    }

    /**
     * Removes by name; nothing is saved when the name is unknown.
     */
    public void removeUserData(UserData userData) {
        if (userData == null) {
            throw new IllegalArgumentException("userData is null or empty");
        }
        this._writeLock.lock();
        try {
            if (this._userDatas.containsKey(userData.getName())) {
                this._userDatas.remove(userData.getName());

                finishAction();
            }

        } finally {
            this._writeLock.unlock();
        }
    }

    /**
     * @return the data sources version.
     */
    private int getVersion() {
        return this._version;
    }

    /**
     * Maps a file version to its reader. Versions 2 and CURRENT_DATA_VERSION (3) have one; any
     * other value, including 0 from a root without a version attribute, throws
     * PersistenceException.
     */
    private static IXmlApplicationDataReader createXmlReader(int version) {
        String errorMessage = String.format("Xml file format version '%d' is not supported.", version);
        switch (version) {
        case 2:
            return new XmlApplicationDataReaderV2();
        case CURRENT_DATA_VERSION:
            return new XmlApplicationDataReaderV3();
        default:
            throw new PersistenceException(errorMessage);

        }
    }

    /**
     * Creates an xml data converter which is able to convert some older version
     * of the xml data represented by the given version number.
     * 
     * @param version The version of the current data
     * @param knownConverters A list of known converters in order to convert
     *            some older version of the data.
     * @return A list of xml converters
     */
    private static List<IXmlApplicationDataConverter> createXmlConverter(int version, List<IXmlApplicationDataConverter> knownConverters) {
        List<IXmlApplicationDataConverter> result = new ArrayList<IXmlApplicationDataConverter>();

        int currentVersion = version;
        // One pass per version step from the file's version up to CURRENT_DATA_VERSION, so version
        // 2 gives one pass and version 3 gives none and an empty list. In each pass every known
        // converter is asked canConvert with the file's version; the first match is added and a
        // second match throws.
        while (currentVersion < CURRENT_DATA_VERSION) {
            int hitCounter = 0;
            for (int i = 0; i < knownConverters.size(); i++) {
                IXmlApplicationDataConverter converter = knownConverters.get(i);
                if (converter.canConvert(version)) {
                    if (hitCounter < 1) {
                        result.add(converter);
                    } else {
                        throw new IllegalStateException(String.format("More than one xml converter found for version '%d'", currentVersion));
                    }
                    hitCounter++;
                }
            }
            // Prepare next loop step
            currentVersion++;
        }

        return result;
    }

    /**
     * Loads the assigned file into memory
     */
    private void loadFile() {
        Document doc = null;
        InputStream in = null;
        // Often entered with the write lock already held, from open() or from saveFile's error
        // path; the lock is reentrant. From the watcher callback and forceLoadFile it is first
        // taken here.
        this._writeLock.lock();
        try {
            LOG.debug("Loading data source file: {}", this._dataFile.getPath());

            // The old template group is emptied before clear(), because clear() leaves templates
            // alone.
            if (this._objectTemplate == null) {
                this._objectTemplate = new ObjectTemplate();
            }
            else {
                this._objectTemplate.getObjectTemplateGroup().clear();
            }
            clear();

            this._persistenceException = null;
            // Stays false until every section below has loaded, so any failure leaves the source
            // closed with the error stored.
            this._isOpen = false;
            Exception lastException = null;

            int attempts = 0;
            // Retries opening the stream, at most FILELOAD_RETRY_ATTEMPTS times with a
            // FILELOAD_SLEEP_INTERVAL sleep after each try. A file that opens on the third try
            // costs three tries and about 300 ms of sleep. An interrupt during the sleep becomes a
            // PersistenceException in the catch below.
            do {
                attempts++;
                LOG.info("{}. attempt to load the data xml. Max attempts: {}. Sleep between attempts: {}ms.", attempts, FILELOAD_RETRY_ATTEMPTS, FILELOAD_SLEEP_INTERVAL);
                try {
                    in = this._dataFile.openStream();

                } catch (Exception e) {
                    // Save exception, to be able to throw it,
                    // when there is no more attempt to read remaining.
                    lastException = e;
                }

                Thread.sleep(FILELOAD_SLEEP_INTERVAL); // Sleep for some time
                                                       // and give file system
                                                       // some time to finish
                                                       // writing by other
                                                       // threads.
            } while (in == null && (attempts < FILELOAD_RETRY_ATTEMPTS));

            // When every attempt failed, the last open error is rethrown and wrapped below.
            if (in == null && lastException != null)
                throw lastException;

            // A malformed file surfaces here as SAXParseException and receives the file-specific
            // message in the catch below.
            doc = XmlUtil.getXmlDocument(in);

            // Order matters: the version selects the reader and the converter chain, the reader
            // validates the document, and only then are the sections read.
            this._version = loadVersion(doc);
            this._xmlReader = createXmlReader(getVersion());
            this._xmlConverters = createXmlConverter(getVersion(), this._knownXmlConverters);
            this._xmlReader.validate(doc);

            this._frames = loadFrameData(doc);
            this._tools = loadToolData(doc);

            this._objectTemplate = loadObjectTemplateRoot(doc);
            // The wrapper object is kept and fed the new container, so it stays the one that
            // addProcessDataListener registered with.
            this._processDataContainerWrapper.update(this, loadProcessDataContainerRoot(doc));
            
            this._userDatas = loadUserData(doc);

            // Reached only after every section has loaded; any earlier exception leaves the source
            // closed.
            this._isOpen = true;

        } catch (PersistenceException nfe) {
            this._persistenceException = nfe;
            throw _persistenceException;

        } catch (SAXParseException spe) {
            // Parse errors name the data file in the message; other failures keep their own
            // message.
            this._persistenceException = new PersistenceException(String.format("Error while parsing %s! Cause: %s", this._dataFile.getFile(), spe.getMessage()), spe);
            throw _persistenceException;

        } catch (Exception ex) {
            this._persistenceException = new PersistenceException(ex.getMessage(), ex);
            throw _persistenceException;

        } finally {
            // Unlocking first means listeners below run without this call's hold on the lock,
            // although a caller such as open() may still hold it.
            this._writeLock.unlock();

            if (in != null) {
                try {
                    in.close();

                } catch (IOException e) {
                    LOG.warn(String.format("Failed closing file '%s'", this._dataFile.getPath()), e);
                }
            }

            // Listeners hear about every load attempt, failed ones included.
            fireApplicationDataChanged();
        }
    }

    /**
     * Saves the data file
     */
    public void saveFile() {
        this._writeLock.lock();
        try {
            // Disabled for the write and re-enabled in the finally, so the watcher is back on even
            // after a failed save.
            if (this._fileWatcher != null) {
                this._fileWatcher.disable();
            }
            LOG.debug("Saving data source file...");

            // The file is always rebuilt from the in-memory data and written at
            // CURRENT_DATA_VERSION, so saving a source loaded from a version 2 file writes version
            // 3.
            Document doc = XmlUtil.newDocument();

            Element rootNode = doc.createElement(ROBOTICS_API_DATA_ELEMENT_NAME);
            rootNode.setAttribute("version", Integer.toString(XmlApplicationDataSource.CURRENT_DATA_VERSION));
            doc.appendChild(rootNode);

            // Frames are nested inside the world element. Tools, user data, templates and process
            // data are appended to the root in that order, and empty sections write nothing.
            Node worldNode = saveWorld(doc, rootNode);
            saveFrames(doc, worldNode, this._frames);
            saveTools(doc, rootNode, this._tools);
            saveUserDatas(doc, rootNode, this._userDatas);
            saveTemplates(doc, rootNode, this._objectTemplate);
            saveProcessDataContainer(doc, rootNode, this._processDataContainerWrapper.getWrappedObject());

            // Makes sure a reader exists after a save into a source cleared without a reload; the
            // writing below does not use it.
            if (this._xmlReader == null) {
                this._xmlReader = createXmlReader(XmlApplicationDataSource.CURRENT_DATA_VERSION);
            }

            // decodeURL turns the URL path into a file system path, so an escaped %20 becomes a
            // space.
            XmlUtil.writeDocumentToXml(doc, decodeURL(this._dataFile));

            LOG.debug("Data source file saved.");

        } catch (Exception ex) {
            // On any failure the in-memory state is reset from the file on disk, which drops
            // unsaved edits, and the original error is rethrown wrapped. If that reload fails too,
            // its exception is thrown instead.
            loadFile();

            throw new PersistenceException(ex);
        } finally {
            try {
                if (this._fileWatcher != null) {
                    this._fileWatcher.enable();
                }

            } finally {
                this._writeLock.unlock();
            }
        }

        // Consumes the flag set by finishAction or saveFile(true) and returns without notifying;
        // otherwise listeners are told after the lock is released.
        synchronized (this._ignoreNextFileChangedLock) {
            if (this._ignoreNextFileChangedEvent) {
                this._ignoreNextFileChangedEvent = false;
                return;
            }
        }

        fireApplicationDataChanged();
    }

    /**
     * Serializes the container into a scratch element of this document and moves the resulting
     * first child under the root. Null or empty process data writes no element at all.
     */
    private void saveProcessDataContainer(Document doc, Element rootNode, ProcessDataContainer processDataContainer) {

        try {
            if (processDataContainer == null || processDataContainer.getProcessDataGroup().isEmpty()) {
                return;
            }
            Node tempNode = doc.createElement("tempNode");
            Node serializedNode = getProcessDataSerializer().serializeProcessDataContainer(processDataContainer, tempNode);
            rootNode.appendChild(serializedNode.getFirstChild());
        } catch (JAXBException e) {
            throw new PersistenceException(e.getMessage(), e);
        }
    }

    /**
     * Same scratch-element approach for templates. A JAXBException becomes a PersistenceException,
     * which saveFile wraps again.
     */
    private void saveTemplates(Document doc, Element rootNode, ObjectTemplate objectTemplate) {
        try {
            if (objectTemplate == null || objectTemplate.getObjectTemplateGroup().isEmpty()) {
                return;
            }
            Node objectTemplatesNode = doc.createElement("tempNode");
            Node serializedNode = getTemplateSerializer().serializeObjectTemplate(objectTemplate, objectTemplatesNode);
            rootNode.appendChild(serializedNode.getFirstChild());
        } catch (JAXBException e) {
            throw new PersistenceException(e.getMessage(), e);
        }
    }

    /**
     * Saves the data source into an xml file
     * 
     * @param silent if set to <code>true</code> no change event fired after
     *            saving
     */
    public void saveFile(boolean silent) {
        // The write lock is held across the whole save and the monitor only while setting the
        // flag, in the same lock order as the editing methods; saveFile takes the monitor again at
        // its end. With silent false the flag is cleared, so this save also cancels any pending
        // ignore and does notify listeners.
        this._writeLock.lock();
        try {
            synchronized (this._ignoreNextFileChangedLock) {
                this._ignoreNextFileChangedEvent = silent;
            }
            saveFile();
        } finally {
            this._writeLock.unlock();
        }
    }

    /**
     * Writes the world element with the gravitation and the root frame's additional data;
     * saveFrames nests the frame tree under it.
     */
    private static Node saveWorld(Document doc, Node rootNode) {
        Node node = null;

        node = doc.createElement("world");

        node.appendChild(saveWorldGravitation(doc));

        saveAdditionalInfo(doc, node, World.Current.getRootFrame().getAdditionalFrameData());

        rootNode.appendChild(node);
        return node;
    }

    private static Element saveWorldGravitation(Document doc) {
        Element elem = null;

        Vector grav = World.Current.getGravitation();
        elem = doc.createElement("gravitation");
        // Components use Java's default double formatting, so -9.81 is written as "-9.81".
        createAttribute("x", "" + grav.getX(), elem);
        createAttribute("y", "" + grav.getY(), elem);
        createAttribute("z", "" + grav.getZ(), elem);
        return elem;
    }

    /**
     * Works in two passes because the map has no order. The first pass creates an element for
     * every frame, indexed by path; the second appends each element under its parent's element,
     * found by the parent's path. The world element is indexed by the root frame's name, so
     * top-level frames land in it only when the root's path equals that name.
     */
    private static void saveFrames(Document doc, Node worldNode, Map<String, PersistentFrame> frames) {
        Map<String, Node> frameNodes = new HashMap<String, Node>();
        frameNodes.put(World.Current.getRootFrame().getName(), worldNode);

        for (PersistentFrame frame : frames.values()) {
            Node node = doc.createElement("frame");

            saveName(doc, node, frame.getName());
            node.appendChild(saveTransformation(doc, frame.getTransformationFromParent(), "transformation"));
            saveAdditionalInfo(doc, node, frame.getAdditionalFrameData());
            saveRedundancyData(doc, node, frame);

            frameNodes.put(frame.getPath(), node);
        }

        for (AbstractFrame frame : frames.values()) {
            Node parentNode = frameNodes.get(frame.getParent().getPath());
            parentNode.appendChild(frameNodes.get(frame.getPath()));
        }
    }

    /**
     * Writes one redundancy element per transformation provider key, recording the collection's
     * class, and one info child per parameter with its class, value text and value class. Nothing
     * is written when the frame has no redundancy data.
     */
    private static void saveRedundancyData(Document doc, Node node, PersistentFrame frame) {
        if ((frame.getRedundancyInformation() != null) && (frame.getRedundancyInformation().size() > 0)) {
            Node addInfoNode = doc.createElement("redundancyData");
            node.appendChild(addInfoNode);

            for (Map.Entry<String, IRedundancyCollection> entry : frame.getRedundancyInformation().entrySet()) {
                Node collNode = doc.createElement("redundancy");
                addInfoNode.appendChild(collNode);

                createAttribute("type", entry.getValue().getClass().getName(), collNode);
                createAttribute("transformationProviderName", entry.getKey(), collNode);

                for (IParameter<?> info : entry.getValue().getAllParameters()) {
                    Node entryNode = doc.createElement("info");
                    collNode.appendChild(entryNode);

                    createAttribute("type", info.getClass().getName(), entryNode);
                    createAttribute("value", info.value().toString(), entryNode);
                    createAttribute("valueType", info.value().getClass().getName(), entryNode);
                }
            }
        }
    }

    /**
     * With no tools, no tools element is written at all.
     */
    private static void saveTools(Document doc, Element rootNode, Map<String, ToolData> tools) {
        if (tools.isEmpty()) {
            return;
        }
        Element toolsNode = doc.createElement("tools");
        rootNode.appendChild(toolsNode);

        for (ToolData tool : tools.values()) {
            Node node = doc.createElement("tool");

            saveName(doc, node, tool.getName());
            // Mass, centre of mass and inertia become attributes of the tool element; the base
            // centre offset becomes a transformation child.
            saveMass(node, tool.getMass());
            saveCenterOfMass(node, tool.getCenterOfMass());
            saveInertia(node, tool.getInertia());
            node.appendChild(saveTransformation(doc, tool.getBaseCenterOffset(), "transformation"));
            saveAdditionalInfo(doc, node, tool.getAdditionalData());

            toolsNode.appendChild(node);
        }
    }

    private static void saveUserDatas(Document doc, Element rootNode, Map<String, UserData> userDatas) {
        if (userDatas.isEmpty()) {
            return;
        }
        Element userDatasNode = doc.createElement("userDatas");
        rootNode.appendChild(userDatasNode);

        for (UserData userData : userDatas.values()) {
            Node node = doc.createElement("userData");

            saveName(doc, node, userData.getName());
            // The value is written as an attribute and must not be null, since createAttribute
            // rejects null.
            createAttribute("value", userData.getValue(), node);
            saveAdditionalInfo(doc, node, userData.getAdditionalData());

            userDatasNode.appendChild(node);
        }
    }

    /**
     * Writes the name attribute through the owning document directly, without createAttribute's
     * null checks.
     */
    private static void saveName(Document doc, Node node, String name) {

        NamedNodeMap attributes = node.getAttributes();
        Attr nameAttr = doc.createAttribute("name");
        nameAttr.setValue(name);
        attributes.setNamedItem(nameAttr);
    }

    /**
     * Converts any transformation to XYZ plus ABC angles, with the angles in radians: a 90 degree
     * A rotation is stored as a=1.5707963267948966.
     */
    private static Element saveTransformation(Document doc, ITransformation transformation, String transformationName) {
        Element elem = null;

        XyzAbcTransformation trafo = XyzAbcTransformation.of(transformation);
        elem = doc.createElement(transformationName);
        createAttribute("x", "" + trafo.getX(), elem);
        createAttribute("y", "" + trafo.getY(), elem);
        createAttribute("z", "" + trafo.getZ(), elem);

        createAttribute("a", "" + trafo.getAlphaRad(), elem);
        createAttribute("b", "" + trafo.getBetaRad(), elem);
        createAttribute("c", "" + trafo.getGammaRad(), elem);

        return elem;
    }

    private static void saveMass(Node node, double mass) {
        createAttribute("kilograms", "" + mass, node);
    }

    /**
     * Same conversion as saveTransformation, but written as cogX to cogC attributes on the tool
     * element itself.
     */
    private static void saveCenterOfMass(Node node, ITransformation transformation) {
        XyzAbcTransformation trafo = XyzAbcTransformation.of(transformation);
        createAttribute("cogX", "" + trafo.getX(), node);
        createAttribute("cogY", "" + trafo.getY(), node);
        createAttribute("cogZ", "" + trafo.getZ(), node);

        createAttribute("cogA", "" + trafo.getAlphaRad(), node);
        createAttribute("cogB", "" + trafo.getBetaRad(), node);
        createAttribute("cogC", "" + trafo.getGammaRad(), node);
    }

    /**
     * Only the three principal values JX, JY and JZ are written.
     */
    private static void saveInertia(Node node, Inertia inertia) {
        createAttribute("inertiaX", "" + inertia.getJX(), node);
        createAttribute("inertiaY", "" + inertia.getJY(), node);
        createAttribute("inertiaZ", "" + inertia.getJZ(), node);
    }

    /**
     * Writes one info element per entry, tagged with the value's class name. Only the five simple
     * types also get key and value attributes; the structured types below are written without the
     * map key. Any other value type throws IllegalStateException, which aborts the whole save and
     * makes saveFile reload the file.
     */
    private static void saveAdditionalInfo(Document doc, Node node, Map<String, Object> additionalData) {
        if ((additionalData != null) && (additionalData.size() > 0)) {
            Node addInfoNode = doc.createElement("additionalInformation");
            node.appendChild(addInfoNode);

            for (Map.Entry<String, Object> informationEntry : additionalData.entrySet()) {
                Object informations = informationEntry.getValue();

                Node infoNode = doc.createElement("info");
                addInfoNode.appendChild(infoNode);

                createAttribute("type", informations.getClass().getName(), infoNode);

                // The LastModificationTime entry set by addFrame is a Long, so it is written with
                // type java.lang.Long, its key and its value.
                if (informations instanceof String || informations instanceof Long
                        || informations instanceof Boolean || informations instanceof Double
                        || informations instanceof Integer) {

                    createAttribute("key", informationEntry.getKey(), infoNode);
                    createAttribute("value", informations.toString(), infoNode);

                } else if (informations instanceof JointConfigurationInformation) {

                    JointConfigurationInformation info = (JointConfigurationInformation) informations;
                    String deviceName = info.getDeviceName();
                    // Null names are written as empty strings because createAttribute rejects null
                    // values.
                    if (deviceName == null) {
                        deviceName = "";
                    }
                    createAttribute("device", deviceName, infoNode);
                    String controllerName = info.getControllerName();
                    if (controllerName == null) {
                        controllerName = "";
                    }
                    createAttribute("controller", controllerName, infoNode);

                    // Joints follow jointCount as j0 to jN-1, so a 7-axis position gives j0 to j6.
                    createAttribute("jointCount", "" + info.getJointPosition().getAxisCount(), infoNode);
                    for (int i = 0; i < info.getJointPosition().getAxisCount(); i++) {
                        createAttribute("j" + i, "" + info.getJointPosition().get(i), infoNode);
                    }

                } else if (informations instanceof TeachInformation) {

                    TeachInformation info = (TeachInformation) informations;
                    String deviceName = info.getDeviceName();
                    if (deviceName == null) {
                        deviceName = "";
                    }
                    createAttribute("device", deviceName, infoNode);

                    String toolName = info.getToolName();
                    if (toolName == null) {
                        toolName = "";
                    }
                    createAttribute("tool", toolName, infoNode);

                    String baseName = info.getBaseName();
                    if (baseName == null) {
                        baseName = "";
                    }
                    createAttribute("base", baseName, infoNode);
                    String controllerName = info.getControllerName();
                    if (controllerName == null) {
                        controllerName = "";
                    }
                    createAttribute("controller", controllerName, infoNode);

                    String tcpName = info.getTcpName();
                    if (tcpName == null) {
                        tcpName = "";
                    }
                    createAttribute("tcpName", tcpName, infoNode);

                    // The TCP transformation is optional and becomes a child element, not
                    // attributes.
                    if (info.getTcpTransformation() != null) {
                        infoNode.appendChild(saveTransformation(doc, info.getTcpTransformation(), "tcpTransformation"));
                    }

                } else if (informations instanceof MeasurementInformation) {
                    MeasurementInformation info = (MeasurementInformation) informations;
                    String measurementMethodName = info.getMeasurementMethodName();
                    if (measurementMethodName == null) {
                        measurementMethodName = "";
                    }
                    createAttribute("measurementMethod", measurementMethodName, infoNode);

                    String timeStamp = null;
                    // A missing timestamp is written as "0".
                    if (info.getMeasurementTimeStamp() == null) {
                        timeStamp = "0";
                    }
                    else {
                        timeStamp = info.getMeasurementTimeStamp().toString();
                    }
                    createAttribute("timestamp", timeStamp, infoNode);
                } else {
                    throw new IllegalStateException("Cannot save additional frame information of type " + informations.getClass().getCanonicalName());
                }
            }
        }
    }
    
    /**
     * Returns the additional data map of the stored frame. The cast holds because loadFrame only
     * returns entries of the PersistentFrame map; a missing frame first goes through loadFrame's
     * not-found report.
     */
    public Map<String, Object> getFrameParameters(String name){
        this._readLock.lock();
        try{
           return ((PersistentFrame)loadFrame(name)).getAdditionalFrameData();
        } finally{
            this._readLock.unlock();
        }
    }

    /**
     * Creates a new attribute with a given name and given value for a xml
     * node.
     * 
     * @param name The name of the attribute
     * @param value The value of the attribute
     * @param node the node to create the attribute
     */
    private static void createAttribute(String name, String value, Node node) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        if (value == null) {
            throw new IllegalArgumentException("value is null");
        }
        if (node == null) {
            throw new IllegalArgumentException("node is null");
        }
        NamedNodeMap attributes = node.getAttributes();
        // The attribute is created by the node's owner document, so the node must belong to a
        // document, as every node built in saveFile does.
        Attr attribute = node.getOwnerDocument().createAttribute(name);
        attribute.setValue(value);
        attributes.setNamedItem(attribute);
    }

    /**
     * True whenever the last open or load stored an error; close(), clear() or the start of the
     * next load clears it.
     */
    @Override
    public boolean hasError() {
        this._readLock.lock();
        try {
            return this._persistenceException != null;

        } finally {
            this._readLock.unlock();
        }
    }

    @Override
    public String getErrorMessage() {
        this._readLock.lock();
        try {
            return this._persistenceException != null ? this._persistenceException.getMessage() : null;

        } finally {
            this._readLock.unlock();
        }
    }

    /**
     * Special decode method for {@link URL}. This method resolves the encoded
     * {@link URL} path into an {@link URI} instance and returns its decoded
     * path. If this fails, an {@link IllegalStateException} is thrown.
     * 
     * @param url An instance to resolve into {@link URI} instance.
     * @return A decoded string representation.
     */
    private static String decodeURL(URL url) {
        if (url == null) {
            throw new IllegalArgumentException("URL to decode must not be 'null'.");
        }

        // Try to decode locator(URL)
        try {
            // URL.getPath keeps percent escapes, and parsing it as a URI and taking getPath
            // decodes them, so /data/My%20Cell.xml becomes /data/My Cell.xml. A path with
            // characters illegal in a URI, such as a raw space, throws URISyntaxException and is
            // reported as IllegalStateException.
            URI pathUri = new URI(url.getPath());
            return pathUri.getPath();

        } catch (URISyntaxException uriException) {
            throw new IllegalStateException(String.format("Failed to resolve the given url '%s' to uri instance.", url.getPath()));
        }
    }

    @Override
    public String toString() {
        // tryLock avoids blocking while another thread holds the write lock, for example during a
        // load. The thread that owns the write lock can still take the read lock, so open() can
        // log this object in the middle of a load.
        if (_readLock.tryLock()) {
            try {
                return "Data Source '" + _name + "' using file: " + _dataFile;
            } finally {
                _readLock.unlock();
            }
        } else {
            return "Data Source  with read lock";
        }
    }

    /**
     * Private helper method to initialize <strong>and</strong> return a
     * {@link TemplateSerializer} instance in order to be able to serialize
     * {@link ObjectTemplate} objects.
     * 
     * @return A ready-to-use Instance of {@link TemplateSerializer}
     */
    private TemplateSerializer getTemplateSerializer() {
        // Created lazily without synchronization; it is only reached from saveFile, under the
        // write lock.
        if (this._templateSerializer == null) {
            this._templateSerializer = new TemplateSerializer();
        }
        return this._templateSerializer;
    }

    /**
     * Private helper method to initialize <strong>and</strong> return a
     * {@link ProcessDataSerializer} instance in order to be able to serialize
     * {@link ProcessDataContainer} objects.
     * 
     * @return A ready-to-use Instance of {@link ProcessDataSerializer}
     */
    private ProcessDataSerializer getProcessDataSerializer() {
        // Same lazy creation, also reached only from saveFile under the write lock.
        if (this._processDataSerializer == null) {
            this._processDataSerializer = new ProcessDataSerializer();
        }
        return this._processDataSerializer;
    }

    @Override
    public final void addApplicationDataChangedListener(IApplicationDataChanged listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        // Duplicates are ignored, so a listener is called once per event however often it is
        // added.
        if (!_applicationDataChangedListeners.contains(listener)) {
            this._applicationDataChangedListeners.add(listener);
        }
    }

    @Override
    public final void removeApplicationDataChangedListener(IApplicationDataChanged listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        this._applicationDataChangedListeners.remove(listener);
    }

    /**
     * Runs on the calling thread. A RuntimeException from one listener is logged, and the
     * remaining listeners are still called.
     */
    private void fireApplicationDataChanged() {
        for (IApplicationDataChanged listener : this._applicationDataChangedListeners) {
            try {
                listener.applicationDataChanged();

            } catch (RuntimeException ex) {
                LOG.warn("Exception by sending application data change to: " + listener, ex);
            }
        }
    }

    /**
     * Rereads the file on demand, whatever the watcher settings. Failures throw
     * PersistenceException and are also stored as the source's error.
     */
    public void forceLoadFile() throws InterruptedException {
        loadFile();
    }

    /**
     * Writes the current in-memory data when auto-save is on, for changes made directly on objects
     * handed out earlier; with auto-save off it does nothing.
     */
    public void persistExternalDataChanges() {
        finishAction();
    }

    /**
     * Appends with no duplicate or name check, then auto-saves.
     */
    @Override
    public void addObjectTemplate(TemplateElement templateElement) {
        if (templateElement == null) {
            throw new IllegalArgumentException("templateElement is null");
        }
        this._writeLock.lock();

        try {
            this._objectTemplate.getObjectTemplateGroup().add(templateElement);
            finishAction();

        } finally {
            this._writeLock.unlock();
        }
    }

    /**
     * Removes by equality; finishAction runs even when the template was not in the group.
     */
    public void removeObjectTemplate(TemplateElement templateElement) throws SAXException {
        if (templateElement == null) {
            throw new IllegalArgumentException("templateElement is null");
        }
        this._writeLock.lock();
        try {
            this._objectTemplate.getObjectTemplateGroup().remove(templateElement);
            finishAction();
        } finally {
            this._writeLock.unlock();
        }
    }

    /**
     * Renames only templates in the current group. If the auto-save fails with
     * PersistenceException, the old name is restored and the error rethrown. A template not in the
     * group throws PersistenceException.
     */
    protected TemplateElement renameObjectTemplate(TemplateElement templateElement, String name) {
        if (this._objectTemplate.getObjectTemplateGroup().contains(templateElement)) {
            String tmpOldName = templateElement.getName();

            try {
                templateElement.setName(name);

                finishAction();
                return templateElement;

            } catch (PersistenceException pe) {
                // Reset on error

                templateElement.setName(tmpOldName);
                throw pe;
            }
        }
        throw new PersistenceException("Name not found");
    }

    /**
     * Renames and auto-saves. On a PersistenceException the name is set back to the name
     * captured before the change, and the error is rethrown.
     */
    protected FrameTemplate renameFrameTemplate(FrameTemplate frameElement, String name) {
        String tmpOldPath = frameElement.getName();
        try {
            frameElement.setName(name);

            finishAction();
            return frameElement;

        } catch (PersistenceException pe) {
            // Reset on error
            frameElement.setName(tmpOldPath);
            throw pe;
        }
    }

    /**
     * Adds the frame template and auto-saves.
     */
    public void addFrameToTemplate(Object rootTemplate, FrameTemplate addedTemplate) {
        addFrameToTemplate(rootTemplate, addedTemplate, true);
    }

    /**
     * The root may be a template element or a frame template. Any other type is only logged, yet
     * the auto-save still runs when doSave is true.
     */
    public void addFrameToTemplate(Object rootTemplate, FrameTemplate addedTemplate, boolean doSave) {
        this._writeLock.lock();
        try {
            if (rootTemplate instanceof TemplateElement) {

                TemplateElement templateElement = (TemplateElement) rootTemplate;
                templateElement.setFrames(addFrameToFramesTemplate(templateElement.getFrames(), addedTemplate));

            } else if (rootTemplate instanceof FrameTemplate) {
                FrameTemplate frameTemplate = (FrameTemplate) rootTemplate;
                frameTemplate.setFrames(addFrameToFramesTemplate(frameTemplate.getFrames(), addedTemplate));

            } else {
                LOG.error("Could not cast Object to Template in XMLApplicationDataSource.addFrameToTemplate()");
            }

            if (doSave) {
                finishAction();
            }

        } finally {
            this._writeLock.unlock();
        }
    }

    /**
     * Creates the frames container on first use, so an owner whose frames were null gets a new
     * container holding just this template.
     */
    private FramesTemplate addFrameToFramesTemplate(FramesTemplate framesTemplate, FrameTemplate addedTemplate) {
        if (framesTemplate == null) {

            FramesTemplate framesTemplateNew = new FramesTemplate();
            framesTemplateNew.getFrame().add(addedTemplate);

            return framesTemplateNew;
        } else {
            framesTemplate.getFrame().add(addedTemplate);
            return framesTemplate;
        }
    }

    public void removeFrameFromTemplate(Object rootTemplate, FrameTemplate removedTemplate) {
        removeFrameFromTemplate(rootTemplate, removedTemplate, true);
    }

    public void removeFrameFromTemplate(Object rootTemplate, FrameTemplate removedTemplate, boolean doSave) {
        this._writeLock.lock();
        try {
            if (rootTemplate instanceof TemplateElement) {

                TemplateElement templateElement = (TemplateElement) rootTemplate;
                templateElement.setFrames(removeFrameFromFramesTemplate(templateElement.getFrames(), removedTemplate));

            } else if (rootTemplate instanceof FrameTemplate) {
                FrameTemplate frameTemplate = (FrameTemplate) rootTemplate;
                frameTemplate.setFrames(removeFrameFromFramesTemplate(frameTemplate.getFrames(), removedTemplate));

            } else {
                LOG.error("Could not cast Object to Template in XMLApplicationDataSource.addFrameToTemplate()");
            }

            if (doSave) {
                finishAction();
            }

        } finally {
            this._writeLock.unlock();
        }
    }

    /**
     * Returns null once the last frame is removed, so the owner's frames go back to null as they
     * were before the first add.
     */
    private FramesTemplate removeFrameFromFramesTemplate(FramesTemplate framesTemplate, FrameTemplate removedTemplate) {
        if (framesTemplate == null) {
            return null;
        } else {
            framesTemplate.getFrame().remove(removedTemplate);
            if (framesTemplate.getFrame().isEmpty()) {
                return null;
            }
            return framesTemplate;
        }
    }

    /**
     * Writes the measured part of the transformation into the template. Rotation copies only A, B
     * and C in radians, Translation copies only X, Y and Z, and the matching measurement record
     * gets the method name, the calculation error and the current time in milliseconds.
     * measurementMethod is dereferenced and must not be null; calculationError may be null. Unlike
     * the other edits, doSave calls save() directly, which writes even with auto-save off.
     */
    public FrameTemplate applyFrameTemplateMeasurement(FrameTemplate frameTemplate, Transformation newTransformation, MeasurementType measurementType,
                MeasurementMethod measurementMethod, Double calculationError, boolean doSave) {
        if (frameTemplate == null) {
            throw new IllegalArgumentException("frameTemplate is null");
        }
        if (newTransformation == null) {
            throw new IllegalArgumentException("newTransformation is null");
        }

        this._writeLock.lock();
        try {
            MeasurementTemplate measurementTemplate = new MeasurementTemplate();
            measurementTemplate.setCalculationError(calculationError);
            measurementTemplate.setMethod(measurementMethod.toString());
            measurementTemplate.setTimestamp(System.currentTimeMillis());

            switch (measurementType) {
            case Rotation:
                frameTemplate.getTransformation().setA(newTransformation.getAlphaRad());
                frameTemplate.getTransformation().setB(newTransformation.getBetaRad());
                frameTemplate.getTransformation().setC(newTransformation.getGammaRad());
                frameTemplate.setMeasurementRotation(measurementTemplate);
                break;
            case Translation:
                frameTemplate.getTransformation().setX(newTransformation.getX());
                frameTemplate.getTransformation().setY(newTransformation.getY());
                frameTemplate.getTransformation().setZ(newTransformation.getZ());
                frameTemplate.setMeasurementTranslation(measurementTemplate);
                break;
            default:
                throw new IllegalArgumentException("Unsupported measurement type: " + measurementType);
            }

            if (doSave) {
                save();
            }

        } finally {
            this._writeLock.unlock();
        }

        return frameTemplate;
    }

    public void moveFrameToElement(Object source, Object target, FrameTemplate frameToMove) {
        moveFrameToElement(source, target, frameToMove, true);
    }

    /**
     * Removes without saving, then adds with doSave, so the move costs at most one save.
     */
    public void moveFrameToElement(Object source, Object target, FrameTemplate frameToMove, boolean doSave) {
        removeFrameFromTemplate(source, frameToMove, false);
        addFrameToTemplate(target, frameToMove, doSave);
    }

    /**
     * Writes the file regardless of the auto-save setting, and notifies listeners unless an ignore
     * is pending.
     */
    @Override
    public void save() {
        saveFile();
    }

    /**
     * Same pattern as loadFrame: a stored error or a closed source throws from the internal
     * lookup, and a missing key goes to the debug helper.
     */
    @Override
    public IProcessData loadProcessData(String key) {
        this._readLock.lock();
        try {
            IProcessData processData = loadProcessDataInternal(key);
            if (processData == null) {
                XmlApplicationDataSourceDebugHelper.objectNotFoundException("The given process data object '" + key + NOT_FOUND_EX_MESSAGE, false);
            }
            return processData;
        } finally {
            this._readLock.unlock();
        }
    }

    /**
     * Returns null for a missing key, without the debug report.
     */
    @Override
    public IProcessData tryLoadProcessData(String key) {
        return loadProcessDataInternal(key);
    }

    private IProcessData loadProcessDataInternal(String key) {
        // Empty keys are rejected along with null.
        if (key == null || key.equals("")) {
            throw new IllegalArgumentException("key is null or empty");
        }
        this._readLock.lock();
        try {
            if (_persistenceException != null) {
                throw _persistenceException;
            }
            else if (!_isOpen) {
                throw new PersistenceException(XML_APPLICATION_DATA_SOURCE_IS_NOT_OPEN);
            }
            return this._processDataContainerWrapper.getProcessData(key);
        } finally {
            this._readLock.unlock();
        }
    }

    /**
     * Registers directly on the wrapper without this object's lock; the wrapper object is kept
     * across reloads.
     */
    public void addProcessDataListener(IProcessDataListener processDataListener) {
        this._processDataContainerWrapper.addProcessDataListener(processDataListener);
    }
}
