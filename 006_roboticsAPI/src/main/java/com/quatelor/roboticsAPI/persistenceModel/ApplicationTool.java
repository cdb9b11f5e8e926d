package com.quatelor.roboticsAPI.persistenceModel;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.PhysicalObject;
import com.quatelor.roboticsAPI.geometricModel.ToolData;

/**
 * A tool whose data is taken from {@link ToolData}. Own
 * applications can inherit from this class for their relevant tool.
 * 
 * @deprecated The functionality of this class must be realized directly
 *   within applications.
 *   If an application has to access relevant tool data, then
 *   a {@link ToolData} instance should be retrieved from the global {@link IApplicationDataSource} instance.
 * 
 */
@Deprecated
public class ApplicationTool extends PhysicalObject
{
    private final RoboticsAPIContext _context;

    private ToolData _toolData;

    /**
     * Creates the tool. The DefaultMotionFrame will be a child frame of this
     * frame, placed at the base center offset of the tool data.
     * 
     * @param context
     *            Passed context
     * @param data
     *            Contains initial data for the tool frame and dynamic data.
     * 
     * @throws IllegalArgumentException
     *             If either parameter is <code>null</code>.
     */
    public ApplicationTool(RoboticsAPIContext context, ToolData data)
    {
        super("base");
        if (context == null)
        {
            throw new IllegalArgumentException("context is null");
        }
        if (data == null)
        {
            throw new IllegalArgumentException("data is null");
        }
        setName(data.getName());
        _context = context;
        ObjectFrame mcp = addChildFrame("DefaultMotionFrame of " + data.getName(), data.getBaseCenterOffset());
        setDefaultMotionFrame(mcp);
        setLoadData(data);
    }

    /**
     * Returns the default motion frame, moved to the current base center
     * offset of the ToolData.
     * 
     * @return {@link ObjectFrame}
     */
    @Override
    public ObjectFrame getDefaultMotionFrame()
    {
        ObjectFrame myDefaultMotionFrame = super.getDefaultMotionFrame();

        changeFramePosition(myDefaultMotionFrame, _toolData.getBaseCenterOffset());

        return myDefaultMotionFrame;
    }

    /**
     * Constructor which loads the ToolData with the given name.
     * 
     * @param context The passed context
     * @param name    The name of the tool.
     */
    public ApplicationTool(RoboticsAPIContext context, String name)
    {
        this(context, 
             context.getEngine(IPersistenceEngine.class).getDataSource(IApplicationDataSource.class).loadToolData(name));
    }

    @Override
    public String getName()
    {
        return _toolData.getName();
    }

    /**
     * Sets the underlying ToolData object and fills the load data from it.
     * 
     * @param data the tool data.
     * @throws IllegalArgumentException if data is <code>null</code>.
     */
    public final void setLoadData(ToolData data)
    {
        if (data == null)
        {
            throw new IllegalArgumentException("data is null");
        }
        _toolData = data;
        super.getLoadData().fill(_toolData);
    }

    /**
     * Loads the frame with the given name from the application data source.
     * 
     * @param frameName
     *            the symbolic name of the frame.
     *            
     * @return the frame of the given name.
     */
    @Override
    public final ObjectFrame getFrame(String frameName)
    {
        return _context.getEngine(IPersistenceEngine.class).getDataSource(IApplicationDataSource.class)
                .loadFrame(frameName);
    }
}
