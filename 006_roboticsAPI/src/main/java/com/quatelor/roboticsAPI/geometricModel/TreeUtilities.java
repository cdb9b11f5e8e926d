package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.PoseInformation;
import com.quatelor.roboticsAPI.deviceModel.PositionInformation;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Helper class for navigating in the scene graph.
 * 
 */
public final class TreeUtilities
{
	/**
	 * Private constructor to prevent instantiation of this utility class.
	 */
	private TreeUtilities()
	{
	}

	/**
	 * Gets the path of a frame, relative to a given strip frame. The resulting
	 * string contains the names of the frames on the path.
	 * 
	 * @param frame
	 *            the frame to start from
	 * @param strip
	 *            the frame to stop for
	 * @return a slash separated path for this frame. F.e. "frame0/frame1"
	 */
	public static String getFramePath(ObjectFrame frame, ObjectFrame strip)
	{
		StringBuilder sb = new StringBuilder();
		buildFramePath(frame, strip, sb);
		return sb.toString();
	}

	public static void buildFramePath(ObjectFrame frame, ObjectFrame strip, StringBuilder sb)
	{
		if (frame == null || frame.equals(strip))
		{
			// nothing to do
		}
		else
		{
			// get parent frame
			ObjectFrame parent = frame.getParent();
			// proceed recursively with parent frame if parent is not the strip.
			if (strip == null || !strip.equals(parent))
			{
				buildFramePath(parent, strip, sb);
				sb.append("/");
			}
			sb.append(frame.getName());
		}
	}

	/**
	 * Gets a list of AbstractFrames containing startFrame and all its ancestors
	 * up to the world frame of the scene graph.
	 * 
	 * @param startFrame
	 *            the frame to be appended to the path
	 * @param onlyStatic
	 *            <code>true</code>if the path should only contain static frames
	 *            <br>
	 *            <code>false</code> if even dynamic frames should be taken into
	 *            account
	 * @return the list of frames represented bei startFrame and all its
	 *         ancestors
	 */
	public static List<AbstractFrame> getPathToRoot(AbstractFrame startFrame, boolean onlyStatic)
	{
		List<AbstractFrame> path = new ArrayList<AbstractFrame>();
		getPathToRoot(path, startFrame, onlyStatic);
		return path;
	}

	private static void getPathToRoot(List<AbstractFrame> path, AbstractFrame frame, boolean onlyStatic)
	{
		if (frame == null)
		{
			return;
		}
		path.add(frame);
		if (!onlyStatic
				|| frame.getTransformationProvider().isStatic())
		{
			getPathToRoot(path, frame.getParent(), onlyStatic);
		}
	}

	/**
	 * Gets the last common frame relative to frame1 and frame2.
	 * 
	 * @param frame1
	 *            the frame of the first path
	 * @param frame2
	 *            the frame of the second path
	 * @param onlyStatic
	 *            tells if only static frames should be considered when found
	 *            the first common frame
	 * @return the first common frame of both pathes
	 */
	public static AbstractFrame findCommonRoot(AbstractFrame frame1, AbstractFrame frame2, boolean onlyStatic)
	{
		if (frame1.equals(frame2))
		{
			return frame1;
		}

		List<AbstractFrame> path1 = getPathToRoot(frame1, onlyStatic);
		List<AbstractFrame> path2 = getPathToRoot(frame2, onlyStatic);

		ListIterator<AbstractFrame> i1 = path1.listIterator(path1.size());
		ListIterator<AbstractFrame> i2 = path2.listIterator(path2.size());

		AbstractFrame common = null;
		while (i1.hasPrevious() && i2.hasPrevious())
		{
			AbstractFrame f1 = i1.previous();
			AbstractFrame f2 = i2.previous();
			if (!f1.equals(f2))
			{
				break;
			}
			common = f1;
		}

		return common;
	}

	private static ITransformation getTransformation(
			AbstractFrame root,
			AbstractFrame dest)
	{
		if (dest == null)
		{
			throw new IllegalArgumentException("dest is null");
		}

		if (dest.equals(root))
		{
			return MatrixTransformation.IDENTITY;
		}

		return getTransformation(root, dest.getParent()).compose(dest.getTransformationFromParent());
	}

