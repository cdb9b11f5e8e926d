package com.quatelor.roboticsAPI.persistenceModel.templateModel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for geometricObjectTemplate complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="geometricObjectTemplate">
 *   &lt;complexContent>
 *     &lt;extension base="{com/quatelor/roboticsAPI/persistenceModel/templateModel.xsd}templateElement"/>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "geometricObjectTemplate")
public class GeometricObjectTemplate extends TemplateElement {

}
