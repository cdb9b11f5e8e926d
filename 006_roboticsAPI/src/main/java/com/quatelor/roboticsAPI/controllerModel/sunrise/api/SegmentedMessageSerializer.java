package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.FastByteBuffer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.MessageParameterSerializer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.MessageType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.MessageUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableBLOB;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableGroup;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableTransformationMatrix;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@link SegmentedMessageSerializer} creates {@link Message}s from SPRs and SSRs. All the data of a specific SPR is
 * put into a {@code Message}, split into segments.
 */
public final class SegmentedMessageSerializer
{
    /**
     * version for all segments.
     */
    private static final String SEGMENT_VERSION = "1.0";

    /**
     * Private constructor.
     */
    private SegmentedMessageSerializer()
    {

    }

    /**
     * Serializes the given SSR into a {@link Message}.
     * 
     * @param p_ssr
     *        the SSR
     * @return The created {@code Message} that holds all the data for an SSR.
     */
    public static Message serialize(final SSR p_ssr)
    {
        final Message message = new Message(p_ssr.getId(), MessageType.SSR.getId());
        MessageUtilities.startSegment(p_ssr, message);

        for (ISerializableType param : p_ssr)
        {
            message.addParam(param);
        }

        MessageUtilities.closeSegment(message);
        return message;
    }

    /**
     * Serializes the given SPR into a {@link Message}.
     * 
     * @param p_spr
     *        the SPR
     * @return The created {@code Message} that holds all the data of the SPR.
     */
    public static Message serialize(final SPR p_spr)
    {
        p_spr.onSerialization();

        final Message message = new Message(p_spr.getRuntime().getId(), MessageType.SPR.getId());

        // Serialization of the SPR
        serializeInfo(p_spr.getTypeName(), p_spr.getDescription(), message);
        serializeStackInfo(p_spr, message);
        serializeAliasList(getAliasList(p_spr), message);
        serializeModules(p_spr.getModules(), message);
        serializeActiveDevice(p_spr.getActiveDevice(), message);
        serializePublishedPorts(p_spr, message);
        serializeDefaultAssignments(p_spr.getDefaultAssignments(), message);
        serializeAssignments(p_spr, message);
        serializeStopConditions(p_spr, message);
        serializeReturnValues(p_spr.getReturnValues(), message);
        serializeFrameDefinitions(p_spr.getFrameDefinitions(), message);
        serializeSelections(p_spr.getSelections(), message);
        serializeLayerAttachment(p_spr.getLayerAttachment(), message);
        serializeCanHandleStopRequest(p_spr, message);

        return message;
    }

    /**
     * Adds the INFO segment to the message.
     * 
     * @param p_typeName
     *        the SPR type name
     * @param p_description
     *        the SPR description
     */
    private static void serializeInfo(String p_typeName, String p_description, Message message)
    {
        MessageUtilities.startSegment("INFO", SEGMENT_VERSION, 2, message);
        message.addParam(p_typeName);
        message.addParam(p_description);
        MessageUtilities.closeSegment(message);
    }

    /**
     * Serializes the layer attachment setting.
     * 
     * @param layerAttachment
     *            the layer attachment
     * @param message
     *            the message
     */
    private static void serializeLayerAttachment(final int layerAttachment, final Message message)
    {
        MessageUtilities.startSegment("LAYER_ATTACHMENT", SEGMENT_VERSION, 1, message);
        message.addParam(layerAttachment);
        MessageUtilities.closeSegment(message);
    }

    /**
     * Serializes the canHandleSafetyStopRequest flag for Safety Stop Request capability.
     * 
     * @param p_spr
     *            the SPR
     * @param message
     *            the message
     */
    private static void serializeCanHandleStopRequest(final SPR p_spr, final Message message)
    {
        MessageUtilities.startSegment("SAFETY_BEHAVIOR", SEGMENT_VERSION, 1, message);
        message.addParam(p_spr.canHandleSafetyStopRequest() ? 1 : 0);
        MessageUtilities.closeSegment(message);
    }

    /**
     * Gets the list of aliases.
     * 
     * @param spr
     *            the spr
     * @return the alias list
     */
    private static List<String> getAliasList(final SPR spr)
    {
        List<String> aliasList = new ArrayList<String>();
        // add active device if any
        if (spr.getActiveDevice() != null && spr.getActiveDevice().getAlias() != null
                && !"".equals(spr.getActiveDevice().getAlias()))
        {
            aliasList.add(spr.getActiveDevice().getAlias());
            aliasList.add(spr.getActiveDevice().getInstanceName());
        }
        // add observer modules if any
        for (Module module : spr.getModules())
        {
            if (module instanceof ObserverModule && !"".equals(((ObserverModule) module).getAlias()))
            {
                aliasList.add(((ObserverModule) module).getAlias());
                aliasList.add(module.getInstanceName());
            }
        }
        return aliasList;
    }

