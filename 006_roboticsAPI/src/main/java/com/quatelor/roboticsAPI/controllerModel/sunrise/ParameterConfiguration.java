package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Parameter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton to inject additional parameters to each module of the SPR, when
 * generating the SPR.
 * 
 */
public final class ParameterConfiguration {
	private static final String RAWTYPES = "rawtypes";
	private final Map<String, List<Parameter>> _parameterConfiguration;
	private final Map<String, List<Parameter>> _disabledParameterConfiguration;

	private ParameterConfiguration() {
		_parameterConfiguration = new HashMap<String, List<Parameter>>();
		_disabledParameterConfiguration = new HashMap<String, List<Parameter>>();
	}

	/**
	 * The current ParameterConfiguration.
	 */
	public static final ParameterConfiguration Current = new ParameterConfiguration();

	/**
	 * Adds the configured parameters of this class to a given spr.
	 * 
	 * @param spr
	 *            the spr to which the additional parameters should be added
	 */
	@SuppressWarnings(RAWTYPES)
	public void addAdditionalParameters(SPR spr) {
		// skip if there are no parameters needed.
		if (_parameterConfiguration.isEmpty()) {
			return; // skip
		}

		for (Module mod : spr.getModules()) {
			addAdditionalParameteres(mod);
		}

		// handling of the used device
		if (spr.getActiveDevice() != null) {
			addAdditionalParameteres(spr.getActiveDevice());
		}
	}

	/**
	 * adds additional parameters to an component of an spr
	 * 
	 * @param compound
	 *            the component of an spr which should get the additional
	 *            parameters.
	 */
	private void addAdditionalParameteres(SPRComponent compound) {
		List<Parameter> additionalParams = _parameterConfiguration.get(compound.getName());
		if (additionalParams == null) {
			additionalParams = _parameterConfiguration.get(compound.getInstanceName());
		}
		if (additionalParams != null) {
			for (Parameter param : additionalParams) {
				compound.addParameter(param.getName(), param.getValue());
			}
		}
	}

	/**
	 * adds an additional parameter to a compound
	 * 
	 * @param compoundName
	 *            the name of the compound
	 * @param paramName
	 *            the name of the parameter to be added
	 * @param value
	 *            the value of the parameter
	 */
	public void addParameter(String compoundName, String paramName, Object value) {
		List<Parameter> params = _parameterConfiguration.get(compoundName);
		if (params == null) {
			params = new ArrayList<Parameter>();
			_parameterConfiguration.put(compoundName, params);
		}

		// remove possible existing parameter with same name. Case insensitive
		removeIfExistent(paramName, params);

		params.add(new Parameter(paramName, value));
	}

	/**
	 * clean up the list of additional parameters
	 * 
	 * @param paramName
	 *            the name of the parameter
	 * @param params
	 *            the params which are additional to a compound
	 */
	private void removeIfExistent(String paramName, List<Parameter> params) {
		List<Parameter> toRemove = new ArrayList<Parameter>();
		for (Parameter param : params) {
			if (param.getName().equalsIgnoreCase(paramName)) {
				toRemove.add(param);
			}
		}
		for (Parameter param : toRemove) {
			params.remove(param);
		}
	}

	/**
	 * removes a given parameter from the list of additional parameters
	 * 
	 * @param compoundName
	 *            the name of the compound from which the parameter name should
	 *            be deleted
	 * @param paramName
	 *            the name of the parameter which should be deleted
	 */
	public void removeParameter(String compoundName, String paramName) {
		List<Parameter> params = _parameterConfiguration.get(compoundName);
		if (params != null) {
			Parameter toDelete = null;
			for (Parameter p : params) {
				if (p.getName().equalsIgnoreCase(paramName)) {
					toDelete = p;
				}
			}
			if (toDelete != null) {
				params.remove(toDelete);
			}
		}
	}

	/**
	 * removes all additional parameters from a compound
	 * 
	 * @param compoundName
	 *            the name of the compound from which the additional parameter
	 *            should be remove
	 */
	public void removeParameters(String compoundName) {
		_parameterConfiguration.remove(compoundName);
	}

	/**
	 * enabling additional parameters
	 * 
	 * @param compoundName
	 *            the name of the compound for which the additional parameters
	 *            can be used again
	 */
	public void enableParameters(String compoundName) {
		List<Parameter> params = _disabledParameterConfiguration.get(compoundName);
		if (params != null) {
			_disabledParameterConfiguration.remove(compoundName);
			_parameterConfiguration.put(compoundName, params);
		}
	}

	/**
	 * disabling the additional parameters
	 * 
	 * @param compoundName
	 *            the name of the compound for which the parameters should be
	 *            disabled (not removed)
	 */
	public void disableParameters(String compoundName) {
		List<Parameter> params = _parameterConfiguration.get(compoundName);
		if (params != null) {
			_parameterConfiguration.remove(compoundName);
			_disabledParameterConfiguration.put(compoundName, params);
		}
	}
}
