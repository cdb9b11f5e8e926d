package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;
import com.quatelor.roboticsAPI.geometricModel.physics.Inertia;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.FrameTemplate;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.FramesTemplate;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.GeometricObjectTemplate;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.InfoTemplate;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.LoadDataTemplate;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.TemplateElement;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.ToolTemplate;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.WorkpieceTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory creating scene graph objects like {@link Tool Tools} or
 * {@link Workpiece Workpieces} from persistent Templates.
 * 
 */
public class SceneGraphObjectFactory
{
    /**
     * Static logger of this class
     */
    private static final Logger LOG = LoggerFactory
            .getLogger(SceneGraphObjectFactory.class);

    /** Constructor types for physical object instantiation by string */
    private static final Class<?>[] CONSTRUCTOR_TYPES = new Class[] { String.class };

    /**
     * Return a new instance of the given template element in the given runtime
     * <p>
     * Distinguishes between the following instantiations mainly depending on
     * the contents of the <code>clazz</code> element of the template:
     * <ul>
     * <li>
     * If <code>template</code> is a workpiece template with empty or missing
     * <code>clazz</code> information or a <code> Workpiece</code> or derivative
     * <li>else if <code>template</code> is a tool template with empty or missing
     * <code>clazz</code> information or a <code> Tool</code> or derivative
     * <li>else if <code>template</code> is a geometric object template with
     * empty or missing <code>clazz</code> information or a
     * <code> SpatialObject</code> or derivative
     * </ul>
     * Additional classes can be instantiated via the clazz attribute of the
     * template.
     * </p>
     * <p>
     * For additional classes it is guaranteed that an according constructor is
     * present that only takes the name of the object as parameter.
     * </p>
     * 
     * @param template
     *            the template to be instantiated
     * @param context
     *            the application runtime context
     * @return a new instance of <code>template</code> that is attached to
     *         <code>context</code>
     * @throws IllegalArgumentException
     *             if the param <code>template</code> cannot be instantiated
     * @throws IllegalStateException
     *             if there is no constructor matching the expected constructor
     *             signatures or if instantiation fails
     */
    @SuppressWarnings("unchecked")
    public static <T> T createInstancefromTemplate(TemplateElement template,
            RoboticsAPIContext context)
    {
        return createInstancefromTemplate(template, context, false);
    }

    /**
     * Return a new instance of the given template element in the given runtime
     * of the according <i>base class</i>
     * <p>
     * Distinguishes between the following instantiations and uses always the
     * according base class:
     * <ul>
     * <li>
     * If <code>template</code> is a workpiece template with empty or missing
     * <code>clazz</code> information or a <code> Workpiece</code> or derivative
     * <li>else if <code>template</code> is a tool template with empty or missing
     * <code>clazz</code> information or a <code> Tool</code> or derivative
     * <li>else if <code>template</code> is a geometric object template with
     * empty or missing <code>clazz</code> information or a
     * <code> SpatialObject</code> or derivative
     * </ul>
     * </p>
     * <p>
     * In contrast to {@link SceneGraphObjectFactory#createInstancefromTemplate}
     * , this method does not instantiate any custom classes regardless of what
     * has been specified in <code>clazz</code>.
     * </p>
     * 
     * @param template
     *            the template to be instantiated
     * @param context
     *            the application runtime context
     * @return a new instance of a base class of <code>template</code> that is
     *         attached to <code>context</code>
     * @throws IllegalArgumentException
     *             if the param <code>template</code> cannot be instantiated
     * @throws IllegalStateException
     *             if instantiation fails
     */
    @SuppressWarnings("unchecked")
    public static <T> T createBaseClassInstancefromTemplate(
            TemplateElement template, RoboticsAPIContext context)
    {
        return createInstancefromTemplate(template, context, true);
    }

