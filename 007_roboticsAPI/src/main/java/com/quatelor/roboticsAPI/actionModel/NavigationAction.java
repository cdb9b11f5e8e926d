package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.commandModel.Action;
import com.quatelor.roboticsAPI.params.NavStringToParamBuilder;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

/**
 * Navigation Action. Parent class for action instructions of mobile
 * applications.
 * 
 */
public abstract class NavigationAction<T extends NavigationAction<T>> extends Action<T> implements IMobileRobotAction {

    /** The actual skillCmd of the action, to be sent to the Navigation */
    private String _actionCmd = null;

    /** The name of the instruction **/
    private String _name      = null;

    /**
     * basic functionality of an navigation action. sets the name of the
     * action.
     */
    protected void init() {
        this.setName();
    }

    /**
     * sets the skillCmd string for the NavigationSkill
     * 
     * @param skillCommand
     *            - the string is accepted, but no validation is done!
     */
    private void setActionCmd(String skillCommand) {
        this._actionCmd = skillCommand;
    }

    public final String getActionCmd() {
        // create the skillCmd string of the action
        this.setActionCmd(this.fillCmd());
        return this._actionCmd;
    }

    /**
     * returns the name of the action. useful when debugging.
     * 
     * @return the current name of the action. Will be null before
     *         initialization.
     */
    @Override
    public final String getName() {
        return this._name;
    }

    /**
     * creates the instance of the NavStringToParamBuilder and the
     * NavStringToParamSet
     * 
     * @param resultString
     *            - the given string to created the ParamSet with
     * @return the NavStringToParamSet from the given string
     */
    protected static NavStringToParamSet getParams(String resultString) {

        NavStringToParamBuilder paramsB = new NavStringToParamBuilder();
        paramsB.setParamString(resultString);
        return (NavStringToParamSet) paramsB.build();
    }

    /**
     * Set the name of the instruction. To be called in the
     * {@link com.quatelor.roboticsAPI.actionModel.NavigationAction#init() init()}
     * method, typically via {@link NavigationAction#setName(String)}.
     */
    protected abstract void setName();
    
    /**
     * Set the instruction name.
     * @param instructionName
     */
    protected void setName(String instructionName){
        this._name =  instructionName;
    }

    /**
     * every Action must fill the skillCmd-string out of its actual parameter
     * 
     * @return the skillCmd string
     */
    protected abstract String fillCmd();

    /**
     * simple method, indicating if this Navigation instruction can be executed
     * simultaneously with other actions, or not.
     * 
     * @return true if other actions MUST NOT be executed at the same time,
     *         otherwise false.
     */
    public abstract Boolean isExclusiveAction();
}
