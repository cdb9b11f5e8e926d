package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider;
import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionContainer;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.IMobileRobot;
import com.quatelor.roboticsAPI.deviceModel.MobileRobot;
import com.quatelor.roboticsAPI.navigation.NavigationConfigEntry;
import com.quatelor.roboticsAPI.navigation.NavigationLaserDevice;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;
import com.quatelor.roboticsAPI.persistenceModel.navigation.DataSourceAccessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//@formatter:off
/**
 * This skill performs a fine localization at a reference location. <br>
 * 
 * The results data is:
 * <ul>
 * <li>reference location ID</li>
 * <li>pose offset (e.g. &lt;x, y, theta&gt;)</li>
 * <li>pose covariance (a symmetric 3x3 matrix, transmitted as its 6 distinct entries)</li>
 * <li>fine localization valid (e.g. false)</li>
 * </ul>
 * 
 * If the execution failed or returned no result, the result is invalid and filled with default
 * values (pose offset = [0.0, 0.0, 0.0], pose covariance = [0.0, 0.0, 0.0, 0.0, 0.0, 0.0]).
 * 
 * <strong>Parameter - name: data type, unit: description</strong>
 * <ul>
 * <li>location ID: {@link java.lang.Integer} : Unique Identifier of the reference location.</li>
 * <li>used lasers ID: {@link java.util.List}&lt;{@link java.lang.Integer}> : A list of integers
 * representing the laser IDs, to be used when registering scan data. By default, all available lasers
 * are used.</li>
 * <li>number of scans to use: {@link java.util.List}&lt;{@link java.lang.Integer}> : The number of scans
 * to register for each of the configured lasers. By default one scan is used for each configured laser.</li>
 * </ul>
 * 
 */
public final class MobileRobotFineLocalization extends NavigationAction<MobileRobotFineLocalization> implements IRuntimeDataProvider<ActionContainerResult> {
//@formatter:on

    private static final Logger      LOGGER                   = LoggerFactory
                                                                      .getLogger(MobileRobotFineLocalization.class);

    private MobileRobotFineLocalizationMsg _parameter;

    /** the parameter group of the action to get from the database **/
    private static final String      _configurationGroup      = "skillMobileRobotFinePositioning";

    /** the reference location to perform the skill relative to **/
    private Integer                  _referenceLocationId     = null;

    /** a map relating a valid laser ID with the number of scans to register **/
    private Map<Integer, Integer>    _enabledLasers           = new HashMap<Integer, Integer>();

    /** Version of the result string **/
    private static final Integer     RESULT_STRING_VERSION    = 0;

    /**
     * the default string, which is returned if the interpretResult method is
     * called and the execution completed erroneous (the Navigation has not
     * returned the results)
     **/
    private static final String      RESULT_STRING_DEFAULT    = String
                                                                      .format("skill=FINELOCALIZATION;version=0;locationid=-1;poseoffset=<0.0,0.0,0.0>;"
                                                                              + "posecovariance=<0.0,0.0,0.0,0.0,0.0,0.0>;valid=false");

    /**
     * Fine localization skill, performed in a given reference location.
     * 
     * @param robot
     *            - the robot to perform the skill with
     * @param referenceLocationId
     *            - the reference location to start the skill relative to.
     * 
     * @throws IllegalArgumentException
     *             - if robot or referenceLocationId is null
     */
    public MobileRobotFineLocalization(IMobileRobot robot, Integer referenceLocationId) {

        if (robot == null) { throw new IllegalArgumentException("robot is null"); }

        if (referenceLocationId == null) { throw new IllegalArgumentException(" reference location ID is null!"); }

        this._referenceLocationId = referenceLocationId;

        // load the default parameters for the fine localization
        loadDefaultParams(robot);

        // instantiate the parameter string
        this._parameter = new MobileRobotFineLocalizationMsg(this._referenceLocationId, this._enabledLasers);

        // call the helper to setup the action
        init();
    }

