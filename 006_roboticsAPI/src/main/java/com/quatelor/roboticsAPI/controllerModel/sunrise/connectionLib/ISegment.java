/*
 * Describes a component by type, version and checksum, with data equality inherited from
 * IDataEquatable.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import com.quatelor.common.IDataEquatable;

public interface ISegment extends IDataEquatable {
	String getComponentType();

	String getComponentVersion();

	int getChecksum();
}
