/*
 * Holds the typed values of one navigation action message and turns the message's identifier/value
 * string pairs into those values. Each nested class wraps one value type and also serves as the
 * key under which the value is stored, so a getter finds its value by passing that class to the
 * base set's lookup. dataTypeFromString converts one textual entry into the matching nested
 * parameter, and the builder from builder() or createBuilder() collects such parameters into a
 * set. Nearly every getter uses requiredParameter; getLaser alone falls back to null through
 * optionalValue.
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractDoubleParameter;
import com.quatelor.common.params.AbstractIntegerParameter;
import com.quatelor.common.params.AbstractParameter;
import com.quatelor.common.params.AbstractParameterSet;
import com.quatelor.common.params.IParameter;
import com.quatelor.common.params.IParameterSetBuilder;
import com.quatelor.roboticsAPI.actionModel.CarryProFindAndHitchTrailer.CarryProFindAndHitchTrailerState;
import com.quatelor.roboticsAPI.actionModel.CarryProMoveBolt.CarryProBoltState;
import com.quatelor.roboticsAPI.actionModel.CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState;
import com.quatelor.roboticsAPI.actionModel.NavigationActionType;
import com.quatelor.roboticsAPI.actionModel.OmniMoveFindAndHitchTrailer.OmniMoveFindAndHitchTrailerState;
import com.quatelor.roboticsAPI.navigation.NavigationDeviceState;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.navigation.NavigationStopCondition;
import com.quatelor.roboticsAPI.navigation.RelativeMoveStopConditionType;

import java.util.Map;

/**
 * The Class NavStringToParamSet. A parameter set containing a navigation action
 */
public class NavStringToParamSet extends AbstractParameterSet {

	/**
	 * Instantiates a new NavStringToParamSet.
	 * 
	 * @param name
	 *            the name
	 * @param parameters
	 *            the parameters
	 */
	protected NavStringToParamSet(final String name,
			final Map<Class<? extends IParameter<?>>, IParameter<?>> parameters) {
		// The map is keyed by parameter class, so a set holds at most one value per nested class,
		// and the getters depend on that key to find each value.
		super(name, parameters);
	}

	@Override
	protected IParameterSetBuilder<?> createBuilder() {
		// Returns a new builder of this set's own type on every call, so no builder state is
		// shared between callers.
		return new NavStringToParamBuilder();
	}

	/**
	 * Gets a new builder instance.
	 * 
	 * @return the builder
	 */
	public static NavStringToParamBuilder builder() {
		// Static entry point that creates the same builder type as createBuilder, for callers that
		// have no existing set to start from.
		return new NavStringToParamBuilder();
	}

	/**
	 * The Class ActionMsgVersion.
	 */
	public final static class ActionMsgVersion extends AbstractIntegerParameter {
		/**
		 * Filled from the "version" identifier in dataTypeFromString and read back through
		 * getResultVersion.
		 */
		public ActionMsgVersion(Integer version) {
			super(version);
		}
	}
	
	/**
	 * The getter's name differs from its key class; it returns the ActionMsgVersion value.
	 */
	public Integer getResultVersion() {
		return requiredParameter(ActionMsgVersion.class).value();
	}

	/**
	 * The Class ActionTypeType.
	 */
	public final static class ActionTypeType extends AbstractParameter<NavigationActionType> {
		public ActionTypeType(final NavigationActionType type) {
			super(type);
		}
	}

	/**
	 * The value comes from the message's "Skill" entry, parsed by NavigationActionType.fromString.
	 */
	public NavigationActionType getActionType() {
		return requiredParameter(ActionTypeType.class).value();
	}
	
	/**
	 * The Class NavigationDeviceStateType.
	 */
	public final static class NavigationDeviceStateType extends AbstractParameter<NavigationDeviceState> {
		public NavigationDeviceStateType(final NavigationDeviceState state) {
			super(state);
		}
	}

	/**
	 * Reads the value parsed from the "DeviceState" entry.
	 */
	public NavigationDeviceState getNavigationDeviceStateType() {
		return requiredParameter(NavigationDeviceStateType.class).value();
	}
	
	/**
	 * The Class TrailerTypeId.
	 */
	public final static class TrailerTypeId extends AbstractIntegerParameter {
		public TrailerTypeId(final Integer trailerType) {
			super(trailerType);
		}
	}
	
