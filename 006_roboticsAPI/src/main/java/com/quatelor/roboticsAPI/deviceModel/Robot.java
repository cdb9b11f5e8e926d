package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.common.params.IParameterSet;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.ITransformationProvider;
import com.quatelor.roboticsAPI.geometricModel.LoadData;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.SceneGraphObject;
import com.quatelor.roboticsAPI.geometricModel.SpatialObject;
import com.quatelor.roboticsAPI.geometricModel.TreeUtilities;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.physics.PhysicsUtils;
import com.quatelor.roboticsAPI.geometricModel.redundancy.IRedundancyCollection;
import com.quatelor.roboticsAPI.motionModel.IMotion;
import com.quatelor.roboticsAPI.motionModel.IMotionContainer;
import com.quatelor.roboticsAPI.motionModel.IMotionContainerListener;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;
import com.quatelor.roboticsAPI.params.RobotParameterSet;
import com.quatelor.roboticsAPI.requestModel.GetBooleanDeviceObserverRequest;
import com.quatelor.roboticsAPI.requestModel.GetForwardKinematicValidRequest;
import com.quatelor.roboticsAPI.requestModel.GetInverseKinematicsFromFrameAndRedundancyRequest;
import com.quatelor.roboticsAPI.requestModel.GetInverseKinematicsFromReferenceRequest;
import com.quatelor.roboticsAPI.requestModel.GetJointLimitRequest;

/**
 * A robot provides a controller model dependent defaultMotionFrame always the flange of the robot. That mean this
 * defaultMotionFrame always should be free of redundancy and planar like a tool mounted to the flange. This should be a
 * common behavior for all extended robot devices for robotics controllers.
 * 
 */
public abstract class Robot extends MovableDevice implements IOperationModeProvider
{

    private int _jointCount = -1;
    private JointPosition _homePosition;
    private JointLimits _jointLimits;
    private final static double IN_HOME_AXIS_TOLERANCE = .05;


    /**
     * Creates the robot and adds its flange frame as default motion frame.
     * 
     * @param controller
     *            the controller of this robot
     * @param name
     *            the name of the robot
     */
    protected Robot(final Controller controller, final String name)
    {
        super(controller, name);
        final ObjectFrame flange = addChildFrame("Flange of " + name, getRootFrame(),
            createBaseFlangeTransformationProvider());
        super.setDefaultMotionFrame(flange);
    }

    /**
     * Defines how the transformation provider that connects the base and the flange will be created.
     * 
     * @return the transformation provider
     */
    protected abstract ITransformationProvider createBaseFlangeTransformationProvider();

    /**
     * Throws {@link IllegalArgumentException}, because setting the default motion frame to another {@link Frame} is
     * not allowed for robot objects.
     * 
     * @param defaultMotionFrame
     *            ignored
     */
    @Override
    public void setDefaultMotionFrame(ObjectFrame defaultMotionFrame)
    {
        throw new IllegalArgumentException("defaultMotionFrame cannot be set for a robot");
    }

    /**
     * @return the number of the robot axes
     */
    public final int getJointCount()
    {
        return _jointCount;
    }

    @Override
    public RobotParameterSet getDefaults()
    {
        return (RobotParameterSet) super.getDefaults();
    }

    @Override
    protected IParameterSet createDefaultsParameterSet()
    {
        return RobotParameterSet.builder().setMode(new PositionControlMode()).build();
    }
    
    /**
     * @return the home position
     */
    public JointPosition getHomePosition()
    {
        return _homePosition;
    }

    /**
     * Sets the home position to use in HOME-motions.
     * 
     * @param homePosition
     *            a {@link JointPosition} containing the home position
     */
    public void setHomePosition(JointPosition homePosition)
    {
        if (homePosition.getAxisCount() != getJointCount())
        {
            throw new IllegalArgumentException(String.format(
                "Given joint count %d does not match robot joint count %d.", homePosition.getAxisCount(),
                getJointCount()));
        }
        _homePosition = homePosition;
    }

