/*
 * Maps command kinds to integer ids. fromId scans all constants and returns Unknwon for any id
 * without a match. For example, fromId(3) gives Update and fromId(9) gives Unknwon.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

public enum SunriseCommandType {

    Unknwon(-1),

    SPR(1),

    Cancel(2),

    Update(3),

    CloseAPI(4),

    CloseConnections(5);

    private int _id;

    private SunriseCommandType(int id)
    {
        _id = id;
    }

    public int getId()
    {
        return _id;
    }

    public static SunriseCommandType fromId(int id)
    {
        SunriseCommandType[] types = (SunriseCommandType[]) SunriseCommandType.class.getEnumConstants();

        for (int i = 0; i < types.length; i++)
        {
            if (types[i].getId() == id)
                return types[i];
        }
        return Unknwon;
    }
}
