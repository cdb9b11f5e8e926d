/*
 * Queries a Sunrise controller for the hardware version information of one device and turns the
 * XML reply into version groups. readHardwareVersionInfo sends a GetHardwareInfo SSR, takes the
 * HWVersion parameter and parses it into a DOM document. fillVersionInfoGroupList then walks every
 * Group element, and createVersionInfoItemList walks every Item element inside each group.
 * Problems along the way do not throw; they set the result state to Error or Warning, and whatever
 * groups were found are still returned.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.XmlUtil;
import com.quatelor.roboticsAPI.controllerModel.StatePortState;
import com.quatelor.roboticsAPI.controllerModel.VersionInfoData;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.deviceModel.VersionInfoGroup;
import com.quatelor.roboticsAPI.deviceModel.VersionInfoItem;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A set of supported SSR commands for the EtherCAT bus extension.
 */
public class SunriseEcatCtrlBus {
	public final static String HardwareVersionSSRName = "GetHardwareInfo";

	private static final Logger LOG = LoggerFactory.getLogger(SunriseEcatCtrlBus.class);

	private final static String VersionInfoParamName = "HWVersion";

	private final static String GroupNodeName = "Group";
	private final static String GroupNameAttributeName = "Name";
	private final static String GroupIndexAttributeName = "Index";

	private final static String ItemNodeName = "Item";
	private final static String ItemKeyAttributeName = "Key";
	private final static String ItemValueAttributeName = "Value";

	private final static String ErrorAttributeName = "Error";


	/**
	 * May be null, in which case readHardwareVersionInfo returns an empty result without sending
	 * anything.
	 */
	private SunriseController _controller;
	
	public SunriseEcatCtrlBus(SunriseController controller) {
		_controller = controller;
	}

	/**
	 * Reads all VersionInfoItems of the controller-bus and returns them as
	 * {@link VersionInfoData} instance.
	 * 
	 * @param deviceName
	 *            The VersionInfo-source device
	 * 
	 * @return VersionInfoData instance
	 */
	public VersionInfoData readHardwareVersionInfo(String deviceName) {
		VersionInfoData resultData = new VersionInfoData();
		if (_controller == null) {
			return resultData;
		}

		// Builds the GetHardwareInfo request carrying the device name.
		SSR ssr = SSRFactory.request(HardwareVersionSSRName, 1, deviceName);
		try {
			// Only IllegalStateException is caught here; it marks the result as Error and returns
			// without items.
			_controller.sendSynchronousSSR(ssr);
		} catch (IllegalStateException ex) {
			LOG.error(ex.toString());
			resultData.resultState = StatePortState.Error;
			return resultData;
		}

		Message response = ssr.getResponseMessage();

		// A missing or parameterless response leaves items and state as the VersionInfoData
		// constructor set them.
		if ((response != null) && (response.getParamCount() > 0)) {

			String parameter = null;
			try {
				parameter = response.getParamString(VersionInfoParamName);
			} catch (Exception e) {
				LOG.warn("SSR parameter name '" + VersionInfoParamName + "' not set\n", e);
				resultData.resultState = StatePortState.Error;
			}

			// A failed parameter lookup or parse leaves doc null; the code still continues so that
			// the checks below settle the final state.
			Document doc = null;
			if (parameter != null) {
				try {
					doc = XmlUtil.getXmlDocumentFromString(parameter);
				} catch (Exception e) {
					LOG.warn("Error parsing SSR result: \n" + response.getParamString(VersionInfoParamName), e);
					resultData.resultState = StatePortState.Error;
				}
			}

			ArrayList<VersionInfoGroup> result = new ArrayList<VersionInfoGroup>();

			// The state is OK or Warning from the root Error attribute when every group had items,
			// and Warning when a group was empty or there was no document. It is overridden below
			// when no group was found at all. Example: no document gives allOk false and Warning,
			// then the empty result with a null doc ends in Error.
			boolean allOk = fillVersionInfoGroupList(result, doc);
			resultData.resultState = allOk ? checkErrorAttribute(doc) : StatePortState.Warning;

			if (result.isEmpty()) {
				if (doc != null) {
					LOG.warn("No VersionInfo groups found!\n" + doc.getDocumentElement().getTextContent());
					resultData.resultState = StatePortState.Warning;
				} else {
					LOG.warn("Parsing of Xml response failed!\n");
					resultData.resultState = StatePortState.Error;
				}
			}

			resultData.items = result.toArray(new VersionInfoGroup[result.size()]);
		}

		return resultData;
	}

