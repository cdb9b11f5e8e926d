/*
 * Builds the default mapper set for the Sunrise mapper table. The constructor lists mapper classes
 * by fully qualified name, then calls onLoad and afterLoad in that order. onLoad wraps each name
 * in its own ParameterSet under the key "Class" and registers it as a configuration item
 * description.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.common.ParameterSet;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.mapping.AbstractMapperConfiguration;

import java.util.ArrayList;
import java.util.List;

final class SunriseMapperConfiguration extends AbstractMapperConfiguration<SunriseMappingToken> {

    /**
     * Class names kept in insertion order; nothing here filters out duplicates.
     */
    private final List<String> _defaultMappers = new ArrayList<String>();

    SunriseMapperConfiguration(RoboticsAPIContext context, SunriseMapperTable table) {
        // The table passed in is usually still in its own constructor, so its configuration field
        // is not yet assigned while this runs.
        super(context, table);

        // load mappers here!
        
        _defaultMappers.add(InstructionMapper.class.getName());
        _defaultMappers.add(ConditionCommandMapper.class.getName());
        _defaultMappers.add(RecordingCommandMapper.class.getName());
        _defaultMappers.add(StatisticCommandMapper.class.getName());
        _defaultMappers.add(PositionControlModeMapper.class.getName());
        _defaultMappers.add(CartesianImpedanceControlModeMapper.class.getName());
        _defaultMappers.add(JointImpedanceControlModeMapper.class.getName());
        _defaultMappers.add(MotionMapper.class.getName());
        _defaultMappers.add(SplineMapperCP.class.getName());
        _defaultMappers.add(SplineMapperJP.class.getName());
        _defaultMappers.add(SPRMapper.class.getName());
        _defaultMappers.add(IOConditionMapper.class.getName());
        _defaultMappers.add(ForceConditionMapper.class.getName());
        _defaultMappers.add(ErrStateDrivesConditionMapper.class.getName());
        _defaultMappers.add(ComplexConditionMapper.class.getName());
        _defaultMappers.add(MotionPathConditionMapper.class.getName());
        _defaultMappers.add(LegacyStopConditionMapper.class.getName());
        _defaultMappers.add(BrakeTestMapper.class.getName());
        
        // onLoad must run after the list is filled, because it iterates that list; afterLoad
        // follows once all descriptions are added.
        onLoad();
        afterLoad();
    }
    
    @Override
    public void onLoad() {
        for (String mapper : _defaultMappers) {
            // A new ParameterSet per mapper keeps the descriptions from sharing entries.
            ParameterSet mappDescr = new ParameterSet();
            mappDescr.put("Class", mapper);
            addConfigurationItemDescription(mappDescr);
        }
    }

}
