/*
 * Sends per-axis mastering commands to the controller and turns the integer status codes it
 * returns into results or PositionMasteringException. Each public operation first checks the axis
 * index against the joint count. Reset, activate, set-new-value and invalidate also first require
 * an allowed operation mode, while the read-only queries skip that check. Every request carries
 * the device name, a command string, the axis and two zero-filled 16-element arrays, goes out
 * through the request service synchronously, and is decoded from the first element of the
 * response's int array at parameter index 2. The nested PositionRange enum maps the controller's
 * integer range states and steps between neighbouring states. The class holds only fields fixed at
 * construction and enforces no call order between operations itself.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.positionMastering;

import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseRequestService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.deviceModel.IOperationModeProvider;
import com.quatelor.roboticsAPI.deviceModel.OperationMode;
import com.quatelor.roboticsAPI.deviceModel.Robot;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the IPositionMastering interface to make all commands available
 */
public class PositionMastering implements IPositionMastering
{
    /**
     * Used only by getPositionRange to trace the raw and decoded range state.
     */
    private final static Logger LOG = LoggerFactory.getLogger(PositionMastering.class);
    /**
     * Read only by checkOperationMode. The Robot constructors store the robot itself here.
     */
    private final IOperationModeProvider _robot;
    /**
     * Sent with every request to address the device on the controller.
     */
    private final String _deviceName;
    /**
     * Exclusive upper bound for axis IDs, so 7 joints allow axes 0 to 6. A value of 0 or less
     * makes every axis ID fail the check.
     */
    private final int _numberOfJoints;
    /**
     * Carries every request. Each call blocks until its response arrives.
     */
    private final ISunriseRequestService _reqService;
    
    /**
     * Length of both payload arrays in every request. Only setNewPosValueForMasteringNotch puts
     * anything other than zeros into them, in the first double slot.
     */
    private static final int ISRTHINMMACYCLIC_SPECIFICDATASIZE = 16;
    
    /**
     * Command names passed to the bus-command request, one for each public operation that talks to
     * the controller.
     */
    private static final String COMMAND_CHECK_MASTERING = "CHECKIFAXISMASTERED";
    private static final String COMMAND_RESET_IPOHOME = "RESETIPOHOME";
    private static final String COMMAND_ACTIVATE_IPOHOME = "ACTIVATEIPOHOME";
    private static final String COMMAND_CHECK_IF_NOTCH_FOUND = "CHECKIFNOTCHFOUND";
    private static final String COMMAND_GET_NOTCH_POSITION = "GETNOTCHPOS";
    private static final String COMMAND_SET_HOME = "SETNEWPOSVALUEFORNOTCHPOS";
    private static final String COMMAND_INVALIDATE_POSITION = "INVALIDATEPOSITION";
    private static final String COMMAND_GET_POSITIONRANGE = "POSITIONRANGEGETSTATE";
    
    /**
     * Defines the possible position range states. These states describe the current position range state of the master
     * notch hardware.
     */
    public enum PositionRange
    {
        /**
         * The integers are the codes the controller returns and valueOf(int) decodes. The order
         * runs from the positive barrier, through mastering, to the negative barrier.
         */
        PositiveBarrier(0), // the postive barrier range state
        PositiveRange(1), // the positive range state
        MasteringRange(2), // the mastering range state
        NegativeRange(3), // the negative range state
        NegativeBarrier(4), // the negative barrier range state
        UnknownRange(5); // unknown or not supported range state
        
        /**
         * Set only in the constructor and never changed afterwards.
         */
        private int _stateAsInt;
        
        /**
         * Default private enum constructor for all values.
         * 
         * @param stateAsInt
         *            the integer value for the state
         */
        private PositionRange(int stateAsInt)
        {
            this._stateAsInt = stateAsInt;
        }
        
