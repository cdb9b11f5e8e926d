package com.quatelor.roboticsAPI.persistenceModel.templateModel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for objectTemplate complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="objectTemplate">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;choice maxOccurs="unbounded" minOccurs="0">
 *           &lt;element name="workpieceTemplate" type="{com/quatelor/roboticsAPI/persistenceModel/templateModel.xsd}workpieceTemplate"/>
 *           &lt;element name="toolTemplate" type="{com/quatelor/roboticsAPI/persistenceModel/templateModel.xsd}toolTemplate"/>
 *           &lt;element name="geometricObjectTemplate" type="{com/quatelor/roboticsAPI/persistenceModel/templateModel.xsd}geometricObjectTemplate"/>
 *         &lt;/choice>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "objectTemplate", propOrder = {
        "objectTemplateGroup"
})
@XmlRootElement(name = "objectTemplates")
public class ObjectTemplate {

    @XmlElements({
            @XmlElement(name = "workpieceTemplate", type = WorkpieceTemplate.class),
            @XmlElement(name = "toolTemplate", type = ToolTemplate.class),
            @XmlElement(name = "geometricObjectTemplate", type = GeometricObjectTemplate.class)
    })
    protected List<TemplateElement> objectTemplateGroup;

    /**
     * Gets the value of the objectTemplateGroup property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the objectTemplateGroup property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getObjectTemplateGroup().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WorkpieceTemplate } {@link ToolTemplate }
     * {@link GeometricObjectTemplate }
     *
     *
     */
    public List<TemplateElement> getObjectTemplateGroup() {
        if (objectTemplateGroup == null) {
            objectTemplateGroup = new ArrayList<TemplateElement>();
        }
        return objectTemplateGroup;
    }

}
