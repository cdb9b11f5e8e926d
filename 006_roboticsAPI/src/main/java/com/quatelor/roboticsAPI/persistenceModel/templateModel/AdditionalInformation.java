package com.quatelor.roboticsAPI.persistenceModel.templateModel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for additionalInformation complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="additionalInformation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="info" type="{com/quatelor/roboticsAPI/persistenceModel/templateModel.xsd}infoTemplate" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "additionalInformation", propOrder = { "info" })
public class AdditionalInformation {

    protected List<InfoTemplate> info;

    /**
     * Gets the value of the info property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the info property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getInfo().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link InfoTemplate}
     *
     *
     */
    public List<InfoTemplate> getInfo() {
        if (info == null) {
            info = new ArrayList<InfoTemplate>();
        }
        return info;
    }

}
