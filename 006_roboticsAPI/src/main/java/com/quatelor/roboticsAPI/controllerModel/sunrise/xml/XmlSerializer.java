/*
 * Writes an SPR as an XML document whose SunriseApplication root holds a Description, an SPRList
 * with one SPR element, and a Runtime/Execute entry that names the same SPR. save works out the
 * SPR name, builds the DOM in memory, and hands the SPR to serializeSPR. serializeSPR walks the
 * modules, active device, assignments, stop conditions, frame settings and selections in a fixed
 * order, and passes each to a helper that appends one element with its attributes. Parameters from
 * modules, the active device, selections and selective assignments all go through
 * serializeParameterXml and valueOf, which give array values a Width attribute. The only shared
 * state is a static counter that names unnamed static frames and keeps counting across every save
 * for the life of the class.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.xml;

import com.quatelor.common.XmlUtil;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Assignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.DefaultAssignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.DynamicFrameSetting;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ObserverModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Parameter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRComponent;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Selection;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SelectiveAssignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.StaticFrameSetting;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.MessageParameterSerializer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableArray;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Utility class responsible to serialize SPR to XML file.
 *
 */
public final class XmlSerializer {

    /**
     * Private so the class is used only through its static methods; it holds no instance state.
     */
    private XmlSerializer() {
    }

    /**
     * Shared by all save calls and never reset, so generated frame names keep counting up from one
     * saved file to the next instead of starting again at Frame1.
     */
    private static int _trafonameCounter;
    /**
     * Used for the Name attribute on the SPR, Execute, Module, Device, Observer, ActiveDevice and
     * DeviceMode elements.
     */
    private static final String NAME_STRING = "Name";

    /**
     * Serializes the SPR to an XML file
     * 
     * @param spr
     *            the SPR to serialize
     * @param filename
     *            the filename of the output
     */
    public static void save(SPR spr, String filename) {
        // Passes an empty description, so the Description element is still written but holds no
        // text.
        save(spr, filename, "");
    }

    /**
     * Serializes the SPR to an XML file
     * 
     * @param spr
     *            the SPR to serialize
     * @param filename
     *            the filename of the output
     * @param description
     *            the description of the xml file (<Description>blabla</Description> )
     */
    public static void save(SPR spr, String filename, String description) {
        String sprName;
        try {
            // The SPR name is the file name without its directory and without a case-insensitive
            // .xml suffix, e.g. "out/Pick.XML" gives "Pick".
            sprName = new File(filename).getName();
            if (sprName.toLowerCase(Locale.ENGLISH).endsWith(".xml")) {
                sprName = sprName.substring(0, sprName.length() - ".xml".length());
            }
            // For an XmlSPR its type name replaces the name taken from the file.
            if (spr instanceof XmlSPR) {
                sprName = ((XmlSPR) spr).getTypeName();
            }
            Document doc = XmlUtil.newDocument();

            // root element
            Node sunriseApplication = doc.createElement("SunriseApplication");
            doc.appendChild(sunriseApplication);
            Node descriptionNode = doc.createElement("Description");
            descriptionNode.setTextContent(description);

            sunriseApplication.appendChild(descriptionNode);
            Node sprList = doc.createElement("SPRList");
            sunriseApplication.appendChild(sprList);

            // The SPR element is filled before Runtime is appended, so the root's children come
            // out in the order Description, SPRList, Runtime.
            serializeSPR(spr, sprName, sprList, doc);
            Node runtime = doc.createElement("Runtime");

            sunriseApplication.appendChild(runtime);
            Node execute = doc.createElement("Execute");
            runtime.appendChild(execute);
            NamedNodeMap executeAttributes = execute.getAttributes();
            Attr name = doc.createAttribute(NAME_STRING);
            // Execute carries the same sprName as the SPR element, which ties the runtime entry to
            // the SPR defined above it.
            name.setValue(sprName);
            executeAttributes.setNamedItem(name);
            Attr waitType = doc.createAttribute("WaitType");
            // The wait and blocking modes are fixed values; no argument of save changes them.
            waitType.setValue("SR_WAIT_FOREVER");
            executeAttributes.setNamedItem(waitType);
            Attr blockingType = doc.createAttribute("BlockingType");
            blockingType.setValue("SPR_BLOCKING");
            executeAttributes.setNamedItem(blockingType);

            // The file is written only as the last step, so if any earlier step throws,
            // writeDocumentToXml is never called.
            XmlUtil.writeDocumentToXml(doc, filename);
        } catch (Exception ex) {
            // Any failure, whether while building the DOM or while writing the file, reaches the
            // caller as an unchecked IllegalStateException that wraps the cause.
            throw new IllegalStateException(ex);
        }

    }

