package com.quatelor.roboticsAPI.persistenceModel.processDataModel.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for processData complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="processData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="defaultValue" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="dataType" use="required" type="{com/quatelor/roboticsAPI/persistenceModel/processDataModel.xsd}validProcessDataTypes" />
 *       &lt;attribute name="displayName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="unit" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="min" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;attribute name="max" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;attribute name="comment" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="editableOnHmi" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="visibleOnHmi" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "processData")
public class ProcessData {

    @XmlAttribute(required = true)
    protected String id;
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected volatile String value;
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected volatile String defaultValue;
    @XmlAttribute(required = true)
    protected ValidProcessDataTypes dataType;
    @XmlAttribute
    protected String displayName;
    @XmlAttribute
    protected String unit;
    @XmlAttribute
    protected volatile Double min;
    @XmlAttribute
    protected volatile Double max;
    @XmlAttribute
    protected volatile String comment;
    @XmlAttribute
    protected Boolean editableOnHmi;
    @XmlAttribute
    protected Boolean visibleOnHmi;

    /**
     * Gets the value of the id property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value
     *            allowed object is {@link String }
     */
    public void setId(final String value) {
        id = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    /**
     * Gets the value of the defaultValue property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Sets the value of the defaultValue property.
     *
     * @param value
     *            allowed object is {@link String }
     */
    public void setDefaultValue(final String value) {
        defaultValue = value;
    }

    /**
     * Gets the value of the dataType property.
     *
     * @return possible object is {@link ValidProcessDataTypes }
     *
     */
    public ValidProcessDataTypes getDataType() {
        return dataType;
    }

    /**
     * Sets the value of the dataType property.
     *
     * @param value
     *            allowed object is {@link ValidProcessDataTypes }
     */
    public void setDataType(final ValidProcessDataTypes value) {
        dataType = value;
    }

    /**
     * Gets the value of the displayName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the value of the displayName property.
     *
     * @param value
     *            allowed object is {@link String }
     */
    public void setDisplayName(final String value) {
        displayName = value;
    }

    /**
     * Gets the value of the unit property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getUnit() {
        return unit;
    }

    /**
     * Sets the value of the unit property.
     *
     * @param value
     *            allowed object is {@link String }
     */
    public void setUnit(final String value) {
        unit = value;
    }

    /**
     * Gets the value of the min property.
     *
     * @return possible object is {@link Double }
     *
     */
    public Double getMin() {
        return min;
    }

    /**
     * Sets the value of the min property.
     *
     * @param value
     *            allowed object is {@link Double }
     */
    public void setMin(final Double value) {
        min = value;
    }

    /**
     * Gets the value of the max property.
     *
     * @return possible object is {@link Double }
     *
     */
    public Double getMax() {
        return max;
    }

    /**
     * Sets the value of the max property.
     *
     * @param value
     *            allowed object is {@link Double }
     */
    public void setMax(final Double value) {
        max = value;
    }

    /**
     * Gets the value of the comment property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the value of the comment property.
     *
     * @param value
     *            allowed object is {@link String }
     */
    public void setComment(final String value) {
        comment = value;
    }

    /**
     * Gets the value of the editableOnHmi property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isEditableOnHmi() {
        return editableOnHmi;
    }

    /**
     * Sets the value of the editableOnHmi property.
     *
     * @param value
     *            allowed object is {@link Boolean }
     */
    public void setEditableOnHmi(final Boolean value) {
        editableOnHmi = value;
    }

    /**
     * Gets the value of the visibleOnHmi property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isVisibleOnHmi() {
        return visibleOnHmi;
    }

    /**
     * Sets the value of the visibleOnHmi property.
     *
     * @param value
     *            allowed object is {@link Boolean }
     */
    public void setVisibleOnHmi(final Boolean value) {
        visibleOnHmi = value;
    }

}
