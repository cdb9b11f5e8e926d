package com.quatelor.roboticsAPI.conditionModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.motionModel.MotionInstruction;

/**
 * Abstract super class for motion conditions.
 * <p>
 * A motion condition is a condition measuring aspects of the current motion of a robot.
 *
 * @see #getMotionInstruction()
 */
public abstract class MotionCondition extends AbstractCondition
	{
		private MotionInstruction	_motionInstruction;

		/**
		 * Gets the motion instruction on which the condition works.
		 *
		 * @return The motion instruction assigned to the motion condition
		 */
		public MotionInstruction getMotionInstruction()
			{
				return _motionInstruction;
			}

		/**
		 * Sets the motion instruction upon which the condition works.
		 *
		 * @param motionInstruction
		 *          Motion instruction for the condition.
		 */
		public void setMotionInstruction(final MotionInstruction motionInstruction)
			{
				_motionInstruction = motionInstruction;
			}

		@Override
		public Controller getController()
			{
				return (_motionInstruction != null ? _motionInstruction.getDevice().getController() : null);
			}
	}
