package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.deviceModel.Device;

import java.util.Observable;

public abstract class CommandDataSource extends Observable
{
    private volatile boolean _cancel;
    private Device _device;

    protected CommandDataSource()
    {

    }

    /**
     * Reset the execution state (cancel=false)
     */
    public void reset()
    {
        cancel(false);
    }

    public boolean isCancel()
    {
        return _cancel;
    }

    /**
     * Request to cancel this data source.
     */
    public void cancel()
    {
        cancel(true);
    }

    /**
     * Sets the cancel state of this data source to
     * the indicated value.
     * <p>
     * Notifies all observers.
     * 
     * @param cancel
     *            the new cancel state
     */
    private void cancel(boolean cancel)
    {
        _cancel = cancel;
        setChanged();
        notifyObservers("CANCEL");
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Cancel: " + _cancel);
        return sb.toString();
    }

    /**
     * Sets the device on which this data source should be used.
     * <p>
     * Subclasses can do some initializations in {@link #onSetDevice(Device)}.
     * Notifies all observers.
     * 
     * @see #onSetDevice(Device)
     * @param device
     *            the device on which this data source should be used
     */
    public final void setDevice(Device device)
    {
        _device = device;
        onSetDevice(device);

        setChanged();
        notifyObservers("DEVICE");
    }

    /**
     * Hook-in method to be overridden by implementing classes. Will be invoked
     * after a new device has been set.
     * 
     * @param device
     *            the new device
     */
    protected void onSetDevice(Device device)
    {

    }

    /**
     * Getter for the device set on this data source.
     * 
     * @return the {@link Device} set on this data source
     */
    public Device getDevice()
    {
        return _device;
    }

}
