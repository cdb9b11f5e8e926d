/*
 * Reads the version 2 XML application data format from a parsed DOM document into maps of frames,
 * tools and user data, each keyed by name. loadFrames also sets gravitation on World.Current from
 * an optional single WorldAcceleration element. Frames are built in three passes over the whole
 * document: it creates each frame with its transformation, then attaches it to its reference
 * parent, then stores Info elements as additional frame data. Templates and process data do not
 * exist in this format, so those loaders return null and validate does nothing.
 */
package com.quatelor.roboticsAPI.persistenceModel;

import com.quatelor.common.XmlUtil;
import com.quatelor.roboticsAPI.deviceModel.JointConfigurationInformation;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.TeachInformation;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.ToolData;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;
import com.quatelor.roboticsAPI.geometricModel.physics.Inertia;
import com.quatelor.roboticsAPI.persistenceModel.processDataModel.generated.ProcessDataContainer;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.ObjectTemplate;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reader for reading version 2 of the XML application data file format.
 * 
 * 
 * 
 */
@SuppressWarnings("deprecation")
class XmlApplicationDataReaderV2 implements IXmlApplicationDataReader {
	
    /**
     * Used only to report Info elements whose Type is not recognised.
     */
    private static final Logger LOG = LoggerFactory.getLogger(XmlApplicationDataReaderV2.class);
    
