/*
 * Builds runtime objects from parsed XML DOM trees; one deserialize entry fills an XmlModule and
 * the other fills an XmlSPR. The SPR path first collects named frames and groups into local maps,
 * then creates components (active device, observers, modules), and only then resolves assignments,
 * return values, selections and frame settings against those components by instance name. Data
 * moves one way from DOM nodes into the target object through its add/set/register methods. Both
 * entry points are static synchronized, so they share the class lock and never run at the same
 * time.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.xml;

import com.quatelor.common.XmlUtil;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Assignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.DefaultAssignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.DynamicFrameSetting;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ObserverModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Parameter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ParameterList;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRComponent;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Selection;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SelectiveAssignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.StaticFrameSetting;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableGroup;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Matrix;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stateless utility; every member is static and the private constructor blocks instantiation, so
 * callers use only the two deserialize overloads.
 */
public final class XmlDeserializer {

    private static final Logger LOG = LoggerFactory.getLogger(XmlDeserializer.class);

    /**
     * Element and attribute names shared by several parsers below; other names appear as literals
     * where they are used.
     */
    private static final String ATT_NAME = "Name";
    private static final String ATT_REF_FRAME = "ReferenceFrame";
    private static final String NODE_PARAMS = "parameters";
    private static final String NODE_PARAM = "parameter";

    private XmlDeserializer() {}

