package com.quatelor.roboticsAPI.capabilities.interfaces;

/**
 * Interface for capabilities specifying custom abilities that can be requested from, or added on a
 * base
 * 
 */
public interface ICapability
{

}
