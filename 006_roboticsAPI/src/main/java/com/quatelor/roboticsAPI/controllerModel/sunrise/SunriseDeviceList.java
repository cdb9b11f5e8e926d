/*
 * Builds the list of devices a Sunrise controller reports, at construction time, by sending
 * synchronous SSR requests through the given request service. The constructor fetches the device
 * names and resolves each name to a class name through a device tag. It then reads an optional
 * root transformation and hands all three to the context's device factory. A device that fails is
 * either rethrown or, under graceful initialization, recorded with its error, so iteration yields
 * only the devices that were created.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.ParameterSet;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SunriseDeviceList implements Iterable<Device> {
	private static final Logger LOG = LoggerFactory.getLogger(SunriseDeviceList.class);
	
	private static final String ROBOTICS_API_DEVICE_CLASS_NAME = "RoboticsAPI - DeviceClassName";
	
	private final List<ParameterSet> _invalidDevices = new ArrayList<ParameterSet>();
	private final List<Device> _devices = new ArrayList<Device>();

	@Override
	public Iterator<Device> iterator() {
		return _devices.iterator();
	}

	public Iterable<ParameterSet> getInvalidDevices() {
		return _invalidDevices;
	}
	
	/**
	 * Uses the request service's own controller as the owner of the created devices.
	 */
	public SunriseDeviceList(SunriseRequestService requestService) {
		this(requestService, requestService.getController());
	}
	
	public SunriseDeviceList(SunriseRequestService requestService, Controller controller) {
		Message response = requestService.sendSynchronousSSR(SSRFactory.createGetDeviceListSSR());

		// Each response parameter is one device name, so the loop makes one tag request and one
		// root request per device.
		for (int i = 0; i < response.getParamCount(); ++i) {
			final String deviceName = response.getParamString(i);			
			final String className = getClassForDeviceName(requestService, deviceName);

			try {
				Transformation deviceRoot = null;
				// A device without a root is still created: an IllegalStateException from the root
				// lookup leaves the root null and is otherwise ignored.
				try {
					deviceRoot = requestService.getDeviceRoot(deviceName);
				} catch (IllegalStateException e) {
				}

				Device createdDevice = requestService.getContext().getDeviceFactory().createDevice(controller, deviceName, className, deviceRoot);
				_devices.add(createdDevice);
			} 
			catch (Exception ex) {
				// Without graceful initialization the first failing device aborts construction;
				// with it, the failure is logged and the loop goes on with the next name.
				if (RoboticsAPIContext.usingGracefulInitialization() == false) {
					throw new IllegalStateException("Could not create device '" + deviceName + "' for class '" + className + "'.", ex);
				}
				else {
					LOG.info("{}", ex);
					_invalidDevices.add(createSetForDevice(deviceName, className, ex));
				}
			}		
		}
	}

	/**
	 * Each invalid entry holds the device name under "Name", the resolved class name under "Type"
	 * and the caught exception under "Error".
	 */
	private ParameterSet createSetForDevice(final String deviceName, final String className, final Exception ex) {
		ParameterSet set = new ParameterSet();
		set.put("Name",deviceName);
		set.put("Type", className);
		set.put("Error", ex);
		return set;
	}

	protected final String getDeviceClassNameTag() {
		return ROBOTICS_API_DEVICE_CLASS_NAME;
	}

	/**
	 * Resolves the class name in up to three steps: first the tag from getDeviceClassNameTag, then
	 * the default tag if that one differs and came back empty, then the canonical name of Robot.
	 * For example, a device whose tag response is an empty string gets Robot's class name.
	 */
	private String getClassForDeviceName(SunriseRequestService deviceService, final String deviceName) {
		String deviceClassNameTag = getDeviceClassNameTag();
		Message deviceTagResponse = deviceService.sendSynchronousSSR(SSRFactory.createGetDeviceTagSSR(deviceName, deviceClassNameTag));
		String fullQualifiedClassName = deviceTagResponse.getParamString(0);

		if ("".equals(fullQualifiedClassName)) {
			if(!ROBOTICS_API_DEVICE_CLASS_NAME.equals(deviceClassNameTag)) {
				LOG.warn("Device has no '" + deviceClassNameTag + "'-tag defined for device '" + deviceName + "'. Trying default device tag.");
				deviceClassNameTag = ROBOTICS_API_DEVICE_CLASS_NAME;
				deviceTagResponse = deviceService.sendSynchronousSSR(SSRFactory.createGetDeviceTagSSR(deviceName, deviceClassNameTag));
				fullQualifiedClassName = deviceTagResponse.getParamString(0);
			}
			if ("".equals(fullQualifiedClassName)) {
				LOG.warn("Device has no '" + deviceClassNameTag + "'-tag defined for device '"+ deviceName + "'. Trying default robot type.");
				fullQualifiedClassName = Robot.class.getCanonicalName();
			}
		}

		return fullQualifiedClassName;
	}	
}
