package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.deviceModel.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for every sensor component containing the sensor specific request creation as well as a generic list of
 * {@link ISensorDataProcessor}.
 * 
 * @param <T>
 *            the generic sensor data type
 * 
 * @see Device
 * @see ISensorData
 * @see ISensorDataProcessor
 */
public abstract class Sensor<T extends ISensorData<T>> extends Device
{
	private final List<ISensorDataProcessor<T>> _dataProcessors = new ArrayList<ISensorDataProcessor<T>>();
	
	/**
	 * Creates new {@link Sensor}.
	 * 
	 * @param controller
	 *            the controller to which the sensor belongs
	 * @param name
	 *            the name of the sensor
	 */
	protected Sensor(Controller controller, String name)
	{
		super(controller, name);
	}
	
	/**
	 * Returns processed sensor data.
	 * <p>
	 * Calls {@link #refreshSensorData()} to acquire new sensor data and finally calls
	 * {@link #processSensorData(ISensorData)} to execute all sensor data processors on the received sensor data.
	 * 
	 * @return the refreshed sensor data
	 */
	public T getSensorData()
	{
		T data = refreshSensorData();
		data = processSensorData(data);
		return data;
	}
	
	/**
	 * Calls {@link #createRequest()} to create a new request object and executes the request via the controller's
	 * request service to refresh sensor data.
	 * 
	 * @return the acquired sensor data
	 */
	protected T refreshSensorData()
	{
		GetSensorDataRequest<T> req = createRequest();
		getController().getRequestService().performRequest(req);
		return req.getResult();
	}
	
	/**
	 * Factory method for creating a new sensor data request type.
	 * 
	 * @return the new created sensor data request
	 */
	protected GetSensorDataRequest<T> createRequest()
	{
		return new GetSensorDataRequest<T>(this);
	}
	
	/**
	 * Executes all added sensor data processors.
	 * 
	 * @param rawData
	 *            the raw sensor data
	 * 
	 * @return the processed sensor data
	 */
	protected T processSensorData(T rawData)
	{
		T procData = rawData;
		for(ISensorDataProcessor<T> p : _dataProcessors)
		{
			procData = p.process(procData);
		}
		return procData;
	}
	
	/**
	 * Deletes all used sensor data processors.
	 */
	public void deleteProcessors()
	{
		_dataProcessors.clear();
	}
	
	/**
	 * Adds new used sensor data processors.
	 * 
	 * @param processor
	 *            the new used sensor data processor
	 */
	public void addProcessor(ISensorDataProcessor<T> processor)
	{
		if(processor == null)
		{
			throw new IllegalArgumentException("processor is null");
		}
		_dataProcessors.add(processor);
	}
	
	/**
	 * Deletes used sensor data processor.
	 * 
	 * @param processor
	 *            the sensor data processor to delete
	 */
	public void deleteProcessor(ISensorDataProcessor<T> processor)
	{
		if(processor == null)
		{
			throw new IllegalArgumentException("processor is null");
		}
		_dataProcessors.remove(processor);
	}
}
