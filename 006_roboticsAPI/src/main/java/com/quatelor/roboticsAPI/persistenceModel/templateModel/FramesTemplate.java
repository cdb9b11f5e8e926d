package com.quatelor.roboticsAPI.persistenceModel.templateModel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for framesTemplate complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="framesTemplate">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="frame" type="{com/quatelor/roboticsAPI/persistenceModel/templateModel.xsd}frameTemplate" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "framesTemplate", propOrder = { "frame" })
public class FramesTemplate {

    @XmlElement(required = true)
    protected List<FrameTemplate> frame;

    /**
     * Gets the value of the frame property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the frame property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getFrame().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FrameTemplate}
     *
     *
     */
    public List<FrameTemplate> getFrame() {
        if (frame == null) {
            frame = new ArrayList<FrameTemplate>();
        }
        return frame;
    }

}
