package com.quatelor.roboticsAPI.persistenceModel.templateModel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for toolTemplate complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="toolTemplate">
 *   &lt;complexContent>
 *     &lt;extension base="{com/quatelor/roboticsAPI/persistenceModel/templateModel.xsd}templateElement">
 *       &lt;sequence>
 *         &lt;element name="loadData" type="{com/quatelor/roboticsAPI/persistenceModel/templateModel.xsd}loadDataTemplate"/>
 *       &lt;/sequence>
 *       &lt;attribute name="defaultMotionFrameRef" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "toolTemplate", propOrder = {
        "loadData"
})
public class ToolTemplate extends TemplateElement {

    @XmlElement(required = true)
    protected LoadDataTemplate loadData;
    @XmlAttribute
    protected String defaultMotionFrameRef;

    /**
     * Gets the value of the loadData property.
     *
     * @return possible object is {@link LoadDataTemplate }
     *
     */
    public LoadDataTemplate getLoadData() {
        return loadData;
    }

    /**
     * Sets the value of the loadData property.
     *
     * @param value
     *            allowed object is {@link LoadDataTemplate }
     */
    public void setLoadData(final LoadDataTemplate value) {
        loadData = value;
    }

    /**
     * Gets the value of the defaultMotionFrameRef property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDefaultMotionFrameRef() {
        return defaultMotionFrameRef;
    }

    /**
     * Sets the value of the defaultMotionFrameRef property.
     *
     * @param value
     *            allowed object is {@link String }
     */
    public void setDefaultMotionFrameRef(final String value) {
        defaultMotionFrameRef = value;
    }

}