    /**
     * Serializes the list of component instance alias names
     * 
     * @param aliasList
     *            name list.
     * @param message
     *            the message
     */
    private static void serializeAliasList(final List<String> aliasList, Message message)
    {
        if (aliasList.size() > 0)
        {
            MessageUtilities.startSegment("ALIAS", SEGMENT_VERSION, aliasList.size(), message);

            message.addParam(aliasList.size() / 2);
            for (String alias : aliasList)
            {
                message.addParam(alias);
            }

            MessageUtilities.closeSegment(message);

        }
    }

    /**
     * Serializes all selections.
     * 
     * @param selections
     *            the selection list
     * @param message
     *            the message
     */
    private static void serializeSelections(final SelectionList selections, final Message message)
    {
        for (Selection selection : selections)
        {
            MessageUtilities.startSegment(selection, message);

            SerializableInteger selectionDestinationSize = new SerializableInteger();
            message.addParam(selectionDestinationSize);
            int count = 0;
            for (InPort port : selection.getDestinations())
            {
                ++count;
                message.addParam(port.getSPRComponent().getInstanceName());
                message.addParam(port.getName());
            }
            selectionDestinationSize.setValue(count);
            serializeParameterList(selection.getParameterList(), message);

            SerializableInteger selectiveAssignmentsSize = new SerializableInteger();
            message.addParam(selectiveAssignmentsSize);

            count = 0;

            for (SelectiveAssignment ass : selection.getSelectiveAssignments())
            {
                ++count;
                message.addParam(ass.getOutPort().getSPRComponent().getInstanceName());
                message.addParam(ass.getOutPort().getName());
                serializeParameterList(ass.getParameterList(), message);
            }
            selectiveAssignmentsSize.setValue(count);
            MessageUtilities.closeSegment(message);
        }

    }

    /**
     * Serializes a {@link ParameterList}.
     * 
     * @param parameters
     *            the parameter list
     * @param message
     *            the message
     */
    private static void serializeParameterList(final ParameterList parameters, final Message message)
    {
        message.addParam(calculateParameterCount(parameters));
        for (Parameter<?> param : parameters)
        {
            // If the parameter is a list
            if (param.getValue() instanceof List)
            {
                List<?> parameterList = (List<?>)param.getValue();
                for (Object parameterListEntry : parameterList)
                {
                    // the same parameter is added multiple times
                    message.addParam(param.getName());
                    message.addParam(MessageParameterSerializer.convert(parameterListEntry));
                }
            }
            else
            {
                message.addParam(param.getName());
                message.addParam(MessageParameterSerializer.convert(param.getValue()));
            }
        }
    }

    /**
     * Calculates how many parameters would be serialized by serializeParameterList.
     * 
     * @param parameters
     *            the parameter list
     * @return the number of parameters in the parameterList
     */
    private static int calculateParameterCount(final ParameterList parameters)
    {
        int retVal = parameters.size();
        for (Parameter<?> param : parameters)
        {
            // If the parameter is a list
            if (param.getValue() instanceof List)
            {
                retVal--;
                retVal = retVal + ((List<?>)param.getValue()).size();
            }
        }
        return retVal;
    }

    /**
     * Serializes the given FrameDefinitionList.
     * 
     * @param frameDefinitions
     *            the FrameDefinitionList
     * @param message
     *            the message
     */
    private static void serializeFrameDefinitions(final FrameDefinitionList frameDefinitions, Message message)
    {
        for (StaticFrameSetting staticSetting : frameDefinitions.getStaticFrameSettings())
        {
            serializeStaticFrameSetting(staticSetting, message);
        }

        for (DynamicFrameSetting dynamicSetting : frameDefinitions.getDynamicFrameSettings())
        {
            serializeDynamicFrameSetting(dynamicSetting, message);
        }
    }

