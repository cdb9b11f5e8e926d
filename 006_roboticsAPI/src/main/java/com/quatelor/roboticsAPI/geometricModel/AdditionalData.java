/*
 * A HashMap of named frame properties that can take over another instance's entries wholesale and
 * prints them one per line.
 */
package com.quatelor.roboticsAPI.geometricModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map of additional frame properties whose content can be replaced by the
 * content of another instance.
 */
public final class AdditionalData extends HashMap<String, Object>
{

    private static final long serialVersionUID = -4224222928615294744L;

    /**
     * Replaces all entries of this map by the entries of {@code toCopy}.
     */
    public void useValuesFrom(final AdditionalData toCopy)
    {
        if(toCopy == null)
        {
            throw new IllegalArgumentException("toCopy is null");
        }
        // Clearing first drops keys absent from toCopy, leaving exactly toCopy's mappings. The
        // values are the same objects, not clones.
        clear();
        putAll(toCopy);
    }
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("AdditionalFrameProperties");
        final Set<Map.Entry<String, Object>> entrySet = entrySet();
        for(final Map.Entry<String, Object> entry : entrySet)
        {
            // Each entry starts on its own CRLF line, indented by a tab, as key => value.
            builder.append("\r\n");
            builder.append("\t");
            builder.append(entry.getKey());
            builder.append(" => ");
            builder.append(entry.getValue());

        }
        return builder.toString();
    }
}
