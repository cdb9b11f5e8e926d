package com.quatelor.roboticsAPI.geometricModel;

/**
 * <p>
 * A Tool is physical object with real dimension. This can optionally be attached
 * to the current flange. Usually it is also specified by a tool matrix and by
 * the corresponding {@link LoadData}.
 * </p>
 * 
 */
public class Tool extends PhysicalObject
{

    /**
     * Creates a new instance with a name.
     * 
     * @param name
     *            the name of the new Tool
     */
    public Tool(String name)
    {
        super(name);
    }

    /**
     * Constructor setting the name of this Tool and load data.
     * 
     * @param name
     *            the name of this object
     * @param loadData
     *            the load data which will be used to initialize the objects
     *            loadData.
     */
    public Tool(String name, LoadData loadData)
    {
        super(name, loadData);
    }

    /**
     * Compares two tools.
     * 
     * @param tool
     *            The other tool
     * @return <code>true</code> if both tools are equal. <code>false</code> if
     *         both tools are not equal.
     */
    public boolean compare(Tool tool)
    {
        if (tool == null)
        {
            return false;
        }

        if (!this.getName().equals(tool.getName()))
        {
            return false;
        }

        if (this.getLoadData() == null)
        {
            if (tool.getLoadData() != null)
            {
                return false;
            }
        }
        else if (!this.getLoadData().equals(tool.getLoadData()))
        {
            return false;
        }

        if (this.getAllFrames().size() != tool.getAllFrames().size())
        {
            return false;
        }

        for (int i = 0; i < this.getAllFrames().size(); i++)
        {
            ObjectFrame thisFrame = (ObjectFrame) this.getAllFrames().get(i);
            ObjectFrame otherFrame = (ObjectFrame) tool.getAllFrames().get(i);
            if (!thisFrame.getPath().equals(otherFrame.getPath()))
            {
                return false;
            }
            if (!(thisFrame.equals(getRootFrame()) || thisFrame
                    .getTransformationFromParent().equals(
                            otherFrame.getTransformationFromParent())))
            {
                return false;
            }
        }
        return true;
    }
}