	/**
	 * Holds the plain integer from the "trailertype" entry; no lookup turns it into a richer type.
	 */
	public Integer getTrailerTypeId() {
		return requiredParameter(TrailerTypeId.class).value();
	}

	/**
	 * The Class Pose.
	 */
	public final static class Pose extends AbstractParameter<NavigationPose> {
		public Pose(final NavigationPose pose) {
			super(pose);
		}
	}

	/**
	 * Pose and TravelledDistance both wrap a NavigationPose but use separate keys, so an absolute
	 * "pose" entry and a "relativeMove" entry can sit in one set without replacing each other.
	 */
	public NavigationPose getPose() {
		return requiredParameter(Pose.class).value();
	}

	/**
	 * The Class NumberOfEntries.
	 */
	public final static class NumberOfEntries extends AbstractIntegerParameter {
		public NumberOfEntries(final Integer entries) {
			super(entries);
		}
	}
	
	/**
	 * Returns the NumberOfEntries value, which dataTypeFromString fills from the "size"
	 * identifier.
	 */
	public Integer getNumberOfTrailers() {
		return requiredParameter(NumberOfEntries.class).value();
	}
	
	/**
	 * The Class TravelledDistance.
	 */
	public final static class TravelledDistance extends AbstractParameter<NavigationPose> {
		public TravelledDistance(final NavigationPose distance) {
			super(distance);
		}
	}
	
	/**
	 * Returns the travelled distance during the relative move.
	 * The pose is relative to the frame in which the relative move was
	 * executed.
	 * @return the travelled distance
	 */
	public NavigationPose getTravelledDistance() {
		// Filled from the "relativeMove" entry, parsed with the same NavigationPose parser as
		// "pose".
		return requiredParameter(TravelledDistance.class).value();
	}
	
	
	
	/**
	 * The Class SoundName.
	 */
	public final static class SoundName extends AbstractParameter<String> {
		public SoundName(final String name) {
			super(name);
		}
	}
	
	public String getSoundName() {
		// The sound name is kept exactly as received, with no parsing.
		return requiredParameter(SoundName.class).value();
	}
	
	
	/**
	 * The Class BlinkDuration.
	 */
	public final static class BlinkDuration extends AbstractDoubleParameter {
		public BlinkDuration(final Double duration) {
			super(duration);
		}
	}
	
	
	public Double getBlinkDuration() {
		// Filled from the "duration" identifier; the number is read as a Double.
		return requiredParameter(BlinkDuration.class).value();
	}
	
	
	/**
	 * The Class BoltLevel.
	 */
	public final static class BoltLevel extends AbstractParameter<CarryProBoltState> {
		public BoltLevel(final CarryProBoltState level) {
			super(level);
		}
	}
	
	public CarryProBoltState getBoltLevel() {
		// The message carries a numeric id, which dataTypeFromString converts with
		// CarryProBoltState.fromTypeId before storing.
		return requiredParameter(BoltLevel.class).value();
	}
	
	
	/**
	 * The Class SpindleHeight.
	 */
	public final static class SpindleHeight extends AbstractDoubleParameter {
		public SpindleHeight(final Double height) {
			super(height);
		}
	}
	
	public final static class SpindleTimeout extends AbstractDoubleParameter {
		public SpindleTimeout(final Double timeout) {
			super(timeout);
		}
	}
	
	public Double getSpindleTimeout() {
		return requiredParameter(SpindleTimeout.class).value();
	}

	
	public Double getSpindleHeight() {
		// Filled from the "SpindleHeight" entry, read as a Double.
		return requiredParameter(SpindleHeight.class).value();
	}
	
	/**
	 * The Class MaxSpindleHeight.
	 */
	public final static class MaxSpindleHeight extends AbstractDoubleParameter {
		public MaxSpindleHeight(final Double height) {
			super(height);
		}
	}
	
	/**
	 * The Class MaxSpindleSpeed.
	 */
	public final static class MaxSpindleSpeed extends AbstractDoubleParameter {
		public MaxSpindleSpeed(final Double speed) {
			super(speed);
		}
	}
	
	public Double getMaxSpindleSpeed() {
		return requiredParameter(MaxSpindleSpeed.class).value();
	}
	
	/**
	 * The Class SpindleSpeed.
	 */
	public final static class SpindleSpeed extends AbstractDoubleParameter {
		public SpindleSpeed(final Double speed) {
			super(speed);
		}
	}
	
