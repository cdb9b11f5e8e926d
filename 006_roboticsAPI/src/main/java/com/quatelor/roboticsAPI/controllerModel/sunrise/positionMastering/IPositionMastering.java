package com.quatelor.roboticsAPI.controllerModel.sunrise.positionMastering;

/**
 * Interface to access the functionality of the IPositionMastering interface of Sunrise.
 */
public interface IPositionMastering
{
    /**
     * Returns, if the desired axis has done a mastering (at least a mastering interface reset).
     * 
     * @param axisId
     *            the desired axis
     * @return true, if the axis has a valid mastering
     */
    public abstract boolean isAxisMastered(int axisId);
    
    /**
     * Resets the IPO Home interface, if there was already a homing process, which has to be reset.
     * 
     * @param axisId
     *            the desired axis
     * @throws PositionMasteringException
     */
    public abstract void resetIpoHomeInterface(int axisId) throws PositionMasteringException;
    
    /**
     * It calls the IPO Home interface and starts the mastering notch detecting.
     * 
     * @param axisId
     *            the desired axis
     * @throws PositionMasteringException
     */
    public abstract void activateIpoHomeInterface(int axisId) throws PositionMasteringException;
    
    /**
     * Checks if a mastering notch is found.
     * 
     * @param axisId
     *            the desired axis
     * @return true, if the mastering notch is found, false otherwise
     * @throws PositionMasteringException
     */
    public abstract boolean checkIfNotchFound(int axisId) throws PositionMasteringException;
    
    /**
     * Gets the current notch position.
     * 
     * @param axisId
     *            the desired axis
     * @return the notch position
     * @throws PositionMasteringException
     */
    public abstract double getNotchPos(int axisId) throws PositionMasteringException;
    
    /**
     * Sets a new position value at a mastering notch.
     * 
     * @param axisId
     *            the desired axis
     * @param desiredValueAtMasteringPos
     *            the desired notch position
     * @throws PositionMasteringException
     */
    public abstract void setNewPosValueForMasteringNotch(int axisId, double desiredValueAtMasteringPos)
            throws PositionMasteringException;
    
    /**
     * This sets the mastering state of the given axis to unmastered.
     * 
     * @param axisId
     *            the desired axis
     * @throws PositionMasteringException
     */
    public abstract void invalidatePositionMastering(int axisId) throws PositionMasteringException;
    
    /**
     * Gets the position range state and returns the matching enum value.
     * 
     * @param axisId
     *            The specified axis ID
     * @return the current PositionRange
     * @throws PositionRangeException
     */
    public abstract PositionMastering.PositionRange getPositionRange(int axisId) throws PositionRangeException;
    
    /**
     * Checks, if the operation mode of the system supports mastering.
     * 
     * @throws PositionMasteringException
     */
    void checkOperationMode() throws PositionMasteringException;
}
