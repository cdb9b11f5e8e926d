/*
 * Selects what OmniMoveTargetMotion does at a named target: move, scan, or both.
 */
package com.quatelor.roboticsAPI.omniMove;

public enum TargetMotionType {
	Move,
	MoveAndScan,
	Scan;
}
