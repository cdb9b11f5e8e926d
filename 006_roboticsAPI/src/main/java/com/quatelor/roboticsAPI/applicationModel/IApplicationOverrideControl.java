/*
 * Access to the manual, application and effective override values, with set and clip operations
 * and registration of listeners told when an override changes.
 */
package com.quatelor.roboticsAPI.applicationModel;

public interface IApplicationOverrideControl {
	public double getManualOverride();
	
	public void clipManualOverride(double value);
	
	public double getApplicationOverride();
	
	public void setApplicationOverride(double newOverride);
	
	public void clipApplicationOverride(double newOverride);
	
	public double getEffectiveOverride();
	
	public void addOverrideListener(IApplicationOverrideListener listener);
	
	public void removeOverrideListener(IApplicationOverrideListener listener);
}