    /**
     * Sets the home position to use in HOME-motions.
     * 
     * @param home
     *            an {@link AbstractFrame} containing the home position
     */
    public void setHomePosition(AbstractFrame home)
    {
        setHomePosition(getInverseKinematicFromFrameAndRedundancy(home));
    }

    @Override
    protected void onInitialize()
    {
        _jointCount = initializeJointCount();
        _homePosition = new JointPosition(_jointCount);
        initializeJointLimits();
    }

    private void initializeJointLimits()
    {
        final GetJointLimitRequest request = new GetJointLimitRequest(this);
        getController().getRequestService().performRequest(request);
        _jointLimits = request.getResult();
    }

    /**
     * <p>
     * Determines the number of robot axis used.
     * </p>
     * 
     * @return The number of axes of the current joint position.
     */
    protected int initializeJointCount()
    {
        return getCurrentJointPosition().getAxisCount();
    }

    /**
     * Calculates the inverse kinematic for the given tool frame and the redundancy information. Every frame must
     * contain redundancy information to calculate the inverse kinematic pose.
     * 
     * @param frame
     *            the tool frame
     * @return the calculated inverse kinematic
     */
    public JointPosition getInverseKinematicFromFrameAndRedundancy(AbstractFrame frame)
    {
        if (null == frame)
        {
            throw new IllegalArgumentException("Frame is null.");
        }
        IRedundancyCollection redundancy = frame.getRedundancyInformationForDevice(this);
        if (null == redundancy)
            throw new IllegalArgumentException("Redundancy information is null.");

        if(redundancy.getAllParameters().contains(StatusTurnRedundancy.StatusParameter.class) &&
           redundancy.getAllParameters().contains(StatusTurnRedundancy.TurnParameter.class) &&
           redundancy.getAllParameters().contains(LBRE1Redundancy.E1Parameter.class))
        {
            GetInverseKinematicsFromFrameAndRedundancyRequest request = new GetInverseKinematicsFromFrameAndRedundancyRequest(
                    this, frame);
            getController().getRequestService().performRequest(request);
            return request.getResult();
        }
        else
        {
            throw new IllegalArgumentException("Redundancy information is incomplete.");
        }
    }

    /**
     * Calculate the inverse kinematic for the given transformation and nearest joint position.
     * 
     * @param trafo
     *            the cartesian position
     * @param correspondingJoints
     *            the nearest joint position
     * @return the joint position
     */
    public final JointPosition getInverseKinematic(final ITransformation trafo,
        final JointPosition correspondingJoints)
    {
        final GetInverseKinematicsFromReferenceRequest request = new GetInverseKinematicsFromReferenceRequest(
            this, trafo, correspondingJoints);
        getController().getRequestService().performRequest(request);
        return request.getResult();
    }

    /**
     * Calculates the forward kinematic relation for the axis position of the robot.
     * 
     * @param joints
     *            the joint positions
     * @return a frame containing the cartesian pose of the end effector
     */
    public final Frame getForwardKinematic(final JointPosition joints)
    {
        final GetForwardKinematicValidRequest request = new GetForwardKinematicValidRequest(this, joints);
        getController().getRequestService().performRequest(request);
        return request.getResult();
    }
    
    /**
     * @return the jointLimits
     */
    public final JointLimits getJointLimits()
    {
        return _jointLimits;
    }

    /**
     * Returns the current joint position of the robot, i.e. the position returned by the axis encoders.
     * 
     * @return the current joint position of the robot.
     */
    public final JointPosition getCurrentJointPosition()
    {
        PoseInformation pos = getFlange().getTransformationProvider().getPoseInformation();
        return pos.getCurrentJointPosition();
    }
    
