/*
 * Turns a parsed DOM document into runtime application data: frame trees, tools, user data, object
 * templates and process data. It can also check the document against the V3 schema resource.
 * Frames are loaded by finding the single world element, which also sets gravitation on
 * World.Current, and then walking nested frame elements depth first, so each child is built under
 * an already-built parent and recorded by path. Frames, tools and user data can carry typed
 * additional information, and frames also get redundancy collections built by reflection from
 * class names in the XML, with older key/value redundancy data converted afterwards. Parsed
 * numbers that are NaN or infinite raise PersistenceException, while templates and process data go
 * to serializers and fall back to empty objects.
 */
package com.quatelor.roboticsAPI.persistenceModel;

import com.quatelor.common.XmlUtil;
import com.quatelor.common.params.IParameter;
import com.quatelor.common.params.IParameterSet;
import com.quatelor.common.params.ParameterSetBuilder;
import com.quatelor.roboticsAPI.deviceModel.JointConfigurationInformation;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.LBRAlphaRedundancy;
import com.quatelor.roboticsAPI.deviceModel.LBRE1Redundancy;
import com.quatelor.roboticsAPI.deviceModel.MeasurementInformation;
import com.quatelor.roboticsAPI.deviceModel.StatusTurnRedundancy;
import com.quatelor.roboticsAPI.deviceModel.TeachInformation;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.ToolData;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;
import com.quatelor.roboticsAPI.geometricModel.physics.Inertia;
import com.quatelor.roboticsAPI.geometricModel.redundancy.IRedundancyCollection;
import com.quatelor.roboticsAPI.persistenceModel.processDataModel.ProcessDataSerializer;
import com.quatelor.roboticsAPI.persistenceModel.processDataModel.generated.ProcessDataContainer;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.ObjectTemplate;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds no state of its own apart from the logger, so each load method reads the document on its
 * own. loadFrames does change World.Current: it writes the root frame's additional data and can
 * set gravitation.
 */
@SuppressWarnings("deprecation")
class XmlApplicationDataReaderV3 implements IXmlApplicationDataReader
{
    private static final Logger LOG = LoggerFactory.getLogger(XmlApplicationDataReaderV3.class);

    private static final String DOC_IS_NULL = "doc is null";
    private static final String KEY = "key";
    private static final String VALUE = "value";
    /**
     * Text used when the optional cogA/cogB/cogC attributes or a Double additional info value are
     * missing, so they parse to 0.0.
     */
    private static final String DEAULT_DOUBLE_VALUE = "0.0";
    
    /**
     * These keys do two jobs: they map a redundancy info's key attribute to a parameter class, and
     * they mark legacy redundancy entries in a frame's additional data.
     */
    public static final String ALPHA = "Alpha";
    public static final String E1 = "E1";
    public static final String STATUS = "Status";
    public static final String TURN = "Turn";

    
    /**
     * Returns frames keyed by path in document order, with each parent before its children. The
     * world root itself is never in the map, and the map is empty when there is no world element.
     */
    @Override
    public Map<String, PersistentFrame> loadFrames(Document doc)
    {
        if (doc == null)
        {
            throw new IllegalArgumentException(DOC_IS_NULL);
        }

        final Map<String, PersistentFrame> frames = new LinkedHashMap<String, PersistentFrame>();

        final Node worldNode = getWorldNode(doc);
        if (worldNode != null)
        {
            // Additional info on the world element is merged into the existing root frame, because
            // no new frame is created for the world.
            attachAdditionalInfos(worldNode, World.Current.getRootFrame().getAdditionalFrameData());

            loadFramesRecursive(worldNode, World.Current.getRootFrame(), frames);
        }

        return frames;
    }

    /**
     * Finds tool elements at any depth in the document. If two tools share a name, the later one
     * replaces the value but keeps the first one's place in the LinkedHashMap order.
     */
    @Override
    public Map<String, ToolData> loadTools(Document doc)
    {
        if (doc == null)
        {
            throw new IllegalArgumentException(DOC_IS_NULL);
        }

        final Map<String, ToolData> toolDatas = new LinkedHashMap<String, ToolData>();

        NodeList nodes = doc.getElementsByTagName("tool");

        for (int i = 0; i < nodes.getLength(); ++i)
        {
            final Node node = nodes.item(i);

            final ToolData tool = loadToolData(node);
            toolDatas.put(tool.getName(), tool);
        }

        return toolDatas;
    }