    /**
     * A Reference with this value places the frame directly below the world root frame instead of
     * under another named frame.
     */
    private static final String WORLD_FRAME_NAME = "WF";
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, PersistentFrame> loadFrames(Document doc) {
        if (doc == null) {
            throw new IllegalArgumentException("doc is null");
        }

        // getElementsByTagName searches the whole document at any depth, so a WorldAcceleration
        // element anywhere counts; with none, the current gravitation stays as it is.
        final NodeList worldAccNodes = doc.getElementsByTagName("WorldAcceleration");
        if (worldAccNodes.getLength() > 1) {
            throw new IllegalStateException(
                    "More than one 'WorldAcceleration' element found in data file. "
                            + "The current version supports a maximum of one element.");
        }
        else if (worldAccNodes.getLength() == 1) {
            // Missing components default to "0.0", so an element with only AccZ="-9.81" sets
            // gravitation to (0.0, 0.0, -9.81); a non-numeric value throws NumberFormatException
            // from parseDouble.
            final Node worldAccNode = worldAccNodes.item(0);

            // load the world acceleration ...
            final String accX = XmlUtil.optionalAttribute("AccX", worldAccNode, "0.0");
            final String accY = XmlUtil.optionalAttribute("AccY", worldAccNode, "0.0");
            final String accZ = XmlUtil.optionalAttribute("AccZ", worldAccNode, "0.0");
            World.Current.setGravitation(Double.parseDouble(accX), Double.parseDouble(accY), Double.parseDouble(accZ));

        }

        final Map<String, PersistentFrame> rawFrames = new HashMap<String, PersistentFrame>();
        final NodeList frameNodes = doc.getElementsByTagName("Frame");
        // Info nodes are collected now but processed only after every frame exists, so they can
        // refer to any frame in the document.
        final NodeList infoNodes = doc.getElementsByTagName("Info");

        // load all frames ...
        for (int i = 0; i < frameNodes.getLength(); i++) {
            final Node frameNode = frameNodes.item(i);
            final String frameName = XmlUtil.requiredAttribute("Name", frameNode);
            // Every frame is first created under World.Current so that it exists before its real
            // parent is known; a second Frame with the same Name replaces the first one in the
            // map.
            final PersistentFrame frame = new PersistentFrame(frameName, World.Current);
            frame.setTransformationFromParent(loadMatrix(frameNode));
            rawFrames.put(frameName, frame);
        }

        // fix reference for frames...
        for (int i = 0; i < frameNodes.getLength(); i++) {
            final Node frameNode = frameNodes.item(i);
            final String referenceName = XmlUtil.requiredAttribute("Reference", frameNode);
            final String frameName = XmlUtil.requiredAttribute("Name", frameNode);

            final PersistentFrame frame = rawFrames.get(frameName);

            ObjectFrame referenceFrame = null;
            if (WORLD_FRAME_NAME.equals(referenceName)) {
                referenceFrame = World.Current.getRootFrame();
            }
            else {
                // An unknown reference name yields null here, and that null is passed on to
                // changeParent.
                referenceFrame = rawFrames.get(referenceName);
            }
            frame.changeParent(referenceFrame);
        }

        // read additional frame information ...
        for (int i = 0; i < infoNodes.getLength(); i++) {
            final Node infoNode = infoNodes.item(i);
            final String infoFrameName = XmlUtil.requiredAttribute("Frame", infoNode);
            // An Info element that names an unknown frame gives null here; storing data on it then
            // throws NullPointerException, while an unsupported type is only logged.
            final PersistentFrame infoFrame = rawFrames.get(infoFrameName);
            parseAdditionalFrameInformation(infoNode, infoFrame);
        }

        // Keys are frame names, not paths; the version 2 to 3 converter re-keys the map by path.
        return rawFrames;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, ToolData> loadTools(Document doc) {
        if (doc == null) {
            throw new IllegalArgumentException("doc is null");
        }

        final Map<String, ToolData> toolDatas = new HashMap<String, ToolData>();
        final NodeList nodes = doc.getElementsByTagName("Tool");
        for (int i = 0; i < nodes.getLength(); i++) {
            final Node node = nodes.item(i);
            final ToolData tool = loadToolData(node);
            // The map is keyed by the tool's name, so a later Tool with the same name replaces an
            // earlier one.
            toolDatas.put(tool.getName(), tool);
        }
        return toolDatas;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, UserData> loadUserDatas(Document doc) {
        if (doc == null) {
            throw new IllegalArgumentException("doc is null");
        }

        final Map<String, UserData> userDatas = new HashMap<String, UserData>();
        final NodeList nodes = doc.getElementsByTagName("UserData");
        for (int i = 0; i < nodes.getLength(); i++) {
            // An empty Name attribute makes the UserData constructor throw
            // IllegalArgumentException, which aborts the whole load.
            final UserData userData = loadUserData(nodes.item(i));
            userDatas.put(userData.getName(), userData);
        }
        return userDatas;
    }

    private ToolData loadToolData(Node node) {
        final String name = XmlUtil.requiredAttribute("Name", node);
        // The centre-of-gravity position is required, while its A, B and C orientation is optional
        // and defaults to 0.0.
        final double cogx = Double.parseDouble(XmlUtil.requiredAttribute("CogX", node));
        final double cogy = Double.parseDouble(XmlUtil.requiredAttribute("CogY", node));
        final double cogz = Double.parseDouble(XmlUtil.requiredAttribute("CogZ", node));

        final double coga = Double.parseDouble(XmlUtil.optionalAttribute("CogA", node, "0.0"));
        final double cogb = Double.parseDouble(XmlUtil.optionalAttribute("CogB", node, "0.0"));
        final double cogc = Double.parseDouble(XmlUtil.optionalAttribute("CogC", node, "0.0"));

        final double kilograms = Double.parseDouble(XmlUtil.requiredAttribute("Kilograms", node));

        final double inertiax = Double.parseDouble(XmlUtil.requiredAttribute("InertiaX", node));
        final double inertiay = Double.parseDouble(XmlUtil.requiredAttribute("InertiaY", node));
        final double inertiaz = Double.parseDouble(XmlUtil.requiredAttribute("InertiaZ", node));

        final ITransformation trafo = loadMatrix(node);
        // The tool transformation and the centre of gravity are both built with ofRad, so all
        // angle attributes are read as radians.
        final ITransformation cog = XyzAbcTransformation.ofRad(cogx, cogy, cogz, coga, cogb, cogc);
        final ToolData toolData = new ToolData(name, kilograms, cog, Inertia.of(inertiax, inertiay, inertiaz), trafo);

        // A null default marks an absent attribute, so a Comment entry is added only when the
        // attribute is present.
        final String comment = XmlUtil.optionalAttribute("Comment", node, null);
        if (comment != null) {
            toolData.getAdditionalData().put("Comment", comment);
        }

        return toolData;
    }

    private UserData loadUserData(Node node) {
        final String name = XmlUtil.requiredAttribute("Name", node);
        final String value = XmlUtil.requiredAttribute("Value", node);
        final UserData userData = new UserData(name, value);

        final String comment = XmlUtil.optionalAttribute("Comment", node, null);
        if (comment != null) {
            userData.getAdditionalData().put("Comment", comment);
        }

        return userData;
    }

    private static void parseAdditionalFrameInformation(Node infoNode, PersistentFrame frame) {
        final String infoType = XmlUtil.requiredAttribute("Type", infoNode);
        // Type holds a fully qualified class name and is compared exactly against the three
        // supported classes.
        if (infoType.equals(JointConfigurationInformation.class.getName())) {
            final String deviceName = XmlUtil.optionalAttribute("Device", infoNode, "");
            final String controllerName = XmlUtil.optionalAttribute("Controller", infoNode, "");
            final int jointCount = Integer.parseInt(XmlUtil.requiredAttribute("JointCount", infoNode));
            final JointPosition joints = new JointPosition(jointCount);
            // Joint values come from the attributes J0 to J(JointCount-1), each read as required;
            // for example, JointCount="7" reads J0 through J6.
            for (int i = 0; i < jointCount; i++) {
                final double jointValue = Double.parseDouble(XmlUtil.requiredAttribute("J" + i, infoNode));
                joints.set(i, jointValue);
            }
            final JointConfigurationInformation info = new JointConfigurationInformation(joints, controllerName,
                    deviceName);
            // For example, Device="R1" and Controller="C1" give the key "R1@C1"; with both absent
            // the key is "@", and Info elements with the same pair overwrite each other.
            final String key = deviceName + "@" + controllerName;
            frame.getAdditionalFrameData().put(key, info);
        }
        else if (infoType.equals(TeachInformation.class.getName())) {
            final String deviceName = XmlUtil.optionalAttribute("Device", infoNode, "");
            final String toolName = XmlUtil.optionalAttribute("Tool", infoNode, "");
            final String baseName = XmlUtil.optionalAttribute("Base", infoNode, "");
            final String controllerName = XmlUtil.optionalAttribute("Controller", infoNode, "");
            final TeachInformation info = new TeachInformation();
            info.setDeviceName(deviceName);
            info.setToolName(toolName);
            info.setBaseName(baseName);
            info.setControllerName(controllerName);
            // A fixed key is used, so a second TeachInformation element for the same frame
            // replaces the first.
            frame.getAdditionalFrameData().put("TeachInformation", info);
        }
        else if (infoType.equals(String.class.getName())) {
            // Plain string entries take their key from the required Key attribute, and Value
            // defaults to an empty string.
            frame.getAdditionalFrameData().put(XmlUtil.requiredAttribute("Key", infoNode),
                    XmlUtil.optionalAttribute("Value", infoNode, ""));
        }
        else {
            // An unsupported type is logged and skipped, and loading continues with the next Info
            // element.
            LOG.error("Unsupported information type: " + infoType);
        }

    }

    /**
     * Reads the six required pose attributes X, Y, Z and A, B, C, with the angles taken as
     * radians; it is used both for frame offsets and for the tool transformation.
     */
    private static ITransformation loadMatrix(Node node) {
        final double x = Double.parseDouble(XmlUtil.requiredAttribute("X", node));
        final double y = Double.parseDouble(XmlUtil.requiredAttribute("Y", node));
        final double z = Double.parseDouble(XmlUtil.requiredAttribute("Z", node));

        final double a = Double.parseDouble(XmlUtil.requiredAttribute("A", node));
        final double b = Double.parseDouble(XmlUtil.requiredAttribute("B", node));
        final double c = Double.parseDouble(XmlUtil.requiredAttribute("C", node));

        return XyzAbcTransformation.ofRad(x, y, z, a, b, c);
    }

	/**
	 * Callers receive null instead of an empty ObjectTemplate and must handle that.
	 */
	@Override
	public ObjectTemplate loadTemplateElements(Document doc) {
		//not supported in v2
		return null;
	}

	/**
	 * No structural check is made, so any document passes.
	 */
	@Override
	public void validate(Document doc) {
		// not supported old xml structure
		
	}

    /**
     * Process data does not exist in version 2, so null is returned instead of an empty container.
     */
    @Override
    public ProcessDataContainer loadProcessDataContainer(Document doc)
    {
        return null;
    }
}
