package com.quatelor.roboticsAPI.navigation;

public class NavigationRobotType {
    
    /**
     * The ID of the connected robot type
     */
    private int _robotTypeId = -1;
    
    /**
     * The type of the connected robot.
     */
    private MobileRobotType _type = MobileRobotType.UNDEFINED;
    
    /**
     * The mass of the robot
     */
    private double _mass = 0.0;
    
    /**
     * The drivesystem for the connected robot
     */
    private String _driveType = "";
    
    /**
     * The maximum translational velocity
     */
    private double _maxV = 0.0;
    
    /**
     * The maximum x velocity
     */
    private double _maxVX = 0.0;
    
    /**
     * The maximum y velocity
     */
    private double _maxVY = 0.0;
    
    /**
     * The maximum theta/rotational velocity
     */
    private double _maxVTheta = 0.0;
    
    /**
     * The maximum x acceleration
     */
    private double _maxAccelerationX = 0.0;
    
    /**
     * The maximum y acceleration
     */
    private double _maxAccelerationY = 0.0;
    
    /**
     * The maximum theta/rotational acceleration
     */
    private double _maxAccelerationTheta = 0.0;
    
    /**
     * The maximum x deceleration
     */
    private double _maxDecelerationX = 0.0;
    
    /**
     * The maximum y deceleration
     */
    private double _maxDecelerationY = 0.0;
    
    /**
     * The maximum theta/rotational deceleration
     */
    private double _maxDecelerationTheta = 0.0;
    
    /**
     * Is backward motion allowed/permitted
     */
    private boolean _backwardMotionPermitted = false;
    
    /**
     * The defined shape of the robot, if left empty there is a default shape defined by the navigation platform
     */
    private String _shape = "";
    
    /**
     * The height of the robot
     */
    private double _height = 0.0;
    
    /**
     * The differnce between the geometric center and the odometry center of the robot in x direction
     */
    private double _odoCenterOffsetX = 0.0;
    
    /**
     * The differnce between the geometric center and the odometry center of the robot in y direction
     */
    private double _odoCenteroffsetY = 0.0;
    
    /**
     * The differnce between the geometric center and the center of the robot mass in x direction
     */
    private double _massCenerOffsetX = 0.0;
    
    /**
     * The differnce between the geometric center and the center of the robot mass in y direction
     */
    private double _massCenerOffsetY = 0.0;
    
    /**
     * The differnce between the geometric center and the center of the robot mass in z direction
     */
    private double _massCenerOffsetZ = 0.0;
    
    private String _lastTime = "";

    /**
     * Getter for the robot type ID
     * @return
     *         the robot type ID
     */
    public int getRobotTypeId() {
        return _robotTypeId;
    }

    /**
     * Setter for the robot type ID
     * @param robotTypeId
     *            the robot type ID to set
     */
    public void setRobotTypeId(int robotTypeId) {
        this._robotTypeId = robotTypeId;
    }

    /**
     * Getter for the robot type
     * @return
     *          the robot type
     */
    public MobileRobotType getType() {
        return _type;
    }

    /**
     * Setter for the robot type
     * @param typeName
     *         the robot type to set
     */
    public void setType(String typeName) {
        this._type = MobileRobotType.fromTypeName(typeName);
    }

    /**
     * Getter for the mass
     * @return
     *          the mass
     */
    public double getMass() {
        return _mass;
    }

    /**
     * Setter for the mass
     * @param mass
     *         the mass to set
     */
    public void setMass(double mass) {
        this._mass = mass;
    }

    /**
     * Getter for the drive type
     * @return
     *          the drive type
     */
    public String getDriveType() {
        return _driveType;
    }

    /**
     * Setter for the drive type
     * @param driveTyp
     *         the drive type to set
     */
    public void setDriveType(String driveTyp) {
        this._driveType = driveTyp;
    }

    /**
     * Getter for the maximum translatorial velocity
     * @return
     *            the maximum translatorial velocity
     */
    public double getMaxV() {
        return _maxV;
    }

