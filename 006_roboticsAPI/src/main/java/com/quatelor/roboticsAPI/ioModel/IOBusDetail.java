/*
 * Describes one IO bus, by driver and instance name, together with the details of its IOs. Fields
 * are public and mutable. Equality and hashing cover all three fields, comparing the details array
 * element by element, and clone copies each IODetail.
 */
package com.quatelor.roboticsAPI.ioModel;

import java.util.Arrays;
import java.util.List;

public class IOBusDetail implements Cloneable
{
    public String busDriverName;
    public String busInstanceName;
    public IODetail[] ioDetails;
    
    public IOBusDetail()
    {
    }
    
    public IOBusDetail(String driverName, String instanceName, List<IODetail> details)
    {
        busDriverName = driverName;
        busInstanceName = instanceName;
        // Copies the list into a new array, so later changes to the list do not affect this
        // object.
        ioDetails = details.toArray(new IODetail[details.size()]);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Arrays.hashCode matches the element-wise Arrays.equals used in equals, so equal objects
        // hash alike.
        result = prime * result + Arrays.hashCode(ioDetails);
        result = prime * result + ((busDriverName == null) ? 0 : busDriverName.hashCode());
        result = prime * result + ((busInstanceName == null) ? 0 : busInstanceName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        IOBusDetail other = (IOBusDetail) obj;
        if (!Arrays.equals(ioDetails, other.ioDetails))
            return false;
        if (busDriverName == null)
        {
            if (other.busDriverName != null)
                return false;
        }
        else if (!busDriverName.equals(other.busDriverName))
            return false;
        if (busInstanceName == null)
        {
            if (other.busInstanceName != null)
                return false;
        }
        else if (!busInstanceName.equals(other.busInstanceName))
            return false;
        return true;
    }
    
    @Override
    public IOBusDetail clone()
    {
        IOBusDetail clone = new IOBusDetail();
        clone.busDriverName = busDriverName;
        clone.busInstanceName = busInstanceName;
        // clone needs ioDetails to be set. An object made with the no-argument constructor and
        // left unfilled makes this line throw NullPointerException.
        clone.ioDetails = new IODetail[ioDetails.length];
        for(int i = 0; i < ioDetails.length; i++)
        {
            clone.ioDetails[i] = ioDetails[i].clone();
        }
        return clone;
    }
}
