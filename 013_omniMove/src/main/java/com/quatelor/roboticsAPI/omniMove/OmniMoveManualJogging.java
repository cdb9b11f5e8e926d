/*
 * Manual jogging action that owns one velocity data source. The source is created in the
 * constructor and exposed through getDataSource, where callers set the jog velocities.
 */
package com.quatelor.roboticsAPI.omniMove;

public class OmniMoveManualJogging extends OmniMoveJogging {

    public static final double MAX_TRANSLATION_VELOCITY = 0.8;
    public static final double MAX_ROTATION_VELOCITY = 0.6;

    private OmniMoveManualJoggingDataSource _dataSource;


    public OmniMoveManualJogging() {
    	_dataSource = new OmniMoveManualJoggingDataSource();
    }

    public OmniMoveManualJoggingDataSource getDataSource() {
        return _dataSource;
    }
}
