package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Assignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ISprComponent;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SelectiveAssignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.FreezeModule;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.math.Matrix;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixRotation;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;

import java.util.Iterator;
import java.util.Locale;

public final class SPRUtilities {
	private SPRUtilities() {
		// should not be instantiable
	}

	/**
	 * Adds selective assignments with converters to the {@link SPR} which combine two input signals, translation and rotation, into one {@link InPort} with (x,y,z,a,b,c) in-data.
	 * 
	 * @param spr
	 *            the {@link SPR}
	 * @param destinationPort
	 *            the destination {@link InPort} with (x,y,z,a,b,c) data in
	 * @param translationSourcePort
	 *            the translation {@link OutPort} with (x,y,z) data out
	 * @param rotationSourcePort
	 *            the rotation {@link OutPort} with (a,b,c) data out
	 */
	public static void twoInOneAssignment(SPR spr, InPort destinationPort, OutPort translationSourcePort, OutPort rotationSourcePort) {
		String paramSelectionPreConverterType = "PRE_CONVERTER_TYPE";
		String paramSelectionPostConverterType = "POST_CONVERTER_TYPE";
		String paramSelectionPreComponentDescription = "COMPONENT_DESCRIPTION";
		int convIdEulerZyxToHomogenous = 1;
		int convIdHomogeneousToEulerZyx = 2;

		SelectiveAssignment rotAss = spr.addSelectiveAssignment(1, destinationPort, rotationSourcePort);
		SelectiveAssignment transAss = spr.addSelectiveAssignment(1, destinationPort, translationSourcePort);
		// rotation matrix to euler angles converter
		rotAss.addParameter(paramSelectionPreConverterType, convIdHomogeneousToEulerZyx);
		// rotation matrix to euler angles converter
		transAss.addParameter(paramSelectionPreConverterType, convIdHomogeneousToEulerZyx);
		// euler angles to rotation matrix converter
		rotAss.getSelection().addParameter(paramSelectionPostConverterType, convIdEulerZyxToHomogenous);
		// define rotation target component
		rotAss.addParameter(paramSelectionPreComponentDescription, "A,B,C");
		// define translation target component
		transAss.addParameter(paramSelectionPreComponentDescription, "X,Y,Z");
	}

	/**
	 * Finds an assignment within an SPR.
	 * 
	 * @param spr
	 *            the SPR to search the assignment
	 * @param inport
	 *            the InPort which is searched
	 * @return null if no port found otherwise the Assignment which owns the InPort
	 */
	public static Assignment findAssignment(SPR spr, InPort inport) {
		Iterable<Assignment> assignments = spr.getAssignments();
		for (Assignment ass : assignments) {
			if (ass.getInPort() == inport) {
				return ass;
			}
		}
		return null;
	}

	/**
	 * Retrieves a pose freezer module from the {@link SunriseMappingToken}. If it's not available, a new
	 * instance is created, added to the current SPR and stored in the token.
	 * 
	 * @param info
	 *            the {@link SunriseMappingToken}
	 * @return PoseFreezer
	 */
	public static FreezeModule getFreezer(SunriseMappingToken info) {
		Object freeze = info.getTag("FreezeModule");
		FreezeModule poseFreezer;

		if (freeze == null) {
			poseFreezer = new FreezeModule();
			info.getCurrentSPR().addModule(poseFreezer);
			info.setTag("FreezeModule", poseFreezer);
		}
		else {
			poseFreezer = (FreezeModule) freeze;
		}

		return poseFreezer;
	}

	/**
	 * Gets the offset between the robot flange and the given frame.
	 * 
	 * @param robot
	 *            The robot
	 * @param defaultMotionFrame
	 *            The reference frame
	 * @return transformation the transformation between the flange and the tool
	 */
	public static Transformation getToolOffset(Robot robot, AbstractFrame defaultMotionFrame) {
		return robot.getFlange().transformationTo(defaultMotionFrame);
	}

	/**
	 * Finds a sprComponent among the modules and the active device of the given SPR based on a given class object
	 * 
	 * @param spr
	 *            SPR,
	 * @param sprComponentToFind
	 *            - class object of sprComponents to be found
	 * @return object Class with given input of parameter
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ISprComponent> T findCompound(SPR spr, Class<T> sprComponentToFind) {

		for (Module module : spr.getModules()) {
			if (module.getClass() == sprComponentToFind) {
				return (T) module;
			}
		}

		ActiveDevice pipe = spr.getActiveDevice();
		if (pipe != null && pipe.getClass() == sprComponentToFind) {
			return (T) pipe;
		}

		return null;
	}

	/**
	 * Generates the hardcoded SPRId string representation, i.e. "0006.0001.01234567" for A6.T1 and id 0x01234567.
	 * 
	 * @param sprId
	 *            the original id
	 * @param separator
	 *            the separator which is used to separate apiId, typeId and commandId
	 * @return the described sprId string
	 */
	public static String sprIdToString(long sprId, String separator) {
		int apiId = (int) ((sprId & 0xffff000000000000L) >> 48);
		int typeId = (int) ((sprId & 0x0000ffff00000000L) >> 32);
		int commandId = (int) (sprId & 0x00000000ffffffffL);
		return String.format(Locale.ENGLISH, "%04X%s%04X%s%08X", apiId, separator, typeId, separator, commandId);
	}

	/**
	 * Generates the hardcoded SPRId string representation, i.e. "0006.0001.01234567" for A6.T1 and the id 0x01234567.
	 * 
	 * @param sprId
	 *            the original id
	 * @return the described sprId string
	 */
	public static String sprIdToString(long sprId) {
		return sprIdToString(sprId, ".");
	}

	/**
	 * Generates the hardcoded SPRId string representation, i.e. "0006.0001.01234567" for the runtimes SPRId which was used to instantiate the
	 * SPRRuntime, i.e. A6.T1 and the id 0x01234567.
	 * 
	 * @param spr
	 *            the {@link SPR}
	 * @return the described sprId string for the runtime which was used to create the SPR instance. After registration to the controller the
	 *         new SPR RunTime - which is assigned by the controller - must not be the same as the given one.
	 */
	public static String sprIdToString(SPR spr) {
		return sprIdToString(spr.getRuntime().getId(), ".");
	}

	/**
	 * Creates a {@link MatrixTransformation} out of a sunrise matrix double[12].
	 * 
	 * @param values
	 *            the sunrise Matrix
	 * 
	 * @return a MatrixTransformation
	 */
	public static MatrixTransformation getTransformationFromSunriseMatrix(double[] values) {
		Vector trans = Vector.of(values[3], values[7], values[11]);
		Matrix rotMat = Matrix.ofRowFirst(values[0], values[1], values[2], values[4], values[5], values[6], values[8], values[9], values[10]);
		return MatrixTransformation.of(trans, MatrixRotation.ofUnchecked(rotMat));
	}
}