	private static PositionInformation getTransformationWithRedundancy(AbstractFrame root, AbstractFrame dest)
	{
		if (dest == null)
		{
			throw new IllegalArgumentException("dest is null");
		}
		final Frame resultCurrentPosition = new Frame(root);
		final Frame resultCommandedPosition = new Frame(root);

		final ITransformationProvider destTrafoProvider = dest.getTransformationProvider();
		final PoseInformation destPoseInfo = destTrafoProvider.getPoseInformation();
		JointPosition resultCurrentJointPosition = destPoseInfo.getCurrentJointPosition();
		JointPosition resultCommandedJointPosition = destPoseInfo.getCommandedJointPosition();

		// if no current jointPosition is avaiable for the dest frame, then
		// use the root jointPositions
		if (null == resultCurrentJointPosition)
		{
			final ITransformationProvider rootTrafoProvider = root.getTransformationProvider();
			final PoseInformation rootPoseInfo = rootTrafoProvider.getPoseInformation();
			resultCurrentJointPosition = rootPoseInfo.getCurrentJointPosition();
			resultCommandedJointPosition = rootPoseInfo.getCommandedJointPosition();
		}

		if (dest.equals(root))
		{
			resultCurrentPosition.setTransformationFromParent(MatrixTransformation.IDENTITY);
			resultCommandedPosition.setTransformationFromParent(MatrixTransformation.IDENTITY);
		}
		else
		{
			PositionInformation parentPoseInfo = getTransformationWithRedundancy(root, dest.getParent());

			// add redundancies from destination frame and all parents
			resultCurrentPosition.getRedundancyInformation().putAll(
					parentPoseInfo.getCurrentCartesianPosition().getRedundancyInformation());
			resultCurrentPosition.getRedundancyInformation().putAll(dest.getRedundancyInformation());
			resultCommandedPosition.getRedundancyInformation().putAll(
					parentPoseInfo.getCommandedCartesianPosition().getRedundancyInformation());
			resultCommandedPosition.getRedundancyInformation().putAll(dest.getRedundancyInformation());

			// add transformations from destination frame and all parents
			resultCurrentPosition.setTransformationFromParent(parentPoseInfo
					.getCurrentCartesianPosition().getTransformationFromParent()
					.compose(destPoseInfo.getCurrentTransformation()));
			// add redundancy to current redundancy map if not null
			if (null != destPoseInfo.getCurrentRedundancy())
			{
				resultCurrentPosition.setRedundancyInformation(
						destTrafoProvider.getUniqueName(),
						destPoseInfo.getCurrentRedundancy());
			}

			resultCommandedPosition.setTransformationFromParent(parentPoseInfo
					.getCommandedCartesianPosition().getTransformationFromParent()
					.compose(destPoseInfo.getCommandedTransformation()));
			// add redundancy to commanded redundancy map if not null
			if (null != destPoseInfo.getCommandedRedundancy())
			{
				resultCommandedPosition.setRedundancyInformation(
						destTrafoProvider.getUniqueName(),
						destPoseInfo.getCommandedRedundancy());
			}
		}

		return new PositionInformation(resultCurrentPosition, resultCommandedPosition,
				resultCurrentJointPosition, resultCommandedJointPosition);
	}

	/**
	 * Calculate the transformation from source to destination. source and
	 * destination should not be null and both be part of the scene graph.
	 * 
	 * @param source
	 *            the frame where the transformation should start
	 * @param destination
	 *            the frame where the transformation should go to
	 * @param staticPathOnly
	 *            tells how to deal with dynamic transformations
	 * @return the final transformation
	 */
	public static ITransformation calculateTransformation(
			AbstractFrame source,
			AbstractFrame destination,
			boolean staticPathOnly)
	{
		if (source == null)
		{
			throw new IllegalArgumentException("source is null");
		}

		if (destination == null)
		{
			throw new IllegalArgumentException("destination is null");
		}

		AbstractFrame common = findCommonRoot(source, destination, staticPathOnly);
		if (common == null)
		{
			throw new PathNotFoundException(source, destination, staticPathOnly);
		}

		ITransformation common2source = getTransformation(common, source);
		ITransformation common2destination = getTransformation(common, destination);

		return common2source.invert().compose(common2destination);
	}