	public Double getSpindleSpeed() {
		// Filled from the "SpindleSpeed" entry, read as a Double.
		return requiredParameter(SpindleSpeed.class).value();
	}
	
	
	/**
	 * The Class EndOrientation.
	 */
	public final static class EndOrientation extends AbstractDoubleParameter {
		public EndOrientation(final Double endOrientation) {
			super(endOrientation);
		}
	}
	
	public Double getEndOrientation() {
		// Filled from the "EndOrientation" entry, read as a Double.
		return requiredParameter(EndOrientation.class).value();
	}
	
	/**
	 * The Class RelativeMoveState.
	 */
	public final static class RelativeMoveState extends AbstractParameter<RelativeMoveStopConditionType> {
		public RelativeMoveState(final RelativeMoveStopConditionType stopCondition) {
			super(stopCondition);
		}
	}
	
	/**
	 * Gets the relative-move stop condition
	 * @return the relative-move stop condition
	 */
	public RelativeMoveStopConditionType getRelativeMoveStopCondition() {
		// The stop condition is resolved by type name from the "relativeMoveStopCondition" entry.
		return requiredParameter(RelativeMoveState.class).value();
	}

	/**
	 * The Class NavigationStopConditionType.
	 */
	public final static class NavigationStopConditionType extends AbstractParameter<NavigationStopCondition> {
		public NavigationStopConditionType(final NavigationStopCondition stopCondition) {
			super(stopCondition);
		}
	}

	/**
	 * Gets the navigation stop condition
	 * @return the navigation stop condition
	 */
	public NavigationStopCondition getNavigationStopCondition() {
		// The stop condition is resolved by type name from the "navigationStopCondition" entry.
		return requiredParameter(NavigationStopConditionType.class).value();
	}
	
	/**
	 * The Class Poses.
	 */
	public final static class Poses extends AbstractParameter<String> {
		public Poses(final String poses) {
			super(poses);
		}
	}
	
	public String getPoses() {
		// Returns the "posearray" text unparsed; splitting it into poses is left to the caller.
		return requiredParameter(Poses.class).value();
	}

	/**
	 * The Class Laser.
	 */
	public final static class Laser extends AbstractParameter<String> {
		public Laser(final String laser) {
			super(laser);
		}
	}

	public String getLaser() {
		// Unlike the other getters, this returns null when no Laser parameter was added, so
		// callers must handle a missing laser entry.
		return optionalValue(Laser.class, null);
	}

	/**
	 * The Class ReferenceLocationId.
	 */
	public final static class ReferenceLocationId extends AbstractParameter<String> {
		public ReferenceLocationId(final String locationId) {
			super(locationId);
		}
	}

	public String getReferenceLocationId() {
		// Holds the raw "referencelocationid" text without any validation.
		return requiredParameter(ReferenceLocationId.class).value();
	}

	/**
	 * The Class PoseOffset.
	 */
	public final static class PoseOffset extends AbstractParameter<String> {
		public PoseOffset(final String poseOffset) {
			super(poseOffset);
		}
	}

	public String getPoseOffset() {
		// The offset stays a string, taken as is from the "poseoffset" entry.
		return requiredParameter(PoseOffset.class).value();
	}

	/**
	 * The Class PoseCovariance.
	 */
	public final static class PoseCovariance extends AbstractParameter<String> {
		public PoseCovariance(final String poseCovariance) {
			super(poseCovariance);
		}
	}

	public String getPoseCovariance() {
		// The covariance stays a string, taken as is from the "posecovariance" entry.
		return requiredParameter(PoseCovariance.class).value();
	}
	
	/**
	 * The Class Score.
	 */
	public final static class Score extends AbstractDoubleParameter {
		public Score(final Double score) {
			super(score);
		}
	}
	
	public Double getScore() {
		// A single score read as a Double; the separate "scorearray" entry goes to Scores as text.
		return requiredParameter(Score.class).value();
	}

	/**
	 * The Class FineLocalizationValidity.
	 */
	public final static class FineLocalizationValidity extends AbstractParameter<String> {
		public FineLocalizationValidity(final String valid) {
			super(valid);
		}
	}

	public String getFineLocalizationValidity() {
		// The "valid" entry is stored as text, not converted to a boolean, so callers must compare
		// the string themselves.
		return requiredParameter(FineLocalizationValidity.class).value();
	}

	/**
	 * The Class Time.
	 */
	public final static class Time extends AbstractDoubleParameter {
		public Time(final Double time) {
			super(time);
		}
	}