    /**
     * Appends one SPR element named sprName and fills it with children in this order: modules,
     * active device, fine assignments, default assignments, stop conditions, static frames,
     * dynamic frames, selections.
     */
    private static void serializeSPR(SPR spr, String sprName, Node parent, Document doc) {
        Node sprNode = doc.createElement("SPR");
        parent.appendChild(sprNode);
        NamedNodeMap executeAttributes = sprNode.getAttributes();
        Attr name = doc.createAttribute(NAME_STRING);
        name.setValue(sprName);
        executeAttributes.setNamedItem(name);

        // compounds
        for (SPRComponent c : spr.getModules()) {
            // Observer modules become a Device element with a nested Observer instead of a Module
            // element.
            if (c instanceof ObserverModule) {
                serializeObserver((ObserverModule) c, sprNode, doc);
                continue;
            }
            serializeModule(c, sprNode, doc);
        }
        // The active device is optional; when it is null, no ActiveDevice element is written.
        if (spr.getActiveDevice() != null) {
            serializeActiveDevice(spr.getActiveDevice(), sprNode, doc);
        }

        // assignments
        for (Assignment ass : spr.getAssignments()) {
            // The static type Assignment selects the overload that writes a FineAssignment element
            // with port names.
            serializeAssignmentXml(ass, sprNode, doc);
        }

        // default assignments
        for (DefaultAssignment ass : spr.getDefaultAssignments()) {
            // The static type DefaultAssignment selects the overload that writes only the two
            // compound instance names.
            serializeAssignmentXml(ass, sprNode, doc);
        }

        // stopconditions
        for (SunriseStopCondition c : spr.getStopConditions()) {
            serializeStopConditionXml(c, sprNode, doc);
        }
        // frames
        for (StaticFrameSetting s : spr.getFrameDefinitions().getStaticFrameSettings()) {
            // Each static frame produces a Frame element followed by its FrameSetting, both placed
            // directly under SPR.
            serializeStaticFrameSettingXml(s, sprNode, doc);
        }
        // dynamic frames
        for (DynamicFrameSetting s : spr.getFrameDefinitions().getDynamicFrameSettings()) {
            serializeDynamicFrameSettingXml(s, sprNode, doc);
        }
        for (Selection s : spr.getSelections()) {
            serializeSelections(s, sprNode, doc);
        }

    }

    /**
     * Writes one FineSelection element containing a Dest for each destination port, then the
     * selection's parameters, then a Source for each selective assignment, in that order.
     */
    private static void serializeSelections(Selection s, Node parent, Document doc) {
        Node fsNode = doc.createElement("FineSelection");
        parent.appendChild(fsNode);

        for (InPort destination : s.getDestinations()) {
            Node destNode = doc.createElement("Dest");
            NamedNodeMap destAttributes = destNode.getAttributes();

            fsNode.appendChild(destNode);
            Attr compound = doc.createAttribute("Compound");
            // Dest identifies the in port by its component's instance name together with the port
            // name.
            compound.setValue(destination.getSPRComponent().getInstanceName());
            destAttributes.setNamedItem(compound);

            Attr dfeName = doc.createAttribute("DFEName");
            dfeName.setValue(destination.getName());
            destAttributes.setNamedItem(dfeName);
        }

        for (Parameter<?> p : s.getParameterList()) {
            serializeParameterXml(p, fsNode, doc);
        }

        for (SelectiveAssignment ass : s.getSelectiveAssignments()) {
            serializeSelectiveAssignment(ass, fsNode, doc);
        }

    }

