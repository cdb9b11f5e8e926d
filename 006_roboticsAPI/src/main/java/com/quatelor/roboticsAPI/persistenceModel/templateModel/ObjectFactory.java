package com.quatelor.roboticsAPI.persistenceModel.templateModel;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.quatelor.roboticsAPI.persistenceModel.
 * templateModel package.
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
     * com.quatelor.roboticsAPI.persistenceModel.templateModel
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ObjectTemplate}
     *
     */
    public ObjectTemplate createObjectTemplate() {
        return new ObjectTemplate();
    }

    /**
     * Create an instance of {@link ToolTemplate}
     *
     */
    public ToolTemplate createToolTemplate() {
        return new ToolTemplate();
    }

    /**
     * Create an instance of {@link LoadDataTemplate}
     *
     */
    public LoadDataTemplate createLoadDataTemplate() {
        return new LoadDataTemplate();
    }

    /**
     * Create an instance of {@link GeometricObjectTemplate}
     *
     */
    public GeometricObjectTemplate createGeometricObjectTemplate() {
        return new GeometricObjectTemplate();
    }

    /**
     * Create an instance of {@link AdditionalInformation }
     *
     */
    public AdditionalInformation createAdditionalInformation() {
        return new AdditionalInformation();
    }

    /**
     * Create an instance of {@link FrameTemplate }
     *
     */
    public FrameTemplate createFrameTemplate() {
        return new FrameTemplate();
    }

    /**
     * Create an instance of {@link WorkpieceTemplate }
     *
     */
    public WorkpieceTemplate createWorkpieceTemplate() {
        return new WorkpieceTemplate();
    }

    /**
     * Create an instance of {@link FrameTemplate.Transformation }
     *
     */
    public FrameTemplate.Transformation createFrameTemplateTransformation() {
        return new FrameTemplate.Transformation();
    }

    /**
     * Create an instance of {@link InfoTemplate }
     *
     */
    public InfoTemplate createInfoTemplate() {
        return new InfoTemplate();
    }

    /**
     * Create an instance of {@link FramesTemplate }
     *
     */
    public FramesTemplate createFramesTemplate() {
        return new FramesTemplate();
    }

}
