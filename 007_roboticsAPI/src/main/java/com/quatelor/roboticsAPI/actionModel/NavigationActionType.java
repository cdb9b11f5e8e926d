/*
 * Maps navigation commands between numeric ids, display names and raw command text. Each constant
 * pairs an id with the name returned by toString, and each of the three lookups scans the cached
 * constant array and falls back to UNDEFINED when nothing matches.
 */
package com.quatelor.roboticsAPI.actionModel;

/**
 * Currently supported navigation commands
 */
public enum NavigationActionType {
		
	LASERPROVIDER(0, "LASERPROVIDER"),
	FINELOCALIZATION(1, "FINELOCALIZATION"),
	//specific Skills
	CARRYPROFINDTRAILER(20, "CARRYPROFINDTRAILER"),
	CARRYPROMOVEANDTRACK(21, "CARRYPROMOVEANDTRACK"),
	CARRYPROMOVEBOLT(22, "CARRYPROMOVEBOLT"),
	CARRYPROTRACKTRAILER(23, "CARRYPROTRACKTRAILER"),
	CARRYPROFINDANDHITCHTRAILER(30, "CarryProFindAndHitchTrailer"),
	CARRYPROTURNUNDERTRAILER(31, "CarryProTurnUnderTrailer"),	
	REALTIVEMOVE(35, "RelativeMove"),
	SERVICEAGVMOVESPINDLE(50, "SERVICEAGVMOVESPINDLE"),
	OMNIMOVEFINDTRAILER(60, "OMNIMOVEFINDTRAILER"),
	OMNIMOVEMOVEANDTRACK(61, "OMNIMOVEMOVEANDTRACK"),
	OMNIMOVETRACKTRAILER(63, "OMNIMOVETRACKTRAILER"),
	OMNIMOVEFINDANDHITCHTRAILER(70, "OmniMoveFindAndHitchTrailer"),
	OMNIMOVEREALTIVEMOVE(75, "OmniMoveRelativeMove"),	
	UNDEFINED(99, "undefined");
	    
    private Integer _id;
    private String _name;
    /**
     * Cached once because values() returns a new array on every call; each lookup walks this array
     * in declaration order.
     */
    private static NavigationActionType[] _types = values();
    
    NavigationActionType(Integer id, String name) 
    {
        _id = id;
        _name = name;        
    }
    
    public Integer getId()
    {    	
        return this._id;
    }
    
	@Override
    public String toString()
    {
        return this._name;
    }
	
	/**
	 * Compares with Integer.equals, so a null id or an unlisted id such as 40 yields UNDEFINED
	 * rather than an exception.
	 */
	public static NavigationActionType fromId(Integer id)
    {
		for(NavigationActionType type : _types)
        {
            if (type._id.equals(id))
                return type;
        }

        return NavigationActionType.UNDEFINED;
    }
	
	/**
	 * Exact, case-insensitive match against the toString names, so "relativemove" finds
	 * REALTIVEMOVE; a null name throws NullPointerException.
	 */
	public static NavigationActionType fromString(String name)
    {
		for(NavigationActionType type : _types)
        {
            if (name.equalsIgnoreCase(type.toString()))
                return type;
        }

        return NavigationActionType.UNDEFINED;
    }
	
	/**
	 * Picks the longest name contained in the text, case-sensitively:
	 * "Skill=OmniMoveRelativeMove;" contains both "RelativeMove" (12 chars) and
	 * "OmniMoveRelativeMove" (20), so OMNIMOVEREALTIVEMOVE wins; on equal length the earlier
	 * constant stays because the comparison is strict.
	 */
	public static NavigationActionType fromCmd(String commandString)
	{
		/*
		 * interpret very specific messages for all different outcomes
		 */
		NavigationActionType best = null;
		for(NavigationActionType type : _types)
        {
			if (commandString.contains(type.toString())
					&& (best == null || type.toString().length() > best.toString().length()))
                best = type;
        }
		
		return best != null ? best : NavigationActionType.UNDEFINED;
		
	}
}