    @SuppressWarnings("unchecked")
    private static <T> T createInstancefromTemplate(TemplateElement template,
            RoboticsAPIContext context, boolean supressSubClassInstantiation)
    {
        if (template == null)
        {
            throw new IllegalArgumentException("template is null");
        }
        if (context == null)
        {
            throw new IllegalArgumentException("context is null");
        }
        T retVal = null;
        try
        {
            if (template instanceof ToolTemplate)
            {
                retVal = (T) createToolFromTemplate(template, context,
                        supressSubClassInstantiation);
            }
            else if (template instanceof WorkpieceTemplate)
            {
                retVal = (T) createWorkpieceFromTemplate(template, context,
                        supressSubClassInstantiation);
            }
            else if (template instanceof GeometricObjectTemplate)
            {
                retVal = (T) createGeometricObjectFromTemplate(template,
                        context, supressSubClassInstantiation);
            }
            else
            {
                throw new IllegalArgumentException(
                        "Unknown TemplateElement of type: "
                                + template.getClass().toString());
            }
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IllegalStateException(String.format(
                    "Could not create instance from template: %s. ",
                    template.getName()), e);
        }
        return retVal;
    }

    private static SpatialObject createGeometricObjectFromTemplate(
            TemplateElement template, RoboticsAPIContext context,
            boolean supressSubClassInstantiation)
    {
        SpatialObject geometricObject = null;
        if (!(CommonUtil.isNullOrEmpty(template.getClazz()))
                && !supressSubClassInstantiation)
        {
            geometricObject = (SpatialObject) createObjectFromTemplateClazz(
                    template, context);
        }
        else
        {
            geometricObject = new SpatialObject(
                    generateUniqueInstanceName(template.getName()));
        }
        GeometricObjectTemplate geometricObjectTemplate = (GeometricObjectTemplate) template;

        // based on Template
        // Frames
        mapFrameTemplates(geometricObjectTemplate.getFrames(),
                geometricObject.getRootFrame(), geometricObject);
        // make TemplateInstance available in the object
        geometricObject.setTag("GeometricObjectTemplate",
                geometricObjectTemplate);
        return geometricObject;
    }

    private static Workpiece createWorkpieceFromTemplate(
            TemplateElement template, RoboticsAPIContext context,
            boolean supressSubClassInstantiation)
    {

        Workpiece workpiece = null;
        if (!(CommonUtil.isNullOrEmpty(template.getClazz()))
                && !supressSubClassInstantiation)
        {
            workpiece = (Workpiece) createObjectFromTemplateClazz(template,
                    context);
        }
        else
        {
            workpiece = new Workpiece(
                    generateUniqueInstanceName(template.getName()));
        }

        WorkpieceTemplate workpieceTemplate = (WorkpieceTemplate) template;
        // based on Template
        // * LoadData
        // * Frames (parentFrame changing)
        // * Default Motion Frame
        setLoadData(workpiece, workpieceTemplate.getLoadData());
        mapFrameTemplates(workpieceTemplate.getFrames(),
                workpiece.getRootFrame(), workpiece);
        setDefaultMotionFrame(workpieceTemplate.getDefaultMotionFrameRef(),
                workpiece);

        // make TemplateInstance available in Workpiece
        workpiece.setTag("WorkpieceTemplate", workpieceTemplate);
        return workpiece;
    }

    private static Tool createToolFromTemplate(TemplateElement template,
            RoboticsAPIContext context, boolean supressSubClassInstantiation)
    {
        Tool tool = null;
        if (!(CommonUtil.isNullOrEmpty(template.getClazz()))
                && !supressSubClassInstantiation)
        {
            tool = (Tool) createObjectFromTemplateClazz(template, context);
        }
        else
        {
            tool = new Tool(generateUniqueInstanceName(template.getName()));
        }
        ToolTemplate toolTemplate = (ToolTemplate) template;
        // based on Template
        // * LoadData
        // * Frames (parentFrame changing)
        // * Default Motion Frame
        setLoadData(tool, toolTemplate.getLoadData());
        mapFrameTemplates(toolTemplate.getFrames(), tool.getRootFrame(), tool);
        setDefaultMotionFrame(toolTemplate.getDefaultMotionFrameRef(), tool);

        // make TemplateInstance available in Tool
        tool.setTag("ToolTemplate", toolTemplate);
        return tool;
    }