        /**
         * Gets a PositionRange enum from a given integer value.
         * 
         * @param state
         *            the integer value of the state, must be an integer between 0 and 5
         * @return a PositionRange state
         * @throws PositionRangeException
         *             if the integer value does not exist
         */
        public static PositionRange valueOf(int state) throws PositionRangeException
        {
            // Linear search over all constants, so 2 gives MasteringRange. Values outside 0 to 5,
            // such as 6 or -1, find no match and fall through to the exception.
            for (PositionRange item : PositionRange.values())
            {
                if (item._stateAsInt == state)
                {
                    return item;
                }
            }
            
            throw new PositionRangeException(String.format("The integer value %d for PositionRangeState is unknown",
                    state));
        }
        
        /**
         * gets the int value for the given state.
         * 
         * @param positionRange
         *            the state
         * 
         * @return the integer value
         */
        public static int valueOf(PositionRange positionRange)
        {
            // Reverse of valueOf(int), so a null argument throws NullPointerException.
            return positionRange._stateAsInt;
        }
        
        /**
         * Gets the next position range state for a given state.
         * 
         * @param currentPositionRange
         *            the current position range state
         * @return the next allowed PositionRange state
         */
        public static PositionRange getNextPositiveRange(PositionRange currentPositionRange)
        {
            // Steps one state towards PositiveBarrier: NegativeBarrier, NegativeRange,
            // MasteringRange, PositiveRange, PositiveBarrier. It returns null at PositiveBarrier
            // or UnknownRange, and switching on a null argument throws NullPointerException.
            switch (currentPositionRange)
            {
            case PositiveRange:
                return PositiveBarrier;
            case MasteringRange:
                return PositiveRange;
            case NegativeRange:
                return MasteringRange;
            case NegativeBarrier:
                return NegativeRange;
            case PositiveBarrier:
            case UnknownRange:
            default:
                return null;
            }
        }
        
        /**
         * Gets the next position range state for a given state.
         * 
         * @param currentPositionRange
         *            the current position range state
         * @return the next PositionRange state
         */
        public static PositionRange getNextNegativeRange(PositionRange currentPositionRange)
        {
            // Mirror of getNextPositiveRange: steps from PositiveBarrier towards NegativeBarrier.
            // It returns null at NegativeBarrier or UnknownRange.
            switch (currentPositionRange)
            {
            case PositiveRange:
                return MasteringRange;
            case MasteringRange:
                return NegativeRange;
            case NegativeRange:
                return NegativeBarrier;
            case PositiveBarrier:
                return PositiveRange;
            case NegativeBarrier:
            case UnknownRange:
            default:
                return null;
            }
        }
    }
    
    /**
     * Takes device name, joint count and request service from the robot. A null robot is rejected,
     * and so is any request service that is not an ISunriseRequestService, including null, because
     * instanceof is false for null.
     */
    public PositionMastering(Robot robot)
    {
        if (robot == null)
        {
            throw new IllegalArgumentException("Robot may not be null!");
        }
        else if (!(robot.getController().getRequestService() instanceof ISunriseRequestService))
        {
            throw new IllegalArgumentException("Only RequestServices of type \"ISunriseRequestService\" supported!");
        }
        _robot = robot;
        _deviceName = robot.getName();
        _numberOfJoints = robot.getJointCount();
        _reqService = (ISunriseRequestService) (ISunriseRequestService) robot.getController().getRequestService();
    }
    
    /**
     * Construct a new interface to access the functionality of the IPositionMastering interface.
     * 
     * @param reqService
     *            the request service
     * @param opModeProvider
     *            the provider of the operation mode
     * @param deviceName
     *            the name of the device
     * @param numberOfJoints
     *            the number of joints of the device
     */
    public PositionMastering(ISunriseRequestService reqService, IOperationModeProvider opModeProvider,
            String deviceName, int numberOfJoints)
    {
        // Performs no null checks. A null provider only fails when checkOperationMode runs, and a
        // null service only fails on the first request.
        _robot = opModeProvider;
        _deviceName = deviceName;
        _numberOfJoints = numberOfJoints;
        _reqService = reqService;
    }
    
