package com.quatelor.roboticsAPI.publishing.common.ncf.contracts;

/**
 * The supported primitive data types.
 *
 */
public enum SimpleTypeKind {
  String,
  Boolean,
  Double,
  Integer,
  Long,
  Byte,
  Number,
  Void
}
