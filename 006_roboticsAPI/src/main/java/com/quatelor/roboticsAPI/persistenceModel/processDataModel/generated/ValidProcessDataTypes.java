package com.quatelor.roboticsAPI.persistenceModel.processDataModel.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The value types a process data item may have; {@link #value()} is the Java class name.
 */
@XmlType(name = "validProcessDataTypes")
@XmlEnum
public enum ValidProcessDataTypes {

    @XmlEnumValue("java.lang.Boolean")
    JAVA_LANG_BOOLEAN("java.lang.Boolean"),
    @XmlEnumValue("java.lang.Integer")
    JAVA_LANG_INTEGER("java.lang.Integer"),
    @XmlEnumValue("java.lang.Double")
    JAVA_LANG_DOUBLE("java.lang.Double"),
    @XmlEnumValue("java.lang.String")
    JAVA_LANG_STRING("java.lang.String");

    private final String value;

    ValidProcessDataTypes(final String v) {
        value = v;
    }

    public String value() {
        return value;
    }
}
