/*
 * Two trocar modes, each with a fixed integer code returned by getValue: TROCAR_CONSTRAINT is 0
 * and ELBOW_MOTION is 1.
 */
package com.quatelor.roboticsAPI.motionModel;

/**
 * Trocar mode used for trocar mapping in {@link TrocarHandGuidingMotion}.
 */
public enum TrocarMode
{
  /** default trocar mode */
  TROCAR_CONSTRAINT(0),
  /** trocar mode that allows elbow motion */
  ELBOW_MOTION(1);

  private int _value;

  private TrocarMode(int value)
  {
    this._value = value;
  }

  public int getValue()
  {
    return (this._value);
  }
}
