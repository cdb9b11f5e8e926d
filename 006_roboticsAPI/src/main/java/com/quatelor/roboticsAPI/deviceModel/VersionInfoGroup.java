/*
 * Holds a named, indexed group of version items as public fields, where the items array may be
 * null. The getItem and length methods treat a null array as having no items.
 */
package com.quatelor.roboticsAPI.deviceModel;

/** Version information of a slave (i.e. list of version items) */
public class VersionInfoGroup
{
    public String name;
    public String index;

    public VersionInfoItem[] items;

    public VersionInfoGroup()
    {
        super();
    }

    public VersionInfoGroup(String slaveName, String slaveIndex)
    {
        this.name = slaveName;
        this.index = slaveIndex;
    }

    public VersionInfoGroup(String slaveName, String slaveIndex, VersionInfoItem[] itemsArray)
    {
        this.name = slaveName;
        this.index = slaveIndex;

        if (null == itemsArray)
        {
            this.items = null;
        }
        else
        {
            // Copying the array means later changes to the caller's array do not reach this group,
            // but the item objects themselves stay shared.
            this.items = itemsArray.clone();
        }
    }

    public VersionInfoItem getItem(final int itemIndex)
    {
        // With three items, index 2 returns an item, while index 3 returns null, as does any index
        // when items is null.
        if (this.items != null && this.items.length > itemIndex)
        {
            return this.items[itemIndex];
        }

        return null;
    }

    public int length()
    {
        return (this.items != null) ? this.items.length : 0;
    }
}
