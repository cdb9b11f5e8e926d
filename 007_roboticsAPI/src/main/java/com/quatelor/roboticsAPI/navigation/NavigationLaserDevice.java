package com.quatelor.roboticsAPI.navigation;

/**
 * Stores the data of a laser scanner device configuration which is stored on navigation server side.
 */
public class NavigationLaserDevice
{
    private int _id                  = -1;
    private int _robotTypeId         = -1;
    private String _type             = "";
    private String _name             = "";
    private String _connectionString = "";


    private double _mountingPoseX     = 0.0;
    private double _mountingPoseY     = 0.0;
    private double _mountingPoseZ     = 0.0;
    private double _mountingPosePsi   = 0.0;
    private double _mountingPoseTheta = 0.0;
    private double _mountingPosePhi   = 0.0;

    private int _firstUsableBeam      = 0;
    private int _lastUsableBeam       = 0;

    private double _maxUsableRange    = 0.0;
    private double _minUsableRange    = 0.0;

    private String _configString      = "";

    /**
     * Returns the id of the device.
     *
     * @return the id of the device.
     */
    public int getId()
    {
        return _id;
    }

    /**
     * Sets the id of the device.
     *
     * @param id
     *         the id of the device to set
     */
    public void setId(int id)
    {
        _id = id;
    }

    /**
     * Returns the robot type id of the device.
     *
     * @return the robot type id of the device.
     */
    public int getRobotTypeId()
    {
        return _robotTypeId;
    }

    /**
     * Sets the robot type id of the device.
     *
     * @param robotTypeId
     *         the robot type id of the device to set
     */
    public void setRobotTypeId(int robotTypeId)
    {
        _robotTypeId = robotTypeId;
    }

    /**
     * Returns the type of the device.
     *
     * @return the type of the device.
     */
    public String getType()
    {
        return _type;
    }

    /**
     * Sets the type of the device.
     *
     * @param type
     *         the type of the device to set
     */
    public void setType(String type)
    {
        _type = type;
    }

    /**
     * Returns the name of the device.
     *
     * @return the name of the device.
     */
    public String getName()
    {
        return _name;
    }

    /**
     * Sets the name of the device.
     *
     * @param name
     *         the name of the device to set
     */
    public void setName(String name)
    {
        _name = name;
    }

    /**
     * Returns the connection string of the device.
     *
     * @return the connection string of the device.
     */
    public String getConnectionString()
    {
        return _connectionString;
    }

    /**
     * Sets the connection string of the device.
     *
     * @param connectionString
     *         the connection string of the device to set
     */
    public void setConnectionString(String connectionString)
    {
        _connectionString = connectionString;
    }


    /**
     * Returns the x coordinate of the mounting pose of the device in the robot's coordinate system.
     *
     * @return the x coordinate of the mounting pose of the device.
     */
    public double getMountingPoseX()
    {
        return _mountingPoseX;
    }

    /**
     * Sets the x coordinate of the mounting pose of the device in the robot's
     * coordinate system.
     *
     * @param mountingPoseX
     *         The x coordinate to set.
     */
    public void setMountingPoseX(double mountingPoseX)
    {
        _mountingPoseX = mountingPoseX;
    }

    /**
     * Returns the y coordinate of the mounting pose of the device in the robot's coordinate system.
     *
     * @return the y coordinate of the mounting pose of the device.
     */
    public double getMountingPoseY()
    {
        return _mountingPoseY;
    }

    /**
     * Sets the y coordinate of the mounting pose of the device in the robot's
     * coordinate system.
     *
     * @param mountingPoseY
     *         The y coordinate to set.
     */
    public void setMountingPoseY(double mountingPoseY)
    {
        _mountingPoseY = mountingPoseY;
    }

    /**
     * Returns the z coordinate of the mounting pose of the device in the robot's coordinate system.
     *
     * @return the z coordinate of the mounting pose of the device.
     */
    public double getMountingPoseZ()
    {
        return _mountingPoseZ;
    }

