package com.quatelor.roboticsAPI.deviceModel;

/**
 * 
 * Class for DesignerCarry from the mobile manipulator family
 *
 */
public interface IDesignerCarry extends IEmma
{

}
