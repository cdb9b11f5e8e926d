package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

/**
 * A MRMS action message is a message which will be sent to NAV directly if you want to trigger a skill running on the mobile robot.
 * A skill is defined for and load on the mobile robot. Hence, the skill is a self contained movement on the robot which is queued and executed by the job manager. 
 * By sending the action message you make sure that NAV starts running this skill.
 */
public class NavigationActionMessage extends
		NavigationCommandMessage {

	private Boolean _exclusiveSkill;
	private String _actionCmd = null;

	/**
	 * Set the skill command in the action message
	 * @param skillCommand	The command of the skill you want to run on the mobile robot.
	 *  				This string must be the exactly the class name which describes the skill on NAV site
	 */
	public void setActionCmd(final String skillCommand)
	{
		this._actionCmd = skillCommand;  
	}

	/**
	 * @return The name/command of the skill which will be executed on NAV site
	 */
	String getActionCmd()
	{
		return this._actionCmd;  
	}

	
	/**
	 * @return Flag which defines if the corresponding movement is an exclusive action on the mobile robot. After finishing/canceling this action, other autonomous movements are locked until this action is explicitly cancel via a CancelActionCommand.
	 */
	public Boolean isExclusiveSkill()
	{
		return this._exclusiveSkill;
	}	

	/**
	 * Defines if this action command works exclusive on the mobile robot. If you set this true make sure you explicitly cancel this action via a CancelActionCommand.
	 * 
	 * @param exclusiveSkill
	 */
	public void setExclusiveSkill(final Boolean exclusiveSkill) {
		this._exclusiveSkill = exclusiveSkill;
	}
}
