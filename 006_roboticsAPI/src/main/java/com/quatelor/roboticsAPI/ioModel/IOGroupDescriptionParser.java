/*
 * Reads XML I/O group descriptions and turns them either into generated Java source or into
 * summaries of their boolean I/Os. generateCodeFile validates a file against the bundled schema
 * and reads the group's DisplayName and description. It then feeds each digital and analog item to
 * an IOGroupClassGenerator through the two handle methods and marks the written file read-only.
 * scanForBooleanInputs and scanForBooleanOutputs walk a directory of description files, and
 * extractIOs keeps only items with DataType BOOL in the requested direction. Read, parse and
 * argument errors are rethrown as IllegalStateException naming the file.
 */
package com.quatelor.roboticsAPI.ioModel;

import com.quatelor.common.FileUtil;
import com.quatelor.common.XmlUtil;
import com.quatelor.common.properties.ProjectPropertyStore;
import com.quatelor.common.properties.SunriseProjectPropertyConstants;
import com.quatelor.common.properties.SunriseProjectPropertyStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The {@link IOGroupDescriptionParser} generates java classes for a given IO
 * configuration.
 * 
 */
public final class IOGroupDescriptionParser {

	/**
	 * Classpath resource of the XSD that every description file is validated against before
	 * parsing; the leading slash makes getResource resolve it from the classpath root rather than
	 * relative to this package.
	 */
	public static final String SchemaLocation = "/com/quatelor/roboticsAPI/ioModel/schema/SunriseIOGroupDescription.xsd"; //$NON-NLS-1$
	public static final String ElementIOs = "IOs"; //$NON-NLS-1$
	public static final String ElementIOGroup = "IOGroup"; //$NON-NLS-1$
	public static final String ElementAnalogIO = "AnalogIOItem"; //$NON-NLS-1$
	public static final String ElementDigitalIO = "DigitalIOItem"; //$NON-NLS-1$
	public static final String AttributeIOGroupDisplayName = "DisplayName"; //$NON-NLS-1$
	public static final String AttributeIOName = "Name"; //$NON-NLS-1$
	private static final String AttributeDataType = "DataType"; //$NON-NLS-1$
	private static final String AttributeIOType = "IOType"; //$NON-NLS-1$
	private static final String AttributeUsedBitWidth = "UsedBitWidth"; //$NON-NLS-1$
	private static final String AttributeIsConnected = "IsConnected"; //$NON-NLS-1$
	private static final String AttributeRangeStart = "RangeStart"; //$NON-NLS-1$
	private static final String AttributeRangeEnd = "RangeEnd"; //$NON-NLS-1$
	private static final String ErrorReadingMessage = "Error reading XML document: "; //$NON-NLS-1$
	private static final String ErrorParsingdMessage = "Error parsing XML document: "; //$NON-NLS-1$

	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private IOGroupDescriptionParser() {
	}

	/**
	 * Being static synchronized, it locks the class object, so it never runs at the same time as
	 * extractIOs on another thread. The schema check runs before the document is built, so an
	 * invalid file fails before anything reaches the generator. The generator is driven in a fixed
	 * order: create once with the group name and description, one add call per item, then finish,
	 * which yields the written file.
	 */
	public static synchronized File generateCodeFile(final File ioDescriptionFile, final File targetFolder,
            final String namespace, final SunriseProjectPropertyStore propertyStore) {
		final IOGroupClassGenerator classGenerator = new IOGroupClassGenerator();

		try {
			XmlUtil.validateXmlDocument(ioDescriptionFile, IOGroupDescriptionParser.class.getResource(SchemaLocation));
			final Document descriptionFile = XmlUtil.getXmlDocument(ioDescriptionFile);
			final Element ioGroupElement = XmlUtil.getSingleElement(descriptionFile.getDocumentElement(),
					ElementIOGroup);

			// IOGroup name
			final NamedNodeMap ioGroupAttributes = ioGroupElement.getAttributes();
			final String ioGroupName = ioGroupAttributes.getNamedItem(AttributeIOGroupDisplayName).getNodeValue();
			// The empty check rejects a DisplayName that is present but blank before anything is
			// handed to the generator.
			if (ioGroupName == null || ioGroupName.isEmpty()) {
				throw new IllegalStateException("The name of the I/O group was not found in the configuration file.");
			}

			// IOGroup description
			final String ioGroupDescription = getDescription(ioGroupElement);
			classGenerator.create(ioGroupName, ioGroupDescription);

			// parse the ios
			final NodeList iosElement = ioGroupElement.getElementsByTagName(ElementIOs);

			// getElementsByTagName searches all descendants, so items are read only when exactly
			// one IOs element exists anywhere under the group; with none or several, the class is
			// finished without any I/Os.
			if (iosElement.getLength() == 1) {
				final NodeList ioDescriptions = iosElement.item(0).getChildNodes();

				// Child nodes include whitespace text and comments; only DigitalIOItem and
				// AnalogIOItem elements are handled, and everything else is skipped.
				for (int i = 0; i < ioDescriptions.getLength(); i++) {
					final Node ioDescriptionItem = ioDescriptions.item(i);
					if (ioDescriptionItem.getNodeName().equals(ElementDigitalIO)) {
						handleDigitalIOItem(ioGroupName, ioDescriptionItem, classGenerator, propertyStore);
					}
					else if (ioDescriptionItem.getNodeName().equals(ElementAnalogIO)) {
						handleAnalogIOItem(ioDescriptionItem, classGenerator);
					}
				}
			}
			final File result = classGenerator.finish(targetFolder, namespace);
			result.setReadOnly();

			return result;
		}
		catch (IOException e) {
			throw new IllegalStateException(ErrorReadingMessage + ioDescriptionFile, e);
		}
		catch (SAXException e) {
			throw new IllegalStateException(ErrorParsingdMessage + ioDescriptionFile, e);
		}
		catch (final IllegalArgumentException e) {
			throw new IllegalStateException(ErrorParsingdMessage + ioDescriptionFile, e);
		}
	}