	public Double getTime() {
		// Filled from the "time" entry, read as a Double.
		return requiredParameter(Time.class).value();
	}

	/**
	 * The Class Scores.
	 */
	public final static class Scores extends AbstractParameter<String> {
		public Scores(final String scores) {
			super(scores);
		}
	}

	public String getScores() {
		// Returns the "scorearray" text unparsed.
		return requiredParameter(Scores.class).value();
	}
	
	/**
	 * The Class BindingPointId.
	 */
	public final static class BindingPointId extends AbstractIntegerParameter {
		public BindingPointId(final Integer id) {
			super(id);
		}
	}

	public Integer getBindingPointId() {
		// Filled from the "BindingPointId" entry, read as an Integer.
		return requiredParameter(BindingPointId.class).value();
	}
	

	/**
	 * The Class CarryProFindAndHitchTrailerStateParameter
	 */
	public final static class CarryProFindAndHitchTrailerStateParameter extends AbstractParameter<CarryProFindAndHitchTrailerState> {
		public CarryProFindAndHitchTrailerStateParameter(final CarryProFindAndHitchTrailerState state) {
			super(state);
		}
	}
	
	public CarryProFindAndHitchTrailerState getCarryProFindAndHitchTrailerState() {
		// The state is parsed with CarryProFindAndHitchTrailerState.fromString from the entry of
		// the same name.
		return requiredParameter(CarryProFindAndHitchTrailerStateParameter.class).value();
	}
	
