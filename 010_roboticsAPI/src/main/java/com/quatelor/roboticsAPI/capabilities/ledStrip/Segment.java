/*
 * Names the LED strip regions that effects target; they are passed to
 * LEDStripConfig.getSegmentAddresses to get DMX address arrays.
 */
package com.quatelor.roboticsAPI.capabilities.ledStrip;

public enum Segment
{
  ALL,
  FRONT,
  REAR,
  LEFT,
  RIGHT,
  FRONT_LEFT,
  FRONT_RIGHT,
  REAR_LEFT,
  REAR_RIGHT,
  FRONT_LEFT_FRONT,
  FRONT_RIGHT_FRONT,
  REAR_LEFT_REAR,
  REAR_RIGHT_REAR,
  FRONT_LEFT_LEFT,
  FRONT_RIGHT_RIGHT,
  REAR_LEFT_LEFT,
  REAR_RIGHT_RIGHT,
  LEFT_STRIP,
  RIGHT_STRIP;

  private Segment()
  {
  }
}