    /**
     * Serializes the given DynamicFrameSetting.
     * 
     * @param setting
     *            the DynamicFrameSetting.
     * @param message
     *            the message
     */
    public static void serializeDynamicFrameSetting(final DynamicFrameSetting setting, final Message message)
    {

        MessageUtilities.startSegment(setting, message);
        message.addParam(setting.getReferenceName());
        message.addParam(setting.getTargetName());
        message.addParam(setting.getOutPort().getSPRComponent().getInstanceName());
        message.addParam(setting.getOutPort().getName());
        MessageUtilities.closeSegment(message);
    }

    /**
     * Serializes the given StaticFrameSetting.
     * 
     * @param setting
     *            the StaticFrameSetting
     * @param message
     *            the message
     */
    public static void serializeStaticFrameSetting(final StaticFrameSetting setting, final Message message)
    {

        MessageUtilities.startSegment(setting, message);
        message.addParam(setting.getReferenceName());
        message.addParam(setting.getTargetName());
        message.addParam(new SerializableTransformationMatrix(MatrixTransformation.of(setting.getTransformation())));
        MessageUtilities.closeSegment(message);

    }

    /**
     * Serializes all RETURN VALUE segments.
     * 
     * @param returnValues
     *            knows all registered out ports
     * @param message
     *            the message that gets filled
     */
    private static void serializeReturnValues(final ReturnValues returnValues, final Message message)
    {
        if (!returnValues.isEmpty())
        {
            for (OutPort port : returnValues.getRegisteredPorts().values())
            {
                // for each OutPort of this component:
                // - create "SRRETURNVALUE" segment
                // - add the unique id
                // - serialize the value-type in OutPort

                MessageUtilities.startSegment("SRRETURNVALUE", SEGMENT_VERSION, 0, message);
                message.addParam(port.getUniqueId());
                message.addParam(port.getSPRComponent().getInstanceName());
                message.addParam(port.getName());
                serializeTypeDescription(port.getWrappedValue(), message);
                MessageUtilities.closeSegment(message);
            }
        }
    }

    /**
     * Adds values related to a return type.
     * 
     * @param type
     *            the type
     * @param message
     *            the message
     */
    private static void serializeTypeDescription(final ISerializableType type, Message message)
    {
        if (type instanceof SerializableGroup)
        {
            throw new IllegalStateException("Groups are not supported for return values!");
        }

        message.addParam(type.getTypeIdentifier().getId());
        message.addParam(type.getLength());

        message.addParam(type.getDimensions()[0]);
        message.addParam(type.getDimensions()[1]);
        message.addParam(type.getDimensions()[2]);
        message.addParam(type.getDimensions()[3]);
    }

    /**
     * Serializes the stop conditions of the given SPR, if it has any.
     * 
     * @param spr
     *            the SPR
     * @param message
     *            the message
     */
    private static void serializeStopConditions(final SPR spr, final Message message)
    {
        if (spr.hasStopConditions())
        {
            MessageUtilities.startSegment("STOPCONDITIONS", SEGMENT_VERSION, 0, message);
            for (SunriseStopCondition stopCondition : spr.getStopConditions())
            {
                message.addParam(stopCondition.getCondition());
            }
            MessageUtilities.closeSegment(message);
        }
    }

    /**
     * Serializes the stack info.
     * 
     * @param p_spr
     *            the SPR
     * @param message
     *            the message
     */
    private static void serializeStackInfo(final SPR p_spr, final Message message)
    {
        if (p_spr.hasStopConditions())
        {
            MessageUtilities.startSegment("SPR_STACK_INFO", SEGMENT_VERSION, 0, message);
            message.addParam(SerializableBLOB.createFromLongInteger(p_spr.getRuntime().getStackId()));
            message.addParam(null == p_spr.getStackTypeName() ? "" : p_spr.getStackTypeName());
            message
                    .addParam(null == p_spr.getStackDescription() ? "" : p_spr.getStackDescription());
            MessageUtilities.closeSegment(message);

        }
    }