    public void acquireResources(Device dev) {

        if (dev == null) { throw new IllegalArgumentException("device is null"); }
        if (!(dev instanceof MobileRobot)) { throw new IllegalArgumentException("device '" + dev
                + "' is not a robot"); }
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
     * Get the lasers used for the fine localization, with the related number of
     * scans to be registered.
     * 
     * @return the map of the used lasers with the respective number of scans to
     *         be progressively used
     * */
    public Map<Integer, Integer> getConfiguredLasers() {
        return _enabledLasers;
    }

    /**
     * Set the lasers used for the fine localization, with the related number of
     * scans to be registered.
     * 
     * @param configuredLasers
     *            - The map of the lasers to be used, where the key is the laser
     *            id, the value is the number of scans to be registered
     * */
    public void setConfiguredLasers(Map<Integer, Integer> configuredLasers) {
        this._enabledLasers.clear();
        this._enabledLasers.putAll(configuredLasers);
    }

    /**
     * Load the list of lasers on the robot.
     * 
     * @param robot
     */
    private boolean loadLaserDevices(IMobileRobot robot) {
        try {
            List<NavigationLaserDevice> laserDevs = robot.getMobileRobotSystem().getNavigationData()
                    .getLaserDevicesByRobotId(robot.getRobotType().getId());
            if (laserDevs == null || laserDevs.size() == 0) {
                LOGGER.error("Failed to retrieve the robot's laser devices. Fine localization action not possible!");
                return false;
            }
            for (NavigationLaserDevice navigationLaserDevice : laserDevs) {
                this._enabledLasers.put(navigationLaserDevice.getId(), 1);
            }
        } catch (DataSourceAccessException e) {
            LOGGER.error("Failed to retrieve the robot's laser devices. Fine localization action not possible!");
            return false;
        }
        return true;
    }

    /**
     * Load the configured lasers that shall be used by the fine localization
     * action.
     * 
     * @param robot
     * @param configuredLasers
     *            - the return parameter with the loaded configured lasers
     */
    private boolean loadUserConfiguredLasers(IMobileRobot robot, List<Integer> configuredLasers) {

        NavigationConfigEntry configParam = getConfigParam(robot, "usedLasers");
        if (configParam == null) {
            LOGGER.warn("Failed to retrieve the configured laser devices. All laser devices will be used");
            return false;
        }
        // if there are configured laser devices, then check them
        configuredLasers.clear();

        configuredLasers.addAll(configParam.getAsIntegerList()); // get user
        // configured
        // lasers
        // if no laser devices have been configured, then return : all available
        // lasers will be used for scan registration
        if (configuredLasers.size() == 0) {
            LOGGER.warn("Failed to retrieve the configured laser devices. All laser devices will be used");
            return false;
        }
        if (configuredLasers.size() > this._enabledLasers.size()) {
            LOGGER.warn("Unexpected number of configured lasers: " + configuredLasers.size() + ". Only "
                    + this._enabledLasers.size() + " lasers are available on the robot");
        }
        return checkUserConfiguredLasers(robot, configuredLasers);
    }

    /**
     * Check the correctness of the configured laser devices to be used in the
     * fine localization action.
     * 
     * @param robot
     * @param usedLasers
     *            - the configured laser devices
     */
    private boolean checkUserConfiguredLasers(IMobileRobot robot, List<Integer> usedLasers) {

        List<Integer> validLasers = new ArrayList<Integer>();

        for (Integer usedLaserId : usedLasers) { // check if the configured lasers are valid ones
            if (this._enabledLasers.containsKey(usedLaserId)) {
                validLasers.add(usedLaserId);
            } else {
                LOGGER.warn("Unexpected configured laser " + usedLaserId + " found for robot type "
                        + robot.getRobotType().getId());
            }
        }
        if (validLasers.size() == 0) {
            LOGGER.warn("No valid configured laser found. All available laser devices will be used");
            return false;
        }
        Iterator<Map.Entry<Integer, Integer>> enabledIter = this._enabledLasers.entrySet().iterator();
        while (enabledIter.hasNext()) {
            Map.Entry<Integer, Integer> enabledEntry = enabledIter.next();
            boolean validLaser = false;

            for (Integer vlId : validLasers) {
                if (vlId.equals(enabledEntry.getKey())) {
                    validLaser = true;
                }
            }
            if (!validLaser) {
                enabledIter.remove();
            }
        }
        return true;
    }

    /**
     * Load the number of scans that shall be used by the fine localization
     * action, for each configured laser.
     * 
     * @param robot
     * @param configredLasers
     *            - the configured lasers whose number of scans is overridden
     */
    private void loadUserConfiguredLaserCount(IMobileRobot robot, List<Integer> configredLasers) {

        NavigationConfigEntry configParam = getConfigParam(robot, "usedScanNumber");
        if (configParam == null) {
            LOGGER.warn("Failed to retrieve the number of scans to use for each configured laser devices. Only 1 scan will be used for each configured laser!");
            return;
        }
        // check the number of scans specified for each configure laser found
        List<Integer> usedScanNumber = configParam.getAsIntegerList();
        if (usedScanNumber == null || usedScanNumber.size() == 0) {
            LOGGER.warn("Failed to retrieve the number of scans to use for each configured laser devices. Only 1 scan will be used for each configured laser!");
            return;
        }
        if (usedScanNumber.size() != this._enabledLasers.size()) {
            LOGGER.warn("Unexpected number of scans to use for each configured laser devices: "
                    + usedScanNumber.size() + ". Only " + this._enabledLasers.size()
                    + " lasers are configured!");
        }
        for (int i = 0; i < usedScanNumber.size() && i < configredLasers.size(); i++) {
            if (usedScanNumber.get(i) <= 0) {
                LOGGER.warn("Unexpected value for number of scans to used; " + usedScanNumber.get(i)
                        + ". Ignoring it!");
                continue;
            }
            Integer tLaserId = configredLasers.get(i); // laser to use
            if (this._enabledLasers.containsKey(tLaserId)) {
                this._enabledLasers.put(tLaserId, usedScanNumber.get(i));
            } else {
                LOGGER.warn("Configured laser " + tLaserId + " was not enabled!");
            }
        }
    }

    private void loadDefaultParams(IMobileRobot robot) {
        if (!this.loadLaserDevices(robot)) { return; }
        List<Integer> configuredLasers = new ArrayList<Integer>();
        if (!loadUserConfiguredLasers(robot, configuredLasers)) { return; }
        // load the number of scans for each configured laser
        loadUserConfiguredLaserCount(robot, configuredLasers);
    }

    private NavigationConfigEntry getConfigParam(IMobileRobot robot, String configurationEntryName) {
        NavigationConfigEntry configParam = null;
        try {
            configParam = robot
                    .getMobileRobotSystem()
                    .getNavigationData()
                    .getConfigParamByRobotInstanceID(configurationEntryName, _configurationGroup,
                            robot.getRobotId());
        } catch (Exception e) {
            LOGGER.warn("Failed to get " + _configurationGroup + "." + configurationEntryName
                    + " entry from the database for robot type id = " + robot.getRobotId());
        }
        return configParam;
    }

    /**
     * method to get the parameters
     * 
     * @return the MobileRobotFineLocalizationMsg with the current parameters
     */
    public MobileRobotFineLocalizationMsg getParameter() {
        return this._parameter;
    }

    /**
     * parse the result to the local data, taking into account the shared data -
     * should be the result object from the call to getRuntimeData of the
     * corresponding command container.
     * 
     * @param executionContainer
     *            - the execution container whose runtime data is an
     *            ActionContainerResult
     * @return the result of the MobileRobotFineLocalization
     * @throws IllegalArgumentException
     *             - if the param is null or holds no ActionContainerResult
     */
    public static MobileRobotFineLocalizationResult interpretResult(
            INavigationExecutionContainer executionContainer) {

        if (executionContainer == null) { throw new IllegalArgumentException("argument is null."); }

        try {
            ActionContainerResult result = (ActionContainerResult) executionContainer.getRuntimeData();
            if (executionContainer.hasError() || result.getResult() == null
                    || result.getResult().compareToIgnoreCase("na") == 0) {

                MobileRobotFineLocalizationResult rslt = new MobileRobotFineLocalizationResult(
                        getParams(RESULT_STRING_DEFAULT));
                rslt.setInvalid();
                return rslt;
            }

            return getResult(result);

        } catch (ClassCastException cce) {
            throw new IllegalArgumentException("wrong CommandContainer passed!", cce);
        }
    }

    /**
     * basic method to get the actual result in the MobileRobotFineLocalization
     * class
     * 
     * @param result
     *            - the container result holding the string to parse
     * @return the MobileRobotFineLocalizationResult
     * @throws IllegalArgumentException
     *             - if the message is not a fine localization result
     * @throws IllegalStateException
     *             - if the message has the wrong version
     */
    private static MobileRobotFineLocalizationResult getResult(ActionContainerResult result) {

        NavStringToParamSet param = getParams(result.getResult());
        if (param.getActionType() != NavigationActionType.FINELOCALIZATION) { throw new IllegalArgumentException(
                "wrong message passed to parse: " + NavigationActionType.FINELOCALIZATION.toString()); }
        if (!param.getResultVersion().equals(RESULT_STRING_VERSION)) { throw new IllegalStateException(
                "message with wrong version passed to parse"); }

        return new MobileRobotFineLocalizationResult(param);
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
