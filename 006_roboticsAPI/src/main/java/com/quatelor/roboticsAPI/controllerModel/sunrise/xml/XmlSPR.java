/*
 * An SPR defined in XML. The load overloads turn a context resource or a file path into a URL,
 * parse it with variable replacement, and pick an SPR element by its Name attribute, or the first
 * one if no name is given. XmlDeserializer then fills a new instance from that element.
 * getComponent resolves a textual identifier to one of the SPR's parts.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.xml;

import com.quatelor.common.XmlUtil;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ObserverModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRComponent;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlSPR extends SPR {

	/**
	 * Matching ignores case and runs in a fixed order: frame definitions, selection module, global
	 * data service module, the active device, and then the modules in iteration order. The first
	 * hit wins. For example, "Gripper" matches a module named "gripper" unless an earlier
	 * component already matches. If nothing matches, IllegalArgumentException is thrown.
	 */
	public final SPRComponent getComponent(String moduleIdentifier) {

		if (getFrameDefinitions().getInstanceName().equalsIgnoreCase(moduleIdentifier))
			return getFrameDefinitions();

		if (getSelectionModule().getInstanceName().equalsIgnoreCase(moduleIdentifier))
			return getSelectionModule();

		if (getGlobalDataServiceModule().getInstanceName().equalsIgnoreCase(moduleIdentifier))
			return getGlobalDataServiceModule();

		// No active device is allowed; that step is then skipped.
		ActiveDevice activeDevice = getActiveDevice();
		if (activeDevice != null) {
			if (activeDevice.getInstanceName().equalsIgnoreCase(moduleIdentifier)
					|| activeDevice.getName().equalsIgnoreCase(moduleIdentifier)
					|| activeDevice.getAlias().equalsIgnoreCase(moduleIdentifier))
				return activeDevice;
		}

		Module m;
		for (Iterator<Module> i = getModules().iterator(); i.hasNext();) {
			m = i.next();
			if (m.getInstanceName().equalsIgnoreCase(moduleIdentifier)
					|| m.getName().equalsIgnoreCase(moduleIdentifier))
				return m;
			// Observer modules can also be matched by their alias.
			if (m instanceof ObserverModule) {
				ObserverModule em = (ObserverModule) m;
				if (em.getAlias().equalsIgnoreCase(moduleIdentifier))
					return em;
			}
		}

		throw new IllegalArgumentException("Did not find the component with specified instance name: "
				+ moduleIdentifier);
	}

	public XmlSPR(String name) {
		super(name);
	}

	public static XmlSPR load(RoboticsAPIContext context, String resourceName) {
		return load(context.resolve(resourceName));
	}

	public static XmlSPR load(RoboticsAPIContext context, String name, String resourceName) {
		return load(name, context.resolve(resourceName));
	}

	/**
	 * A null name selects the first SPR element in the document.
	 */
	public static XmlSPR load(URL url) {
		return load(null, url);
	}

	public static XmlSPR load(String name, String fileName) throws MalformedURLException {
		return load(name, new File(fileName).toURI().toURL());
	}

	public static XmlSPR load(String sprName, URL url) {
		try {

			Document doc = XmlUtil.replaceVariablesAndParse(url);
			NodeList list = doc.getElementsByTagName("SPR");

			// Every SPR element visited must carry a Name attribute. The name comparison here is
			// case-sensitive, unlike the one in getComponent.
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				String name = XmlUtil.requiredAttribute("Name", node);

				if (sprName == null || sprName.equals(name)) {
					XmlSPR newSPR = new XmlSPR(name);
					XmlDeserializer.deserialize(newSPR, (Element) node);

					return newSPR;
				}
			}
		} catch (Exception ex) {
			// The cause's message is kept as the message of the wrapper.
			throw new IllegalStateException(ex.getMessage(), ex);
		}
		// Reached when the document has no SPR elements or none has the requested name.
		throw new IllegalStateException("Could not load SPR from file.");
	}
}
