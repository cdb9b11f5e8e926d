package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.navigation.TrailerPoseWithScore;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

/**
 * {@link OmniMoveFindTrailerResult} is the data object retrieved from a
 * {@link NavigationExecutionContainer} after an OmniMoveFindTrailer-action was issued
 * {@link NavigationDevices#move(OmniMoveFindTrailer)} and completed.
 */
public class OmniMoveFindTrailerResult
{
    // ------------------------------------------------------------------------
    // member fields with getters / setters
    // ------------------------------------------------------------------------

    /**
     * Result of a OmniMoveFindTrailer action.
     */
    private final NavStringToParamSet _paramSet;

    /**
     * Construct the interpreted result.
     *
     * @param paramSet
     *            result of a OmniMoveFindTrailer instance
     */
    public OmniMoveFindTrailerResult(final NavStringToParamSet paramSet)
    {
        if (paramSet == null)
        {
            throw new IllegalArgumentException("[OmniMoveTrailerResult]: paramSet is null!");
        }

        _paramSet = paramSet;
    }

    /**
     * @return Number of detected trailers
     */
    public Integer getNumberOfDetectedTrailers()
    {
        return _paramSet.getNumberOfTrailers();
    }

    /**
     * @return ID of the found trailer type
     */
    public Integer getTrailerTypeId()
    {
        return _paramSet.getTrailerTypeId();
    }

    /**
     * @return Positions and scores of each detected trailer.
     */
    public TrailerPoseWithScore[] getPosesAndScores()
    {
        int numberOfTrailers = _paramSet.getNumberOfTrailers();
        TrailerPoseWithScore[] poses = new TrailerPoseWithScore[numberOfTrailers];
        if (numberOfTrailers == 0) 
        {
            return poses;
        }
        
        String posesAsString = _paramSet.getPoses();
        String scoresAsString = _paramSet.getScores();
        
        String[] stringPoses = posesAsString.split("\\|");
        String[] stringScores = scoresAsString.split("\\|");
        
        for (int j = 0; j < stringPoses.length; j++) 
        {
            String[] stringPoseValues = stringPoses[j].split("\\,");
            
            Double x = Double.parseDouble(stringPoseValues[0]);
            Double y = Double.parseDouble(stringPoseValues[1]);
            Double theta = Double.parseDouble(stringPoseValues[2]);
            
            Double s = Double.parseDouble(stringScores[j]);
            poses[j] = new TrailerPoseWithScore(x, y, theta, s);
        }
        return poses;
    }

}
