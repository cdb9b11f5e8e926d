/*
 * Turns a string of key=value entries separated by ";" into a NavStringToParamSet, and offers
 * static helpers that build such strings one entry at a time. The builder keeps the string in
 * _paramString, set by a constructor or setParamString; only build() parses it, putting each entry
 * into the inherited parameter map through NavStringToParamSet.dataTypeFromString. The static
 * ...ToString helpers do not touch any builder state: each rejects a null value, treats a null cmd
 * as empty and returns cmd with one more entry appended. Most of them put ";" before the new
 * entry, but the skill and version helpers join differently.
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.CommonUtil;
import com.quatelor.common.params.AbstractParameterSetBuilder;
import com.quatelor.common.params.IParameterSet;
import com.quatelor.roboticsAPI.actionModel.CarryProMoveBolt;
import com.quatelor.roboticsAPI.navigation.NavigationPose;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builder to create a {@link NavStringToParamSet}.
 *
 * @see NavStringToParamSet
 */
public class NavStringToParamBuilder extends AbstractParameterSetBuilder<NavStringToParamBuilder> {
    private static final Logger LOG = CommonUtil.getLogger(NavStringToParamBuilder.class);
    private static final String SEPARATOR = ";";

    /**
     * Starts as "" so a builder made with the no-argument constructor parses to no parameters;
     * both setters reject null, so parseString can call methods on it without a null check.
     */
    private String _paramString = "";

    /**
     * Create a builder.
     */
    public NavStringToParamBuilder() {
        super();
    }

    /**
     * Create a builder with the given parameter string.
     *
     * @param paramString
     *     the parameter string to build the parameter set
     */
    public NavStringToParamBuilder(String paramString) {
        super();
        if (paramString == null) {
            throw new IllegalArgumentException("Parameter string is null!");
        }
        _paramString = paramString;
    }

    /**
     * Get the parameter string.
     *
     * @return the parameter string.
     */
    public String getParamString() {
        return _paramString;
    }

    /**
     * Set the parameter string.
     *
     * @param paramString
     *     the parameter string to build the parameter set.
     */
    public void setParamString(String paramString) {
        if (paramString == null) {
            throw new IllegalArgumentException("Parameter string is null!");
        }
        _paramString = paramString;
    }

    /**
     * Consumes entries from the front of a working copy until it is empty. For
     * "skillName=IO;version=3;Position=3.3,4.5,5.6" the first separator is at index 12, giving the
     * entry "skillName=IO" and the remainder "version=3;Position=3.3,4.5,5.6". The last entry has
     * no separator, so it takes the rest. A trailing ";" is accepted because the remainder becomes
     * empty. An empty entry, as between ";;", has no "=" and throws, as does any entry without
     * "=". The "NA" check ignores case, so "na" also yields nothing.
     */
    private void parseString() {
        if (_paramString.equalsIgnoreCase("NA")) {
            // "NA" carries no parameters
            return;
        }
        String params = _paramString;
        while (!params.isEmpty()) {
            int place = params.indexOf(SEPARATOR);
            String entry;
            if (place == -1) {
                entry = params;
                params = "";
            } else {
                entry = params.substring(0, place);
                // Skipping by SEPARATOR.length() rather than by 1 keeps this correct if the
                // separator ever has more than one character.
                params = params.substring(place + SEPARATOR.length());
            }
            place = entry.indexOf('=');
            if (place == -1) {
                throw new IllegalArgumentException("[navStringToParam] string can't be read! string: " + _paramString);
            } else {
                // Splits at the first "=" only, so a value may itself contain "=". An empty
                // identifier or value is passed on unchanged.
                String identifier = entry.substring(0, place);
                entry = entry.substring(place + 1);
                put(NavStringToParamSet.dataTypeFromString(identifier, entry));
            }
        }
    }


    /**
     * Builds the final {@link NavStringToParamSet}.
     *
     * @return the built parameter set
     */
    @Override
    public IParameterSet build() {
        // Parsing happens on every build, not in setParamString, so format errors surface here.
        // Nothing clears the map first, so parameters from an earlier build or an earlier put stay
        // in it unless a new put replaces them.
        parseString();
        return new NavStringToParamSet(name(), parameters());
    }

