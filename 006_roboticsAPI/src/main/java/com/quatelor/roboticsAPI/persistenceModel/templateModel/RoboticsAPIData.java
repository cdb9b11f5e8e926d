package com.quatelor.roboticsAPI.persistenceModel.templateModel;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Engine" type="{http://www.w3.org/2001/XMLSchema}anyType" minOccurs="0"/>
 *         &lt;element name="DataSource" type="{http://www.w3.org/2001/XMLSchema}anyType" minOccurs="0"/>
 *         &lt;element name="world" type="{http://www.w3.org/2001/XMLSchema}anyType" minOccurs="0"/>
 *         &lt;element name="tools" type="{http://www.w3.org/2001/XMLSchema}anyType" minOccurs="0"/>
 *         &lt;element name="objectTemplates" type="{com/quatelor/roboticsAPI/persistenceModel/templateModel.xsd}objectTemplate" minOccurs="0"/>
 *         &lt;element name="userDatas" type="{http://www.w3.org/2001/XMLSchema}anyType" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
})
@XmlRootElement(name = "RoboticsAPIData")
public class RoboticsAPIData {

    @XmlElement(name = "Engine")
    protected Object engine;
    @XmlElement(name = "DataSource")
    protected Object dataSource;
    protected Object world;
    protected Object tools;
    protected ObjectTemplate objectTemplates;
    protected Object userDatas;
    @XmlAttribute
    protected BigDecimal version;

    /**
     * Gets the value of the engine property.
     *
     * @return possible object is {@link Object }
     *
     */
    public Object getEngine() {
        return engine;
    }

    /**
     * Sets the value of the engine property.
     *
     * @param value
     *            allowed object is {@link Object }
     */
    public void setEngine(final Object value) {
        engine = value;
    }

    /**
     * Gets the value of the dataSource property.
     *
     * @return possible object is {@link Object }
     *
     */
    public Object getDataSource() {
        return dataSource;
    }

    /**
     * Sets the value of the dataSource property.
     *
     * @param value
     *            allowed object is {@link Object }
     */
    public void setDataSource(final Object value) {
        dataSource = value;
    }

    /**
     * Gets the value of the world property.
     *
     * @return possible object is {@link Object }
     *
     */
    public Object getWorld() {
        return world;
    }

    /**
     * Sets the value of the world property.
     *
     * @param value
     *            allowed object is {@link Object }
     */
    public void setWorld(final Object value) {
        world = value;
    }

    /**
     * Gets the value of the tools property.
     *
     * @return possible object is {@link Object }
     *
     */
    public Object getTools() {
        return tools;
    }

    /**
     * Sets the value of the tools property.
     *
     * @param value
     *            allowed object is {@link Object }
     */
    public void setTools(final Object value) {
        tools = value;
    }

    /**
     * Gets the value of the objectTemplates property.
     *
     * @return possible object is {@link ObjectTemplate }
     *
     */
    public ObjectTemplate getObjectTemplates() {
        return objectTemplates;
    }

    /**
     * Sets the value of the objectTemplates property.
     *
     * @param value
     *            allowed object is {@link ObjectTemplate }
     */
    public void setObjectTemplates(final ObjectTemplate value) {
        objectTemplates = value;
    }

    /**
     * Gets the value of the userDatas property.
     *
     * @return possible object is {@link Object }
     *
     */
    public Object getUserDatas() {
        return userDatas;
    }

    /**
     * Sets the value of the userDatas property.
     *
     * @param value
     *            allowed object is {@link Object }
     */
    public void setUserDatas(final Object value) {
        userDatas = value;
    }

    /**
     * Gets the value of the version property.
     *
     * @return possible object is {@link BigDecimal }
     *
     */
    public BigDecimal getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value
     *            allowed object is {@link BigDecimal }
     */
    public void setVersion(final BigDecimal value) {
        version = value;
    }

}
