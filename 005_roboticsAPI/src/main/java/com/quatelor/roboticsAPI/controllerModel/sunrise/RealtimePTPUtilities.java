package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.RoboticsAPIUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMapperTable;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.PhysicalObject;
import com.quatelor.roboticsAPI.geometricModel.SceneGraphObjectFactory;
import com.quatelor.roboticsAPI.geometricModel.Tool;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;
import com.quatelor.roboticsAPI.persistenceModel.XmlApplicationDataSource;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.TemplateElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public final class RealtimePTPUtilities {

	private final static Logger LOG = LoggerFactory.getLogger(RealtimePTPUtilities.class);
	private final static String DEFAULTROBOTICSDATAFILENAME = "RoboticsAPI.data.xml";
	private RealtimePTPUtilities() {
	}
	
	/**
	 * Load validation limits. The observer rank must be at least 6, each variance below 10, each
	 * axis external torque magnitude at most 10, and each Cartesian external force magnitude at most 40.
	 */
	private static final int RANKMIN       =  6    ;
	private static final int VARIANCEMAX   =  10   ;
	private static final int CARTEXTAUMAX  =  40   ;
	private static final int AXISEXTTAUMAX =  10   ;
	
	

	/**
	 * Despite the name, this does the same as acknowledgeError and only acknowledges controller
	 * errors.
	 */
	public static void resetControllerAndKILLALLMOTIONS(final LBR theLBR) {
		SunriseController theControl = (SunriseController) theLBR.getController();
		theControl.acknowledgeError();
	}
	
	public static void acknowledgeError(final LBR theLBR) {
		SunriseController theControl = (SunriseController) theLBR.getController();
		theControl.acknowledgeError();
	}

	/**
	 * The mapper must be registered in the execution service's table before RealtimePTP motions
	 * can be mapped. Otherwise the controller has no mapping for the type.
	 */
	public static void registerRealtimePTP(final LBR theLBR) {

		final SunriseExecutionService sunriseEx = (SunriseExecutionService) theLBR.getController().getExecutionService();
		final SunriseMapperTable theMap = sunriseEx.getMapperTable();
		new RealtimePTPMapper().register(theMap);

	}
	
	/**
	 * Registration happens as part of lookup, so callers get an LBR already able to run
	 * RealtimePTP.
	 */
	public static LBR locateLBR(final RoboticsAPIContext theControllersContext) {
		LBR retVal = (LBR) theControllersContext.getDeviceFromType(LBR.class);
		registerRealtimePTP(retVal);
		return retVal;
	}
/**
 * Method creates a new PhysicalObject and sets its Mass and center of Gravity, such that it can be passed to an active LBR.
 * The object is atached to the flang of the passed LBR.
 * 
 * @param robotToBeAttached an LBR to which the PhysicalObject will be attached
 * @param toolName a name for the PhysicalObject and as also a nam for its child frame for the tcp
 * @param translationVectorInMM the position of the tcp (in the coordinate system of the flange of robotToBeAttached) of the loadmodel is automaticaly set as the defaultMotionFrame
 * @param mass mass of the physical object in [kg]
 * @param centerOfMassInMillimeter center of mass of the physical object in [mm]
 * @return a PhysicalObject initialised with an TCP and mass parameters attached to a the passed LBR
 */
	public static PhysicalObject createTool(final LBR robotToBeAttached, final String toolName, final double[] translationVectorInMM,
			final double mass, final double[] centerOfMassInMillimeter) {
		// The mass and the center of mass (in mm, relative to the tool) are set before attaching.
		// The TCP frame is named "<toolName>(TCP)", so toolName "Grip" gives "Grip(TCP)".
		PhysicalObject tool = new PhysicalObject(toolName);
		tool.getLoadData().setMass(mass);
		tool.getLoadData().setCenterOfMass(centerOfMassInMillimeter[0],centerOfMassInMillimeter[1],centerOfMassInMillimeter[2]);

		final XyzAbcTransformation trans = XyzAbcTransformation.ofTranslation(translationVectorInMM[0],translationVectorInMM[1],translationVectorInMM[2]);
		ObjectFrame aTransformation = tool.addChildFrame(toolName + "(TCP)", trans);
		// Making the TCP frame the default motion frame lets motions on the tool move that point.
		tool.setDefaultMotionFrame(aTransformation);
		tool.attachTo(robotToBeAttached.getFlange());
		return tool;
	}
	
	public static Tool createToolFromTemplate(final String toolTemplateName, final String dataFile, final RoboticsAPIContext theControllersContext) {
		assert (dataFile != null);
		assert (toolTemplateName != null);
		assert (theControllersContext != null);
		
		final XmlApplicationDataSource testApplicationDataSource = new XmlApplicationDataSource();
		// The data file path is resolved against the context. The source is closed even if
		// loading fails.
		testApplicationDataSource.open(theControllersContext.resolve(dataFile).toString());
		try {
			final TemplateElement template = testApplicationDataSource.loadTemplate(toolTemplateName);

			return SceneGraphObjectFactory.createInstancefromTemplate(template, theControllersContext);
		} finally {
			testApplicationDataSource.close();
		}
	}

	/**
	 * Uses "RoboticsAPI.data.xml" as the data file.
	 */
	public static Tool createToolFromTemplate(final String toolTemplateName, final RoboticsAPIContext theControllersContext) {
		return createToolFromTemplate(toolTemplateName, DEFAULTROBOTICSDATAFILENAME, theControllersContext);
	}
	
	public static LBR searchLBRInPhysicalObject(final PhysicalObject objectWithLBR) {
		// Finds the robot through the object's default motion frame, so the object must already be
		// attached to an LBR.
		final LBR aRobot = (LBR) RoboticsAPIUtilities.searchRobot(objectWithLBR.getDefaultMotionFrame());
		return aRobot;
	}
	
	public static boolean validateCurrentLoadSetting(final PhysicalObject theLBRwithTool,final StringBuffer errString) {
		final LBR anLBR = RealtimePTPUtilities.searchLBRInPhysicalObject(theLBRwithTool);
		return RealtimePTPUtilities.validateCurrentLoadSettingLBR(anLBR, errString);
	}
	
	public static boolean validateCurrentLoadSettingLBR(final LBR anLBR,final StringBuffer errString) {
		final SunriseLBR theLBR= (SunriseLBR) anLBR;
		final SunriseController theControl = (SunriseController) theLBR.getController();
	
		// The requested field order fixes the answer indices below: 0 variance, 1 rank, 2 axis
		// torques, 3 Cartesian forces.
		final SSR ssr = SSRFactory.requestDFEData(theLBR.getName(), theLBR.getObserverName()+ "@" + theLBR.getName()  , new String[] {"Variance", "rank", "axisTauExtMsr", "extForceMsr"});
		theControl.sendAsynchronousSSR(ssr);
		// Blocks until the controller answers the request.
		final Message ssrAnswer = ssr.await();
		
		double[] variance = ssrAnswer.getParamDoubleArray(0);
		double[] rank = ssrAnswer.getParamDoubleArray(1);
		double[] axisTauExtMsr = ssrAnswer.getParamDoubleArray(2);
		double[] cartTau = ssrAnswer.getParamDoubleArray(3);

		boolean paramValid = true;

		// Only the first element of the rank array is checked.
		if (rank[0] < RANKMIN) {
			errString.append("rank of " +  theLBR.getName() + " is " + rank[0] + " should be greater or equal than:" + RANKMIN + "\n");
			paramValid = false;
		}

		// Every failing check appends a line to errString and keeps going, so all violations are
		// reported together, not only the first.
		for (int i = 0; i < variance.length; i++) {
			if (variance[i] >= VARIANCEMAX) {
				errString.append("variance[" + i + "] of LBRExtTorqueObs@"+  theLBR.getName() + " is " + variance[i] + " should be less than " +  VARIANCEMAX  + "\n");
				paramValid = false;
			}
		}
		
		for (int i = 0; i < axisTauExtMsr.length; i++) {
			// Magnitude comparison, so large negative torques also fail this check.
			if (Math.abs(axisTauExtMsr[i]) > AXISEXTTAUMAX) {
				errString.append("axisTauExtMsr[" + i + "] of LBRExtTorqueObs@"+  theLBR.getName() + " is " + axisTauExtMsr[i] + " should be less than " +  AXISEXTTAUMAX   + "\n");
				paramValid = false;
			}
		}

		for (int i = 0; i < cartTau.length; i++) {
			if (Math.abs(cartTau[i]) > CARTEXTAUMAX) {
				errString.append("cartExtTau[" + i + "] of LBRExtTorqueObs@"+  theLBR.getName() + " is " + cartTau[i] + " should be less than" +  CARTEXTAUMAX  + "\n");
				paramValid = false;
			}
		}
		if (!paramValid) {
			LOG.error("Err LoadValidation failed due to\n" + errString);			
		}
		return paramValid;
	}

}
