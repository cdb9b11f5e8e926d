package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.commandModel.Instruction;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.Robot;

import java.util.List;

/**
 * <p>
 * This class includes runtime utility methods related to the {@link Tool} class.
 * </p>
 * 
 *
 */
public final class ToolUtilities
{
    /**
     * This is the object name of the current application tool
     */
    public static final String ATTACHED_TOOL_OBJECT_NAME = "ApplicationTool";

    /**
     * Private constructor
     */
    private ToolUtilities()
    {
    }

    /**
     * Compares two tools.
     * 
     * @param tool1
     *            The first tool
     * @param tool2
     *            The other tool
     * @return <code>true</code> if both tools are equal. <code>false</code> if
     *         both tools are not equal.
     */
    public static boolean compare(Tool tool1, Tool tool2)
    {
        if (tool2 == null)
        {
            return false;
        }

        if (!tool1.getName().equals(tool2.getName()))
        {
            return false;
        }

        if (tool1.getLoadData() == null)
        {
            if (tool2.getLoadData() != null)
            {
                return false;
            }
        }
        else if (!tool1.getLoadData().equals(tool2.getLoadData()))
        {
            return false;
        }

        if (tool1.getAllFrames().size() != tool2.getAllFrames().size())
        {
            return false;
        }

        for (int i = 0; i < tool1.getAllFrames().size(); i++)
        {
            ObjectFrame thisFrame = (ObjectFrame) tool1.getAllFrames().get(i);
            ObjectFrame otherFrame = (ObjectFrame) tool2.getAllFrames().get(i);
            if (!thisFrame.getPath().equals(otherFrame.getPath()))
            {
                return false;
            }
            if (!(thisFrame.equals(tool1.getRootFrame()) || thisFrame
                    .getTransformationFromParent().equals(
                            otherFrame.getTransformationFromParent())))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Add child ObjectFrames recursively. For internal use only!
     * 
     * @param obj
     *            the object the new frames are added to
     * @param parent
     *            the ObjectFrame that will be the parent of the new children
     * @param frameList
     *            the frames to copy, including their children
     */
    public static void addChildFramesRec(PhysicalObject obj,
            ObjectFrame parent, List<ObjectFrame> frameList)
    {
        for (ObjectFrame child : frameList)
        {
            ObjectFrame newParent = obj.addChildFrame(child.getName(), parent,
                    child.getTransformationFromParent());
            if (child.getChildren() != null)
            {
                addChildFramesRec(obj, newParent, child.getChildren());
            }
        }
    }

    /**
     * creates the default application tool (robot without payload), using default load data
     * 
     * @return the created (application) tool
     */
    public static Tool createDefaultApplicationTool()
    {
        return createApplicationTool(null);
    }

    /**
     * creates the current application tool using controllerCommand as source for the robot scene graph
     * 
     * @param controllerCommand
     *            parameterization to choose source for robot load data
     * @return the created (application) tool
     */
    public static Tool createApplicationTool(IControllerCommand controllerCommand)
    {
        Tool currentAttachedTool = new Tool(ATTACHED_TOOL_OBJECT_NAME,
                new LoadData());

        if (!(controllerCommand instanceof Instruction))
        {
            return currentAttachedTool;
        }
        Device device = ((Instruction) controllerCommand).getDevice();
        if (!(device instanceof Robot))
        {
            return currentAttachedTool;
        }
        Robot robot = (Robot) device;

        currentAttachedTool.getLoadData().fill(robot.calculateLoadOnFlange());
        addChildFramesRec(currentAttachedTool,
                currentAttachedTool.getRootFrame(), robot.getFlange().getChildren());
        return currentAttachedTool;
    }
}