    /**
     * Fills a module from its root node: name first, then group templates, then parameters and
     * ports from direct children of rootNode. Port types can refer to groups, so the groups must
     * be parsed before the port loop.
     */
    public static synchronized void deserialize(XmlModule compound,
            Node rootNode) {
        compound.setName(XmlUtil.requiredAttribute(ATT_NAME, rootNode));

        // The search starts at the owner document, so it collects Group elements from the whole
        // document, not only those under rootNode.
        parseGroups(rootNode.getOwnerDocument().getElementsByTagName("Group"),
                compound.getGroups());

        // Only direct children are scanned; parameters or ports nested deeper are not seen by this
        // loop.
        NodeList childList = rootNode.getChildNodes();

        for (int i = 0; i < childList.getLength(); i++) {
            Node child = childList.item(i);
            if (child != null) {
                // Tag names are compared case-insensitively, so "Parameters" and "parameters" are
                // handled the same.
                if (child.getNodeName().equalsIgnoreCase(NODE_PARAMS)) {
                    NodeList parameterList = child.getChildNodes();
                    for (int j = 0; j < parameterList.getLength(); j++) {
                        Node parameter = parameterList.item(j);
                        if (parameter.getNodeName().equalsIgnoreCase(NODE_PARAM)) {
                            ISerializableType type = XmlTypes
                                    .getValue(parameter);
                            String paramName = XmlUtil.requiredAttribute(
                                    ATT_NAME, parameter);
                            // An unresolved parameter type aborts the whole deserialization,
                            // unlike port types, whose failures are only logged.
                            if (type == null) {
                                throw new IllegalStateException(
                                        "Unresolved parameter " + paramName);
                            }
                            compound.addParameter(paramName, type.getValue());
                        }
                    }
                } else if (child.getNodeName().equalsIgnoreCase("ports")) {
                    NodeList portList = child.getChildNodes();
                    for (int j = 0; j < portList.getLength(); j++) {
                        Node portNode = portList.item(j);
                        // Text and whitespace nodes inside the ports element are skipped because
                        // their node names never equal "port".
                        if (portNode.getNodeName().equalsIgnoreCase("port")) {
                            String dir = XmlUtil.requiredAttribute("Direction",
                                    portNode);
                            String name = XmlUtil.requiredAttribute("Name",
                                    portNode);
                            // Direction is matched case-insensitively; any value other than in or
                            // out falls through to the warning branch and creates no port.
                            if (dir.equalsIgnoreCase("in")) {
                                compound.addInPort(name);
                            } else if (dir.equalsIgnoreCase("out")) {
                                // The port is added before its type is resolved, so it stays on
                                // the module even if creating its value fails below.
                                OutPort port = compound.addOutPort(name);
                                try {
                                    ISerializableType value = null;
                                    // An empty default never matches a real group name, so a port
                                    // without Type uses the element-based empty type.
                                    String type = XmlUtil.optionalAttribute(
                                            "Type", portNode, "");
                                    // A Type that names a parsed group gets a fresh group instance
                                    // from the module; any other Type is resolved from the port
                                    // node itself.
                                    if (compound.getGroups().containsKey(type)) {
                                        value = compound.getNewGroup(type);
                                    } else {
                                        value = XmlTypes
                                                .createEmptySerializableType(portNode);
                                    }
                                    port.setValue(value);
                                } catch (Exception ex) {
                                    LOG.warn(String.format(
                                            "Could not load type for port at node '%s'. ",
                                            name), ex);
                                }
                            } else {
                                LOG.warn(String
                                        .format("Illegal direction '%s' definition for node '%s'",
                                                dir, name));
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds an SPR by running the element parsers in a fixed order. Frames and groups go into
     * local maps first because later steps look them up by name; components must exist before
     * assignments, return values, selections and dynamic frame settings resolve them through
     * getComponent.
     */
    public static synchronized void deserialize(XmlSPR spr, Element rootNode) {
        // Both maps live only for this call; nothing about frames or groups is kept between
        // deserializations.
        Map<String, SerializableGroup> groupMap = new HashMap<String, SerializableGroup>();
        Map<String, ITransformation> framesMap = new HashMap<String, ITransformation>();

        // getElementsByTagName searches all descendants in document order, so Frame and Group
        // elements are found at any depth.
        parseFrames(rootNode.getElementsByTagName("Frame"), framesMap);
        parseGroups(rootNode.getElementsByTagName("Group"), groupMap);
        // The active device and its observers are created before devices and modules, so they are
        // already registered when later steps look components up.
        parseActiveDevice(spr, rootNode.getElementsByTagName("ActiveDevice"),
                groupMap);
        parseDevices(spr, rootNode.getElementsByTagName("Device"), groupMap);
        parseModules(spr, rootNode.getElementsByTagName("Module"), groupMap);
        // Only stop conditions outside Module, Observer or DeviceMode are handled here; the nested
        // ones are added by parseCompoundContents while their components are parsed.
        parseStopConditions(spr,
                rootNode.getElementsByTagName("StopCondition"));
        parseDefaultAssignments(spr,
                rootNode.getElementsByTagName("DefaultAssignment"));
        parseFineAssignments(spr,
                rootNode.getElementsByTagName("FineAssignment"));
        // Return values without an Instance attribute are skipped in this step; those nested in
        // compounds were already handled when their compound was parsed.
        parseReturnValues(spr, rootNode.getElementsByTagName("ReturnValue"),
                groupMap);
        parseFineSelections(spr,
                rootNode.getElementsByTagName("FineSelection"));
        parseFrameSettings(spr, rootNode.getElementsByTagName("FrameSetting"),
                framesMap);
        parseDynamicFrameSettings(spr,
                rootNode.getElementsByTagName("FrameSettingSource"));
        // Alignment, task and control-action frames each map their reference frame to the fixed
        // target names AF, TF and CA.
        parseAlignmentFrame(spr,
                rootNode.getElementsByTagName("AlignmentFrame"), framesMap);
        parseTaskFrame(spr, rootNode.getElementsByTagName("TaskFrame"),
                framesMap);
        parseControlActionFrame(spr,
                rootNode.getElementsByTagName("ControlActionFrame"), framesMap);
    }

    /**
     * Accepts zero or one ControlActionFrame; zero adds nothing and more than one throws before
     * any setting is created.
     */
    private static void parseControlActionFrame(final XmlSPR spr,
            NodeList frameList, Map<String, ITransformation> framesMap) {

        if (frameList.getLength() > 1) {
            throw new IllegalArgumentException(
                    "Only one alignment frame is allowed in SPR");
        }
        if (frameList.getLength() == 1) {
            Node child = frameList.item(0);
            createFrameSetting(spr, framesMap, child,
                    XmlUtil.requiredAttribute(ATT_REF_FRAME, child), "CA");
        }
    }

    /**
     * Same pattern as the control-action frame, with the fixed target TF.
     */
    private static void parseTaskFrame(XmlSPR spr, NodeList frameList,
            Map<String, ITransformation> framesMap) {
        if (frameList.getLength() > 1) {
            throw new IllegalArgumentException(
                    "Only one alignment frame is allowed in SPR");
        }

        if (frameList.getLength() == 1) {
            Node child = frameList.item(0);
            createFrameSetting(spr, framesMap, child,
                    XmlUtil.requiredAttribute(ATT_REF_FRAME, child), "TF");
        }
    }

    /**
     * Same pattern again, with the fixed target AF.
     */
    private static void parseAlignmentFrame(XmlSPR spr, NodeList frameList,
            Map<String, ITransformation> framesMap) {
        if (frameList.getLength() > 1) {
            throw new IllegalArgumentException(
                    "Only one alignment frame is allowed in SPR");
        }
        if (frameList.getLength() == 1) {
            Node child = frameList.item(0);
            createFrameSetting(spr, framesMap, child,
                    XmlUtil.requiredAttribute(ATT_REF_FRAME, child), "AF");
        }
    }

    /**
     * Every FrameSettingSource always becomes a dynamic setting whose source port comes from the
     * node's SourceInstance and SourceDFE attributes.
     */
    private static void parseDynamicFrameSettings(XmlSPR spr,
            NodeList frameSettings) {
        for (int i = 0; i < frameSettings.getLength(); i++) {
            Node child = frameSettings.item(i);
            createDynamicSetting(spr,
                    XmlUtil.requiredAttribute(ATT_REF_FRAME, child),
                    XmlUtil.requiredAttribute("TargetFrame", child), child);
        }
    }

    /**
     * Each FrameSetting is dynamic when it carries SourceInstance and static otherwise; see
     * createFrameSetting.
     */
    private static void parseFrameSettings(XmlSPR spr,
            NodeList frameSettings, Map<String, ITransformation> framesMap) {
        for (int i = 0; i < frameSettings.getLength(); i++) {
            Node child = frameSettings.item(i);
            createFrameSetting(spr, framesMap, child,
                    XmlUtil.requiredAttribute(ATT_REF_FRAME, child),
                    XmlUtil.requiredAttribute("TargetFrame", child));
        }
    }

    /**
     * Parses each Frame into a transformation keyed by its Name for later static frame settings.
     */
    private static void parseFrames(NodeList frames,
            Map<String, ITransformation> framesMap) {
        for (int i = 0; i < frames.getLength(); i++) {
            Node child = frames.item(i);
            String name = XmlUtil.requiredAttribute(ATT_NAME, child);
            ITransformation matrix = parseFrameContents(child);
            // A repeated frame name replaces the earlier entry, so the last Frame with that name
            // wins.
            framesMap.put(name, matrix);
        }
    }

    private static void parseFineSelections(XmlSPR spr,
            NodeList fineSelections) {
        for (int i = 0; i < fineSelections.getLength(); i++) {
            deserializeFineSelection(spr, fineSelections.item(i));
        }
    }

    /**
     * Handles top-level ReturnValue elements that name their component through Instance; an
     * unknown instance name throws via tryGetComponent.
     */
    private static void parseReturnValues(XmlSPR spr, NodeList returnValues,
            Map<String, SerializableGroup> groupMap) {

        for (int i = 0; i < returnValues.getLength(); i++) {
            Node child = returnValues.item(i);
            if (XmlUtil.hasAttribute("Instance", child)) {
                SPRComponent compound = tryGetComponent(spr,
                        XmlUtil.requiredAttribute("Instance", child));

                addToReturnValues(spr, groupMap, compound, child);
            }
        }
    }

    private static void parseFineAssignments(final XmlSPR spr,
            NodeList fineAssignments) {
        for (int i = 0; i < fineAssignments.getLength(); i++) {
            parseFineAssignment(spr, fineAssignments.item(i));
        }
    }

    private static void parseDefaultAssignments(final XmlSPR spr,
            NodeList defaultAssignments) {
        for (int i = 0; i < defaultAssignments.getLength(); i++) {
            parseDefaultAssignment(spr, defaultAssignments.item(i));
        }
    }

    /**
     * Avoids adding nested stop conditions twice: those whose parent is a compound node are added
     * when that compound is parsed.
     */
    private static void parseStopConditions(XmlSPR spr, NodeList stopConditions) {
        for (int i = 0; i < stopConditions.getLength(); i++) {
            Node item = stopConditions.item(i);
            if (!isCompoundNode(item.getParentNode())) {
                parseStopCondition(spr, item);
            }
        }
    }

    /**
     * Returns false for null; otherwise matches Module, Observer or DeviceMode case-insensitively,
     * the node types that parseCompoundContents scans for stop conditions.
     */
    private static boolean isCompoundNode(Node node) {
        if (node == null) {
            return false;
        }
        String name = node.getNodeName();
        return name.equalsIgnoreCase("Module")
                || name.equalsIgnoreCase("Observer")
                || name.equalsIgnoreCase("DeviceMode");
    }

    private static void parseModules(XmlSPR spr, NodeList modules,
            Map<String, SerializableGroup> groupMap) {
        for (int i = 0; i < modules.getLength(); i++) {
            parseModule(spr, groupMap, modules.item(i));
        }
    }

    /**
     * For plain Device elements only observers are created; the device itself adds no component
     * here.
     */
    private static void parseDevices(XmlSPR spr, NodeList devices,
            Map<String, SerializableGroup> groupMap) {
        for (int i = 0; i < devices.getLength(); i++) {
            Node device = devices.item(i);
            String deviceName = XmlUtil.requiredAttribute(ATT_NAME, device);
            parseObservers(spr, deviceName, device, groupMap);
        }
    }

    /**
     * At most one ActiveDevice is allowed; with none the SPR gets no active device from this call.
     */
    private static void parseActiveDevice(XmlSPR spr, NodeList pipesList,
            Map<String, SerializableGroup> groupMap) {
        if (pipesList.getLength() > 1) {
            throw new IllegalArgumentException(
                    "Only one active device is allowed in SPR");
        }
        if (pipesList.getLength() == 1) {
            parseActiveDevice(spr, groupMap, pipesList.item(0));
        }
    }

    /**
     * A default assignment links two whole components named by Destination and Source, with no
     * port names.
     */
    private static void parseDefaultAssignment(final XmlSPR spr, Node child) {
        SPRComponent left = tryGetComponent(spr,
                XmlUtil.requiredAttribute("Destination", child));
        SPRComponent right = tryGetComponent(spr,
                XmlUtil.requiredAttribute("Source", child));
        spr.addAssignment(new DefaultAssignment(left, right));
    }

    /**
     * A fine assignment links named ports: DestinationPort on the destination component and
     * SourcePort on the source component.
     */
    private static void parseFineAssignment(final XmlSPR spr, Node child) {
        SPRComponent left = tryGetComponent(spr,
                XmlUtil.requiredAttribute("Destination", child));
        SPRComponent right = tryGetComponent(spr,
                XmlUtil.requiredAttribute("Source", child));

        spr.addAssignment(new Assignment(left, XmlUtil.requiredAttribute(
                "DestinationPort", child), right, XmlUtil.requiredAttribute(
                        "SourcePort", child)));
    }

    /**
     * The module is added to the SPR before its contents are parsed, so it is already registered
     * when its nested return values and stop conditions are added.
     */
    private static void parseModule(XmlSPR spr,
            Map<String, SerializableGroup> groupMap, Node child) {
        Module module = new Module(XmlUtil.requiredAttribute(ATT_NAME, child));
        module.setInstanceName(XmlUtil.requiredAttribute("Instance", child));
        spr.addModule(module);
        parseCompoundContents(spr, groupMap, module, child);
    }

    /**
     * Reads the device name from the ActiveDevice element, but the pipe name, alias and compound
     * contents come from its DeviceMode child.
     */
    private static void parseActiveDevice(XmlSPR spr,
            Map<String, SerializableGroup> groupMap, Node activeDeviceNode) {

        Node deviceModeNode = XmlUtil.getChildNode("DeviceMode",
                activeDeviceNode);
        String deviceName = XmlUtil.requiredAttribute(ATT_NAME,
                activeDeviceNode);
        String alias = XmlUtil.requiredAttribute("Alias", deviceModeNode);
        String pipeName = XmlUtil.requiredAttribute(ATT_NAME, deviceModeNode);

        // Observers are children of the ActiveDevice element itself, not of DeviceMode.
        parseObservers(spr, deviceName, activeDeviceNode, groupMap);

        ActiveDevice actDevice = new ActiveDevice(pipeName, deviceName);
        actDevice.setAlias(alias);
        spr.setActiveDevice(actDevice);

        parseCompoundContents(spr, groupMap, actDevice, deviceModeNode);
    }

    /**
     * Creates one ObserverModule for each direct Observer child of node and parses its parameters,
     * return values and stop conditions.
     */
    private static void parseObservers(XmlSPR spr, String deviceName,
            Node node, Map<String, SerializableGroup> groupMap) {

        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeName().equalsIgnoreCase("Observer")) {
                String observerName = XmlUtil
                        .requiredAttribute(ATT_NAME, child);
                String alias = XmlUtil.optionalAttribute("Alias", child, "");
                // The observer name is qualified with its device, e.g. observer "Force" on device
                // "LBR" becomes "Force@LBR", so equally named observers on different devices do
                // not clash.
                ObserverModule observer = new ObserverModule(observerName + '@'
                        + deviceName, spr);
                observer.setAlias(alias);
                spr.addModule(observer);
                parseCompoundContents(spr, groupMap, observer, child);
            }
        }
    }

    /**
     * Expression is required; ReactionType and ReactionContainer default to empty strings when
     * absent.
     */
    private static void parseStopCondition(final XmlSPR spr, Node child) {
        String condition = XmlUtil.requiredAttribute("Expression", child);
        String reactionType = XmlUtil
                .optionalAttribute("ReactionType", child, "");
        String reactionContainer = XmlUtil.optionalAttribute(
                "ReactionContainer", child, "");

        spr.addStopCondition(new XmlStopCondition(condition, reactionType,
                reactionContainer));
    }

    private static void parseGroups(NodeList groupsNode,
            Map<String, SerializableGroup> groupMap) {

        for (int i = 0; i < groupsNode.getLength(); i++) {
            Node groupNode = groupsNode.item(i);
            parseGroup(groupMap, groupNode);
        }
    }

    /**
     * Builds a group template from its Element children, each with an empty value made from that
     * child node.
     */
    private static void parseGroup(Map<String, SerializableGroup> groupMap,
            Node groupNode) {
        String name = XmlUtil.requiredAttribute(ATT_NAME, groupNode);
        NodeList children = groupNode.getChildNodes();
        SerializableGroup group = new SerializableGroup();
        // The group is put into the map before its elements are added; a repeated group name
        // replaces the earlier template.
        groupMap.put(name, group);

        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeName().equalsIgnoreCase("Element")) {
                String elementName = XmlUtil.requiredAttribute(ATT_NAME, child);
                ISerializableType value = XmlTypes
                        .createEmptySerializableType(child);
                group.addElement(elementName, value);
            }
        }
    }

    /**
     * Wraps any exception from getComponent in an IllegalArgumentException that names the missing
     * instance, keeping the original as cause.
     */
    private static SPRComponent tryGetComponent(XmlSPR spr,
            String instanceName) {
        try {
            return spr.getComponent(instanceName);
        } catch (Exception ex) {
            throw new IllegalArgumentException(
                    "No component in SPR known with name " + instanceName, ex);
        }
    }

    /**
     * Turns a FineSelection into selective assignments that all target the first dest port, then
     * attaches the selection parameters and the remaining destinations to the selection found for
     * that first port.
     */
    private static void deserializeFineSelection(final XmlSPR spr, Node child) {
        NodeList children = child.getChildNodes();

        ParameterList selectionParameter = new ParameterList();

        List<InPort> destinations = new ArrayList<InPort>();
        for (int i = 0; i < children.getLength(); i++) {
            Node current = children.item(i);
            if (current.getNodeName().equalsIgnoreCase("dest")) {
                String comp = XmlUtil.requiredAttribute("Compound", current);
                String dfe = XmlUtil.requiredAttribute("DFEName", current);
                // Calls getComponent directly rather than tryGetComponent, so a failing lookup
                // here propagates unwrapped.
                destinations.add(spr.getComponent(comp).addInPort(dfe));
            }
            if (current.getNodeName().equalsIgnoreCase("parameter")) {
                parseParameter(current, selectionParameter);
            }
        }

        // Without any dest child the sources and the selection are ignored and nothing is added.
        if (destinations.isEmpty()) {
            // no selection
            return;
        }

        // Sources are read in a second pass so that every destination is known first.
        for (int i = 0; i < children.getLength(); i++) {
            Node current = children.item(i);
            if (current.getNodeName().equalsIgnoreCase("source")) {
                String comp = XmlUtil.requiredAttribute("Compound", current);
                String dfe = XmlUtil.requiredAttribute("DFEName", current);
                // Integer.valueOf throws NumberFormatException when Level is not a decimal
                // integer.
                int level = Integer.valueOf(XmlUtil.requiredAttribute("Level",
                        current));

                SPRComponent c = spr.getComponent(comp);

                // Each source gets its own level and parameter list, but every source points at
                // destinations.get(0).
                SelectiveAssignment ass = new SelectiveAssignment(level,
                        destinations.get(0), c.addOutPort(dfe));
                parseParameterList(current, ass.getParameterList());
                spr.addSelectiveAssignment(ass);
            }
        }

        // The selection for the first destination is looked up after the selective assignments
        // were added for that same port.
        Selection theSelection = spr.getSelection(destinations.get(0));
        parseParameterList(child, theSelection.getParameterList());
        // Starts at 1 because index 0 is the primary destination; e.g. three dest elements add two
        // additional destinations.
        for (int i = 1; i < destinations.size(); i++) {
            theSelection.addAdditionalDestination(destinations.get(i));
        }
    }

    private static void parseParameterList(Node child,
            ParameterList parameterList) {
        NodeList children = child.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node item = children.item(i);
            if (item.getNodeName().equalsIgnoreCase(NODE_PARAM)) {
                parseParameter(item, parameterList);
            }
        }
    }

    /**
     * The SourceInstance attribute decides the kind: present gives a dynamic setting fed by a
     * component port, absent gives a static transformation.
     */
    private static void createFrameSetting(XmlSPR spr,
            Map<String, ITransformation> frameMap, Node child,
            String reference, String target) {
        if (XmlUtil.hasAttribute("SourceInstance", child)) {
            createDynamicSetting(spr, reference, target, child);
        }
        else {
            createStaticSetting(spr, frameMap, reference, target, child);
        }
    }

    /**
     * Adds an output port named by ParamName and registers it with a value typed by DataType: a
     * clone of the matching group template, otherwise an empty type built from the node.
     */
    private static void addToReturnValues(XmlSPR spr,
            Map<String, SerializableGroup> groupMap, SPRComponent compound,
            Node returnValueNode) {

        String name = XmlUtil.requiredAttribute("ParamName", returnValueNode);
        // The port is added even when the value cannot be built; only the registration is skipped
        // then.
        OutPort port = compound.addOutPort(name);

        try {
            ISerializableType value = null;
            String type = XmlUtil.optionalAttribute("DataType",
                    returnValueNode, "");
            if (groupMap.containsKey(type)) {
                value = getNewGroup(groupMap, type);
            } else {
                value = XmlTypes.createEmptySerializableType(returnValueNode);
            }

            spr.registerForReturnValues(port, value);
        } catch (Exception ex) {
            LOG.warn(name + " was not registered for return values, because no type could be created.",
                    ex);
        }
    }

    /**
     * Throws on a null or unknown name; otherwise hands out group.clone() rather than the stored
     * template.
     */
    private static ISerializableType getNewGroup(
            Map<String, SerializableGroup> groupMap, String name) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        SerializableGroup group = groupMap.get(name);

        if (group == null) {
            throw new IllegalArgumentException("no group with given name found: " + name);
        } else {
            return group.clone();
        }
    }

    /**
     * The output port is added on the source component under the SourceDFE name and is fed into
     * the frame setting from source to target.
     */
    private static void createDynamicSetting(final XmlSPR spr,
            String source, String target, Node child) {
        SPRComponent sourceCompound = tryGetComponent(spr,
                XmlUtil.requiredAttribute("SourceInstance", child));
        OutPort port = sourceCompound.addOutPort(XmlUtil.requiredAttribute(
                "SourceDFE", child));
        DynamicFrameSetting dynamicSetting = new DynamicFrameSetting(source,
                port, target);
        spr.getFrameDefinitions().addFrameSetting(dynamicSetting);
    }

    /**
     * Without a Frame attribute the setting uses the identity transformation and records the name
     * "Identity"; with one, the named frame must exist in frameMap.
     */
    private static void createStaticSetting(final XmlSPR spr,
            Map<String, ITransformation> frameMap, String source,
            String target, Node child) {
        String trafoName = "Identity";
        ITransformation transformation = MatrixTransformation.IDENTITY;
        if (XmlUtil.hasAttribute("Frame", child)) {
            trafoName = XmlUtil.requiredAttribute("Frame", child);
            transformation = findTransformationMatrix(frameMap, trafoName);
        }
        StaticFrameSetting staticSetting = new StaticFrameSetting(source,
                transformation, target);
        staticSetting.setTransformationName(trafoName);
        spr.getFrameDefinitions().addFrameSetting(staticSetting);
    }

    /**
     * containsKey is checked first, so a missing name throws instead of returning null.
     */
    private static ITransformation findTransformationMatrix(
            Map<String, ITransformation> frameMap, String name) {
        if (!frameMap.containsKey(name)) {
            throw new IllegalArgumentException(
                    "Specified matrix was not found.");
        }
        return frameMap.get(name);
    }

    /**
     * Supports exactly two Type values, compared case-sensitively; any other type throws.
     */
    private static ITransformation parseFrameContents(Node child) {
        if (XmlUtil.requiredAttribute("Type", child).equals("Matrix3x4")) {
            String s00 = XmlUtil.requiredAttribute("Value00", child);
            String s01 = XmlUtil.requiredAttribute("Value01", child);
            String s02 = XmlUtil.requiredAttribute("Value02", child);
            String s03 = XmlUtil.requiredAttribute("Value03", child);

            String s10 = XmlUtil.requiredAttribute("Value10", child);
            String s11 = XmlUtil.requiredAttribute("Value11", child);
            String s12 = XmlUtil.requiredAttribute("Value12", child);
            String s13 = XmlUtil.requiredAttribute("Value13", child);

            String s20 = XmlUtil.requiredAttribute("Value20", child);
            String s21 = XmlUtil.requiredAttribute("Value21", child);
            String s22 = XmlUtil.requiredAttribute("Value22", child);
            String s23 = XmlUtil.requiredAttribute("Value23", child);

            double v00 = Double.parseDouble(s00);
            double v01 = Double.parseDouble(s01);
            double v02 = Double.parseDouble(s02);
            double v03 = Double.parseDouble(s03);

            double v10 = Double.parseDouble(s10);
            double v11 = Double.parseDouble(s11);
            double v12 = Double.parseDouble(s12);
            double v13 = Double.parseDouble(s13);

            double v20 = Double.parseDouble(s20);
            double v21 = Double.parseDouble(s21);
            double v22 = Double.parseDouble(s22);
            double v23 = Double.parseDouble(s23);

            // The left 3x3 block of the 3x4 matrix is read row by row as the rotation.
            Matrix rotMat = Matrix.ofRowFirst(v00, v01, v02,
                                              v10, v11, v12,
                                              v20, v21, v22);
            // The fourth column gives the translation, e.g. Value03=100, Value13=0, Value23=50
            // yields (100, 0, 50).
            Vector trans = Vector.of(v03, v13, v23);
            
            return MatrixTransformation.of(trans, rotMat);
        }
        else if (XmlUtil.requiredAttribute("Type", child).equals("EulerZYX")) {
            String sx = XmlUtil.requiredAttribute("ValueX", child);
            String sy = XmlUtil.requiredAttribute("ValueY", child);
            String sz = XmlUtil.requiredAttribute("ValueZ", child);
            String sa = XmlUtil.requiredAttribute("ValueA", child);
            String sb = XmlUtil.requiredAttribute("ValueB", child);
            String sc = XmlUtil.requiredAttribute("ValueC", child);

            double x = Double.parseDouble(sx);
            double y = Double.parseDouble(sy);
            double z = Double.parseDouble(sz);
            double a = Double.parseDouble(sa);
            double b = Double.parseDouble(sb);
            double c = Double.parseDouble(sc);
            
            // The six values are passed unchanged, with no unit conversion applied here.
            return XyzAbcTransformation.ofRad(x, y, z, a, b, c);
        }else{
        	throw new IllegalArgumentException("invalid frame type");
        }

        
    }

    /**
     * Falls back to an empty value when the type cannot be resolved, so list parameters never fail
     * for an unknown type.
     */
    private static Parameter<?> parseParameter(Node item, ParameterList list) {
        String name = XmlUtil.requiredAttribute("ParamName", item);
        ISerializableType value = XmlTypes.getValue(item);

        if (value == null)
            value = XmlTypes.createEmptySerializableType(item);

        return list.addParameter(name, value.getValue());
    }

    /**
     * Compound parameters, unlike list parameters, throw when the type cannot be resolved.
     */
    private static void parseParameter(Node item, SPRComponent compound) {
        String name = XmlUtil.requiredAttribute("ParamName", item);
        ISerializableType value = XmlTypes.getValue(item);

        if (value == null)
            throw new IllegalStateException("Unresolved parameter " + name);

        compound.addParameter(name, value.getValue());
    }

    /**
     * Scans direct children of a compound node for parameters, return values and stop conditions,
     * matched case-insensitively; other children are ignored.
     */
    private static void parseCompoundContents(XmlSPR spr,
            Map<String, SerializableGroup> groupMap, SPRComponent compound,
            Node child) {
        NodeList children = child.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node item = children.item(i);
            if (item.getNodeName().equalsIgnoreCase("parameter")) {
                parseParameter(item, compound);
            } else if (item.getNodeName().equalsIgnoreCase("returnvalue")) {
                addToReturnValues(spr, groupMap, compound, item);
            } else if (item.getNodeName().equalsIgnoreCase("stopcondition")) {
                parseStopCondition(spr, item);
            }
        }
    }
}