	/**
	 * Items without attributes are skipped silently. IOType is compared case-insensitively with
	 * the IODirection constants' string form. DataType must be an exact IecType constant name, so
	 * 'DINT' works and 'dint' makes Enum.valueOf fail. Only outputs carry the reservation flag.
	 */
	private static void handleDigitalIOItem(final String ioGroupName, final Node ioDescriptionItem,
            final IOGroupClassGenerator classGenerator, final SunriseProjectPropertyStore propertyStore) {
		if (!ioDescriptionItem.hasAttributes()) {
			return;
		}
		final NamedNodeMap ioAttributes = ioDescriptionItem.getAttributes();

		final String name = ioAttributes.getNamedItem(AttributeIOName).getNodeValue();
		final String dataType = ioAttributes.getNamedItem(AttributeDataType).getNodeValue();
		final String ioType = ioAttributes.getNamedItem(AttributeIOType).getNodeValue();
		final String usedBitWidth = ioAttributes.getNamedItem(AttributeUsedBitWidth).getNodeValue();
		// Boolean.parseBoolean yields true only for 'true' in any letter case; any other text
		// gives false.
		final String isConnected = ioAttributes.getNamedItem(AttributeIsConnected).getNodeValue();

		final boolean outputReserved = isOutputReserved(propertyStore, ioGroupName, name);

		if (ioType.equalsIgnoreCase(IODirection.OUTPUT.toString())) {
			classGenerator.addDigitalOutput(name, getDescription(ioDescriptionItem),
					Enum.valueOf(IecType.class, dataType), Integer.parseInt(usedBitWidth),
					Boolean.parseBoolean(isConnected), outputReserved);
		}
		else if (ioType.equalsIgnoreCase(IODirection.INPUT.toString())) {
			classGenerator.addDigitalInput(name, getDescription(ioDescriptionItem),
					Enum.valueOf(IecType.class, dataType), Integer.parseInt(usedBitWidth),
					Boolean.parseBoolean(isConnected));
		}
		else {
			throw new IllegalStateException(String.format("Error: The given I/O type '%s' is not supported!", ioType));
		}
	}

