/*
 * Plugs XmlSPR into AbstractDirectoryFactory. Elements tagged "SPR" become SPRs named by their
 * required Name attribute and filled by XmlDeserializer. Each item is keyed by its type name.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.xml;

import com.quatelor.common.XmlUtil;
import com.quatelor.roboticsAPI.RoboticsAPIContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The factory is used to initialize an SPR in an XML definition file.
 */
public final class XmlSPRFactory extends AbstractDirectoryFactory<XmlSPR> {

	public XmlSPRFactory(RoboticsAPIContext context) {
		super(context);
	}

	@Override
	protected XmlSPR createItem(Node node) {
		XmlSPR spr = new XmlSPR(XmlUtil.requiredAttribute("Name", node));
		XmlDeserializer.deserialize(spr, (Element) node);
		return spr;
	}

	@Override
	protected String getItemName(XmlSPR item) {
		return item.getTypeName();
	}

	@Override
	protected String[] getItemNames() {
		return new String[] { "SPR" };
	}
}
