package com.quatelor.roboticsAPI.controllerModel.sunrise.xml;

/**
 * Interface needed from reactions so that the ReactionMonitor monitor can communicate back to the corresponding
 * Reaction.
 * 
 * 
 */
public interface IReactionListener
{
    /**
     * Sends sub-goal identifier and result back to {@link Reaction}
     * 
     * @param goalID
     *            to communicate monitored sub-goal
     * @param goalResult
     *            to communicate result of sub-goal
     */
    public void reactOn(String goalID, String goalResult);
}
