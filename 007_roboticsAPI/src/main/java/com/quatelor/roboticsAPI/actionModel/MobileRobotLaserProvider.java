package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider;
import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.navigation.NavigationExecutionContainer;
import com.quatelor.roboticsAPI.deviceModel.MobileRobot;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

//@formatter:off
/**
 * This skill returns a scan with all laser devices on the robot.
 * 
 * The scan data can be read from the result as a
 * {@link com.quatelor.roboticsAPI.navigation.NavigationLaserScannerSnapshot NavigationLaserScannerSnapshot}.
 * 
 */
public final class MobileRobotLaserProvider extends
NavigationAction<MobileRobotLaserProvider> implements
IRuntimeDataProvider<ActionContainerResult> {
    //@formatter:on

    /** the container for the used parameters */
    private MobileRobotLaserProviderMsg   _parameter;

    /** Version of the result string **/
    private static final Integer     RESULT_STRING_VERSION  = 1;

    /**
     * the default string, which is returned if the interpretResult method is
     * called and the execution completed bad (the Navigation not returned the
     * results)
     **/
    private static final String      RESULT_STRING_DEFAULT  = String.format("NA");

    /**
     * Creates the laser provider skill.
     */
    public MobileRobotLaserProvider() {

        // instantiate the parameter string
        this._parameter = new MobileRobotLaserProviderMsg();

        // call the helper to setup the action
        init();
    }
    
    @Override
    protected void setName() {
        this.setName(this._parameter.getActionType().toString());
    }

    @Override
    protected String fillCmd() {
        return this._parameter.toString();
    }

    /**
     * method to get the parameters
     * 
     * @return MobileRobotLaserProviderMsg with all parameters
     */
    public MobileRobotLaserProviderMsg getParameter() {
        return this._parameter;
    }

    /**
     * parse the result to the local data, taking into account the shared data -
     * should be the result object from the call to getRuntimeData of the
     * corresponding command container.
     * 
     * @param cont
     *            - the NavigationExecutionContainer whose runtime data is an
     *            ActionContainerResult
     * @return the result of the MobileRobotLaserProvider
     * @throws IllegalArgumentException
     *             - if the param is null, not a NavigationExecutionContainer or
     *             holds unexpected data
     */
    public static MobileRobotLaserProviderResult interpretResult(INavigationExecutionContainer cont) {

        if (cont == null) { throw new IllegalArgumentException("argument is null."); }

        if (!(cont instanceof NavigationExecutionContainer)) { throw new IllegalArgumentException(
                "parameter is not of type NavigationExecutionContainer!"); }

        try {
            ActionContainerResult result = (ActionContainerResult) ((NavigationExecutionContainer) cont)
                    .getRuntimeData();
            if (cont.hasError() || result.getResult() == null
                    || result.getResult().compareToIgnoreCase("na") == 0) {

                MobileRobotLaserProviderResult rslt = new MobileRobotLaserProviderResult(
                        getParams(RESULT_STRING_DEFAULT), null);
                rslt.setInvalid();
                return rslt;
            }

            return getResult(result, ((MobileRobot) ((MobileActionInstruction) cont.getCommand())
                    .getDevice()).getRobotId());

        } catch (ClassCastException cce) {
            throw new IllegalArgumentException("[MobileRobotLaserProvider] wrong CommandContainer passed!",
                    cce);
        }
    }

    /**
     * basic method to get the actual result in the MobileRobotLaserProvider
     * class
     * 
     * @param result
     *            - the container result holding the string to parse
     * @param robotID
     *            - the robot, the result was issued for
     * @return the MobileRobotLaserProviderResult
     * @throws IllegalArgumentException
     *             - if the message is not a laser provider result
     * @throws IllegalStateException
     *             - if the message has the wrong version
     */
    private static MobileRobotLaserProviderResult getResult(ActionContainerResult result, Integer robotID) {

        NavStringToParamSet param = getParams(result.getResult());
        if (param.getActionType() != NavigationActionType.LASERPROVIDER) { throw new IllegalArgumentException(
                "wrong message passed to parse: " + NavigationActionType.LASERPROVIDER.toString()); }
        if (!param.getResultVersion().equals(RESULT_STRING_VERSION)) { throw new IllegalStateException(
                "message with wrong version passed to parse"); }

        return new MobileRobotLaserProviderResult(param, robotID);
    }

    /**
     * This method always returns <b>false</b>: several Navigation actions may
     * execute at the same time.
     * 
     * @return Boolean.FALSE
     * */
    @Override
    public Boolean isExclusiveAction() {
        return Boolean.FALSE;
    }

    /**
     * Create a runtime data object that can be used while the execution is
     * active.
     * 
     * @return An instance of {@link ActionContainerResult}
     */
    @Override
    public ActionContainerResult createRuntimeData() {
        return new ActionContainerResult();
    }

}
