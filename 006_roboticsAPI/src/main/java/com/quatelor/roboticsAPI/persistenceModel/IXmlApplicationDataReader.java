/*
 * Declares how application data is read from XML. Each load method takes a parsed DOM document and
 * returns one kind of data, in a string-keyed map where a map is returned. The validate method
 * checks a document and reports problems as a SAXException.
 */
package com.quatelor.roboticsAPI.persistenceModel;

import com.quatelor.roboticsAPI.geometricModel.ToolData;
import com.quatelor.roboticsAPI.persistenceModel.processDataModel.generated.ProcessDataContainer;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.ObjectTemplate;

import java.util.Map;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * <p>
 * Interface for reading application data from XML documents.
 */
interface IXmlApplicationDataReader
{
	public Map<String, PersistentFrame> loadFrames(Document xmlDocument);

	public Map<String, ToolData> loadTools(Document xmlDocument);

	public Map<String, UserData> loadUserDatas(Document xmlDocument);

	public ObjectTemplate loadTemplateElements(Document xmlDocument);

	public void validate(Document report) throws SAXException;

    public ProcessDataContainer loadProcessDataContainer(Document xmlDocument);
}