    /**
     * Finds userData elements at any depth. A repeated name overwrites the earlier entry in place,
     * as in loadTools.
     */
    @Override
    public Map<String, UserData> loadUserDatas(Document doc)
    {
        if (doc == null)
        {
            throw new IllegalArgumentException(DOC_IS_NULL);
        }

        final Map<String, UserData> userDatas = new LinkedHashMap<String, UserData>();
        final NodeList nodes = doc.getElementsByTagName("userData");

        for (int i = 0; i < nodes.getLength(); ++i)
        {
            UserData userData = loadUserData(nodes.item(i));
            userDatas.put(userData.getName(), userData);
        }

        return userDatas;
    }

    /**
     * Builds one tool from its attributes. name, cogX/Y/Z, kilograms and inertiaX/Y/Z are
     * required, while cogA/B/C default to 0.0. Text that is not a number makes Double.parseDouble
     * throw NumberFormatException.
     */
    private ToolData loadToolData(Node node)
    {
        final String name = XmlUtil.requiredAttribute("name", node);

        final double cogx = Double.parseDouble(XmlUtil.requiredAttribute("cogX", node));
        final double cogy = Double.parseDouble(XmlUtil.requiredAttribute("cogY", node));
        final double cogz = Double.parseDouble(XmlUtil.requiredAttribute("cogZ", node));

        final double coga = Double.parseDouble(XmlUtil.optionalAttribute("cogA", node, DEAULT_DOUBLE_VALUE));
        final double cogb = Double.parseDouble(XmlUtil.optionalAttribute("cogB", node, DEAULT_DOUBLE_VALUE));
        final double cogc = Double.parseDouble(XmlUtil.optionalAttribute("cogC", node, DEAULT_DOUBLE_VALUE));

        final double kilograms = Double.parseDouble(XmlUtil.requiredAttribute("kilograms", node));

        final double inertiax = Double.parseDouble(XmlUtil.requiredAttribute("inertiaX", node));
        final double inertiay = Double.parseDouble(XmlUtil.requiredAttribute("inertiaY", node));
        final double inertiaz = Double.parseDouble(XmlUtil.requiredAttribute("inertiaZ", node));

        // Double.parseDouble accepts text such as "NaN" or "Infinity", so every value is checked
        // here before any object is built.
        if (Double.isNaN(cogx) || Double.isNaN(cogy) || Double.isNaN(cogz) || Double.isNaN(coga)
                || Double.isNaN(cogb) || Double.isNaN(cogc) || Double.isNaN(kilograms)
                || Double.isNaN(inertiax) || Double.isNaN(inertiay) || Double.isNaN(inertiaz)
                || Double.isInfinite(cogx) || Double.isInfinite(cogy) || Double.isInfinite(cogz)
                || Double.isInfinite(coga) || Double.isInfinite(cogb) || Double.isInfinite(cogc)
                || Double.isInfinite(kilograms) || Double.isInfinite(inertiax)
                || Double.isInfinite(inertiay) || Double.isInfinite(inertiaz))
        {
            throw new PersistenceException("Invalid tool data value!");
        }

        final ITransformation trafo = loadTransformation(node, "transformation");
        // The cog values are read as a pose whose three angles are in radians, like the
        // transformation child.
        final ITransformation cog = XyzAbcTransformation.ofRad(cogx, cogy, cogz, coga, cogb, cogc);
        final ToolData toolData = new ToolData(name, kilograms, cog,
                                               Inertia.of(inertiax, inertiay, inertiaz), trafo);

        // additional data:
        attachAdditionalInfos(node, toolData.getAdditionalData());

        return toolData;
    }

    private UserData loadUserData(Node node)
    {
        final String name = XmlUtil.requiredAttribute("name", node);
        final String value = XmlUtil.requiredAttribute(VALUE, node);

        final UserData userData = new UserData(name, value);

        // additional data:
        attachAdditionalInfos(node, userData.getAdditionalData());

        return userData;
    }

