/*
 * Holds two values that are fixed once constructed. Equality and the hash come from both values,
 * compared null-safely, so pairs work as map keys and set elements.
 */
package com.quatelor.common;

import java.util.Objects;

/**
 * Immutable pair of two values, equal to another pair with equal values.
 */
public class Pair<A, B>
{
    private final A a;
    private final B b;

    public Pair(A a, B b)
    {
        this.a = a;
        this.b = b;
    }

    public static <A, B> Pair<A, B> create(A a, B b)
    {
        return new Pair<>(a, b);
    }

    public A getA()
    {
        return a;
    }

    public B getB()
    {
        return b;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // The check ignores type arguments, so a Pair<String, Integer> equals a Pair<Object,
        // Object> that holds equal values.
        if (!(obj instanceof Pair))
        {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) obj;
        return Objects.equals(a, other.a) && Objects.equals(b, other.b);
    }

    @Override
    public int hashCode()
    {
        // Built from the same two values as equals, so equal pairs hash alike; (null, null) is
        // allowed.
        return Objects.hash(a, b);
    }

    @Override
    public String toString()
    {
        // For example, Pair.create(1, "x") prints as "(1, x)".
        return "(" + a + ", " + b + ")";
    }
}