	/**
	 * Returns false when there is no document or when any group has no items; groups without items
	 * are still added, with an empty item array. getElementsByTagName finds Group elements at any
	 * depth below the root.
	 */
	private boolean fillVersionInfoGroupList(List<VersionInfoGroup> result, Document doc) {

		if (doc == null) {
			return false;
		}

		boolean allOk = true;

		NodeList nodes = doc.getDocumentElement().getElementsByTagName(GroupNodeName);

		for (int idx = 0; idx < nodes.getLength(); ++idx) {

			Element node = nodes.item(idx).getNodeType() == Node.ELEMENT_NODE ? (Element) nodes.item(idx) : null;

			if (node != null) {
				VersionInfoGroup group = new VersionInfoGroup();

				NamedNodeMap attrs = node.getAttributes();
				if (attrs != null) {
					Attr attr = (Attr) attrs.getNamedItem(GroupNameAttributeName);
					// Missing Name and Index attributes fall back to the group's position, so the
					// third group without attributes becomes "Unknown_2" with index "2".
					group.name = (attr != null) ? attr.getValue() : "Unknown_" + idx;
					attr = (Attr) attrs.getNamedItem(GroupIndexAttributeName);
					group.index = (attr != null) ? attr.getValue() : String.valueOf(idx);
				}

				List<VersionInfoItem> versionInfoList = createVersionInfoItemList(node);
				if (versionInfoList.isEmpty()) {
					LOG.warn("Node [" + idx + "] \"" + node.getNodeName() + "\" had no items!\n" + node.toString());
					allOk = false;
				}

				group.items = versionInfoList.toArray(new VersionInfoItem[versionInfoList.size()]);

				result.add(group);
			}
		}

		return allOk;
	}
	
	/**
	 * Called only with a non-null document, since fillVersionInfoGroupList returns false for a
	 * null one and the conditional then skips this call.
	 */
	private StatePortState checkErrorAttribute(Document doc) {
		// check for 'Error' XML tag-attribute in SSR root node
		Attr attr = doc.getDocumentElement().getAttributeNode(ErrorAttributeName);
		if (attr != null) {
			LOG.warn("Error executing SSR \"GetHardwareInfo\": " + attr.getValue());
			return StatePortState.Warning;
		}

		return StatePortState.OK;
	}
	
	/**
	 * getElementsByTagName searches all descendants, so Item elements nested deeper than direct
	 * children are collected too. A missing Key becomes "Version_" plus the item position, and a
	 * missing Value becomes "N/A".
	 */
	private List<VersionInfoItem> createVersionInfoItemList(Element node) {
		List<VersionInfoItem> versionInfoList = new ArrayList<VersionInfoItem>();
		NodeList itemNodes = node.getElementsByTagName(ItemNodeName);

		for (int itemIdx = 0; itemIdx < itemNodes.getLength(); ++itemIdx) {
			NamedNodeMap attrs = itemNodes.item(itemIdx).getAttributes();
			if (attrs != null) {

				VersionInfoItem item = new VersionInfoItem();

				Attr attr = (Attr) attrs.getNamedItem(ItemKeyAttributeName);
				item.key = (attr != null) ? attr.getValue() : "Version_" + itemIdx;
				attr = (Attr) attrs.getNamedItem(ItemValueAttributeName);
				item.value = (attr != null) ? attr.getValue() : "N/A";

				versionInfoList.add(item);
			}
		}
		return versionInfoList;
	}
}
