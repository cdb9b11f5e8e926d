package com.quatelor.roboticsAPI.conditionModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.ioModel.AbstractIO;
import com.quatelor.roboticsAPI.ioModel.IOTypes;
import com.quatelor.roboticsAPI.ioModel.Output;

/**
 * Monitors the range (minimum and maximum values) of an input.
 *
 * <p>
 * <b>Remark:</b> Currently, checking the range of an output is not supported.
 * </p>
 *
 * <pre>
 * ioRangeCondition = new IORangeCondition(analogInput1, 16384, 49152);
 * </pre>
 *
 * @see com.quatelor.roboticsAPI.ioModel.AbstractIO
 */
public class IORangeCondition extends AbstractCondition
	{
		private final AbstractIO	_inOut;
		private final Number		_minIOValue;
		private final Number		_maxIOValue;

		/**
		 * Creates an IORangeCondition.
		 *
		 * @param inOut
		 *            Input to be monitored. An input of type boolean is not allowed for this condition type.
		 * @param minIOValue
		 *            The minimum value for the input.
		 * @param maxIOValue
		 *            The maximum value for the input.
		 */
		public IORangeCondition(final AbstractIO inOut, final Number minIOValue, final Number maxIOValue)
			{
				if (inOut instanceof Output) {
					throw new UnsupportedOperationException("Outputs currently not supported");
				}
				if (inOut == null)
					{
						throw new IllegalArgumentException("IO parameter must not be null!");
					}
				if (minIOValue == null)
					{
						throw new IllegalArgumentException("minIOValue is null");
					}
				if (maxIOValue == null)
					{
						throw new IllegalArgumentException("maxIOValue is null");
					}
				if (inOut.getDataType().equals(IOTypes.BOOLEAN))
					{
						throw new IllegalArgumentException(String.format("The data type (%s) is not supported by this condition. For Inputs of type boolean use BooleanIOCondition.",
								inOut.getDataType()));
					}
				if (inOut.getDataType().equals(IOTypes.ANALOG))
					{
						if (minIOValue.doubleValue() > maxIOValue.doubleValue())
							{
								throw new IllegalArgumentException(String.format("The minValue parameter (%s) must be smaller than the maxValue parameter (%s).", minIOValue, maxIOValue));
							}
					}
				if (inOut.getDataType().equals(IOTypes.INTEGER) || inOut.getDataType().equals(IOTypes.UNSIGNED_INTEGER))
					{
						if (minIOValue.intValue() > maxIOValue.intValue())
							{
								throw new IllegalArgumentException(String.format("The minValue parameter (%s) must be smaller than the maxValue parameter (%s).", minIOValue, maxIOValue));
							}
					}

				_inOut = inOut;
				_minIOValue = minIOValue;
				_maxIOValue = maxIOValue;
			}

		/**
		 * Gets the monitored input or output.
		 *
		 * @return Input or output object.
		 */
		public AbstractIO getInOut()
			{
				return _inOut;
			}

		/**
		 * Gets the minimum value for the monitored input or output.
		 *
		 * @return The minimum value.
		 */
		public Number getMinIOValue()
			{
				return _minIOValue;
			}

		/**
		 * Gets the maximum value for the monitored input or output.
		 *
		 * @return The maximum value.
		 */
		public Number getMaxIOValue()
			{
				return _maxIOValue;
			}

		/**
		 * Returns the string representation of the {@code IORangeCondition}.
		 */
		@Override
		public String toString()
			{
				return String.format("'IORangeCondition: minIOValue (%s) =< Value of %s <= maxIOValue (%s)'", _minIOValue, getInOut().getIOName(), _maxIOValue);
			}

		@Override
		public Controller getController()
			{
				return _inOut.getController();
			}
	}
