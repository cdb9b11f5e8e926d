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
 * This class represents the <b>CarryProMoveBolt</b> action.
 */
public final class CarryProMoveBolt
		extends NavigationAction<CarryProMoveBolt>
		implements IRuntimeDataProvider<ActionContainerResult>
{

	private static final Logger LOG = LoggerFactory.getLogger(CarryProMoveBolt.class);
	private final CarryProMoveBoltMsg _parameter;

	private static final Integer RESULT_STRING_VERSION = 1;

	/**
	 * eNum w/ all possible bolt levels
	 */
	public enum CarryProBoltState
	{
		/**
		 * bolt level is unknown
		 */
		UNDEFINED(-1, "boltlevel is unknown"),
		/**
		 * bolt is put up
		 */
		BOLTUP(2, "bolt is up"),
		/**
		 * bolt is put in the middle
		 */
		BOLTMIDDLE(1, "bolt is in the middle"),
		/**
		 * bolt is put down
		 */
		BOLTDOWN(0, "bolt is down");

		private Integer _id;
		private String _name;
		//cache for values()
		private static CarryProBoltState _types[] = values();

		CarryProBoltState(Integer id, String name) {
			_id = id;
			_name = name;
		}

		/**
		 * @return id
		 */
		public Integer getId() {
			return _id;
		}

		/**
		 * @return name
		 */
		@Override
		public String toString() {
			return _name;
		}

		/**
		 * Gets the CarryPro bolt level from a type id
		 *
		 * @param id
		 *            type id.
		 * @return the corresponding CarryProBoltState.
		 */
		public static CarryProBoltState fromTypeId(Integer id) {
			for (CarryProBoltState type : _types) {
				if (type._id.equals(id)) {
					return type;
				}
			}
			throw new IllegalArgumentException("No stop condition for given id found: " + id);
		}
	}

	/**
	 * CarryProMoveBolt constructor.
	 *
	 * @param boltlevel
	 *            bolt level UP, MIDDLE, or DOWN
	 */
	public CarryProMoveBolt(CarryProBoltState boltlevel) {
		super();
		_parameter = new CarryProMoveBoltMsg(boltlevel);
		init();
	}

	/**
	 * CarryProMoveBolt constructor.
	 *
	 * @param boltlevel
	 *            bolt level UP, MIDDLE, or DOWN
	 * @param bindingPointId
	 *            binding point Id
	 */
	public CarryProMoveBolt(CarryProBoltState boltlevel, Integer bindingPointId) {
		super();
		_parameter = new CarryProMoveBoltMsg(boltlevel, bindingPointId);
		init();
	}

	public void acquireResources(Device robot) {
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
	 * @return the move parameters
	 */
	public CarryProMoveBoltMsg getParameter() {
		return _parameter;
	}

	/**
	 * Interprets the result container and creates a CarryProMoveBoltResult
	 * object.
	 *
	 * @param cont
	 *            the result container
	 * @return a result object with the bolt level and the stop reason
	 */
	public static CarryProMoveBoltResult interpretResult(INavigationExecutionContainer cont) {
		ActionContainerResult result;

		if (cont == null) {
			throw new IllegalArgumentException("argument is null.");
		}

		try {
			NavigationExecutionContainer resultContainer = (NavigationExecutionContainer) cont;
			result = (ActionContainerResult) (resultContainer.getRuntimeData());
		} catch (ClassCastException e) {
			throw new IllegalArgumentException("[CarryProMoveBoltResult] wrong CommandContainer passed!", e);
		}

		return getResult(result);
	}

	private static CarryProMoveBoltResult getResult(ActionContainerResult result) {
		NavStringToParamSet params = NavigationAction.getParams(result.getResult());
		if (params.getActionType() != NavigationActionType.CARRYPROMOVEBOLT) {
			throw new IllegalArgumentException("wrong message passed to parse: " + NavigationActionType.CARRYPROMOVEBOLT.toString());
		}

		if (!(params.getResultVersion().equals(RESULT_STRING_VERSION))) {
			LOG.error("Wrong version in move bolt result message detected! version: " + params.getResultVersion());
			throw new IllegalStateException("message with wrong version passed to parse");
		}

		return new CarryProMoveBoltResult(params);
	}

	@Override
	public Boolean isExclusiveAction() {
		return true;
	}

	@Override
	public ActionContainerResult createRuntimeData() {
		return new ActionContainerResult();
	}

}