    /**
     * Serializes the assignments of a SPR. It sorts the assignments into fine, feedback-port and command-port
     * assignments and hands them over to the matching 'serializeXXX' methods.
     * 
     * @param p_spr
     *            the SPR
     * @param message
     *            the message to fill
     */
    private static void serializeAssignments(final SPR p_spr, final Message message)
    {
        List<Assignment> fineAssignments = new ArrayList<Assignment>();
        List<Assignment> feedbackAssignments = new ArrayList<Assignment>();
        List<Assignment> commandAssignments = new ArrayList<Assignment>();

        // sort the assigments in the three lists
        for (Assignment assignment : p_spr.getAssignments())
        {
            SPR sprOfInPort = assignment.getInPort().getSPRComponent().getSPR();
            SPR sprOfOutPort = assignment.getOutPort().getSPRComponent().getSPR();

            boolean outportUsesObserverModule = assignment.getOutPort().getSPRComponent() instanceof ObserverModule;

            if (sprOfInPort == null || (sprOfOutPort == null && !outportUsesObserverModule))
            {
                throw new IllegalStateException("The SPR of the parent module of at least one port of the assignment "
                        + assignment + " is <code>null</code>. " + "Expected is a valid SPR.");
            }

            if (sprOfInPort.equals(sprOfOutPort) || outportUsesObserverModule)
            {
                // Is this an assignment inside this SPR? Then serialize it as a "Fine Assignment".
                fineAssignments.add(assignment);
            }
            else if (sprOfOutPort != null && sprOfOutPort.equals(p_spr))
            {
                // Is this an assignment where the out-port uses the current SPR?
                // Then serialize it as a Command-Port assignment.
                commandAssignments.add(assignment);
            }
            else if (sprOfInPort == p_spr)
            {
                // Is this an assignment where the in-port uses the current SPR?
                // Then serialize it as a Feedback-Port assignment.
                feedbackAssignments.add(assignment);
            }
            else
            {
                throw new IllegalStateException("Invalid assignment " + assignment
                        + ". No port of this assignment belongs to the SPR: " + p_spr);
            }
        }

        // serialize the SPR assignments
        serializeFineAssignments(fineAssignments, message);
        serializeFeedbackPortAssignments(feedbackAssignments, message);
        serializeCommandPortAssignments(commandAssignments, message);
    }

    /**
     * Serializes the inner assignments of the SPR, one segment per assignment.
     * 
     * @param assignments
     *            assignments, which have in-port and out-port that belong the same SPR
     * @param message
     *            the message to fill
     */
    private static void serializeFineAssignments(List<Assignment> assignments, Message message)
    {
        for (Assignment assignment : assignments)
        {
            MessageUtilities.startSegment(assignment, message);

            message.addParam(assignment.getInPort().getSPRComponent().getInstanceName());
            message.addParam(assignment.getInPort().getName());
            message.addParam(assignment.getOutPort().getSPRComponent().getInstanceName());
            message.addParam(assignment.getOutPort().getName());
            message.addParam(assignment.isLoose() ? 1 : 0);

            MessageUtilities.closeSegment(message);
        }
    }

    /**
     * Reads all the published-ports of the given SPR and serializes them, distinguishing between feedback- and
     * command-ports.
     * 
     * @param p_spr
     *            the spr
     * @param message
     *            the message that gets filled
     */
    private static void serializePublishedPorts(final SPR p_spr, final Message message)
    {
        List<OutPort> feedbackPorts = new ArrayList<OutPort>();
        List<InPort> commandPorts = new ArrayList<InPort>();

        // sort them first
        for (Port port : p_spr.getPublishedPorts().values())
        {
            if (port instanceof OutPort)
            {
                feedbackPorts.add((OutPort)port);
            }
            else if (port instanceof InPort)
            {
                commandPorts.add((InPort)port);
            }
        }

        // serialize them then
        serializePublishedPorts(feedbackPorts, "PUBLISHED_FEEDBACKPORTS", message);
        serializePublishedPorts(commandPorts, "PUBLISHED_COMMANDPORTS", message);
    }

    /**
     * Helper-method to serialize a list of either feedback-ports or command-ports only. The info is stored in the given
     * segment type.
     * 
     * @param ports
     *            the list
     * @param segmentType
     *            the type of the segment (Command, Feedback)
     * @param message
     *            the message that gets filled
     */
    private static <T extends Port> void serializePublishedPorts(List<T> ports, String segmentType, final Message message)
    {
        if (ports.size() > 0)
        {
            MessageUtilities.startSegment(segmentType, SEGMENT_VERSION, 7 * ports.size(), message);

            for (Port port : ports)
            {
                // add the module id, the port name and the type description
                message.addParam(port.getSPRComponent().getInstanceName());
                message.addParam(port.getName());
                serializeTypeDescription(port.getWrappedValue(), message);
            }

            MessageUtilities.closeSegment(message);
        }
    }

