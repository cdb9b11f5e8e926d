package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.navigation.NavigationException;
import com.quatelor.roboticsAPI.navigation.NavigationExecutionResult;
import com.quatelor.roboticsAPI.navigation.NavigationLaserEndPoint;
import com.quatelor.roboticsAPI.navigation.NavigationLaserScan;
import com.quatelor.roboticsAPI.navigation.NavigationLaserScannerSnapshot;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

import java.util.ArrayList;

/**
 * class for parsing the results and the reading of the information
 * 
 */
public class MobileRobotLaserProviderResult extends NavigationExecutionResult {

    /** the robot, this result was collected on */
    private final Integer  _myRob;

    /**
     * Creates the result from the parsed result string.
     * 
     * @param result
     *            - A NavStringToParamSet contains the relevant data
     * 
     * @param robotID
     *            - the identifier of the robot the instruction was executed on
     */
    public MobileRobotLaserProviderResult(NavStringToParamSet result, Integer robotID) {
        super(result);
        this._myRob = robotID;
    }

    /**
     * creates the Mobile laser scanner snapshot
     * 
     * @return a scanner snapshot with all the informations
     * @throws NavigationException
     *             if there is no laser data or parsing the string goes wrong
     */
    public NavigationLaserScannerSnapshot getLaserSnapshot() throws NavigationException {

        NavigationLaserScannerSnapshot lsnap = new NavigationLaserScannerSnapshot(this._myRob);

        String result = getParamSet().getLaser();

        if (result == null) { throw new NavigationException("no laserData there yet"); }

        parseLaserString(result, lsnap);

        return lsnap;
    }

    /**
     * parse the string with the laser data
     * 
     * @param result
     *            - the string to parse
     * @param lsnap
     *            - the laser scanner to actually fill
     * @throws NavigationException
     *             - if there are troubles parsing the string
     */
    private void parseLaserString(String result, NavigationLaserScannerSnapshot lsnap)
            throws NavigationException {

        int place = -1;
        String remaining = result.substring(1); // remove the leading '<'
        while (!result.isEmpty()) {

            NavigationLaserScan lscan = new NavigationLaserScan();

            if (!remaining.startsWith("id=")) { throw new NavigationException(
                    "could not parse string at position!"); }
            remaining = remaining.substring(3, remaining.length()); // remove
            // "id="

            place = remaining.indexOf(',');
            String value = remaining.substring(0, place);

            lscan.setLaserId(Integer.parseInt(value));
            remaining = remaining.substring(place);

            if (!remaining.startsWith(",pose=")) { throw new NavigationException(
                    "could not parse string at position!"); }
            remaining = remaining.substring(6, remaining.length()); // remove ",pose="

            // first find pose
            place = remaining.indexOf('>');

            lscan.setLaserPose(NavigationPose.parseNavigationPose(remaining.substring(0, place + 1)));
            remaining = remaining.substring(place + 1, remaining.length()); // remove the pose string

            // now find the data tag
            if (!remaining.startsWith(",data=<")) { throw new NavigationException(
                    "could not parse string at position!"); }
            place = remaining.indexOf(">>");
            String dataS = remaining.substring(7, place + 1); // remove
            // ",data=<"

            remaining = remaining.substring(place + 2, remaining.length()); // remove
            // till
            // end
            // of
            // <<...>>

            // parse the endpoints
            ArrayList<NavigationLaserEndPoint> endPoints = new ArrayList<NavigationLaserEndPoint>();
            while (dataS.startsWith("<")) {
                dataS = dataS.substring(1);

                place = dataS.indexOf(',');
                value = dataS.substring(0, place);
                dataS = dataS.substring(place + 1);

                float endX = Float.parseFloat(value);

                place = dataS.indexOf('>');
                value = dataS.substring(0, place);
                dataS = dataS.substring(place + 1);

                float endY = Float.parseFloat(value);

                endPoints.add(new NavigationLaserEndPoint(endX, endY));
            }
            lscan.setEndPoints(endPoints.toArray(new NavigationLaserEndPoint[endPoints.size()]));

            lsnap.addScan(lscan);

            if (remaining.startsWith(">")) {
                break;
            }
        }
    }

}
