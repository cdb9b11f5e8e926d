package com.quatelor.common;

/**
 * Objects that carry arbitrary tags under string keys.
 */
public interface ITaggable
{
    Object getTag(String key);

    void setTag(String key, Object tag);
}
