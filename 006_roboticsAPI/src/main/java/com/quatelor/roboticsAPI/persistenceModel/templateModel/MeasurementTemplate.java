package com.quatelor.roboticsAPI.persistenceModel.templateModel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for measurementTemplate complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="measurementTemplate">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="calculationError" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;attribute name="timestamp" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="method" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "measurementTemplate")
public class MeasurementTemplate {

    @XmlAttribute
    protected Double calculationError;
    @XmlAttribute(required = true)
    protected long timestamp;
    @XmlAttribute(required = true)
    protected String method;

    /**
     * Gets the value of the calculationError property.
     *
     * @return possible object is {@link Double }
     *
     */
    public Double getCalculationError() {
        return calculationError;
    }

    /**
     * Sets the value of the calculationError property.
     *
     * @param value
     *            allowed object is {@link Double }
     */
    public void setCalculationError(final Double value) {
        calculationError = value;
    }

    /**
     * Gets the value of the timestamp property.
     *
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the value of the timestamp property.
     *
     */
    public void setTimestamp(final long value) {
        timestamp = value;
    }

    /**
     * Gets the value of the method property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMethod() {
        return method;
    }

    /**
     * Sets the value of the method property.
     *
     * @param value
     *            allowed object is {@link String }
     */
    public void setMethod(final String value) {
        method = value;
    }

}
