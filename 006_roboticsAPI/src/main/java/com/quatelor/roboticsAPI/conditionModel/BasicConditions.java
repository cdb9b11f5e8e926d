package com.quatelor.roboticsAPI.conditionModel;

/**
 * Provides condition factories.
 * <p>
 * All methods of this class are static.
 * 
 */
public final class BasicConditions
{
    /** Default tolerance of force conditions. */
    public static final double DEFAULT_FORCE_TOLERANCE                    = 10.;

    /** Default tolerance of torque conditions. */
    public static final double DEFAULT_TORQUE_TOLERANCE                   = 10.;

    private BasicConditions()
    {
    }

    // *****************************************************************************
    // COMPOSITION FACTORIES
    // *****************************************************************************

    /**
     * Returns a composite {@link AndCondition} of the given
     * {@link ICondition conditions}.
     * <p>
     * This is a syntactic shortcut for {@code new AndCondition(condition1,condition2,conditions)}.
     * 
     * @param condition1
     *            the first condition
     * @param condition2
     *            the second one
     * @param conditions
     *            the further ones
     * @return a composite condition that will be true if all of the given conditions are true
     */
    public static ICondition and(final ICondition condition1, final ICondition condition2,
            final ICondition... conditions)
    {
        return new AndCondition(condition1, condition2, conditions);
    }

    /**
     * Returns a composite {@link OrCondition} of the given {@link ICondition
     * conditions}.
     * <p>
     * This is a syntactic shortcut for {@code new OrCondition(condition1,condition2,conditions)}.
     * 
     * @param condition1
     *            the first condition
     * @param condition2
     *            the second one
     * @param conditions
     *            the further ones
     * @return a composite condition that will be true if one of the given conditions is true
     */
    public static ICondition or(final ICondition condition1, final ICondition condition2,
            final ICondition... conditions)
    {
        return new OrCondition(condition1, condition2, conditions);
    }

    /**
     * Returns a composite {@link XorCondition} of the given {@link ICondition
     * conditions}.
     * <p>
     * This is a syntactic shortcut for {@code new XorCondition(condition1,condition2)}.
     * 
     * @param condition1
     *            the first condition
     * @param condition2
     *            the second one
     * @return a composite condition that will be true if exactly one of the given conditions is true
     */
    public static ICondition xor(final ICondition condition1, final ICondition condition2)
    {
        return new XorCondition(condition1, condition2);
    }

    /**
     * Returns a {@link NotCondition complement} of the given {@link ICondition condition}.
     * <p>
     * This is a syntactic shortcut for {@code new NotCondition(condition)}.
     * 
     * @param condition
     *            the condition to invert
     * @return a condition that will be true if the given one is false
     */
    public static ICondition not(ICondition condition)
    {
        return new NotCondition(condition);
    }

}