    /**
     * Sets the z coordinate of the mounting pose of the device in the robot's
     * coordinate system.
     *
     * @param mountingPoseZ
     *         The z coordinate to set.
     */
    public void setMountingPoseZ(double mountingPoseZ)
    {
        _mountingPoseZ = mountingPoseZ;
    }

    /**
     * Returns the psi angle of the mounting pose of the device in the robot's coordinate system.
     *
     * @return the psi angle of the mounting pose of the device.
     */
    public double getMountingPosePsi()
    {
        return _mountingPosePsi;
    }

    /**
     * Sets the psi angle of the mounting pose of the device in the robot's
     * coordinate system.
     *
     * @param mountingPosePsi
     *         The psi angle to set.
     */
    public void setMountingPosePsi(double mountingPosePsi)
    {
        _mountingPosePsi = mountingPosePsi;
    }

    /**
     * Returns the theta angle of the mounting pose of the device in the robot's coordinate system.
     *
     * @return the theta angle of the mounting pose of the device.
     */
    public double getMountingPoseTheta()
    {
        return _mountingPoseTheta;
    }

    /**
     * Sets the theta angle of the mounting pose of the device in the robot's coordinate system.
     *
     * @param mountingPoseTheta
     *         The theta angle to set.
     */
    public void setMountingPoseTheta(double mountingPoseTheta)
    {
        _mountingPoseTheta = mountingPoseTheta;
    }

    /**
     * Returns the phi angle of the mounting pose of the device in the robot's coordinate system.
     *
     * @return the phi angle of the mounting pose of the device.
     */
    public double getMountingPosePhi()
    {
        return _mountingPosePhi;
    }

    /**
     * Sets the phi angle of the mounting pose of the device in the robot's
     * coordinate system.
     *
     * @param mountingPosePhi
     *         The phi angle to set.
     */
    public void setMountingPosePhi(double mountingPosePhi)
    {
        _mountingPosePhi = mountingPosePhi;
    }

    /**
     * Returns the index of the first usable beam of the device.
     *
     * @return the index of the first usable beam of the device.
     */
    public int getFirstUsableBeam()
    {
        return _firstUsableBeam;
    }

    /**
     * Sets the index of the first usable beam of the device
     *
     * @param firstUsableBeam
     *         the index of the first usable beam to set
     */
    public void setFirstUsableBeam(int firstUsableBeam)
    {
        _firstUsableBeam = firstUsableBeam;
    }

    /**
     * Returns the index of the last usable beam of the device.
     *
     * @return the index of the last usable beam of the device.
     */
    public int getLastUsableBeam()
    {
        return _lastUsableBeam;
    }

    /**
     * Sets the index of the last usable beam of the device
     *
     * @param lastUsableBeam
     *         the index of the last usable beam to set
     */
    public void setLastUsableBeam(int lastUsableBeam)
    {
        _lastUsableBeam = lastUsableBeam;
    }

    /**
     * Returns the maximum range of the device.
     *
     * @return the maximum range of the device.
     */
    public double getMaxUsableRange()
    {
        return _maxUsableRange;
    }

    /**
     * Sets the maximum range of the device
     *
     * @param maxUsableRange
     *         the maximum range to set
     */
    public void setMaxUsableRange(double maxUsableRange)
    {
        _maxUsableRange = maxUsableRange;
    }

    /**
     * Returns the minimum range of the device.
     *
     * @return the minimum range of the device.
     */
    public double getMinUsableRange()
    {
        return _minUsableRange;
    }

    /**
     * Sets the minimum range of the device
     *
     * @param minUsableRange
     *         the minimum range to set
     */
    public void setMinUsableRange(double minUsableRange)
    {
        _minUsableRange = minUsableRange;
    }

    /**
     * Returns the config string of the device.
     *
     * @return the config string of the device.
     */
    public String getConfigString()
    {
        return _configString;
    }

    /**
     * Sets the config string of the device
     *
     * @param configString
     *         the config string to set
     */
    public void setConfigString(String configString)
    {
        _configString = configString;
    }
}