    /**
     * Writes a Source element that names the out port's component instance and the port, plus the
     * selection level as a decimal string.
     */
    private static void serializeSelectiveAssignment(SelectiveAssignment ass, Node parent, Document doc) {

        Node sourceNode = doc.createElement("Source");
        NamedNodeMap destAttributes = sourceNode.getAttributes();

        parent.appendChild(sourceNode);
        Attr compound = doc.createAttribute("Compound");
        compound.setValue(ass.getOutPort().getSPRComponent().getInstanceName());
        destAttributes.setNamedItem(compound);

        Attr dfeName = doc.createAttribute("DFEName");
        dfeName.setValue(ass.getOutPort().getName());
        destAttributes.setNamedItem(dfeName);

        Attr level = doc.createAttribute("Level");
        level.setValue(Integer.toString(ass.getSelectionLevel()));
        destAttributes.setNamedItem(level);

        for (Parameter<?> p : ass.getParameterList()) {
            // A parameter named SELECTION_LEVEL, in any letter case, is left out; the level
            // already appears as the Level attribute.
            if (!p.getName().equalsIgnoreCase("SELECTION_LEVEL")) {
                serializeParameterXml(p, sourceNode, doc);
            }
        }

    }

    /**
     * Dynamic frames get no Frame element; FrameSettingSource names the source out port and its
     * component's instance instead.
     */
    private static void serializeDynamicFrameSettingXml(DynamicFrameSetting s, Node parent, Document doc) {
        Node fsNode = doc.createElement("FrameSettingSource");
        parent.appendChild(fsNode);
        NamedNodeMap fsAttributes = fsNode.getAttributes();

        Attr reference = doc.createAttribute("ReferenceFrame");
        reference.setValue(s.getReferenceName());
        fsAttributes.setNamedItem(reference);
        Attr target = doc.createAttribute("TargetFrame");
        target.setValue(s.getTargetName());
        fsAttributes.setNamedItem(target);

        Attr sourceDFE = doc.createAttribute("SourceDFE");
        sourceDFE.setValue(s.getOutPort().getName());
        fsAttributes.setNamedItem(sourceDFE);
        Attr sourceInstance = doc.createAttribute("SourceInstance");
        sourceInstance.setValue(s.getOutPort().getSPRComponent().getInstanceName());
        fsAttributes.setNamedItem(sourceInstance);
    }

    private static void serializeStaticFrameSettingXml(StaticFrameSetting s, Node parent, Document doc) {
        String transformationName = s.getTransformationName();
        // The counter is incremented before use, so the first unnamed frame becomes "Frame1" and
        // the next "Frame2".
        if(transformationName == null) {
            // optional field
            transformationName = "Frame"+(++_trafonameCounter);
        }
        // The Frame element is appended before the FrameSetting, and the FrameSetting's Frame
        // attribute repeats the same name, which links the two.
        serializeFrameXml(transformationName, s.getTransformation(), parent, doc);

        Node fsNode = doc.createElement("FrameSetting");
        parent.appendChild(fsNode);
        NamedNodeMap fsAttributes = fsNode.getAttributes();

        Attr reference = doc.createAttribute("ReferenceFrame");
        reference.setValue(s.getReferenceName());
        fsAttributes.setNamedItem(reference);
        Attr target = doc.createAttribute("TargetFrame");
        target.setValue(s.getTargetName());
        fsAttributes.setNamedItem(target);

        Attr sourceDFE = doc.createAttribute("Frame");
        sourceDFE.setValue(transformationName);
        fsAttributes.setNamedItem(sourceDFE);
    }