	/**
	 * Entry i of the group-name property list and entry i of the I/O-name property list form one
	 * reserved pair, so both names must match at the same index. If index 0 holds group 'Gripper'
	 * and I/O 'Open', then output 'Open' in group 'Gripper' is reserved, but 'Open' in another
	 * group is not. A null store means nothing is reserved.
	 */
	private static boolean isOutputReserved(final ProjectPropertyStore propertyStore, final String ioGroupName,
            final String ioName) {
		if (propertyStore != null) {
			for (int i = 0; i < SunriseProjectPropertyConstants.RESERVABLE_OUTPUT_GROUP_NAME_PROPERTIES.size(); i++) {
				if (ioGroupName
						.equals(propertyStore.getValue(SunriseProjectPropertyConstants.RESERVABLE_OUTPUT_GROUP_NAME_PROPERTIES
								.get(i)))
						&& ioName
								.equals(propertyStore
										.getValue(SunriseProjectPropertyConstants.RESERVABLE_OUTPUT_IO_NAME_PROPERTIES
												.get(i)))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Follows the same flow as the digital handler, with RangeStart and RangeEnd parsed as doubles
	 * and passed as the value range; analog items never get a reservation flag.
	 */
	private static void handleAnalogIOItem(final Node ioDescriptionItem, IOGroupClassGenerator classGenerator) {
		if (!ioDescriptionItem.hasAttributes()) {
			return;
		}
		final NamedNodeMap ioAttributes = ioDescriptionItem.getAttributes();
		final String name = ioAttributes.getNamedItem(AttributeIOName).getNodeValue();
		final String dataType = ioAttributes.getNamedItem(AttributeDataType).getNodeValue();
		final String ioType = ioAttributes.getNamedItem(AttributeIOType).getNodeValue();
		final String usedBitWidth = ioAttributes.getNamedItem(AttributeUsedBitWidth).getNodeValue();
		final String isConnected = ioAttributes.getNamedItem(AttributeIsConnected).getNodeValue();
		final String rangeStart = ioAttributes.getNamedItem(AttributeRangeStart).getNodeValue();
		final String rangeEnd = ioAttributes.getNamedItem(AttributeRangeEnd).getNodeValue();

		if (ioType.equalsIgnoreCase(IODirection.OUTPUT.toString())) {
			classGenerator.addAnalogOutput(name, getDescription(ioDescriptionItem),
					Enum.valueOf(IecType.class, dataType), Integer.parseInt(usedBitWidth),
					Double.parseDouble(rangeStart), Double.parseDouble(rangeEnd), Boolean.parseBoolean(isConnected));
		}
		else if (ioType.equalsIgnoreCase(IODirection.INPUT.toString())) {
			classGenerator.addAnalogInput(name, getDescription(ioDescriptionItem),
					Enum.valueOf(IecType.class, dataType), Integer.parseInt(usedBitWidth),
					Double.parseDouble(rangeStart), Double.parseDouble(rangeEnd), Boolean.parseBoolean(isConnected));
		}
		else {
			throw new IllegalStateException(String.format("Error: The given I/O type '%s' is not supported!", ioType));
		}
	}

	/**
	 * Takes the text of the first direct child named Description and ignores any later ones. A
	 * missing element or empty text yields './.', so the generator never receives an empty
	 * description; whitespace-only text is not empty and is returned as it stands.
	 */
	private static String getDescription(final Node node) {
		String retVal = ""; //$NON-NLS-1$

		final NodeList ioGroupChildNodes = node.getChildNodes();
		for (int i = 0; i < ioGroupChildNodes.getLength(); i++) {
			if (ioGroupChildNodes.item(i).getNodeName().equals("Description")) { //$NON-NLS-1$
				retVal = ioGroupChildNodes.item(i).getTextContent();
				break;
			}
		}

		// if no description was found
		if (retVal.isEmpty()) {
			retVal = "./."; //$NON-NLS-1$
		}

		return retVal;
	}

	/**
	 * Directions matched by the boolean scan. getType is compared with the IOType attribute
	 * exactly, unlike the case-insensitive check used during code generation, so 'output' does not
	 * match OUTPUT.
	 */
	private enum IOType {
		INPUT("Input"), //$NON-NLS-1$
		OUTPUT("Output"); //$NON-NLS-1$

		private final String _type;

		IOType(final String type) {
			_type = type;
		}

		private String getType() {
			return _type;
		}
	}

	/**
	 * Collects the boolean inputs (name and connection status) of all IO group
	 * descriptors in a directory, grouped by IO group.
	 * 
	 * @param generatedIODescriptionsPath
	 *            a {@link File} defining a directory to scan for IO group
	 *            descriptors.
	 * @return List of {@link GroupedIOInformation}s holding the boolean inputs
	 *         found in the given directory
	 * 
	 */
	public static List<GroupedIOInformation> scanForBooleanInputs(final File generatedIODescriptionsPath) {

		return scanForBooleanIOs(generatedIODescriptionsPath, IOType.INPUT);
	}

	/**
	 * Collects the boolean outputs (name and connection status) of all IO group
	 * descriptors in a directory, grouped by IO group.
	 * 
	 * @param generatedIODescriptionsPath
	 *            a {@link File} defining a directory to scan for IO group
	 *            descriptors.
	 * @return List of {@link GroupedIOInformation}s holding the boolean outputs
	 *         found in the given directory
	 * 
	 */
	public static List<GroupedIOInformation> scanForBooleanOutputs(final File generatedIODescriptionsPath) {

		return scanForBooleanIOs(generatedIODescriptionsPath, IOType.OUTPUT);
	}

	/**
	 * A null or nonexistent path yields an empty list. Only files accepted by
	 * FileUtil.XmlFilesFilter are read. A file with no matching item contributes nothing, so the
	 * list can be shorter than the file count. An invalid file throws from extractIOs and aborts
	 * the whole scan.
	 */
	private static List<GroupedIOInformation> scanForBooleanIOs(final File generatedIODescriptionsPath,
            final IOType type) {

		final ArrayList<GroupedIOInformation> ioSets = new ArrayList<GroupedIOInformation>();

		if (generatedIODescriptionsPath == null || !generatedIODescriptionsPath.exists()) {

			return ioSets;
		}

		for (File f : generatedIODescriptionsPath.listFiles(FileUtil.XmlFilesFilter)) {

			GroupedIOInformation extractIOs = extractIOs(f, type);
			if (extractIOs != null) {

				ioSets.add(extractIOs);
			}
		}

		return ioSets;

	}

	/**
	 * Shares the class lock with generateCodeFile, and validation and parsing mirror that method.
	 * Instead of generating code, it collects the matching items and returns null when none match,
	 * which the scan uses to drop the file.
	 */
	private static synchronized GroupedIOInformation extractIOs(final File ioDescriptionFile, final IOType type) {

		final ArrayList<IoInformationElement> extractedIOs = new ArrayList<IoInformationElement>();
		final String ioGroupName;

		try {
			XmlUtil.validateXmlDocument(ioDescriptionFile, IOGroupDescriptionParser.class.getResource(SchemaLocation));
			final Document descriptionFile = XmlUtil.getXmlDocument(ioDescriptionFile);
			final Element ioGroupElement = XmlUtil.getSingleElement(descriptionFile.getDocumentElement(),
					ElementIOGroup);

			final NamedNodeMap ioGroupAttributes = ioGroupElement.getAttributes();
			ioGroupName = ioGroupAttributes.getNamedItem(AttributeIOGroupDisplayName).getNodeValue();

			if (ioGroupName == null || ioGroupName.isEmpty()) {
				throw new IllegalStateException("The name of the I/O group was not found in the configuration file.");
			}

			addBooleanInputsToList(type, ioGroupElement, extractedIOs);
		}
		catch (IOException e) {
			throw new IllegalStateException(ErrorReadingMessage + ioDescriptionFile, e);
		}
		catch (SAXException e) {
			throw new IllegalStateException(ErrorParsingdMessage + ioDescriptionFile, e);
		}
		catch (final IllegalArgumentException e) {
			throw new IllegalStateException(ErrorParsingdMessage + ioDescriptionFile, e);
		}

		if (extractedIOs.isEmpty()) {
			return null;
		}

		return new GroupedIOInformation(ioGroupName, extractedIOs.toArray(
				new IoInformationElement[extractedIOs.size()]));
	}

	/**
	 * Collects items of both element kinds for the given direction. An item is kept only when its
	 * IOType equals ioType.getType() exactly and its DataType is exactly 'BOOL'. Each kept item
	 * becomes an IoInformationElement holding its Name and its IsConnected value.
	 */
	private static void addBooleanInputsToList(final IOType ioType, final Element ioGroupElement,
            List<IoInformationElement> extractedIOs) {

		// parse the ios
		final NodeList iosElement = ioGroupElement.getElementsByTagName(ElementIOs);

		if (iosElement.getLength() == 1) {
			final NodeList ioDescriptions = iosElement.item(0).getChildNodes();

			for (int i = 0; i < ioDescriptions.getLength(); i++) {
				final Node ioDescriptionItem = ioDescriptions.item(i);
				final String nodeName = ioDescriptionItem.getNodeName();
				if (!nodeName.equals(ElementDigitalIO) && !nodeName.equals(ElementAnalogIO)) {
					continue;
				}

				NamedNodeMap attributes = ioDescriptionItem.getAttributes();
				if (!attributes.getNamedItem(AttributeIOType).getNodeValue().equals(ioType.getType())
						|| !attributes.getNamedItem(AttributeDataType).getNodeValue().equals("BOOL")) {
					continue;
				}

				Node nameNode = ioDescriptionItem.getAttributes().getNamedItem(AttributeIOName);
				Node isConnectedNode = ioDescriptionItem.getAttributes().getNamedItem(AttributeIsConnected);

				extractedIOs.add(new IoInformationElement(nameNode.getNodeValue(),
						parseBooleanFromNode(isConnectedNode)));
			}
		}
	}

	/**
	 * A missing IsConnected attribute counts as not connected; otherwise only 'true' in any letter
	 * case yields true.
	 */
	private static boolean parseBooleanFromNode(final Node node) {
		boolean retVal = false;

		if (node != null) {
			retVal = Boolean.parseBoolean(node.getNodeValue());
		}
		return retVal;
	}
}
