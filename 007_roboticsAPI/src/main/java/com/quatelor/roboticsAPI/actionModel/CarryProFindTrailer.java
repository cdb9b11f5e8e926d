/*
 * Builds the trailer search command for a CarryPro and turns the controller's reply into a
 * CarryProFindTrailerResult. The constructor and setTrailerType fill a CarryProFindTrailerMsg, and
 * fillCmd returns that message's text as the command. The reply is read from the
 * ActionContainerResult held as runtime data, the kind createRuntimeData creates. interpretResult
 * unwraps it, and getResult checks the action type and reply version before wrapping the parsed
 * parameters.
 */
package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider;
import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.navigation.NavigationExecutionContainer;
import com.quatelor.roboticsAPI.deviceModel.CarryPro;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents the <b>CarryProFindTrailer</b> action.
 */
public final class CarryProFindTrailer
		extends NavigationAction<CarryProFindTrailer>
		implements IRuntimeDataProvider<ActionContainerResult>
{

	private static final Logger LOG = LoggerFactory.getLogger(CarryProFindTrailer.class);
	private CarryProFindTrailerMsg _parameter;

	/**
	 * The only reply version this parser accepts. getResult compares it with equals, so any other
	 * VERSION value is rejected with IllegalStateException.
	 */
	private static final Integer RESULT_STRING_VERSION = 1;

	/**
	 * CarryProFindTrailer constructor.
	 *
	 * @param trailerType type of the requested trailer
	 */
	public CarryProFindTrailer(Integer trailerType) {
		super();
		// _parameter is assigned before init(). setName and fillCmd dereference it and would throw
		// NullPointerException while it is null.
		_parameter = new CarryProFindTrailerMsg(trailerType);
		init();
	}

	public void acquireResources(Device robot) {
		// Only a CarryPro device passes; anything else, including null, fails with
		// IllegalStateException, and nothing is acquired.
		if (!(robot instanceof CarryPro)) {
			throw new IllegalStateException(getName() + " is only possible with robots");
		}
	}

	@Override
	protected void setName() {
		setName(_parameter.getActionType().toString());
	}

	@Override
	protected String fillCmd() {
		return _parameter.toString();
	}

	/**
	 * @return the action parameters
	 */
	public CarryProFindTrailerMsg getParameter() {
		return _parameter;
	}

	/**
	 * Interprets the result container and creates a CarryProFindTrailerResult object.
	 *
	 * @param cont
	 *            the result container
	 * @return a result object with the detected trailers
	 */
	public static CarryProFindTrailerResult interpretResult(INavigationExecutionContainer cont) {
		ActionContainerResult result;

		if (cont == null) {
			throw new IllegalArgumentException("argument is null.");
		}

		// Both casts sit in one try, so a container of another implementation and runtime data of
		// another type both surface as IllegalArgumentException.
		try {
			NavigationExecutionContainer resultContainer = (NavigationExecutionContainer) cont;
			result = (ActionContainerResult) (resultContainer.getRuntimeData());
		} catch (ClassCastException e) {
			throw new IllegalArgumentException("[CarryProFindTrailerResult] wrong CommandContainer passed!", e);
		}

		return getResult(result);
	}

	/**
	 * Replaces the trailer id inside the shared message object and returns this for chaining.
	 */
	public CarryProFindTrailer setTrailerType(Integer trailerType) {
		getParameter().setTrailerType(trailerType);
		return this;
	}

	private static CarryProFindTrailerResult getResult(ActionContainerResult result) {
		NavStringToParamSet params = NavigationAction.getParams(result.getResult());
		// The action type is checked before the version, so a reply for another action is reported
		// as the wrong message even if its version also differs.
		if (params.getActionType() != NavigationActionType.CARRYPROFINDTRAILER) {
			throw new IllegalArgumentException("wrong message passed to parse: " + NavigationActionType.CARRYPROFINDTRAILER.toString());
		}

		if (!(params.getResultVersion().equals(RESULT_STRING_VERSION))) {
			LOG.error("Wrong version in find trailer result message detected! version: " + params.getResultVersion());
			throw new IllegalStateException("message with wrong version passed to parse");
		}

		return new CarryProFindTrailerResult(params);
	}

	public static void main(String[] args) {
		new CarryProFindTrailer(0).testMe();
	}

	private void testMe() {
		ActionContainerResult res = new ActionContainerResult();
		res.setResult("SKILL=CARRYPROFINDTRAILER;VERSION=1;TRAILERTYPE=1;SIZE=2;POSEARRAY=1,2,3|1.2,1.3,1.4;SCOREARRAY=1.4|1.5;");
		CarryProFindTrailerResult f = CarryProFindTrailer.getResult(res);
		f.getNumberOfDetectedTrailers();
		LOG.info(getActionCmd());
	}

	@Override
	public Boolean isExclusiveAction() {
		return false;
	}

	@Override
	public ActionContainerResult createRuntimeData() {
		return new ActionContainerResult();
	}

}