	/**
	 * Maps a message identifier (case-insensitive) and its string value to the matching parameter.
	 */
	public static IParameter<?> dataTypeFromString(String identifier, String entry) {
		// Each branch compares the whole identifier ignoring case, so "POSE" and "pose" both give
		// a Pose, while "relativeMove" does not catch "relativeMoveStopCondition", because the
		// full strings differ. A null identifier throws NullPointerException on this first call.
		// Every value is parsed before it is wrapped, so any parsing exception passes straight to
		// the caller.
		if (identifier.equalsIgnoreCase("Skill")) {
			return new ActionTypeType(NavigationActionType.fromString(entry));
			
		} else if (identifier.equalsIgnoreCase("DeviceState")) {
			return new NavigationDeviceStateType(NavigationDeviceState.fromString(entry));
			
		} else if (identifier.equalsIgnoreCase("BoltLevel")) {
			// Integer.valueOf throws NumberFormatException for a non-integer entry, and unlike
			// Double.valueOf it does not trim surrounding whitespace, so " 2" fails while "2"
			// passes 2 to fromTypeId.
			return new BoltLevel(CarryProBoltState.fromTypeId(Integer.valueOf(entry)));
			
		} else if (identifier.equalsIgnoreCase("version")) {
			// For example, the entry "3" gives ActionMsgVersion(3), which getResultVersion later
			// returns.
			return new ActionMsgVersion(Integer.valueOf(entry));
	
		} else if (identifier.equalsIgnoreCase("pose")) {
			// The same parser also handles "relativeMove"; only the wrapping class decides which
			// getter sees the result.
			return new Pose(NavigationPose.parseNavigationPose(entry));
			
		} else if (identifier.equalsIgnoreCase("soundName")) {
			return new SoundName(entry);
			
		} else if (identifier.equalsIgnoreCase("duration")) {
			// Double.valueOf accepts forms such as "1.5" or " 1.5 " and yields 1.5, but throws
			// NumberFormatException for an empty or non-numeric entry.
			return new BlinkDuration(Double.valueOf(entry));
			
		} else if (identifier.equalsIgnoreCase("relativeMove")) {
			return new TravelledDistance(NavigationPose.parseNavigationPose(entry));
			
		} else if (identifier.equalsIgnoreCase("relativeMoveStopCondition")) {
			return new RelativeMoveState(RelativeMoveStopConditionType.fromTypeName(entry));
			
		} else if (identifier.equalsIgnoreCase("navigationStopCondition")) {
			return new NavigationStopConditionType(NavigationStopCondition.fromTypeName(entry));
			
		} else if (identifier.equalsIgnoreCase("size")) {
			// "size" is stored as NumberOfEntries, which getNumberOfTrailers returns.
			return new NumberOfEntries(Integer.valueOf(entry));
			
		} else if (identifier.equalsIgnoreCase("trailertype")) {
			return new TrailerTypeId(Integer.valueOf(entry));
			
		} else if (identifier.equalsIgnoreCase("posearray")) {
			// The array entries are passed through as text, so a malformed array is not detected
			// here.
			return new Poses(entry);

		} else if (identifier.equalsIgnoreCase("scorearray")) {
			return new Scores(entry);

		} else if (identifier.equalsIgnoreCase("SpindleHeight")) {
			return new SpindleHeight(Double.valueOf(entry));
			
		} else if (identifier.equalsIgnoreCase("MaxSpindleHeight")) {
			return new MaxSpindleHeight(Double.valueOf(entry));
			
		} else if (identifier.equalsIgnoreCase("SpindleSpeed")) {
			return new SpindleSpeed(Double.valueOf(entry));
			
		} else if (identifier.equalsIgnoreCase("MaxSpindleSpeed")) {
			return new MaxSpindleSpeed(Double.valueOf(entry));
			
		} else if (identifier.equalsIgnoreCase("BindingPointId")) {
			return new BindingPointId(Integer.valueOf(entry));
			
		} else if (identifier.equalsIgnoreCase("EndOrientation")) {
			return new EndOrientation(Double.valueOf(entry));
			
		} else if (identifier.equalsIgnoreCase("laser")) {
			return new Laser(entry);

		} else if (identifier.equalsIgnoreCase("referencelocationid")) {
			return new ReferenceLocationId(entry);

		} else if (identifier.equalsIgnoreCase("poseoffset")) {
			return new PoseOffset(entry);

		} else if (identifier.equalsIgnoreCase("posecovariance")) {
			return new PoseCovariance(entry);

		} else if (identifier.equalsIgnoreCase("valid")) {
			// The validity string is wrapped unchanged; no case folding is applied to the value,
			// only to the identifier.
			return new FineLocalizationValidity(entry);

		} else if (identifier.equalsIgnoreCase("score")) {
			return new Score(Double.valueOf(entry));

		} else if (identifier.equalsIgnoreCase("time")) {
			return new Time(Double.valueOf(entry));

		} else if (identifier.equalsIgnoreCase("CarryProFindAndHitchTrailerState")) {
			// The three state identifiers at the end of the chain each parse their entry with
			// their own state type's fromString.
			return new CarryProFindAndHitchTrailerStateParameter(CarryProFindAndHitchTrailerState.fromString(entry));

		} else if (identifier.equalsIgnoreCase("CarryProTurnUnderTrailerState")) {
			return new CarryProTurnUnderTrailerStateParameter(CarryProTurnUnderTrailerState.fromString(entry));

		} else if (identifier.equalsIgnoreCase("OmniMoveFindAndHitchTrailerState")) {
			return new OmniMoveFindAndHitchTrailerStateParameter(OmniMoveFindAndHitchTrailerState.fromString(entry));

		} else { 
			// Any identifier matching no branch, including an empty one, ends here, and the
			// message quotes both the identifier and the entry.
			throw new IllegalArgumentException("[NavStringToParamSet] identifier object not found! identifier: " + identifier + " entry:" + entry);
		}
	}
	
	/**
	 * The Class CarryProTurnUnderTrailerStateParameter
	 */
	public final static class CarryProTurnUnderTrailerStateParameter extends AbstractParameter<CarryProTurnUnderTrailerState> {
		public CarryProTurnUnderTrailerStateParameter(final CarryProTurnUnderTrailerState state) {
			super(state);
		}
	}
	
	public CarryProTurnUnderTrailerState getCarryProTurnUnderTrailerState() {
		// Filled from the "CarryProTurnUnderTrailerState" entry via that state type's fromString.
		return requiredParameter(CarryProTurnUnderTrailerStateParameter.class).value();
	}
	
	/**
	 * The Class OmniMoveFindAndHitchTrailerStateParameter
	 */
	public final static class OmniMoveFindAndHitchTrailerStateParameter extends AbstractParameter<OmniMoveFindAndHitchTrailerState> {
		public OmniMoveFindAndHitchTrailerStateParameter(final OmniMoveFindAndHitchTrailerState state) {
			super(state);
		}
	}
	
	public OmniMoveFindAndHitchTrailerState getOmniMoveFindAndHitchTrailerState() {
		// Filled from the "OmniMoveFindAndHitchTrailerState" entry via that state type's
		// fromString.
		return requiredParameter(OmniMoveFindAndHitchTrailerStateParameter.class).value();
	}

}
