/*
 * Builds a Module from an XML definition. The public constructors turn a context resource name or
 * a file path into a URL, parse that document with XmlUtil, and take the first element tagged
 * "Module", falling back to "Modul". XmlDeserializer then fills this instance from that element.
 * Named groups are kept in a map and handed out only as clones.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.xml;

import com.quatelor.common.XmlUtil;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableGroup;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlModule extends Module {

	/**
	 * Keyed by group name. getGroups returns this map itself, so package code that fills it
	 * decides what getNewGroup can find.
	 */
	private final Map<String, SerializableGroup> _groups = new HashMap<String, SerializableGroup>();

	public XmlModule(RoboticsAPIContext context, String resourceName) {
		this(context.resolve(resourceName));
	}

	public XmlModule(URL url) {
		super("XmlModule");
		loadFromURL(url);
	}

	public XmlModule(String fileName) throws MalformedURLException {
		this(new File(fileName).toURI().toURL());
	}

	/**
	 * Package-private entry for an element that is already located. A null node is rejected before
	 * any deserialization.
	 */
	XmlModule(Node node) {
		super("XmlModule");

		if (node == null)
			throw new IllegalArgumentException("node is null");

		XmlDeserializer.deserialize(this, node);

	}

	Map<String, SerializableGroup> getGroups() {
		return _groups;
	}

	/**
	 * Returns group.clone() rather than the stored instance. A null name and an unknown name both
	 * throw IllegalArgumentException.
	 */
	SerializableGroup getNewGroup(String name) {
		if (name == null)
			throw new IllegalArgumentException("name is null");

		SerializableGroup group = _groups.get(name);
		if (group == null)
			throw new IllegalArgumentException("no group with given name found: " + name);

		return group.clone();
	}

	private void loadFromURL(URL url) {

		try {
			Document doc = XmlUtil.getXmlDocument(url);
			loadFromDocument(doc);
		} catch (Exception ex) {
			// Any failure while reading or parsing, checked or not, comes out as an unchecked
			// IllegalStateException that wraps the cause.
			throw new IllegalStateException(ex);
		}

	}

	private void loadFromDocument(Document document) {
		try {
			// Only the first match in document order is used. If neither tag exists, the exception
			// thrown below is caught by this method's own handler and wrapped again.
			NodeList list = document.getElementsByTagName("Module");
			if (list.getLength() != 0) {
				XmlDeserializer.deserialize(this, list.item(0));
				return;
			}

			list = document.getElementsByTagName("Modul");
			if (list.getLength() != 0) {
				XmlDeserializer.deserialize(this, list.item(0));
				return;
			}

			throw new IllegalStateException("Could not locate root node for compound.");
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}
}