    /**
     * Uses the given request service instead of the one from the robot's controller, and rejects
     * null for either argument.
     */
    public PositionMastering(ISunriseRequestService reqService, Robot robot)
    {
        if (robot == null)
        {
            throw new IllegalArgumentException("Robot may not be null!");
        }
        else if (reqService == null)
        {
            throw new IllegalArgumentException("ISunriseRequestService may not be null!");
        }
        _robot = robot;
        _deviceName = robot.getName();
        _numberOfJoints = robot.getJointCount();
        _reqService = reqService;
    }
    
    @Override
    public boolean isAxisMastered(int axisId)
    {
        // Needs no operation mode check, so this works in any mode. A status of 0 means mastered,
        // and any other value returns false without throwing.
        axisNumberValidCheck(axisId);
        
        // Java zero-fills both arrays, and they are sent unchanged because this command takes no
        // input values.
        int[] intArrayIn = new int[ISRTHINMMACYCLIC_SPECIFICDATASIZE];
        double[] doubleArrayIn = new double[ISRTHINMMACYCLIC_SPECIFICDATASIZE];
        SSR ssr = SSRFactory.createBusCommandSSR(_deviceName, COMMAND_CHECK_MASTERING, axisId, intArrayIn, doubleArrayIn);
        Message response = _reqService.sendSynchronousSSR(ssr);
        
        // The status code is the first element of the int array at parameter index 2, and every
        // operation below reads it the same way.
        int[] intArrayOut = response.getParamIntArray(2);
        boolean isMastered = (intArrayOut[0] == 0);
        
        return isMastered;
    }
    
    @Override
    public void resetIpoHomeInterface(int axisId) throws PositionMasteringException
    {
        // The mode check runs before the axis check, so a disallowed mode raises
        // PositionMasteringException even for an axis ID that is out of range.
        checkOperationMode();
        axisNumberValidCheck(axisId);
        
        int[] intArrayIn = new int[ISRTHINMMACYCLIC_SPECIFICDATASIZE];
        double[] doubleArrayIn = new double[ISRTHINMMACYCLIC_SPECIFICDATASIZE];
        SSR ssr = SSRFactory.createBusCommandSSR(_deviceName, COMMAND_RESET_IPOHOME, axisId, intArrayIn, doubleArrayIn);
        Message response = _reqService.sendSynchronousSSR(ssr);
        
        int[] intArrayOut = response.getParamIntArray(2);
        // Any non-zero status, not just one specific error code, raises the exception.
        boolean stateReadyReached = (intArrayOut[0] == 0); // 0 means yes
        if (!stateReadyReached)
        {
            throw new PositionMasteringException("Could not reset IpoHome interface");
        }
    }
    
    @Override
    public void activateIpoHomeInterface(int axisId) throws PositionMasteringException
    {
        // Same mode and axis checks as resetIpoHomeInterface. The command is accepted only on
        // status 0.
        checkOperationMode();
        axisNumberValidCheck(axisId);
        
        int[] intArrayIn = new int[ISRTHINMMACYCLIC_SPECIFICDATASIZE];
        double[] doubleArrayIn = new double[ISRTHINMMACYCLIC_SPECIFICDATASIZE];
        SSR ssr = SSRFactory
                .createBusCommandSSR(_deviceName, COMMAND_ACTIVATE_IPOHOME, axisId, intArrayIn, doubleArrayIn);
        Message response = _reqService.sendSynchronousSSR(ssr);
        
        int[] intArrayOut = response.getParamIntArray(2);
        boolean isResultOk = (intArrayOut[0] == 0); // 0 means yes
        if (!isResultOk)
        {
            throw new PositionMasteringException("Could not activate IpoHome interface");
        }
    }
    