    /**
     * Looks only at direct children named frame, skipping text nodes and other elements. Each
     * frame is stored before recursing into it, so the map lists parents before their descendants.
     * A repeated path overwrites the earlier entry.
     */
    private static void loadFramesRecursive(Node node, final ObjectFrame frame,
            final Map<String, PersistentFrame> frames)
    {
        final NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); ++i)
        {
            final Node childNode = childNodes.item(i);
            if (childNode instanceof Element && childNode.getNodeName().equals("frame"))
            {
                // create the frame
                PersistentFrame childFrame = createFrame(childNode, frame);

                // createFrame has already attached the frame to its parent, so its path is final
                // when used as the key.
                frames.put(childFrame.getPath(), childFrame);

                // create the subframes if there are some
                loadFramesRecursive(childNode, childFrame, frames);
            }

        }

    }

    /**
     * Steps run in a fixed order: transformation, then parent, then additional info, then
     * redundancy data. The legacy conversion must come last, because it depends on whether
     * redundancy data was found and it reads keys from the additional data.
     */
    private static PersistentFrame createFrame(Node node, ObjectFrame parent)
    {
        final String name = XmlUtil.requiredAttribute("name", node);
        PersistentFrame frame = new PersistentFrame(name, parent.getOwner());
        frame.setTransformationFromParent(loadTransformation(node, "transformation"));
        frame.changeParent(parent);

        attachAdditionalInfos(node, frame.getAdditionalFrameData());
        attachRedundancyData(node, frame.getRedundancyInformation());
        convertLegacyRedundancyData(frame.getRedundancyInformation(), frame.getAdditionalFrameData());

        return frame;
    }

    /**
     * Handles only the first direct redundancyData child. Each redundancy element inside it
     * becomes a collection keyed by transformationProviderName, built from its parameter children.
     * The class named in type must subclass LBRE1Redundancy and have a constructor taking
     * IParameterSet. Any failure there falls back to a plain LBRE1Redundancy with the same
     * parameters and logs a warning.
     */
    @SuppressWarnings("unchecked")
    private static void attachRedundancyData(Node node, Map<String, IRedundancyCollection> redundancyInformation)
    {
        final NodeList redundancyNodes = node.getChildNodes();
        for (int listIndex = 0; listIndex < redundancyNodes.getLength(); ++listIndex)
        {
            final Node redundancyNode = redundancyNodes.item(listIndex);
            if (redundancyNode instanceof Element && redundancyNode.getNodeName().equals("redundancyData"))
            {
                final NodeList redundancyCollectionNodes = redundancyNode.getChildNodes();
                for (int collIndex = 0; collIndex < redundancyCollectionNodes.getLength(); ++collIndex)
                {
                    final Node redundancyCollectionNode = redundancyCollectionNodes.item(collIndex);
                    if (redundancyCollectionNode instanceof Element
                            && redundancyCollectionNode.getNodeName().equals("redundancy"))
                    {
                        String transformationProviderName = XmlUtil.requiredAttribute("transformationProviderName",
                                                                                      redundancyCollectionNode);
                        final NodeList entryNodes = redundancyCollectionNode.getChildNodes();
                        final ParameterSetBuilder builder = new ParameterSetBuilder();

                        for (int i = 0; i < entryNodes.getLength(); ++i)
                        {
                            final Node entryNode = entryNodes.item(i);
                            if (entryNode instanceof Element)
                            {
                                IParameter<?> par = parseRedundancyParameterItem(entryNode);
                                // null means the element was not an info element, or its type
                                // could not be resolved, so it is skipped instead of failing the
                                // load.
                                if (par != null)
                                {
                                    builder.put(par);
                                }
                            }
                        }
                        IRedundancyCollection redundancyCollection;
                        try
                        {
                            // asSubclass throws ClassCastException for a class outside the
                            // LBRE1Redundancy hierarchy, and that goes to the fallback below. A
                            // PersistenceException from parameter parsing happens earlier, outside
                            // this try, so it still reaches the caller.
                            final Class<? extends LBRE1Redundancy> type = loadClass(
                                    XmlUtil.requiredAttribute("type", redundancyCollectionNode))
                                    .asSubclass(LBRE1Redundancy.class);
                            Constructor<?> constr = type.getDeclaredConstructor(IParameterSet.class);
                            // Allows the lookup to use a constructor that is not public.
                            constr.setAccessible(true);
                            redundancyCollection = (LBRE1Redundancy) constr.newInstance(builder.build());
                        }
                        catch (Exception e)
                        {
                            redundancyCollection = new LBRE1Redundancy(builder.build());
                            LOG.warn("Exception by creating redundancy class. Default LBR redundancy created.", e);
                        }
                        // A repeated transformationProviderName replaces the earlier collection.
                        redundancyInformation.put(transformationProviderName, redundancyCollection);
                    }
                }
                // Stops after the first redundancyData element, so any later ones are ignored.
                return;
            }
        }
    }

    /**
     * Resolves the parameter class from the type attribute. Three older class names are first
     * rewritten to their current parameter classes. If the class is missing or is not an
     * IParameter, the key attribute picks the class instead: for example, key "Status" gives
     * StatusParameter, and an unknown key gives null and the item is skipped. The value is then
     * built with the String constructor of valueType and passed to the parameter's one-argument
     * constructor.
     */
    @SuppressWarnings("unchecked")
    private static IParameter<?> parseRedundancyParameterItem(Node itemNode)
    {
        if (itemNode.getNodeName().equals("info"))
        {
            Class<?> type = null;
            try 
            {
                String typeString = XmlUtil.requiredAttribute("type", itemNode);
                
                // handle for old info data
                if (typeString.equals("com.quatelor.roboticsAPI.geometricModel.redundancy.LBRE1Information"))
                {
                    typeString = LBRE1Redundancy.E1Parameter.class.getName();
                }
                else if (typeString.equals("com.quatelor.roboticsAPI.geometricModel.redundancy.StatusInformation"))
                {
                    typeString = StatusTurnRedundancy.StatusParameter.class.getName();
                }
                else if (typeString.equals("com.quatelor.roboticsAPI.geometricModel.redundancy.TurnInformation"))
                {
                    typeString = StatusTurnRedundancy.TurnParameter.class.getName();
                }
                
                type = loadClass(typeString);
                // The class exists but is not a parameter type, so the key lookup takes over, as
                // it does when the class is not found.
                if (!IParameter.class.isAssignableFrom(type))
                {
                    type = getRedundancyType(XmlUtil.requiredAttribute(KEY, itemNode));
                }
            }
            catch (ClassNotFoundException e)
            {
                type = getRedundancyType(XmlUtil.requiredAttribute(KEY, itemNode));
            }
            if (type != null)
            {
                try
                {
                    // Uses the first public one-argument constructor that reflection reports.
                    // getConstructors returns them in no particular order, so a class with several
                    // such constructors gives no fixed choice.
                    final Constructor<?> parameterConstructor = findOneParameterContructor(type);
                    final Class<?> valueClass = loadClass(XmlUtil.requiredAttribute("valueType", itemNode));
                    if (parameterConstructor == null
                            || !acceptsValueType(parameterConstructor.getParameterTypes()[0], valueClass))
                    {
                        throw new PersistenceException("Invalid redundancy parameter value type");
                    }
                    // Builds the value from text: for example, valueType java.lang.Double with
                    // value "0.5" gives Double 0.5, which a double parameter accepts.
                    final Object valueObject = valueClass.getConstructor(String.class)
                            .newInstance(XmlUtil.requiredAttribute(VALUE, itemNode));

                    // Only Double values are checked, because the Double(String) constructor
                    // accepts "NaN" and "Infinity".
                    if (valueObject instanceof Double)
                    {
                        double value = ((Double) valueObject).doubleValue();
                        if (Double.isNaN(value) || Double.isInfinite(value))
                        {
                            throw new PersistenceException("Invalid redundancy parameter value");
                        }
                    }
                    return (IParameter<?>) parameterConstructor.newInstance(valueObject);
                }
                catch (Exception e)
                {
                    LOG.warn("Error while deserializing redundancy parameter " + itemNode, e);
                    throw new PersistenceException("Invalid redundancy parameter value!", e);
                }
            }
        }
        return null;
    }

    /**
     * Passing false means the class's static initializers do not run just because it is looked up.
     * The class loader is this class's own.
     */
    private static Class<?> loadClass(String name) throws ClassNotFoundException
    {
        return Class.forName(name, false, XmlApplicationDataReaderV3.class.getClassLoader());
    }

    /**
     * For a primitive parameter, the value class must be a java.lang wrapper whose static TYPE
     * field is that same primitive. Integer matches int, but Integer for double returns false,
     * since there is no widening. Classes outside java.lang are rejected before any field is read.
     * Parameters that are not primitive use plain assignability.
     */
    private static boolean acceptsValueType(Class<?> parameterType, Class<?> valueClass)
    {
        if (parameterType.isPrimitive())
        {
            if (!valueClass.getName().startsWith("java.lang."))
            {
                return false;
            }
            try
            {
                return valueClass.getField("TYPE").get(null) == parameterType;
            }
            catch (Exception e)
            {
                return false;
            }
        }
        return parameterType.isAssignableFrom(valueClass);
    }

    /**
     * Returns null when the class has no public one-argument constructor, and the caller then
     * rejects the item.
     */
    private static Constructor<?> findOneParameterContructor(Class<?> type)
    {
        for (Constructor<?> constr : type.getConstructors())
        {
            if (constr.getParameterTypes().length == 1)
            {
                return constr;
            }
        }
        return null;
    }

    /**
     * Keys are matched exactly, including case. Anything other than the four constants gives null.
     */
    private static Class<? extends IParameter<?>> getRedundancyType(String key)
    {
        if (key.equals(ALPHA))
        {
            return LBRAlphaRedundancy.AlphaParameter.class;
        }

        if (key.equals(STATUS))
        {
            return StatusTurnRedundancy.StatusParameter.class;
        }

        if (key.equals(TURN))
        {
            return StatusTurnRedundancy.TurnParameter.class;
        }

        if (key.equals(E1))
        {
            return LBRE1Redundancy.E1Parameter.class;
        }

        return null;
    }

    /**
     * When a frame has no redundancy data, E1, Status and Turn entries are moved out of the
     * additional data into one LBRE1Redundancy stored under "legacy". E1 must hold a Double and
     * Status and Turn an Integer, otherwise the cast throws ClassCastException. When more than one
     * collection exists, any entry named "legacy" is dropped, but a single collection is always
     * kept.
     */
    private static void convertLegacyRedundancyData(Map<String, IRedundancyCollection> redundancyInformation,
            Map<String, Object> additionalFrameData)
    {
        if (redundancyInformation.isEmpty())
        {
            boolean legacyDataFound = false;
            // Created every time, but stored only when at least one legacy key was found.
            LBRE1Redundancy coll = new LBRE1Redundancy();
            Iterator<Map.Entry<String, Object>> iterator = additionalFrameData.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                if (key.equals(E1))
                {
                    coll.setE1((Double) entry.getValue());
                    // Removing through the iterator lets the map shrink during the loop without a
                    // ConcurrentModificationException.
                    iterator.remove();
                    legacyDataFound = true;
                }
                else if (key.equals(STATUS))
                {
                    coll.setStatus((Integer) entry.getValue());
                    iterator.remove();
                    legacyDataFound = true;
                }
                else if (key.equals(TURN))
                {
                    coll.setTurn((Integer) entry.getValue());
                    iterator.remove();
                    legacyDataFound = true;
                }
            }
            if (legacyDataFound)
            {
                redundancyInformation.put("legacy", coll);
            }
        }
        else if (redundancyInformation.size() > 1)
        {
            redundancyInformation.remove("legacy");
        }
    }

    /**
     * Reads only the first direct additionalInformation child. Within it, getElementsByTagName
     * finds info elements at any depth, and a later entry with the same key overwrites an earlier
     * one.
     */
    private static void attachAdditionalInfos(Node node, Map<String, Object> addData)
    {
        final NodeList addInfoNodes = node.getChildNodes();
        for (int i = 0; i < addInfoNodes.getLength(); ++i)
        {
            final Node addInfoNode = addInfoNodes.item(i);
            if (addInfoNode instanceof Element && addInfoNode.getNodeName().equals("additionalInformation"))
            {
                final Element addInfoElement = (Element) addInfoNode;
                final NodeList infoElementNodes = addInfoElement.getElementsByTagName("info");

                for (int j = 0; j < infoElementNodes.getLength(); ++j)
                {
                    parseAdditionalFrameInformation(infoElementNodes.item(j), addData);
                }

                return;
            }
        }
    }

    /**
     * Picks the parser from the type attribute, which is compared with fully qualified Java class
     * names. Missing values default to "" for String, 0 for Long and Integer, false for Boolean
     * and 0.0 for Double. Boolean.parseBoolean gives false for any text other than "true" in any
     * case. A type that is not recognised is logged and skipped rather than failing the load.
     */
    private static void parseAdditionalFrameInformation(Node infoNode, Map<String, Object> addData)
    {
        final String infoType = XmlUtil.requiredAttribute("type", infoNode);

        if (infoType.equals(String.class.getName()))
        {
            addData.put(XmlUtil.requiredAttribute(KEY, infoNode),
                        XmlUtil.optionalAttribute(VALUE, infoNode, ""));
        }
        else if (infoType.equals(Long.class.getName()))
        {
            addData.put(XmlUtil.requiredAttribute(KEY, infoNode),
                        Long.parseLong(XmlUtil.optionalAttribute(VALUE, infoNode, "0")));
        }
        else if (infoType.equals(Integer.class.getName()))
        {
            addData.put(XmlUtil.requiredAttribute(KEY, infoNode),
                        Integer.parseInt(XmlUtil.optionalAttribute(VALUE, infoNode, "0")));
        }
        else if (infoType.equals(Boolean.class.getName()))
        {
            addData.put(XmlUtil.requiredAttribute(KEY, infoNode),
                        Boolean.parseBoolean(XmlUtil.optionalAttribute(VALUE, infoNode, "false")));
        }
        else if (infoType.equals(Double.class.getName()))
        {
            final double info = Double.parseDouble(XmlUtil.optionalAttribute(VALUE, infoNode, DEAULT_DOUBLE_VALUE));

            if (Double.isNaN(info) || Double.isInfinite(info))
            {
                throw new PersistenceException("Invalid value in the additional frame information!");
            }

            // The value is checked before the key is read, so an invalid number stores nothing.
            addData.put(XmlUtil.requiredAttribute(KEY, infoNode), info);
        }
        else if (infoType.equals(JointConfigurationInformation.class.getName()))
        {
            String deviceName = XmlUtil.optionalAttribute("device", infoNode, "");
            String controllerName = XmlUtil.optionalAttribute("controller", infoNode, "");

            // Needs one attribute per joint: for example, jointCount 7 means j0 through j6 must
            // all be present.
            final int jointCount = Integer.parseInt(XmlUtil.requiredAttribute("jointCount", infoNode));
            final JointPosition joints = new JointPosition(jointCount);
            for (int i = 0; i < jointCount; ++i)
            {
                final double jointValue = Double.parseDouble(XmlUtil.requiredAttribute("j" + i, infoNode));
                if (Double.isNaN(jointValue) || Double.isInfinite(jointValue))
                {
                    throw new PersistenceException("Invalid joint configuration information value!");
                }

                joints.set(i, jointValue);
            }

            final JointConfigurationInformation info = new JointConfigurationInformation(joints, controllerName, deviceName);
            // The key comes from device and controller, not the key attribute. Device "robot" and
            // controller "ctrl" give "robot@ctrl", and both missing gives "@", so there is one
            // entry per device and controller pair.
            addData.put(deviceName + "@" + controllerName, info);
        }
        else if (infoType.equals(TeachInformation.class.getName()))
        {
            String deviceName = XmlUtil.optionalAttribute("device", infoNode, "");
            String toolName = XmlUtil.optionalAttribute("tool", infoNode, "");
            String baseName = XmlUtil.optionalAttribute("base", infoNode, "");
            String controllerName = XmlUtil.optionalAttribute("controller", infoNode, "");
            String tcpName = XmlUtil.optionalAttribute("tcpName", infoNode, "");
            
            TeachInformation info = new TeachInformation();
            info.setDeviceName(deviceName);
            info.setToolName(toolName);
            info.setBaseName(baseName);
            info.setControllerName(controllerName);
            info.setTcpName(tcpName);
            
            // The TCP transformation is parsed only when that child exists, so teach info without
            // one keeps the default.
            Node tcpTransformation = XmlUtil.getOptionalChildNode("tcpTransformation", infoNode);
            if (tcpTransformation != null)
            {
                ITransformation tcpTrafo = loadTransformation(infoNode, "tcpTransformation");
                info.setTcpTransformation(tcpTrafo);
            }
            
            // The key is fixed, so a second TeachInformation on the same element replaces the
            // first.
            addData.put("TeachInformation", info);
        }
        else if (infoType.equals(MeasurementInformation.class.getName()))
        {
            String measurementMethodName = XmlUtil.requiredAttribute("measurementMethod", infoNode);
            String measurementTimeStamp = XmlUtil.requiredAttribute("timestamp", infoNode);
            
            // A timestamp that is not a whole number makes Long.parseLong throw
            // NumberFormatException.
            long timeStamp = Long.parseLong(measurementTimeStamp);
            MeasurementInformation info = new MeasurementInformation(measurementMethodName, timeStamp);
            
            addData.put("MeasurementInformation", info);
        }
        else
        {
            // Unknown types leave addData unchanged, and loading continues.
            LOG.error("Unsupported additional information type: " + infoType);
        }
    }

    /**
     * Searches the whole document. No world gives null, exactly one also applies its gravitation
     * as a side effect, and more than one throws IllegalArgumentException.
     */
    private Node getWorldNode(Document doc)
    {
        NodeList worldNodes = doc.getElementsByTagName("world");

        switch (worldNodes.getLength())
        {
        case 0:
            // no world found is ok!
            return null;

        case 1:
            Node worldNode = worldNodes.item(0);
            loadWorldGravitation(worldNode);
            return worldNode;

        default:
            throw new IllegalArgumentException("More than one World element found at xml source. "
                    + "Only one is allowed.");
        }
    }

    /**
     * Each direct gravitation child sets World.Current gravitation, so with several the last one
     * wins, and with none the gravitation is left unchanged. Values are checked before anything is
     * set.
     */
    private static void loadWorldGravitation(Node worldNode)
    {
        NodeList childNodes = worldNode.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); ++i)
        {
            final Node childNode = childNodes.item(i);
            if (childNode instanceof Element && childNode.getNodeName().equals("gravitation"))
            {

                double x = Double.parseDouble(XmlUtil.requiredAttribute("x", childNode));
                double y = Double.parseDouble(XmlUtil.requiredAttribute("y", childNode));
                double z = Double.parseDouble(XmlUtil.requiredAttribute("z", childNode));
                if (Double.isNaN(x) || Double.isNaN(y) || Double.isNaN(z) || Double.isInfinite(x) || Double.isInfinite(y)
                        || Double.isInfinite(z))
                {
                    throw new PersistenceException("Invalid gravitation value!");
                }
                World.Current.setGravitation(x, y, z);
            }
        }
    }

    /**
     * Reads x, y, z and the angles a, b, c from the named child, and builds the pose with angles
     * in radians. Frames, tools and TCP data all use it, with the same NaN and infinity check.
     */
    private static ITransformation loadTransformation(Node node, String transformationName)
    {
        final Node elem = XmlUtil.getChildNode(transformationName, node);

        final double x = Double.parseDouble(XmlUtil.requiredAttribute("x", elem));
        final double y = Double.parseDouble(XmlUtil.requiredAttribute("y", elem));
        final double z = Double.parseDouble(XmlUtil.requiredAttribute("z", elem));

        final double a = Double.parseDouble(XmlUtil.requiredAttribute("a", elem));
        final double b = Double.parseDouble(XmlUtil.requiredAttribute("b", elem));
        final double c = Double.parseDouble(XmlUtil.requiredAttribute("c", elem));

        if (Double.isNaN(x) || Double.isNaN(y) || Double.isNaN(z) || Double.isNaN(a) || Double.isNaN(b)
                || Double.isNaN(c) || Double.isInfinite(x) || Double.isInfinite(y) || Double.isInfinite(z)
                || Double.isInfinite(a) || Double.isInfinite(b) || Double.isInfinite(c))
        {
            throw new PersistenceException("Invalid transformation value!");
        }

        return XyzAbcTransformation.ofRad(x, y, z, a, b, c);
    }

    /**
     * Never returns null. A JAXBException is logged and an empty ObjectTemplate is returned, while
     * more than one objectTemplates element throws.
     */
    @Override
    public ObjectTemplate loadTemplateElements(Document doc)
    {
        ObjectTemplate objectTemplate = null;
        
        if (doc == null)
        {
            throw new IllegalArgumentException(DOC_IS_NULL);
        }
		
		Node objectTemplateNode = getObjectTemplateNode(doc);
		if (objectTemplateNode != null)
		{
		    TemplateSerializer serializer = new TemplateSerializer();
            try {
                objectTemplate = serializer.deserializeObjectTemplate(objectTemplateNode);
            }
            catch (JAXBException e) {
                LOG.warn("Object Template could not be deserialized from file.", e);
            }
		}
        
        return objectTemplate != null ? objectTemplate : new ObjectTemplate();
    }
    
    /**
     * Follows the same pattern as loadTemplateElements: it never returns null, and a
     * deserialization failure gives an empty container.
     */
    @Override
    public ProcessDataContainer loadProcessDataContainer(Document doc)
    {
        ProcessDataContainer processDataContainer = null;
        
        if (doc == null)
        {
            throw new IllegalArgumentException(DOC_IS_NULL);
        }
        
        Node processDataContainerNode = getProcessDataContainerNode(doc);
        if (processDataContainerNode != null)
        {
            ProcessDataSerializer serializer = new ProcessDataSerializer();
            try
            {
                processDataContainer = serializer.deserializeProcessDataContainer(processDataContainerNode);
            }
            catch (JAXBException e)
            {
                LOG.warn("Process data could not be deserialized from file.", e);
            }
        }
        
        return processDataContainer != null ? processDataContainer : new ProcessDataContainer();
    }
    
    /**
     * Searches at any depth. None gives null, one gives that node, and more than one throws
     * IllegalArgumentException.
     */
    private Node getProcessDataContainerNode(Document doc)
    {
        NodeList processDataContainerNodes = doc.getElementsByTagName("processDataContainer");

        switch (processDataContainerNodes.getLength())
        {
        case 0:
            // no processDataContainer found is ok!
            return null;

        case 1:
            return processDataContainerNodes.item(0);

        default:
            throw new IllegalArgumentException("More than one objectTemplates element found at xml source. "
                    + "Only one is allowed.");
        }
    }

    /**
     * Same rule as for process data: zero, one, or throw when there is more than one.
     */
    private Node getObjectTemplateNode(Document doc)
    {
        NodeList objectTemplateNodes = doc.getElementsByTagName("objectTemplates");

        switch (objectTemplateNodes.getLength())
        {
        case 0:
            // no objectTemplates found is ok!
            return null;

        case 1:
            return objectTemplateNodes.item(0);

        default:
            throw new IllegalArgumentException("More than one objectTemplates element found at xml source. "
                    + "Only one is allowed.");
        }
    }

    /**
     * The schema is found relative to the TemplateSerializer class. A document that does not match
     * reaches the caller as SAXException, but an IOException is only logged and the method returns
     * normally.
     */
    @Override
    public void validate(Document doc) throws SAXException
    {
        Schema schema = null;
        SchemaFactory sf = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        URL resource = TemplateSerializer.class.getResource("schema/RoboticsAPI.data.V3.xsd");
        try
        {
            schema = sf.newSchema(resource);
            Validator validator = schema.newValidator();
            validator.validate(new DOMSource(doc));
        }
        catch (IOException e)
        {
            LOG.warn(e.toString());
        }
    }
    
}
