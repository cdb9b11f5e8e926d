package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.commandModel.ICommandRuntimeData;

/**
 * Class as a data storage for a String containing the result of the action execution.
 * The action execution may set this result. The API user may call the action's static {@code interpretResult}
 * method in order to get an instance of the specific action's result class.
 */
public class ActionContainerResult implements ICommandRuntimeData {
	
	private String _result = null;
	
	/**
	 * Sets the result string.
	 *  
	 * @param result
	 * 		result string
	 */
	public void setResult(final String result){
		_result = result;
	}
	/**
	 * Gets the result string.
	 * @return
	 * 		result string
	 */
	public String getResult(){
		return _result;
	}
}