    @Override
    public boolean checkIfNotchFound(int axisId) throws PositionMasteringException
    {
        // Uses a three-way status: 0 returns true and -1 returns false without throwing. Any other
        // value, for example -2 or 1, throws. No mode check is made here.
        axisNumberValidCheck(axisId);
        
        int[] intArrayIn = new int[ISRTHINMMACYCLIC_SPECIFICDATASIZE];
        double[] doubleArrayIn = new double[ISRTHINMMACYCLIC_SPECIFICDATASIZE];
        SSR ssr = SSRFactory
                .createBusCommandSSR(_deviceName, COMMAND_CHECK_IF_NOTCH_FOUND, axisId, intArrayIn, doubleArrayIn);
        Message response = _reqService.sendSynchronousSSR(ssr);
        
        int[] intArrayOut = response.getParamIntArray(2);
        if (intArrayOut[0] == 0)
        {
            return true;
        }
        else if (intArrayOut[0] == -1)
        {
            return false;
        }
        else
        {
            throw new PositionMasteringException("IpoHome interface in state 'Error'");
        }
    }
    
    @Override
    public double getNotchPos(int axisId) throws PositionMasteringException
    {
        // Read-only query with no mode check. It yields the position only when the status is 0.
        axisNumberValidCheck(axisId);
        
        int[] intArrayIn = new int[ISRTHINMMACYCLIC_SPECIFICDATASIZE];
        double[] doubleArrayIn = new double[ISRTHINMMACYCLIC_SPECIFICDATASIZE];
        SSR ssr = SSRFactory
                .createBusCommandSSR(_deviceName, COMMAND_GET_NOTCH_POSITION, axisId, intArrayIn, doubleArrayIn);
        Message response = _reqService.sendSynchronousSSR(ssr);
        
        // Read out int Result Value
        int[] intArrayOut = response.getParamIntArray(2);
        // Parse the result value
        String errorMessage = "";
        // Check result value
        switch (intArrayOut[0])
        {
        case -1:
            errorMessage = "Could not determine position value for mastering notch "
                    + "because no valid position value was available for determined home time.";
            break;
        case -2:
            errorMessage = "Could not determine home position because home time was not available.";
            break;
        case 0:
            // successful, do nothing
            break;
        default:
            errorMessage = "Unknown error";
            break;
        }
        // An empty message marks success, so status -2 throws the home-time message and an
        // unlisted code such as 5 throws "Unknown error". The double array is read only after
        // status 0.
        if (!errorMessage.equals(""))
        {
            throw new PositionMasteringException(errorMessage);
        }
        // Received fine, read received Notch Position
        double[] doubleArrayOut = response.getParamDoubleArray(1);
        // The position is the first element of the double array at parameter index 1, not index 2
        // as used for the int status.
        return doubleArrayOut[0];
    }
    
    @Override
    public void setNewPosValueForMasteringNotch(int axisId, double desiredValueAtMasteringPos)
            throws PositionMasteringException
    {
        // Requires an allowed operation mode, because this command writes a new value.
        checkOperationMode();
        axisNumberValidCheck(axisId);
        
        int[] intArrayIn = new int[ISRTHINMMACYCLIC_SPECIFICDATASIZE];
        double[] doubleArrayIn = new double[ISRTHINMMACYCLIC_SPECIFICDATASIZE];
        // The desired value is the only non-zero payload any request in this class sends.
        doubleArrayIn[0] = desiredValueAtMasteringPos;
        SSR ssr = SSRFactory.createBusCommandSSR(_deviceName, COMMAND_SET_HOME, axisId, intArrayIn, doubleArrayIn);
        Message response = _reqService.sendSynchronousSSR(ssr);
        
        // Read out int Result Value
        int[] intArrayOut = response.getParamIntArray(2);
        // Parse the result value
        String errorMessage = "";
        // Check result value
        switch (intArrayOut[0])
        {
        // Status codes -1 to -5 each map to their own message. For example, -4 reports that the
        // axis is still mastered and -5 that the brakes are not closed.
        case -1:
            errorMessage = "New position value for mastering notch position could not be written to PDS.";
            break;
        case -2:
            errorMessage = "New position value for mastering notch position could not be calculated.";
            break;
        case -3:
            errorMessage = "Mastering notch position could not be determined.";
            break;
        case -4:
            errorMessage = "Axis still mastered -> set new position value for mastering notch position not possible";
            break;
        case -5:
            errorMessage = "Brakes not closed -> set new position value for mastering notch position not possible";
            break;
        case 0:
            // successful, do nothing
            break;
        default:
            errorMessage = "Unknown error";
            break;
        }
        
        // Uses the same empty-message convention as getNotchPos, so an unlisted code such as 3
        // throws "Unknown error".
        if (!errorMessage.equals(""))
        {
            throw new PositionMasteringException(errorMessage);
        }
    }
    
