/**
 * Marks the whole stopConditions package as deprecated for its users.
 */
@Deprecated
package com.quatelor.roboticsAPI.motionModel.stopConditions;