    private static Object createObjectFromTemplateClazz(
            TemplateElement template, RoboticsAPIContext context)
    {
        return context.createInstance(template.getClazz(),
                CONSTRUCTOR_TYPES,
                generateUniqueInstanceName(template.getName()));
    }

    private static void setLoadData(PhysicalObject physicalObject,
            LoadDataTemplate loadDataTemplate)
    {
        physicalObject.getLoadData().setMass(loadDataTemplate.getMass());
        physicalObject.getLoadData().setCenterOfMass(
                XyzAbcTransformation.ofRad(loadDataTemplate.getCogX(),
                        loadDataTemplate.getCogY(), loadDataTemplate.getCogZ(),
                        loadDataTemplate.getCogA(), loadDataTemplate.getCogB(),
                        loadDataTemplate.getCogC()));
        physicalObject.getLoadData().setInertia(
                Inertia.of(loadDataTemplate.getInertiaX(),
                        loadDataTemplate.getInertiaY(),
                        loadDataTemplate.getInertiaZ()));
    }

    private static void mapFrameTemplates(FramesTemplate frames,
            ObjectFrame parent, SpatialObject owner)
    {
        if (frames == null)
        {
            return;
        }
        for (FrameTemplate frame : frames.getFrame())
        {
            FrameTemplate.Transformation templateTrafo = frame
                    .getTransformation();
            XyzAbcTransformation trafo = XyzAbcTransformation.ofRad(
                    templateTrafo.getX(), templateTrafo.getY(),
                    templateTrafo.getZ(), templateTrafo.getA(),
                    templateTrafo.getB(), templateTrafo.getC());
            ObjectFrame childFrame = owner.addChildFrame(frame.getName(),
                    parent, trafo);
            if (frame.getAdditionalInformation() != null)
            {
                // get all information corresponding to this frame
                for (InfoTemplate info : frame.getAdditionalInformation()
                        .getInfo())
                {
                    // TODO: how to handle special additional default info?
                    // TODO: store as string/object or rather with its corresponding
                    // class
                    childFrame.getAdditionalFrameData().put(info.getKey(),
                            info.getValue());
                    String infoType = info.getType();
                    if ((String.class.getName()).equals(infoType))
                    {
                        childFrame.getAdditionalFrameData().put(info.getKey(),
                                info.getValue());
                    }
                    else if ((Long.class.getName()).equals(infoType))
                    {
                        childFrame.getAdditionalFrameData().put(info.getKey(),
                                Long.parseLong(info.getValue()));
                    }
                    else if ((Integer.class.getName()).equals(infoType))
                    {
                        childFrame.getAdditionalFrameData().put(info.getKey(),
                                Integer.parseInt(info.getValue()));
                    }
                    else if ((Boolean.class.getName()).equals(infoType))
                    {
                        childFrame.getAdditionalFrameData().put(info.getKey(),
                                Boolean.parseBoolean(info.getValue()));
                    }
                    else if ((Double.class.getName()).equals(infoType))
                    {
                        childFrame.getAdditionalFrameData().put(info.getKey(),
                                Double.parseDouble(info.getValue()));
                    }
                    else if (infoType == null)
                    {
                        LOG.info("Error: Information type is null!");
                    }
                    else
                    {
                        LOG.error("Unsupported additional information type: {}",
                                infoType);

                    }
                }
            }
            mapFrameTemplates(frame.getFrames(), childFrame, owner);
        }
    }

    private static void setDefaultMotionFrame(String defaultMotionFrameRef,
            PhysicalObject owner)
    {
        if (defaultMotionFrameRef != null
                && !defaultMotionFrameRef.trim().isEmpty())
        {
            if (owner.getFrame(defaultMotionFrameRef) != null)
            {
                owner.setDefaultMotionFrame(owner
                        .getFrame(defaultMotionFrameRef));
            }
            else
            {
                LOG.error("Could not find defaultMotionFrame "
                        + defaultMotionFrameRef);
            }
        }
    }

    private static String generateUniqueInstanceName(String generalName)
    {
        String prefix = (generalName == null) ? "" : generalName;
        return SceneGraphObjectNameGenerator.getInstance().getUniqueName(prefix);
    }

}
