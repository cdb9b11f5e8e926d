package com.quatelor.roboticsAPI.persistenceModel;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.PhysicalObject;

/**
 * A physical object whose root frame and further frames are loaded from the
 * {@link IApplicationDataSource}. Own applications can inherit from this class
 * for their relevant objects, e.g. a gate.
 * 
 * @deprecated The functionality of this class must be realized directly
 *   within applications. The frames can be retrieved directly from the given
 *   {@link IApplicationDataSource} instance.
 * 
 */
@Deprecated
public class ApplicationObject extends PhysicalObject
{
    // The associated application context, has the access to the object persistence layer
    private final RoboticsAPIContext _context;

    /**
     * Default constructor. Will try to load the root frame in {@link IApplicationDataSource} under the
     * given name.
     * 
     * @param context
     *            Own context
     * @param rootFrameName
     *            Name of the root frame. Must exist in {@link IApplicationDataSource}.
     * @throws IllegalArgumentException
     *             If the context is <code>null</code>.
     */
    public ApplicationObject(RoboticsAPIContext context, String rootFrameName)
    {
        super(rootFrameName);
        if (context == null)
        {
            throw new IllegalArgumentException("context is null");
        }

        ObjectFrame reference = retrieveRootFrame(context, rootFrameName);
        attachTo(reference);
        _context = context;
    }

    private static ObjectFrame retrieveRootFrame(RoboticsAPIContext context, String rootFrameName)
    {
        if (context == null)
        {
            throw new IllegalArgumentException("context is null");
        }

        // Retrieve the reference frame each time the object is created to get the current adjustment.
        return context.getEngine(IPersistenceEngine.class).getDataSource(IApplicationDataSource.class)
                .loadFrame(rootFrameName);
    }

    /**
     * Loads the frame with the given name from the application data source.
     * 
     * @param name
     *            The name of the frame.
     *            
     * @return the ObjectFrame of the given name.
     */
    @Override
    public final ObjectFrame getFrame(String name)
    {
        // Don't store the frame 
        return _context.getEngine(IPersistenceEngine.class).getDataSource(IApplicationDataSource.class)
                .loadFrame(name);
    }
}