    /**
     * Serializes the list of feedback-port assignments. The info is stored in the segment FEEDBACKPORT_ASSIGNMENTS.
     * 
     * @param assignments
     *            assignments, which have this SPR as owner of the in-port
     * @param message
     *            the message that gets filled
     */
    private static void serializeFeedbackPortAssignments(List<Assignment> assignments, final Message message)
    {
        if (assignments.size() > 0)
        {
            // the array contains OutPorts from foreign SPRs. So, prim key must be serialized
            MessageUtilities.startSegment("FEEDBACKPORT_ASSIGNMENTS", SEGMENT_VERSION, 5 * assignments.size(), message);

            for (Assignment assignment : assignments)
            {
                // retrieve the in- and out-ports
                InPort inPort = assignment.getInPort();
                OutPort outPort = assignment.getOutPort();

                // the outPort of a feedback-port belongs to another SPR. Serialize more than only the id
                final FastByteBuffer fbb = FastByteBuffer.allocate(8);
                fbb.putLong(outPort.getSPRComponent().getSPR().getRuntime().getId(), 0);
                message.addParam(fbb.getBackingArray());

                message.addParam(outPort.getSPRComponent().getInstanceName());
                message.addParam(outPort.getName());

                message.addParam(inPort.getSPRComponent().getInstanceName());
                message.addParam(inPort.getName());

            }

            MessageUtilities.closeSegment(message);
        }
    }

    /**
     * Serializes the list of command-port assignments. The info is stored in the segment COMMANDPORT_ASSIGNMENTS.
     * 
     * @param assignments
     *            assignments, which have this SPR as owner of the out-port
     * @param message
     *            the message that gets filled
     */
    private static void serializeCommandPortAssignments(List<Assignment> assignments, Message message)
    {
        if (assignments.size() > 0)
        {
            // the array contains InPorts from foreign SPRs. So, prim key must be serialized.
            MessageUtilities
                    .startSegment("COMMANDPORT_ASSIGNMENTS", SEGMENT_VERSION, 5 * assignments.size(), message);

            for (Assignment assignment : assignments)
            {
                InPort inPort = assignment.getInPort();
                OutPort outPort = assignment.getOutPort();

                // the inPort of a command-port belongs to another SPR. Serialize more than only the id.
                final FastByteBuffer fbb = FastByteBuffer.allocate(8);
                fbb.putLong(inPort.getSPRComponent().getSPR().getRuntime().getId(), 0);
                message.addParam(fbb.getBackingArray());

                message.addParam(inPort.getSPRComponent().getInstanceName());
                message.addParam(inPort.getName());

                message.addParam(outPort.getSPRComponent().getInstanceName());
                message.addParam(outPort.getName());
            }

            MessageUtilities.closeSegment(message);
        }
    }

    /**
     * Serializes the default assignments, one segment per assignment.
     * 
     * @param defaultAssignments
     *            list of default-assignments
     * @param message
     *            the message that gets filled
     */
    private static void serializeDefaultAssignments(final Iterable<DefaultAssignment> defaultAssignments,
            final Message message)
    {
        for (DefaultAssignment defaultAssignment : defaultAssignments)
        {
            MessageUtilities.startSegment(defaultAssignment, message);

            message.addParam(defaultAssignment.getDestinationCompound().getInstanceName());
            message.addParam(defaultAssignment.getSourceCompound().getInstanceName());
            message.addParam(defaultAssignment.isLoose() ? 1 : 0);

            MessageUtilities.closeSegment(message);
        }
    }

    /**
     * Serializes the active device of the spr.
     * 
     * @param activeDevice
     *            the active device (can be <code>null</code>)
     * @param message
     *            the message that gets filled
     */
    private static void serializeActiveDevice(final ActiveDevice activeDevice, final Message message)
    {
        if (activeDevice != null)
        {
            MessageUtilities.startSegment(activeDevice, message);
            message.addParam(activeDevice.getName());
            message.addParam(activeDevice.getPipeName());
            serializeParameterList(activeDevice.getParameterList(), message);
            MessageUtilities.closeSegment(message);
        }
    }

    /**
     * Adds the data of the list of given Module to the message. Observer modules are skipped.
     * 
     * @param p_modules
     *            Iterable with Modules to be stored.
     * @param message
     *            the message that gets filled
     */
    private static <T extends SPRComponent> void serializeModules(final Iterable<T> p_modules, Message message)
    {
        for (T module : p_modules)
        {
            if (module instanceof ObserverModule)
            {
                continue;
            }
            MessageUtilities.startSegment(module, message);
            message.addParam(module.getName());
            message.addParam(module.getInstanceName());
            serializeParameterList(module.getParameterList(), message);
            MessageUtilities.closeSegment(message);
        }
    }
}