    /**
     * Calculates the current position of the robot from the axis according 
     * to a given frame attached to the robot flange.
     * 
     * The frame is expected to be static with respect to the world coordinate system. 
     * 
     * @param frameOnFlange The flange attached frame (or the flange itself).
     * @param reference the reference frame
     * @return The current frame.
     */
    public final Frame getCurrentCartesianPosition(ObjectFrame frameOnFlange, AbstractFrame reference)
    {
        if (frameOnFlange == null)
        {
            throw new IllegalArgumentException("frameOnFlange is null");
        }
        if (reference == null)
        {
            throw new IllegalArgumentException("reference is null");
        }
        if (TreeUtilities.findCommonRoot(frameOnFlange, getFlange(), false) != getFlange())
        {
            throw new IllegalArgumentException("frameOnFlange is no frame below or equal to the flange of this robot");
        }
        if (!reference.hasStaticPathTo(World.Current.getRootFrame()))
        {
            throw new IllegalArgumentException("reference is not static relative to the base of this robot");
        }

        PositionInformation pos = TreeUtilities.calculateTransformationFrameWithRedundancy(reference, frameOnFlange);
        return pos.getCurrentCartesianPosition();
    }
    
    /**
     * Calculates the current position of the robot from the axis according 
     * to a given frame attached to the robot flange.
     * The frame is expected to be static with respect to the world coordinate system. 
     * 
     * @param frameOnFlange The flange attached frame (or the flange itself).
     * @return The current frame.
     */
    public final Frame getCurrentCartesianPosition(ObjectFrame frameOnFlange)
    {
        return getCurrentCartesianPosition(frameOnFlange, World.Current.getRootFrame());
    }
    
    /**
     * Calculates the commanded position of the robot from the axis according 
     * to a given frame attached to the robot flange.
     * The frame is expected to be static with respect to the world coordinate system. 
     * 
     * @param frameOnFlange The flange attached frame (or the flange itself).
     * @param reference the reference frame
     * @return The commanded frame.
     */
    public final Frame getCommandedCartesianPosition(ObjectFrame frameOnFlange, AbstractFrame reference)
    { 
        if (frameOnFlange == null)
        {
            throw new IllegalArgumentException("frameOnFlange is null");
        }
        if (reference == null)
        {
            throw new IllegalArgumentException("reference is null");
        }
        if (TreeUtilities.findCommonRoot(frameOnFlange, getFlange(), false) != getFlange())
        {
            throw new IllegalArgumentException("frameOnFlange is no frame below or equal to the flange of this robot");
        }
        if (!reference.hasStaticPathTo(World.Current.getRootFrame()))
        {
            throw new IllegalArgumentException("reference is not static relative to the base of this robot");
        }

        PositionInformation pos = TreeUtilities.calculateTransformationFrameWithRedundancy(reference, frameOnFlange);
        return pos.getCommandedCartesianPosition();
    }
        
    public final Frame getCommandedCartesianPosition(ObjectFrame frameOnFlange)
    {
        return getCommandedCartesianPosition(frameOnFlange, World.Current.getRootFrame());
    }
    
    /**
     * 
     * Calculates a {@link PositionInformation} object between the given frame on the robot flange
     * and the reference frame.
     * 
     * @param frameOnFlange frame on the robot flange.
     * @param reference given frame.
     * 
     * @return a new {@link PositionInformation} object.
     */
    public final PositionInformation getPositionInformation(ObjectFrame frameOnFlange, AbstractFrame reference)
    {
        if (frameOnFlange == null)
        {
            throw new IllegalArgumentException("frameOnFlange is null");
        }
        if (reference == null)
        {
            throw new IllegalArgumentException("reference is null");
        }
        if (TreeUtilities.findCommonRoot(frameOnFlange, getFlange(), false) != getFlange())
        {
            throw new IllegalArgumentException("frameOnFlange is no frame below or equal to the flange of this robot");
        }
        if (!reference.hasStaticPathTo(World.Current.getRootFrame()))
        {
            throw new IllegalArgumentException("reference is not static relative to the base of this robot");
        }
        
        return TreeUtilities.calculateTransformationFrameWithRedundancy(reference, frameOnFlange);
    }
    
    /**
     * 
     * Calculates a {@link PositionInformation} object between the given frame on the robot flange
     * and the world coordinate system.
     * 
     * @param frameOnFlange frame on the robot flange.
     * 
     * @return a new {@link PositionInformation} object.
     */
    public final PositionInformation getPositionInformation(ObjectFrame frameOnFlange)
    {
        return getPositionInformation(frameOnFlange, World.Current.getRootFrame());
    }
    
