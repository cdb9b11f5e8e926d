package com.quatelor.roboticsAPI.persistenceModel.processDataModel.generated;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.quatelor.roboticsAPI.persistenceModel.
 * processDataModel.generated package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.quatelor.roboticsAPI.persistenceModel.processDataModel.generated
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ProcessData}
     *
     */
    public ProcessData createProcessData() {
        return new ProcessData();
    }

    /**
     * Create an instance of {@link ProcessDataContainer }
     *
     */
    public ProcessDataContainer createProcessDataContainer() {
        return new ProcessDataContainer();
    }

}
