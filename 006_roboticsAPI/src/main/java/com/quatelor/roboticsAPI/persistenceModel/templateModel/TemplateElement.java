package com.quatelor.roboticsAPI.persistenceModel.templateModel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for templateElement complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="templateElement">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="frames" type="{com/quatelor/roboticsAPI/persistenceModel/templateModel.xsd}framesTemplate" minOccurs="0"/>
 *         &lt;element name="additionalInformation" type="{com/quatelor/roboticsAPI/persistenceModel/templateModel.xsd}additionalInformation" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="class" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "templateElement", propOrder = {
        "frames",
        "additionalInformation"
})
@XmlSeeAlso(value = {
        ToolTemplate.class,
        WorkpieceTemplate.class,
        GeometricObjectTemplate.class
})
public abstract class TemplateElement {

    protected FramesTemplate frames;
    protected AdditionalInformation additionalInformation;
    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute(name = "class")
    protected String clazz;

    /**
     * Gets the value of the frames property.
     *
     * @return possible object is {@link FramesTemplate }
     *
     */
    public FramesTemplate getFrames() {
        return frames;
    }

    /**
     * Sets the value of the frames property.
     *
     * @param value
     *            allowed object is {@link FramesTemplate }
     */
    public void setFrames(final FramesTemplate value) {
        frames = value;
    }

    /**
     * Gets the value of the additionalInformation property.
     *
     * @return possible object is {@link AdditionalInformation }
     *
     */
    public AdditionalInformation getAdditionalInformation() {
        return additionalInformation;
    }

    /**
     * Sets the value of the additionalInformation property.
     *
     * @param value
     *            allowed object is {@link AdditionalInformation }
     */
    public void setAdditionalInformation(final AdditionalInformation value) {
        additionalInformation = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *            allowed object is {@link String }
     */
    public void setName(final String value) {
        name = value;
    }

    /**
     * Gets the value of the clazz property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getClazz() {
        return clazz;
    }

    /**
     * Sets the value of the clazz property.
     *
     * @param value
     *            allowed object is {@link String }
     */
    public void setClazz(final String value) {
        clazz = value;
    }

}
