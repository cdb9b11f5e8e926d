/*
 * JAXB binding for one frame of an object template. With field access, the protected fields rather
 * than the accessors define the XML. The name is an attribute, the transformation is a required
 * element, and the child frames, additional information and both measurements are optional
 * elements written in propOrder sequence. The nested Transformation class carries the pose as six
 * required attributes.
 */
package com.quatelor.roboticsAPI.persistenceModel.templateModel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A frame of an object template: name, transformation to its parent, child frames, additional
 * information and the measurements applied to it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "frameTemplate", propOrder = {
        "transformation",
        "frames",
        "additionalInformation",
        "measurementTranslation",
        "measurementRotation"
})
public class FrameTemplate {

    // Marked required in the schema, but in Java it stays null until set or unmarshalled.
    @XmlElement(required = true)
    protected FrameTemplate.Transformation transformation;
    // Optional elements: a null field is left out when marshalling and stays null when the element
    // is absent on unmarshalling.
    protected FramesTemplate frames;
    protected AdditionalInformation additionalInformation;
    // The measurement fields have setters only; they are read and written through JAXB's field
    // access.
    protected MeasurementTemplate measurementTranslation;
    protected MeasurementTemplate measurementRotation;
    // The name is an XML attribute rather than an element, which is why it does not appear in
    // propOrder.
    @XmlAttribute(required = true)
    protected String name;

    public FrameTemplate.Transformation getTransformation() {
        return transformation;
    }

    public void setTransformation(final FrameTemplate.Transformation value) {
        transformation = value;
    }

    public FramesTemplate getFrames() {
        return frames;
    }

    public void setFrames(final FramesTemplate value) {
        frames = value;
    }

    public AdditionalInformation getAdditionalInformation() {
        return additionalInformation;
    }

    public void setAdditionalInformation(final AdditionalInformation value) {
        additionalInformation = value;
    }

    public void setMeasurementTranslation(final MeasurementTemplate value) {
        measurementTranslation = value;
    }

    public void setMeasurementRotation(final MeasurementTemplate value) {
        measurementRotation = value;
    }

    public String getName() {
        return name;
    }

    public void setName(final String value) {
        name = value;
    }

    /**
     * The transformation of a frame template to its parent: x, y, z in mm, a, b, c in rad.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Transformation {

        /**
         * All six pose values are required attributes. As primitives they default to 0 when never
         * set, and they are written on every marshal.
         */
        @XmlAttribute(required = true)
        protected double x;
        @XmlAttribute(required = true)
        protected double y;
        @XmlAttribute(required = true)
        protected double z;
        @XmlAttribute(required = true)
        protected double a;
        @XmlAttribute(required = true)
        protected double b;
        @XmlAttribute(required = true)
        protected double c;

        public double getX() {
            return x;
        }

        public void setX(final double value) {
            x = value;
        }

        public double getY() {
            return y;
        }

        public void setY(final double value) {
            y = value;
        }

        public double getZ() {
            return z;
        }

        public void setZ(final double value) {
            z = value;
        }

        public double getA() {
            return a;
        }

        public void setA(final double value) {
            a = value;
        }

        public double getB() {
            return b;
        }

        public void setB(final double value) {
            b = value;
        }

        public double getC() {
            return c;
        }

        public void setC(final double value) {
            c = value;
        }
    }
}