	/**
	 * 
	 * @param source
	 *            source
	 * @param destination
	 *            destination
	 * @return PositionInformation with valid redundancy information
	 */
	public static PositionInformation calculateTransformationFrameWithRedundancy(
			final AbstractFrame source,
			final AbstractFrame destination)
	{
		if (source == null)
		{
			throw new IllegalArgumentException("source is null");
		}

		if (destination == null)
		{
			throw new IllegalArgumentException("destination is null");
		}

		final AbstractFrame common = findCommonRoot(source, destination, false);

		if (common == null)
		{
			throw new PathNotFoundException(source, destination, false);
		}

		final PositionInformation common2source = getTransformationWithRedundancy(common, source);
		final PositionInformation common2destination = getTransformationWithRedundancy(common, destination);

		// add the joint Position of the destination to the result frame
		final JointPosition resultCurrentJointPosition = common2destination.getCurrentJointPosition();
		final JointPosition resultCommandedJointPosition = common2destination.getCommandedJointPosition();

		final ITransformation currentTrafo = common2source.getCurrentCartesianPosition().getTransformationFromParent()
				.invert().compose(common2destination.getCurrentCartesianPosition()
						.getTransformationFromParent());
		final ITransformation commandedTrafo = common2source.getCommandedCartesianPosition()
				.getTransformationFromParent().invert().compose(common2destination
						.getCommandedCartesianPosition().getTransformationFromParent());

		// transform needs to be added to result of resulting pose information
		final Frame resultCurrentPosition = new Frame(source);
		resultCurrentPosition.setTransformationFromParent(currentTrafo);
		resultCurrentPosition.getRedundancyInformation().putAll(
				common2source
						.getCurrentCartesianPosition().getRedundancyInformation());
		resultCurrentPosition.getRedundancyInformation().putAll(
				common2destination.getCurrentCartesianPosition().getRedundancyInformation());

		final Frame resultCommandedPosition = new Frame(source);
		resultCommandedPosition.setTransformationFromParent(commandedTrafo);
		resultCommandedPosition.getRedundancyInformation().putAll(
				common2source.getCommandedCartesianPosition().getRedundancyInformation());
		resultCommandedPosition.getRedundancyInformation().putAll(
				common2destination.getCommandedCartesianPosition().getRedundancyInformation());

		return new PositionInformation(resultCurrentPosition, resultCommandedPosition,
				resultCurrentJointPosition, resultCommandedJointPosition);
	}

	/**
	 * Checks if a path from source to destination exists.
	 * 
	 * @param source
	 *            the source
	 * @param destination
	 *            the destination
	 * @return <br>
	 *         <code>true</code> if a path exists <br>
	 *         <code>false</code> otherwise
	 */
	public static boolean havePath(AbstractFrame source, AbstractFrame destination)
	{
		return findCommonRoot(source, destination, false) != null;
	}

	/**
	 * Checks if a static path from source to destination exists.
	 * 
	 * @param source
	 *            the source
	 * @param destination
	 *            the destination
	 * @return <br>
	 *         <code>true</code> if a static path exists <br>
	 *         <code>false</code> otherwise
	 */
	public static boolean haveStaticPath(AbstractFrame source, AbstractFrame destination)
	{
		return findCommonRoot(source, destination, true) != null;
	}

	/**
	 * Debug method to dump a sub tree and its frames to a stream. Elements will
	 * be sorted from root to leaf.
	 * 
	 * @param out
	 *            the stream to write to
	 * @param start
	 *            the start frame to start dumping frames
	 */
	public static void dumpTree(PrintStream out, ObjectFrame start)
	{
		if (start == null)
		{
			throw new IllegalArgumentException("start is null");
		}
		dumpTree(out, start, 0);
	}

	/**
	 * Helper method for dump to keep track of path position.
	 * 
	 * @param out
	 *            the stream representing the dump
	 * @param frame
	 *            the current start frame
	 * @param currentDepth
	 *            the depth relative to the initial frame "start"
	 */
	private static void dumpTree(PrintStream out, ObjectFrame frame, int currentDepth)
	{
		String frameName = getTabbedFrameName(currentDepth, frame);
		out.println(frameName);

		for (ObjectFrame child : frame.getChildren())
		{
			dumpTree(out, child, currentDepth + 1);
		}
	}

	/**
	 * Helper to get a nicely formated sting representing the frame name.
	 * 
	 * @param currentDepth
	 *            the depth of the frame relative to a root frame
	 * @param frame
	 *            the frame
	 * @return a {@link String} representing the frame and its depth
	 */
	private static String getTabbedFrameName(int currentDepth, AbstractFrame frame)
	{
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < currentDepth; ++i)
		{
			builder.append('\t');
		}
		builder.append(frame.toString());

		return builder.toString();
	}
}