    /**
     * Main method used to test this class.
     *
     * @param args
     *     not used
     */
    public static void main(String[] args) {
        // Parses three entries; the Position value keeps its commas because only ";" and the first
        // "=" split the string.
        NavStringToParamBuilder myClass = new NavStringToParamBuilder("skillName=IO;version=3;Position=3.3,4.5,5.6");
        myClass.testMe();
    }

    private void testMe() {
        LOG.log(Level.INFO, build().toString());
    }

    /**
     * Puts the ";" after the entry instead of before it. For example, with a null cmd the result
     * is "skill=X;", and passing that to actionMsgVersionToString gives "skill=X;version=3".
     */
    public static String actionTypeTypeToString(NavStringToParamSet.ActionTypeType skillName, String cmd) {
        String newCmd;
        if (skillName == null) {
            throw new IllegalArgumentException("[SkillNameToString] skillName is null!");
        }
        if (cmd == null) {
            newCmd = "";
        } else {
            newCmd = cmd;
        }

        return newCmd + "skill=" + skillName.value() + ";";
    }

    /**
     * Appends directly to cmd with no separator, so the result is only well formed when cmd
     * already ends with ";" or is null.
     */
    public static String actionMsgVersionToString(NavStringToParamSet.ActionMsgVersion actionMsgVersion, String cmd) {
        String newCmd;
        if (actionMsgVersion == null) {
            throw new IllegalArgumentException("[ActionMsgVersionToString] actionMsgVersion is null!");
        }
        if (cmd == null) {
            newCmd = "";
        } else {
            newCmd = cmd;
        }
        return newCmd + "version=" + actionMsgVersion.value().toString();
    }

    /**
     * A non-null cmd gets ";" before the entry. For example, "skill=X;version=3" becomes
     * "skill=X;version=3;soundName=...". An empty but non-null cmd therefore yields a leading ";".
     */
    public static String soundNameToString(NavStringToParamSet.SoundName soundName, String cmd) {
        String newCmd;
        if (soundName == null) {
            throw new IllegalArgumentException("[SoundNameToString] actionMsgVersion is null!");
        }
        if (cmd == null) {
            newCmd = "";
        } else {
            newCmd = cmd + ";";
        }
        return newCmd + "soundName=" + soundName.value();
    }

    public static String blinkDurationToString(NavStringToParamSet.BlinkDuration blinkDuration, String cmd) {
        String newCmd;
        if (blinkDuration == null) {
            throw new IllegalArgumentException("[SoundNameToString] actionMsgVersion is null!");
        }
        if (cmd == null) {
            newCmd = "";
        } else {
            newCmd = cmd + ";";
        }
        return newCmd + "duration=" + blinkDuration.value().toString();
    }


    public static String boltLevelToString(NavStringToParamSet.BoltLevel boltLevel, String cmd) {
        String newCmd;
        if (boltLevel == null) {
            throw new IllegalArgumentException("[BoltLevelToString] actionMsgVersion is null!");
        }
        if (cmd == null) {
            newCmd = "";
        } else {
            newCmd = cmd + ";";
        }
        // Assumes the bolt level's value is a CarryProMoveBolt.CarryProBoltState; any other type
        // fails the cast with ClassCastException. The state's id is written, not its name.
        return newCmd + "BOLTLEVEL=" + ((CarryProMoveBolt.CarryProBoltState) boltLevel.value()).getId();
    }

    public static String spindleSpeedToString(Double spindleSpeed, String cmd) {
        String newCmd;
        if (spindleSpeed == null) {
            throw new IllegalArgumentException("[SpindleSpeedToString] actionMsgVersion is null!");
        }
        if (cmd == null) {
            newCmd = "";
        } else {
            newCmd = cmd + ";";
        }
        // The Double is concatenated through Double.toString, so 100 is written as "100.0" and 1.5
        // as "1.5". All the spindle helpers use upper-case keys.
        return newCmd + "SPINDLESPEED=" + spindleSpeed;
    }

    public static String spindleHeightToString(Double spindleHeight, String cmd) {
        String newCmd;
        if (spindleHeight == null) {
            throw new IllegalArgumentException("[SpindleHeightToString] actionMsgVersion is null!");
        }
        if (cmd == null) {
            newCmd = "";
        } else {
            newCmd = cmd + ";";
        }
        return newCmd + "SPINDLEHEIGHT=" + spindleHeight;
    }

