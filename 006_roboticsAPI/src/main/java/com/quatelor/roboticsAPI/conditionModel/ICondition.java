package com.quatelor.roboticsAPI.conditionModel;

/**
 * Combination of conditions using logical operators AND, OR, NOT, and XOR.
 */

public interface ICondition
	{

		/**
		 * Generates an {@code ICondition} that is the AND operation between this
		 * and the given {@code ICondition}s.
		 *
		 * @param firstCondition
		 *          First condition with which an AND operation is performed.
		 * @param otherConditions
		 *          Other conditions with which AND operations are performed.
		 * @return A newly created ICondition.
		 */
		public ICondition and(final ICondition firstCondition, final ICondition... otherConditions);

		/**
		 * Generates an {@code ICondition} that is the OR operation between this
		 * and the given {@code ICondition}s.
		 *
		 * @param firstCondition
		 *          First condition with which an OR operation is performed.
		 * @param otherConditions
		 *          Other conditions with which OR operations are performed.
		 * @return A newly created {@code ICondition}.
		 */
		public ICondition or(final ICondition firstCondition, final ICondition... otherConditions);

		/**
		 * Generates an {@code ICondition} that is the negated value (NOT
		 * operation) of this condition.
		 *
		 * @return A newly created {@code ICondition}.
		 */
		public ICondition invert();

		/**
		 * Generates an {@code ICondition} that is the XOR operation between this
		 * and the given {@code ICondition}.
		 *
		 * @param condition
		 *          Condition with which the XOR operation is performed.
		 * @return A newly created {@code ICondition}.
		 */
		public ICondition xor(final ICondition condition);
	}
