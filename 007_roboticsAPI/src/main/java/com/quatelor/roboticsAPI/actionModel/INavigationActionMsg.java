/*
 * Navigation action message type that redeclares toString in its own contract.
 */
package com.quatelor.roboticsAPI.actionModel;

public interface INavigationActionMsg
{
    @Override
    String toString();
}