    /**
     * Setter for maximum translatorial velocity
     * @param maxV
     *         the maximum translatorial velocity to set
     */
    public void setMaxV(double maxV) {
        this._maxV = maxV;
    }

    /**
     * Getter for maximum x velocity
     * @return
     *          the maximum x velocity
     */
    public double getMaxVX() {
        return _maxVX;
    }

    /**
     * Setter for maximum x velocity
     * @param maxVX
     *         the maximum x velocity to set
     */
    public void setMaxVX(double maxVX) {
        this._maxVX = maxVX;
    }

    /**
     * Getter for maximum y velocity
     * @return
     *          the maximum y velocity
     */
    public double getMaxVY() {
        return _maxVY;
    }

    /**
     * Setter for maximum y velocity
     * @param maxVY
     *         the maximum y velocity to set
     */
    public void setMaxVY(double maxVY) {
        this._maxVY = maxVY;
    }

    /**
     * Getter for maximum rotational velocity
     * @return
     *          the maximum theta/rotational velocity
     */
    public double getMaxVTheta() {
        return _maxVTheta;
    }

    /**
     * Setter for maximum rotational velocity
     * @param maxVTheta
     *         the maximum theta/rotational velocity to set
     */
    public void setMaxVTheta(double maxVTheta) {
        this._maxVTheta = maxVTheta;
    }

    /**
     * Getter for maximum x acceleration
     * @return
     *          the maximum x acceleration
     */
    public double getMaxAccelerationX() {
        return _maxAccelerationX;
    }

    /**
     * Setter for maximum x acceleration
     * @param maxAccelerationX
     *         the maximum x acceleration to set
     */
    public void setMaxAccelerationX(double maxAccelerationX) {
        this._maxAccelerationX = maxAccelerationX;
    }

    /**
     * Getter for maximum y acceleration
     * @return
     *          the maximum y acceleration
     */
    public double getMaxAccelerationY() {
        return _maxAccelerationY;
    }

    /**
     * Setter for maximum y acceleration
     * @param maxAccelerationY
     *         the maximum y acceleration to set
     */
    public void setMaxAccelerationY(double maxAccelerationY) {
        this._maxAccelerationY = maxAccelerationY;
    }

    /**
     * Getter for maximum rotational acceleration
     * @return
     *          the maximum theta/rotational acceleration
     */
    public double getMaxAccelerationTheta() {
        return _maxAccelerationTheta;
    }

    /**
     * Setter for maximum rotational acceleration
     * @param maxAccelerationTheta
     *         the maximum theta/rotational acceleration to set
     */
    public void setMaxAccelerationTheta(double maxAccelerationTheta) {
        this._maxAccelerationTheta = maxAccelerationTheta;
    }

    /**
     * Getter for maximum x deceleration
     * @return
     *          the maximum x deceleration
     */
    public double getMaxDecelerationX() {
        return _maxDecelerationX;
    }

    /**
     * Setter for maximum x deceleration
     * @param maxDecelerationX
     *         the maximum x deceleration to set
     */
    public void setMaxDecelerationX(double maxDecelerationX) {
        this._maxDecelerationX = maxDecelerationX;
    }

    /**
     * Getter for maximum y deceleration
     * @return
     *          the maximum y deceleration
     */
    public double getMaxDecelerationY() {
        return _maxDecelerationY;
    }

    /**
     * Setter for maximum y deceleration
     * @param maxDecelerationY
     *         the maximum y deceleration to set
     */
    public void setMaxDecelerationY(double maxDecelerationY) {
        this._maxDecelerationY = maxDecelerationY;
    }

    /**
     * Getter for maximum rotational deceleration
     * @return
     *          the maximum theta/rotational deceleration
     */
    public double getMaxDecelerationTheta() {
        return _maxDecelerationTheta;
    }

    /**
     * Setter for maximum rotational deceleration
     * @param maxDecelerationTheta
     *         the maximum theta/rotational deceleration to set
     */
    public void setMaxDecelerationTheta(double maxDecelerationTheta) {
        this._maxDecelerationTheta = maxDecelerationTheta;
    }

