/*
 * Computes relative positions between frames of the frame tree, both measured and commanded, and
 * the joint angles needed to reach a target frame. calcualatePositionInformation finds the common
 * root of two frames, builds the chain from that root down to each frame with the recursive
 * getTransformationWithRedundancy, and combines the two chains. Along each chain, frames driven by
 * the data source's robot take their pose from the data source; other frames take it from their
 * own provider. getJointsForDestination turns a target for a motion center into a flange target
 * and solves inverse kinematics on the data source's robot.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.PoseInformation;
import com.quatelor.roboticsAPI.deviceModel.PositionInformation;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.ITransformationProvider;
import com.quatelor.roboticsAPI.geometricModel.PathNotFoundException;
import com.quatelor.roboticsAPI.geometricModel.TreeUtilities;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;

class ServoCartesianPostionHelper
{
	private ServoDataSource _dataSource;

	public ServoCartesianPostionHelper(final ServoDataSource dataSource)
	{
		_dataSource = dataSource;
	}

	/**
	 * Returns the pose of dest expressed in source. With root C, source S directly below C and
	 * dest D below an intermediate frame A, the result is inv(T_CS) composed with T_CA and T_AD,
	 * computed once for the current and once for the commanded chain.
	 */
	public PositionInformation calcualatePositionInformation(final AbstractFrame source, final AbstractFrame dest)
	{
		// Frames in separate trees have no common root and raise PathNotFoundException.
		AbstractFrame common = TreeUtilities.findCommonRoot(dest, source, false);
		if (common == null)
		{
			throw new PathNotFoundException(dest, source, false);
		}

		final PositionInformation common2source = getTransformationWithRedundancy(common, source, _dataSource);
		final PositionInformation common2destination = getTransformationWithRedundancy(common, dest, _dataSource);

		final JointPosition resultCurrentJointPosition = common2destination.getCurrentJointPosition();
		final JointPosition resultCommandedJointPosition = common2destination.getCommandedJointPosition();

		// Undoing the root-to-source transformation and then applying the root-to-destination one
		// gives the destination seen from the source.
		final ITransformation currentTrafo = common2source.getCurrentCartesianPosition().getTransformationFromParent()
				.invert()
				.compose(common2destination.getCurrentCartesianPosition().getTransformationFromParent());
		final ITransformation commandedTrafo = common2source.getCommandedCartesianPosition()
				.getTransformationFromParent().invert()
				.compose(common2destination.getCommandedCartesianPosition().getTransformationFromParent());

		final Frame resultCurrentPosition = new Frame(source);
		resultCurrentPosition.setTransformationFromParent(currentTrafo);
		// The source's redundancy entries go in first, so for a key present in both chains the
		// destination's value is the one kept.
		resultCurrentPosition.getRedundancyInformation().putAll(
				common2source.getCurrentCartesianPosition().getRedundancyInformation());
		resultCurrentPosition.getRedundancyInformation().putAll(
				common2destination.getCurrentCartesianPosition().getRedundancyInformation());

		final Frame resultCommandedPosition = new Frame(source);
		resultCommandedPosition.setTransformationFromParent(commandedTrafo);
		resultCommandedPosition.getRedundancyInformation().putAll(
				common2source.getCommandedCartesianPosition().getRedundancyInformation());
		resultCommandedPosition.getRedundancyInformation().putAll(
				common2destination.getCommandedCartesianPosition().getRedundancyInformation());

		// Joint positions are those of the destination chain; the source chain contributes only
		// its transformation and redundancy entries.
		return new PositionInformation(resultCurrentPosition, resultCommandedPosition, resultCurrentJointPosition,
				resultCommandedJointPosition);
	}

	/**
	 * Walks from dest up through its parents to root and returns the accumulated transformation
	 * from root to dest, with the redundancy entries collected along the way. root must be an
	 * ancestor of dest; otherwise the walk reaches a frame with no parent and the recursion throws
	 * for a null dest.
	 */
	private static PositionInformation getTransformationWithRedundancy(final AbstractFrame root,
			final AbstractFrame dest, final ServoDataSource dataSource)
	{
		if (dest == null)
		{
			throw new IllegalArgumentException("dest is null");
		}

		final Frame resultCurrentPosition = new Frame(root);
		final Frame resultCommandedPosition = new Frame(root);

		JointPosition resultCurrentJointPosition;
		JointPosition resultCommandedJointPosition;

		final ITransformationProvider destTrafoProvider = dest.getTransformationProvider();

		// A frame driven by the data source's robot gets its pose from the data source itself,
		// matched by unique name; every other frame asks its own provider.
		PoseInformation destPoseInfo = null;
		if (destTrafoProvider.getUniqueName() != null
				&& destTrafoProvider.getUniqueName().equals(dataSource.getTheRobot().getUniqueName()))
		{
			destPoseInfo = dataSource.generatePoseInfo();
		}
		else
		{
			destPoseInfo = destTrafoProvider.getPoseInformation();
		}

		resultCurrentJointPosition = destPoseInfo.getCurrentJointPosition();
		resultCommandedJointPosition = destPoseInfo.getCommandedJointPosition();

		// When the destination's provider has no current joint position, both joint positions come
		// from the root's provider instead; they are not taken from the frames in between.
		if (null == resultCurrentJointPosition)
		{
			final ITransformationProvider rootTrafoProvider = root.getTransformationProvider();
			final PoseInformation rootPoseInfo = rootTrafoProvider.getPoseInformation();

			resultCurrentJointPosition = rootPoseInfo.getCurrentJointPosition();
			resultCommandedJointPosition = rootPoseInfo.getCommandedJointPosition();

		}

		// Base case of the recursion: the root relative to itself is the identity, and it adds no
		// redundancy entries.
		if (dest.equals(root))
		{
			resultCurrentPosition.setTransformationFromParent(MatrixTransformation.IDENTITY);
			resultCommandedPosition.setTransformationFromParent(MatrixTransformation.IDENTITY);
		}
		else
		{
			// The recursive call gives the pose of the parent relative to root; only its Cartesian
			// positions and redundancy entries are used here, not its joint positions.
			final PositionInformation parentPoseInfo = getTransformationWithRedundancy(root, dest.getParent(),
					dataSource);

			resultCurrentPosition.getRedundancyInformation().putAll(
					parentPoseInfo.getCurrentCartesianPosition().getRedundancyInformation());
			resultCurrentPosition.getRedundancyInformation().putAll(dest.getRedundancyInformation());

			resultCommandedPosition.getRedundancyInformation().putAll(
					parentPoseInfo.getCommandedCartesianPosition().getRedundancyInformation());
			resultCommandedPosition.getRedundancyInformation().putAll(dest.getRedundancyInformation());

			resultCurrentPosition.setTransformationFromParent(parentPoseInfo.getCurrentCartesianPosition()
					.getTransformationFromParent().compose(destPoseInfo.getCurrentTransformation()));
			// The provider's own redundancy is written last under its unique name, so it wins over
			// an entry with the same key collected from parents or from the frame.
			if (destPoseInfo.getCurrentRedundancy() != null)resultCurrentPosition.setRedundancyInformation(destTrafoProvider
					.getUniqueName(), destPoseInfo.getCurrentRedundancy());

			resultCommandedPosition.setTransformationFromParent(parentPoseInfo.getCommandedCartesianPosition()
					.getTransformationFromParent().compose(destPoseInfo.getCommandedTransformation()));
			if (destPoseInfo.getCommandedRedundancy() != null)resultCommandedPosition.setRedundancyInformation(destTrafoProvider
					.getUniqueName(), destPoseInfo.getCommandedRedundancy());
		}

		return new PositionInformation(resultCurrentPosition, resultCommandedPosition, resultCurrentJointPosition,
				resultCommandedJointPosition);
	}

	/**
	 * Finds the robot joints that place motionCenter at destination, with destination given
	 * relative to reference.
	 */
	public JointPosition getJointsForDestination(final AbstractFrame reference, final AbstractFrame motionCenter,
			final AbstractFrame destination)
	{
		final ITransformation base2Dest = reference.transformationTo(destination);

		// Inverting the flange-to-motion-center transformation and composing it after
		// reference-to-destination gives where the flange must be, so the motion center lands on
		// destination.
		final ITransformation mcp2flange = _dataSource.getTheRobot().getFlange().transformationTo(motionCenter)
				.invert();

		final ITransformation newFlangePos = base2Dest.compose(mcp2flange);

		Frame frameDestination = new Frame(newFlangePos);
		// Redundancy stored on the destination for this robot fixes which inverse-kinematics
		// solution is returned.
		if (destination.getRedundancyInformationForDevice(_dataSource.getTheRobot()) != null)
		{
			frameDestination.setRedundancyInformation(_dataSource.getTheRobot(),
					destination.getRedundancyInformationForDevice(_dataSource.getTheRobot()));

			return _dataSource.getTheRobot().getInverseKinematicFromFrameAndRedundancy(frameDestination);

		}
		else
		{
			// Without redundancy information, the value from
			// requestAxisQCmdT1mOnControllerForMapping is passed as the second argument to
			// getInverseKinematic, which then picks the solution.
			return _dataSource.getTheRobot().getInverseKinematic(newFlangePos,
					_dataSource.requestAxisQCmdT1mOnControllerForMapping());
		}
	}

}
