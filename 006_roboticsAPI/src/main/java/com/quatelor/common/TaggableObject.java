package com.quatelor.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base class keeping a thread-safe per-object map of tags.
 */
public abstract class TaggableObject
{
    private final Map<String, Object> tags = new ConcurrentHashMap<>();

    protected TaggableObject()
    {
    }

    public Object getTag(String key)
    {
        return tags.get(key);
    }

    public void setTag(String key, Object tag)
    {
        tags.put(key, tag);
    }
}
