/*
 * Describes one IO group by name together with the details of its IOs. Fields are public.
 */
package com.quatelor.roboticsAPI.ioModel;

public class IOGroupDetail
{
    public String name;
    public IODetail[] ioDetail;
}
