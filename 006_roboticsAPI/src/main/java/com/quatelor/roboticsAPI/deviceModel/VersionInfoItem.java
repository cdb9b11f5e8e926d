package com.quatelor.roboticsAPI.deviceModel;

/**
 * A VersionInfoItem contains a key and a value.
 * 
 * See {@link VersionInfoGroup}.
 */
public class VersionInfoItem
{
    public String key;
    public String value;

    public VersionInfoItem()
    {
        super();
        this.key = "";
        this.value = "";
    }

    public VersionInfoItem(final String itemKey, final String itemValue)
    {
        this.key = itemKey;
        this.value = itemValue;
    }
}
