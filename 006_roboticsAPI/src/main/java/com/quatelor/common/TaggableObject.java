package com.quatelor.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base class keeping a thread-safe per-object map of tags; setting a {@code null} tag removes the key.
 */
public abstract class TaggableObject implements ITaggable
{
    private final Map<String, Object> tags = new ConcurrentHashMap<>();

    protected TaggableObject()
    {
    }

    @Override
    public Object getTag(String key)
    {
        return tags.get(key);
    }

    @Override
    public void setTag(String key, Object tag)
    {
        if (tag == null)
        {
            tags.remove(key);
        }
        else
        {
            tags.put(key, tag);
        }
    }
}