    /**
     * Returns the commanded joint position of the robot, i.e. the joint position the controller uses to control the
     * robot. It differs usually by a (very) small amount from the current joint position.
     * 
     * @return the commanded joint position
     */
    
    public final JointPosition getCommandedJointPosition()
    {
        PoseInformation pos = getFlange().getTransformationProvider().getPoseInformation();
        return pos.getCommandedJointPosition();
    }    
    
    /**
     * The default motion frame for every robot is the flange.
     * 
     * @return the default motion frame
     * @deprecated This method is deprecated, since using any other mounted frame than the flange frame of the robot as
     *             default motion frame should never be used.
     */
    @Override
    @Deprecated
    public ObjectFrame getDefaultMotionFrame()
    {
        return super.getDefaultMotionFrame();
    }
    
    /**
     * Returns the flange frame that is mounted to the robot. The transformation between the root frame and this flange
     * is not a static but depends on the current robot configuration.
     * 
     * @return the flange frame of the robot
     */
    public ObjectFrame getFlange()
    {
        return super.getDefaultMotionFrame();
    }
    
    /**
     * Returns whether all axes of the robot are mastered.
     * 
     * @return <code>true</code>, if all axes are mastered. <code>false</code>, else.
     */
    public boolean isMastered()
    {
        GetBooleanDeviceObserverRequest request = new GetBooleanDeviceObserverRequest(this, "", "areAllAxesMastered");
        getController().getRequestService().performRequest(request);
        return request.getBooleanResult();
    }
    
    /**
     * Returns whether the robot has an active motion command, i.e. the drives are reserved by any motion. 
     * 
     * @return <code>true</code>, if the drives are reserved by any motion. <code>false</code>, else.
     */
    public boolean hasActiveMotionCommand()
    {
        GetBooleanDeviceObserverRequest request = new GetBooleanDeviceObserverRequest(this, "", "areDrivesReserved");
        getController().getRequestService().performRequest(request);
        return request.getBooleanResult();
    }
    
    @Override
    public IMotionContainer moveAsync(IMotion motion)
    {
        return super.moveAsync(motion, (IMotionContainerListener)null);
    }
    @Override
    public IMotionContainer moveAsync(IMotion motion, IMotionContainerListener listener)
    {
        return super.moveAsync(motion, listener);
    }
    @Override
    public IMotionContainer move(IMotion motion)
    {
        return super.move(motion, (IMotionContainerListener)null);
    }
    @Override
    public IMotionContainer move(IMotion motion, IMotionContainerListener listener)
    {
        return super.move(motion, listener);
    }
    
    /**
     * Detach (i.e. detach all frames which are attached to the robots flange, e.g. tools).
     */
    public void detachAll()
    {
        for (SceneGraphObject obj : getChildren())
        {
            
            ((SpatialObject)obj).detach();
        }
    }
    
    @Override
    protected void onDispose()
    {
        super.onDispose();
        detachAll();
        changeFrameParent(getFlange(), null);
    }
    
    /**
     * 
     * Performs a calculation of the load data related to the robot flange.
     * 
     * See {@link com.quatelor.roboticsAPI.geometricModel.physics.PhysicsUtils} for detailed information about the 
     * calculation process.
     * 
     * @return The calculated load data.
     */
    public LoadData calculateLoadOnFlange()
    {
    	return PhysicsUtils.calculateLoadData( getFlange() );
    }
    
    /**
     * Checks whether frame contains redundancy information or not.
     * 
     * @param frame
     *            frame to check
     * @return true if redundancy information is given, false otherwise
     */
    public boolean checkFrameContainsRedundancy(AbstractFrame frame)
    {
        return frame.getRedundancyInformationForDevice(this) != null;
    }
    
    /**
     * 
     * @return <b>true</b> if the robot is in Home position.
     */
    public boolean isInHome ()
    {
        return this.getCommandedJointPosition().isNearlyEqual(this.getHomePosition(), IN_HOME_AXIS_TOLERANCE);
    }
}
