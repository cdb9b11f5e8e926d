package com.quatelor.roboticsAPI.persistenceModel.templateModel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for loadDataTemplate complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="loadDataTemplate">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="cogX" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;attribute name="cogY" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;attribute name="cogZ" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;attribute name="cogA" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;attribute name="cogB" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;attribute name="cogC" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;attribute name="inertiaX" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;attribute name="inertiaY" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;attribute name="inertiaZ" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;attribute name="mass" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "loadDataTemplate")
public class LoadDataTemplate {

    @XmlAttribute(required = true)
    protected double cogX;
    @XmlAttribute(required = true)
    protected double cogY;
    @XmlAttribute(required = true)
    protected double cogZ;
    @XmlAttribute(required = true)
    protected double cogA;
    @XmlAttribute(required = true)
    protected double cogB;
    @XmlAttribute(required = true)
    protected double cogC;
    @XmlAttribute(required = true)
    protected double inertiaX;
    @XmlAttribute(required = true)
    protected double inertiaY;
    @XmlAttribute(required = true)
    protected double inertiaZ;
    @XmlAttribute(required = true)
    protected double mass;

    /**
     * Gets the value of the cogX property.
     *
     */
    public double getCogX() {
        return cogX;
    }

    /**
     * Sets the value of the cogX property.
     *
     */
    public void setCogX(final double value) {
        cogX = value;
    }

    /**
     * Gets the value of the cogY property.
     *
     */
    public double getCogY() {
        return cogY;
    }

    /**
     * Sets the value of the cogY property.
     *
     */
    public void setCogY(final double value) {
        cogY = value;
    }

    /**
     * Gets the value of the cogZ property.
     *
     */
    public double getCogZ() {
        return cogZ;
    }

    /**
     * Sets the value of the cogZ property.
     *
     */
    public void setCogZ(final double value) {
        cogZ = value;
    }

    /**
     * Gets the value of the cogA property.
     *
     */
    public double getCogA() {
        return cogA;
    }

    /**
     * Sets the value of the cogA property.
     *
     */
    public void setCogA(final double value) {
        cogA = value;
    }

    /**
     * Gets the value of the cogB property.
     *
     */
    public double getCogB() {
        return cogB;
    }

    /**
     * Sets the value of the cogB property.
     *
     */
    public void setCogB(final double value) {
        cogB = value;
    }

    /**
     * Gets the value of the cogC property.
     *
     */
    public double getCogC() {
        return cogC;
    }

    /**
     * Sets the value of the cogC property.
     *
     */
    public void setCogC(final double value) {
        cogC = value;
    }

    /**
     * Gets the value of the inertiaX property.
     *
     */
    public double getInertiaX() {
        return inertiaX;
    }

    /**
     * Sets the value of the inertiaX property.
     *
     */
    public void setInertiaX(final double value) {
        inertiaX = value;
    }

    /**
     * Gets the value of the inertiaY property.
     *
     */
    public double getInertiaY() {
        return inertiaY;
    }

    /**
     * Sets the value of the inertiaY property.
     *
     */
    public void setInertiaY(final double value) {
        inertiaY = value;
    }

    /**
     * Gets the value of the inertiaZ property.
     *
     */
    public double getInertiaZ() {
        return inertiaZ;
    }

    /**
     * Sets the value of the inertiaZ property.
     *
     */
    public void setInertiaZ(final double value) {
        inertiaZ = value;
    }

    /**
     * Gets the value of the mass property.
     *
     */
    public double getMass() {
        return mass;
    }

    /**
     * Sets the value of the mass property.
     *
     */
    public void setMass(final double value) {
        mass = value;
    }

}
