/*
 * Carries the mutable state of one mapping pass over an execution container. This state is the
 * ordered list of primitives produced, the current SPR and device, a default motion frame, a cache
 * of robot observers keyed by robot and SPR, a trigger counter and an optional device mapping
 * snapshot. Mappers append or prepend primitives. The addSpr helpers wrap an SPR in an
 * SprPrimitive for the same container and may make it the current SPR. getCombinedParameters reads
 * the current device as a Robot, so setCurrentDevice must be called with a robot first.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.common.Pair;
import com.quatelor.common.params.IParameterSet;
import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.controllerModel.mapping.MappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.DeviceMappingSnapshot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.Primitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SprPrimitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.LoadData;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class SunriseMappingToken extends MappingToken<SunriseExecutionContainer> {

    /**
     * getProgressPorts returns this list itself, so package callers change the token's state
     * directly.
     */
    private final List<OutPort> _progressPorts = new ArrayList<OutPort>();

    /**
     * Order matters: addPrimitive appends, and addFirstPrimitive inserts at index 0.
     */
    private final List<Primitive> _primitives = new ArrayList<Primitive>();

    private SPR _currentSPR;

    private Device _currentDevice;

    private ObjectFrame _defaultMotionFrame;

    /**
     * One observer per robot and SPR pair; lookups depend on Pair's equals and hashCode.
     */
    private final Map<Pair<Robot, SPR>, RobotObserver> _robotObservers = new HashMap<Pair<Robot, SPR>, RobotObserver>();

    /**
     * Starts at zero, and only the setter changes it.
     */
    private int _triggerCounter = 0;

    private DeviceMappingSnapshot _deviceMappingSnapshot = null;

    public SunriseMappingToken(SunriseExecutionContainer container) {
        super(container);
    }

    public List<Primitive> getPrimitives() {
        // A read-only view, so later additions still show through it.
        return Collections.unmodifiableList(_primitives);
    }

    public Primitive getLastPrimitive() {
        // An empty list throws NoSuchElementException instead of returning null.
        if (_primitives.isEmpty()) {
            throw new NoSuchElementException("There are no primitives.");
        }
        else {
            return _primitives.get(_primitives.size() - 1);
        }
    }

    public void addSprAsPrimitive(SPR spr) {
        // The SPR goes last and becomes current; after two calls, the second SPR is both last and
        // current.
        addPrimitive(new SprPrimitive(getContainer(), spr));
        setCurrentSPR(spr);
    }

    public void addSprAsFirstPrimitive(SPR spr, boolean setAsCurrentSPR) {
        addFirstPrimitive(new SprPrimitive(getContainer(), spr));
        // The prepended SPR becomes current only when the flag is true; otherwise the previous
        // current SPR stays.
        if (setAsCurrentSPR) {
            setCurrentSPR(spr);
        }
    }

    public void addPrimitive(Primitive prim) {
        _primitives.add(prim);
    }

    public void addFirstPrimitive(Primitive prim) {
        _primitives.add(0, prim);
    }

    /**
     * Get the current {@link SPR} or null if not existing.
     * 
     * @return the currentSPR
     */
    public SPR getCurrentSPR() {
        return _currentSPR;
    }

    /**
     * Set the current {@link SPR}.
     * 
     * @param spr
     *            the currentSPR to set
     */
    public void setCurrentSPR(SPR spr) {
        _currentSPR = spr;
    }

    List<OutPort> getProgressPorts() {
        return _progressPorts;
    }

    public Device getCurrentDevice() {
        return _currentDevice;
    }

    public ParameterSet getCombinedParameters(IParameterSet objectToMapParameter) {
        // Throws ClassCastException if the current device is not a Robot, and NullPointerException
        // at getDefaults if no device is set.
        Robot robot = (Robot) getCurrentDevice();
        // The object's own parameters are passed first, followed by the token defaults and then
        // the robot defaults.
        return ParameterSet.combine(objectToMapParameter, new IParameterSet[] { getDefaultParams(),
            robot.getDefaults() });
    }

    public void setCurrentDevice(Device currentDevice) {
        _currentDevice = currentDevice;
    }

    public void setDefaultMotionFrame(ObjectFrame defaultMotionFrame) {
        _defaultMotionFrame = defaultMotionFrame;
    }

    public ObjectFrame getDefaultMotionFrame() {
        return _defaultMotionFrame;
    }

    public LoadData getLoadData() {
        // With no attached tool objects the load data is null.
        if (getContainer().getAttachedToolObjects() != null) {
            return getContainer().getAttachedToolObjects().getLoadData();
        }
        else {
            return null;
        }
    }

    /**
     * Returns a 1-instance of the {@link RobotObserver} for the given {@link Robot} and
     * {@link SPR}.
     * 
     * @param robot
     *            the observed robot
     * @param spr
     *            the {@link SPR} the observer belongs to
     * @return the {@link RobotObserver} instance for the given {@link SPR}
     */
    public RobotObserver getUniqueRobotObserverInstance(Robot robot, SPR spr) {

        RobotObserver robotObserver;
        Pair<Robot, SPR> key = new Pair<Robot, SPR>(robot, spr);

        // On a miss, RobotMapper creates the observer and it is cached, so repeated calls with the
        // same robot and SPR return one instance.
        if (_robotObservers.containsKey(key)) {
            robotObserver = _robotObservers.get(key);
        }
        else {
            robotObserver = RobotMapper.createObserver(robot, spr);
            _robotObservers.put(key, robotObserver);
        }

        return robotObserver;
    }

    /**
     * Stores a {@link DeviceMappingSnapshot} which can be later retrieved by mappers.
     * <p>
     * Replaces a previously stored {@link DeviceMappingSnapshot}.
     * 
     * @param snapshot
     *          the snapshot
     */
    public void setDeviceMappingSnapshot(DeviceMappingSnapshot snapshot) {
        _deviceMappingSnapshot = snapshot;
    }
    
    /**
     * See {@link SunriseMappingToken#setDeviceMappingSnapshot(DeviceMappingSnapshot)}.
     * 
     * @return
     *      the snapshot, null if not set
     */
    public DeviceMappingSnapshot getDeviceMappingSnapshot() {
        return _deviceMappingSnapshot;
    }
    
    public int getTriggerCounter() {
        return _triggerCounter;
    }

    public void setTriggerCounter(int triggerCounter) {
        // Any value is accepted, including negative ones.
        _triggerCounter = triggerCounter;
    }

}
