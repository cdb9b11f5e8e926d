/*
 * Enumerates three resume modes: OnPath, NoMotion and FromPoint.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

public enum ResumeMode
{
	OnPath,
	
	NoMotion,
	
	FromPoint

}
