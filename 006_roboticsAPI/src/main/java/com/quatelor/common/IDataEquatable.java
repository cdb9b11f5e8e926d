package com.quatelor.common;

/**
 * Objects that can compare their data (contents) with another object, independently of {@code equals}.
 */
public interface IDataEquatable
{
    boolean hasSameDataAs(Object other);
}