    public static String spindleTimeoutToString(Double spindleTimeout, String cmd) {
        String newCmd;
        if (spindleTimeout == null) {
            throw new IllegalArgumentException("[SpindleTimeoutToString] actionMsgVersion is null!");
        }
        if (cmd == null) {
            newCmd = "";
        } else {
            newCmd = cmd + ";";
        }
        return newCmd + "SPINDLETIMEOUT=" + spindleTimeout;
    }

    public static String trailerTypeToString(NavStringToParamSet.TrailerTypeId trailerType, String cmd) {
        String newCmd;
        if (trailerType == null) {
            throw new IllegalArgumentException("[TrailerTypeToString] trailerType is null!");
        }
        if (cmd == null) {
            newCmd = "";
        } else {
            newCmd = cmd + ";";
        }
        return newCmd + "trailerType=" + trailerType.value().toString();
    }

    public static String initialTrailerPoseToString(NavigationPose pose, String cmd) {
        String newCmd;
        if (pose == null) {
            throw new IllegalArgumentException("[InitialTrailerPoseToString] pose is null!");
        }

        if (cmd == null) {
            newCmd = "";
        } else {
            newCmd = cmd + ";";
        }
        // The pose is written as x,y,theta separated by commas, the same layout as the Position
        // value in main.
        return newCmd + "initialTrailerPose=" + pose.getX() + "," + pose.getY() + "," + pose.getTheta();
    }

    public static String referenceLocationIdToString(Integer referenceLocationId, String cmd) {
        String newCmd;
        if (referenceLocationId == null) {
            throw new IllegalArgumentException("[referenceLocationIdToString] reference location id is null!");
        }

        if (cmd == null) {
            newCmd = "";
        } else {
            newCmd = cmd + ";";
        }
        return newCmd + "LOCATIONID=" + referenceLocationId;
    }

    public static String poseOffsetToString(NavigationPose pose, String cmd) {
        String newCmd;
        if (pose == null) {
            throw new IllegalArgumentException("[InitialTrailerPoseToString] pose is null!");
        }

        if (cmd == null) {
            newCmd = "";
        } else {
            newCmd = cmd + ";";
        }
        return newCmd + "poseOffset=" + pose.getX() + "," + pose.getY() + "," + pose.getTheta();
    }

    public static String bindingPointToString(Integer bindingPointId, String cmd) {
        String newCmd;
        if (bindingPointId == null) {
            throw new IllegalArgumentException("[trailerOrientationToString] trailerOrientation is null!");
        }

        if (cmd == null) {
            newCmd = "";
        } else {
            newCmd = cmd + ";";
        }
        // The binding point id is written under the key TRAILERORIENTATION.
        return newCmd + "TRAILERORIENTATION=" + bindingPointId;
    }

    /**
     * Rejects a null or an empty map. Each entry is written as key:value in the map's iteration
     * order. For example, a map holding 1→2 and then 3→4 gives "configuredLasers=1:2,3:4".
     */
    public static String configuredLasersToString(Map<Integer, Integer> configuredLasers, String cmd) {
        if (configuredLasers == null) {
            throw new IllegalArgumentException("[configuredLasersToString] configuredLasers is null!");
        }
        if (configuredLasers.size() == 0) {
            throw new IllegalArgumentException("[configuredLasersToString] configuredLasers is empty!");
        }

        final StringBuilder newCmd;
        if (cmd == null) {
            newCmd = new StringBuilder("");
        } else {
            newCmd = new StringBuilder(cmd + ";");
        }

        newCmd.append("configuredLasers=");

        Iterator<Map.Entry<Integer, Integer>> configuredLasersIterator = configuredLasers.entrySet().iterator();
        Map.Entry<Integer, Integer> configuredLaserEntry;
        while (configuredLasersIterator.hasNext()) {
            configuredLaserEntry = configuredLasersIterator.next();
            newCmd.append(configuredLaserEntry.getKey());
            newCmd.append(':');
            newCmd.append(configuredLaserEntry.getValue());
            // Checking hasNext before appending puts commas only between pairs, so there is never
            // a trailing comma that would add an empty pair.
            if (configuredLasersIterator.hasNext()) {
                newCmd.append(',');
            }
        }

        return newCmd.toString();
    }

}
