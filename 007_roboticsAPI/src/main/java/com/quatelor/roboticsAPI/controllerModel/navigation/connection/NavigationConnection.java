/*
 * Declares an empty final class with no fields or methods.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

public final class NavigationConnection {

}