    /**
     * Writes the transformation as a 3x4 matrix in twelve attributes, Value00 to Value23, where
     * the first digit is the row and the second the column.
     */
    private static void serializeFrameXml(String name, ITransformation transformation, Node parent, Document doc) {
        Node frameNode = doc.createElement("Frame");
        parent.appendChild(frameNode);
        NamedNodeMap fsAttributes = frameNode.getAttributes();

        Attr nameAttr = doc.createAttribute("Name");
        nameAttr.setValue(name);
        fsAttributes.setNamedItem(nameAttr);
        Attr type = doc.createAttribute("Type");
        type.setValue("Matrix3x4");
        fsAttributes.setNamedItem(type);

		MatrixTransformation trafo = MatrixTransformation.of(transformation);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 4; j++) {
				Attr value = doc.createAttribute("Value" + i + j);
				// Columns 0 to 2 hold the rotation matrix and column 3 holds the translation, e.g.
				// Value02 is rotation row 0, column 2, and Value13 is translation component 1.
				if (j != 3) {
					value.setValue(Double.toString(trafo.getRotationMatrix()
							.get(i, j)));
				} else {
					value.setValue(Double.toString(trafo.getTranslation().get(
							i)));
				}
				fsAttributes.setNamedItem(value);
			}
        }
    }

    /**
     * Only the condition expression is written; the reaction type and reaction container of an
     * XmlStopCondition do not appear in the output.
     */
    private static void serializeStopConditionXml(SunriseStopCondition c, Node parent, Document doc) {
        Node scNode = doc.createElement("StopCondition");
        parent.appendChild(scNode);
        NamedNodeMap executeAttributes = scNode.getAttributes();
        Attr expression = doc.createAttribute("Expression");
        expression.setValue(c.getCondition());
        executeAttributes.setNamedItem(expression);
    }

    /**
     * A DefaultAssignment links whole compounds, so only the two instance names are written and no
     * ports.
     */
    private static void serializeAssignmentXml(DefaultAssignment ass, Node parent, Document doc) {
        Node assNode = doc.createElement("DefaultAssignment");
        parent.appendChild(assNode);
        NamedNodeMap attributes = assNode.getAttributes();

        Attr leftSideInstance = doc.createAttribute("Destination");
        leftSideInstance.setValue(ass.getDestinationCompound().getInstanceName());
        attributes.setNamedItem(leftSideInstance);
        Attr rightSideInstance = doc.createAttribute("Source");
        rightSideInstance.setValue(ass.getSourceCompound().getInstanceName());
        attributes.setNamedItem(rightSideInstance);
    }

    /**
     * The destination side comes from the in port and the source side from the out port; each side
     * gets its component's instance name and its port name.
     */
    private static void serializeAssignmentXml(Assignment ass, Node parent, Document doc) {
        Node assNode = doc.createElement("FineAssignment");
        parent.appendChild(assNode);
        NamedNodeMap executeAttributes = assNode.getAttributes();

        Attr leftSideInstance = doc.createAttribute("Destination");
        leftSideInstance.setValue(ass.getInPort().getSPRComponent().getInstanceName());
        executeAttributes.setNamedItem(leftSideInstance);
        Attr leftSideName = doc.createAttribute("DestinationPort");
        leftSideName.setValue(ass.getInPort().getName());
        executeAttributes.setNamedItem(leftSideName);
        Attr rightSideInstance = doc.createAttribute("Source");
        rightSideInstance.setValue(ass.getOutPort().getSPRComponent().getInstanceName());
        executeAttributes.setNamedItem(rightSideInstance);
        Attr rightSideName = doc.createAttribute("SourcePort");
        rightSideName.setValue(ass.getOutPort().getName());
        executeAttributes.setNamedItem(rightSideName);
    }

    private static void serializeObserver(ObserverModule device, Node parent, Document doc) {
        // The observer name must contain '@', with the pipe name before it and the device name
        // after it, e.g. "Pipe @ Robot" gives device "Robot" and pipe "Pipe"; with no '@' the
        // split returns one element and index 1 throws.
        String deviceName = device.getName().split("@")[1].trim();
        String pipeName = device.getName().split("@")[0].trim();

        Node compoundNode = doc.createElement("Device");
        parent.appendChild(compoundNode);
        NamedNodeMap executeAttributes = compoundNode.getAttributes();
        Attr name = doc.createAttribute(NAME_STRING);
        name.setValue(deviceName);
        executeAttributes.setNamedItem(name);

        Node modeNode = doc.createElement("Observer");
        compoundNode.appendChild(modeNode);
        NamedNodeMap modeAttributes = modeNode.getAttributes();
        name = doc.createAttribute(NAME_STRING);
        name.setValue(pipeName);
        modeAttributes.setNamedItem(name);
        name = doc.createAttribute("Alias");
        name.setValue(device.getAlias());
        modeAttributes.setNamedItem(name);

    }

    /**
     * Writes an ActiveDevice element named after the device, with one DeviceMode child that
     * carries the pipe name, the alias and all of the device's parameters.
     */
    private static void serializeActiveDevice(ActiveDevice device, Node parent, Document doc) {
        Node activeDeviceNode = doc.createElement("ActiveDevice");
        parent.appendChild(activeDeviceNode);
        NamedNodeMap executeAttributes = activeDeviceNode.getAttributes();
        Attr name = doc.createAttribute(NAME_STRING);
        name.setValue(device.getName());
        executeAttributes.setNamedItem(name);

        Node modeNode = doc.createElement("DeviceMode");
        activeDeviceNode.appendChild(modeNode);
        NamedNodeMap modeAttributes = modeNode.getAttributes();
        name = doc.createAttribute(NAME_STRING);
        name.setValue(device.getPipeName());
        modeAttributes.setNamedItem(name);
        name = doc.createAttribute("Alias");
        name.setValue(device.getAlias());
        modeAttributes.setNamedItem(name);

        for (Parameter<?> param : device.getParameterList()) {
            serializeParameterXml(param, modeNode, doc);
        }
    }

    private static void serializeModule(SPRComponent c, Node parent, Document doc) {
        Node compoundNode = doc.createElement("Module");
        parent.appendChild(compoundNode);
        NamedNodeMap executeAttributes = compoundNode.getAttributes();
        Attr name = doc.createAttribute(NAME_STRING);
        // For an ActiveDevice listed among the modules, Name uses the instance name, so Name and
        // Instance hold the same value; any other component uses getName.
        name.setValue((c instanceof ActiveDevice) ? ((ActiveDevice) c).getInstanceName() : c.getName());
        executeAttributes.setNamedItem(name);
        Attr instance = doc.createAttribute("Instance");
        instance.setValue(c.getInstanceName());
        executeAttributes.setNamedItem(instance);

        for (Parameter<?> param : c.getParameterList()) {
            serializeParameterXml(param, compoundNode, doc);
        }
    }

    /**
     * A List value expands into one Parameter element per entry, each repeating the same ParamName
     * with its own Value and DataType, so an empty list writes nothing. Any other value writes
     * exactly one Parameter element.
     */
    @SuppressWarnings("unchecked")
    private static void serializeParameterXml(Parameter<?> param, Node parent, Document doc) {
        if (param.getValue() instanceof List) {
            List<?> parameterList = (List<String>) param.getValue();
            for (Object parameterListEntry : parameterList) {
                Node paramNode = doc.createElement("Parameter");
                parent.appendChild(paramNode);
                NamedNodeMap executeAttributes = paramNode.getAttributes();
                Attr name = doc.createAttribute("ParamName");
                name.setValue(param.getName());
                executeAttributes.setNamedItem(name);

                Attr value = doc.createAttribute("Value");
                // valueOf may also add a Width attribute to paramNode when the entry converts to
                // an array.
                value.setValue(valueOf(parameterListEntry, paramNode, doc));
                executeAttributes.setNamedItem(value);
                Attr dataType = doc.createAttribute("DataType");

                // DataType is the type identifier of the converted entry, so it matches the
                // conversion valueOf used to format Value.
                dataType.setValue(MessageParameterSerializer.convert(parameterListEntry).getTypeIdentifier()
                        .toString());
                executeAttributes.setNamedItem(dataType);

            }
        } else {
            Node paramNode = doc.createElement("Parameter");
            parent.appendChild(paramNode);
            NamedNodeMap executeAttributes = paramNode.getAttributes();
            Attr name = doc.createAttribute("ParamName");
            name.setValue(param.getName());

            executeAttributes.setNamedItem(name);
            Attr value = doc.createAttribute("Value");

            value.setValue(valueOf(param.getValue(), paramNode, doc));
            executeAttributes.setNamedItem(value);
            Attr dataType = doc.createAttribute("DataType");

            // Same as for list entries: Value and DataType both come from converting the single
            // value through MessageParameterSerializer.
            dataType.setValue(MessageParameterSerializer.convert(param.getValue()).getTypeIdentifier().toString());
            executeAttributes.setNamedItem(dataType);
        }

    }

    /** An array is written as its values with the Width attribute, the form XmlTypes reads. */
    private static String valueOf(Object v, Node paramNode, Document doc) {
        // For an array of three values 1.0, 2.0 and 3.0, this sets Width="3" and returns "1.0 2.0
        // 3.0"; XmlTypes uses that Width as the default first dimension and builds a list of
        // length 3. A non-array value is returned through its toString.
        ISerializableType type = MessageParameterSerializer.convert(v);
        if (!(type instanceof SerializableArray)) {
            return v.toString();
        }
        SerializableArray array = (SerializableArray) type;
        Attr width = doc.createAttribute("Width");
        width.setValue(Integer.toString(array.size()));
        paramNode.getAttributes().setNamedItem(width);
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < array.size(); i++) {
            // Values are separated by single spaces, with none before the first value.
            values.append(i == 0 ? "" : " ").append(array.get(i));
        }
        return values.toString();
    }
}
