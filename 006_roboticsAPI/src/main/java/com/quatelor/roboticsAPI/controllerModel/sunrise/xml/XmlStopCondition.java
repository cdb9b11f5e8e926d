package com.quatelor.roboticsAPI.controllerModel.sunrise.xml;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;

/**
 * Layout of a stop condition from an XML SPR
 * 
 *
 */
public final class XmlStopCondition extends SunriseStopCondition {

    private final String _reactionType;
    private final String _reactionContainer;

	/**
	 * Creates a new stopcondition
	 * 
	 * @param condition
	 *            the condition
	 * @param reactionType
	 *            the reaction type
	 * @param reactionContainer
	 *            the reaction container
	 */
    public XmlStopCondition(String condition, String reactionType, String reactionContainer) {
        super(condition);
        this._reactionType = reactionType;
        this._reactionContainer = reactionContainer;
    }

    /**
     * @return the reaction type
     */
    public String getReactionType() {
        return _reactionType;
    }

    /**
     * @return the reaction container
     */
    public String getReactionContainer() {
        return _reactionContainer;
    }
}
