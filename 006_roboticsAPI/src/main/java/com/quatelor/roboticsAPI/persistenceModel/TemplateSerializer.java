/*
 * Converts ObjectTemplate objects to and from W3C DOM nodes through JAXB, taking marshallers and
 * unmarshallers from the context that JAXBContextSingleton holds for ObjectTemplate; the two
 * methods keep no state between calls.
 */
package com.quatelor.roboticsAPI.persistenceModel;

import com.quatelor.common.persistence.JAXBContextSingleton;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.ObjectTemplate;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.w3c.dom.Node;

public class TemplateSerializer {


	ObjectTemplate deserializeObjectTemplate(Node xmlObject) throws JAXBException {
		ObjectTemplate objTemplate = null;
		final Unmarshaller um = JAXBContextSingleton.getInstance(ObjectTemplate.class).getUnmarshaller();
		// The cast assumes the node maps to an ObjectTemplate; a node that unmarshals to another
		// type throws ClassCastException here.
		objTemplate = (ObjectTemplate)um.unmarshal(xmlObject);		
		return objTemplate;
	}

	/**
	 * Appends the marshalled template under parentNode and returns that same node; a null template
	 * leaves the node unchanged and is not an error.
	 */
	public Node serializeObjectTemplate(ObjectTemplate objTemplate, Node parentNode) throws JAXBException {		
		if (objTemplate != null) {
			final Marshaller m = JAXBContextSingleton.getInstance(ObjectTemplate.class).getMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			m.marshal(objTemplate, parentNode);
			
		}
		return parentNode;
		
	}

}
