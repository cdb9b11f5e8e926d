/*
 * Provides static helpers for an LBR application: finding the robot in a context, acknowledging
 * controller errors, building a tool in code or from an XML template, and requesting model
 * parameters. The class cannot be instantiated, so all use goes through the static methods. The
 * error helpers cast the robot's controller to SunriseController and fail with ClassCastException
 * for any other controller type. Tools built here are attached to the robot's flange or created
 * through the scene graph factory with the given context.
 */
package com.quatelor.roboticsAPI.userInterface;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ModelParameterRequestService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.PhysicalObject;
import com.quatelor.roboticsAPI.geometricModel.SceneGraphObjectFactory;
import com.quatelor.roboticsAPI.geometricModel.Tool;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;
import com.quatelor.roboticsAPI.motionModel.IModelParameters;
import com.quatelor.roboticsAPI.persistenceModel.XmlApplicationDataSource;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.TemplateElement;

public final class ServoMotionUtilities
{
	// ************************************************
	// STATIC DATA
	// ************************************************

	private static final String DEFAULTROBOTICSDATAFILENAME = "RoboticsAPI.data.xml";

	
	// ************************************************
	// C/TORS/I
	// ************************************************

	private ServoMotionUtilities() 
	{
		super();
	};	
	
	
	// ************************************************
	// SPECIAL SERVO METHOD
	// ************************************************
	
	public static void resetControllerAndKILLALLMOTIONS( LBR theLBR )
	{
		// Resets the controller by acknowledging its errors
		SunriseController theControl = (SunriseController)theLBR.getController();
		// This does exactly what acknowledgeError does: the only call made is acknowledgeError on
		// the controller.
		theControl.acknowledgeError();
	}
	
	public static void acknowledgeError ( LBR theLBR )
	{
		SunriseController theControl = (SunriseController)theLBR.getController();
		theControl.acknowledgeError();
	}
	
	// ************************************************
	// SCENEGRAPH TOOL METHODS
	// ************************************************

	public static LBR locateLBR( RoboticsAPIContext theControllersContext ) 
	{
		// The device found by type is cast to LBR before it is returned.
		return (LBR)theControllersContext.getDeviceFromType( LBR.class );				
	}
	
	/**
	 * Each array must have at least three entries, because only indices 0 to 2 are read and any
	 * extra entries are ignored. Mass and center of mass are set on the tool's load data before
	 * any frame is added.
	 */
	public static PhysicalObject createTool( LBR robotToBeAttached, String toolName, double[] translationVectorInMM, double mass, double[] centerOfMassInMillimeter )
	{
		
		PhysicalObject tool = new PhysicalObject( toolName );
		tool.getLoadData().setMass( mass );
        tool.getLoadData().setCenterOfMass( centerOfMassInMillimeter[0], centerOfMassInMillimeter[1], centerOfMassInMillimeter[2] );
		// add a coordinate system below the new tool
        XyzAbcTransformation trans = XyzAbcTransformation.ofTranslation(translationVectorInMM[0], translationVectorInMM[1], translationVectorInMM[2]);
        // The TCP frame is named after the tool, so "Gripper" gives "Gripper(TCP)". It is offset
        // from the tool origin by the translation.
        ObjectFrame aTransformation = tool.addChildFrame( toolName + "(TCP)", trans );
    	 
        // The TCP frame becomes the default motion frame before the tool is attached to the
        // flange.
        tool.setDefaultMotionFrame(aTransformation);
        tool.attachTo( robotToBeAttached.getFlange() );

        return tool;
	}

	public static Tool createToolFromTemplate( String toolTemplateName,	String dataFile,	RoboticsAPIContext theControllersContext	)
	{		
		// These asserts are checked only when JVM assertions are enabled. Otherwise null arguments
		// go on into the calls below.
		assert dataFile != null;
		assert toolTemplateName != null;
		assert theControllersContext != null;
		
		XmlApplicationDataSource testApplicationDataSource = new XmlApplicationDataSource();
		// The file name is resolved against the context, and the resolved location is opened as
		// text.
		testApplicationDataSource.open( theControllersContext.resolve(dataFile).toString() );
		try
		{

		TemplateElement template = testApplicationDataSource.loadTemplate( toolTemplateName );		
		// The template is turned into a scene graph object with the same context.
		return SceneGraphObjectFactory.createInstancefromTemplate( template, theControllersContext );
		}
		finally
		{
		// close the file
		testApplicationDataSource.close();		
		}
	}	
	
	public static Tool createToolFromTemplate( String toolTemplateName,	RoboticsAPIContext theControllersContext	)
	{
		// Uses the default data file name, so the template is looked up in RoboticsAPI.data.xml.
		return createToolFromTemplate( toolTemplateName, DEFAULTROBOTICSDATAFILENAME, theControllersContext );
	}	
	
	
	// ************************************************
	// Model Parameters
	// ************************************************
	
	public static IModelParameters getModelParameters( LBR robot )
	{
		// A new request service is built for each call, so every call sends a fresh request for
		// the robot's model data.
		ModelParameterRequestService request = new ModelParameterRequestService(robot);
		return request.requestModelData();
	}
}
