package com.quatelor.roboticsAPI.persistenceModel.processDataModel.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for processDataContainer complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="processDataContainer">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="processData" type="{com/quatelor/roboticsAPI/persistenceModel/processDataModel.xsd}processData" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "processDataContainer", propOrder = {
        "processDataGroup"
})
@XmlRootElement(name = "processDataContainer")
public class ProcessDataContainer {

    @XmlElement(name = "processData")
    protected List<ProcessData> processDataGroup;

    /**
     * Gets the value of the processDataGroup property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the processDataGroup property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getProcessDataGroup().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ProcessData }
     *
     *
     */
    public List<ProcessData> getProcessDataGroup() {
        if (processDataGroup == null) {
            processDataGroup = new ArrayList<ProcessData>();
        }
        return processDataGroup;
    }

}