    /**
     * Getter BackwardMotionpermitted flag
     * @return
     *          the BackwardMotionPermitted flag
     */
    public boolean isBackwardMotionPermitted() {
        return _backwardMotionPermitted;
    }

    /**
     * Setter for the BackwardMotionPermitted flag
     * @param backwardMotionPermitted
     *         the BackwardMotionPermitted flag to set
     */
    public void setBackwardMotionPermitted(boolean backwardMotionPermitted) {
        this._backwardMotionPermitted = backwardMotionPermitted;
    }

    /**
     * Getter for the shape
     * @return
     *          the shape
     */
    public String getShape() {
        return _shape;
    }

    /**
     * Setter for the shape
     * @param shape
     *         the shape to set
     */
    public void setShape(String shape) {
        this._shape = shape;
    }

    /**
     * Getter for the height
     * @return
     *          the height
     */
    public double getHeight() {
        return _height;
    }

    /**
     * Setter for the height
     * @param height
     *         the height to set
     */
    public void setHeight(double height) {
        this._height = height;
    }

    /**
     * Getter for the offset between geometric and odometric center in x direction
     * @return
     *          the offset between geometric and odometric center in x direction
     */
    public double getOdoCenterOffsetX() {
        return _odoCenterOffsetX;
    }

    /**
     * Setter for the offset between geometric and odometric center in x direction
     * @param odoCenterOffsetX
     *         the offset between geometric and odometric center in x direction to set
     */
    public void setOdoCenterOffsetX(double odoCenterOffsetX) {
        this._odoCenterOffsetX = odoCenterOffsetX;
    }

    /**
     * Getter for the offset between geometric and odometric center in y direction
     * @return
     *          the offset between geometric and odometric center in y direction
     */
    public double getOdoCenteroffsetY() {
        return _odoCenteroffsetY;
    }

    /**
     * Setter for the offset between geometric and odometric center in y direction
     * @param odoCenteroffsetY
     *         the offset between geometric and odometric center in y direction to set. 
     */
    public void setOdoCenteroffsetY(double odoCenteroffsetY) {
        this._odoCenteroffsetY = odoCenteroffsetY;
    }

    /**
     * Getter for the offset between geometric and weight center in x direction
     * @return
     *          the offset between geometric and weight center in x direction
     */
    public double getMassCenerOffsetX() {
        return _massCenerOffsetX;
    }

    /**
     * Setter for the offset between geometric and weight center in x direction
     * @param massCenerOffsetX
     *         the offset between geometric and weight center in x direction to set
     */
    public void setMassCenerOffsetX(double massCenerOffsetX) {
        this._massCenerOffsetX = massCenerOffsetX;
    }

    /**
     * Getter for the offset between geometric and weight center in y direction
     * @return
     *          the offset between geometric and weight center in y direction
     */
    public double getMassCenerOffsetY() {
        return _massCenerOffsetY;
    }

    /**
     * Setter for the offset between geometric and weight center in y direction
     * @param massCenerOffsetY
     *         the offset between geometric and weight center in y direction to set
     */
    public void setMassCenerOffsetY(double massCenerOffsetY) {
        this._massCenerOffsetY = massCenerOffsetY;
    }

    /**
     * Getter for the offset between geometric and weight center in z direction
     * @return
     *          the offset between geometric and weight center in z direction
     */
    public double getMassCenerOffsetZ() {
        return _massCenerOffsetZ;
    }

    /**
     * Setter for the offset between geometric and weight center in z direction
     * @param massCenerOffsetZ
     *         the offset between geometric and weight center in z direction to set
     */
    public void setMassCenerOffsetZ(double massCenerOffsetZ) {
        this._massCenerOffsetZ = massCenerOffsetZ;
    }

    /**
     * Getter for last time
     * @return
     *          the last time
     */
    public String getLastTime() {
        return _lastTime;
    }

    /**
     * Setter for the last time
     * @param lastTime
     *         the last time to set
     */
    public void setLastTime(String lastTime) {
        this._lastTime = lastTime;
    }


  
    
    
}