    @Override
    public void invalidatePositionMastering(int axisId) throws PositionMasteringException
    {
        // Mode and axis checks come first. Any non-zero status is then treated as failure.
        checkOperationMode();
        axisNumberValidCheck(axisId);
        
        int[] intArrayIn = new int[ISRTHINMMACYCLIC_SPECIFICDATASIZE];
        double[] doubleArrayIn = new double[ISRTHINMMACYCLIC_SPECIFICDATASIZE];
        SSR ssr = SSRFactory.createBusCommandSSR(_deviceName, COMMAND_INVALIDATE_POSITION, axisId, intArrayIn,
                doubleArrayIn);
        Message response = _reqService.sendSynchronousSSR(ssr);
        
        int[] intArrayOut = response.getParamIntArray(2);
        boolean isResultOk = (intArrayOut[0] == 0); // 0 means yes
        if (!isResultOk)
        {
            throw new PositionMasteringException("Could not invalidate the current mastering");
        }
    }
    
    @Override
    public PositionMastering.PositionRange getPositionRange(int axisId) throws PositionRangeException
    {
        // Runs no mode check. The only checked exception comes from decoding the range state, so
        // an unknown code such as 7 raises PositionRangeException.
        axisNumberValidCheck(axisId);
        
        int[] intArrayIn = new int[ISRTHINMMACYCLIC_SPECIFICDATASIZE];
        double[] doubleArrayIn = new double[ISRTHINMMACYCLIC_SPECIFICDATASIZE];
        SSR ssr = SSRFactory.createBusCommandSSR(_deviceName, COMMAND_GET_POSITIONRANGE, axisId, intArrayIn,
                doubleArrayIn);
        Message response = _reqService.sendSynchronousSSR(ssr);
        
        int[] intArrayOut = response.getParamIntArray(2);
        int positionRangeStateInt = intArrayOut[0];
        
        PositionMastering.PositionRange posRange = PositionRange.valueOf(positionRangeStateInt);
        // Logs the raw integer next to the decoded constant, which shows how an unexpected mapping
        // occurred.
        LOG.trace("The IPositionRange interface returned the position range {} = {}", positionRangeStateInt, posRange);
        return posRange;
    }
    
    /**
     * Checks if the axisId is valid.
     * 
     * @param axisId
     *            the axis ID
     * @throws IllegalArgumentException
     *             if the axis ID is not from 0 to the number of joints - 1
     */
    private void axisNumberValidCheck(int axisId)
    {
        // With 7 joints, axisId 7 or -1 throws "axisId must be between 0 and 6!". It is unchecked,
        // so it does not appear in the throws clauses of callers.
        if (axisId < 0 || axisId >= _numberOfJoints)
        {
            throw new IllegalArgumentException("axisId must be between 0 and " + (_numberOfJoints - 1) + "!");
        }
    }
    
    @Override
    public void checkOperationMode() throws PositionMasteringException
    {
        OperationMode operationMode = _robot.getOperationMode();
        // Only T1 and KRF pass. Any other mode, including a null returned by the provider, throws.
        if (operationMode != OperationMode.T1 && operationMode != OperationMode.KRF)
        {
            throw new PositionMasteringException("Mastering is only supported in T1 or KRF operation mode!");
        }
    }
}
