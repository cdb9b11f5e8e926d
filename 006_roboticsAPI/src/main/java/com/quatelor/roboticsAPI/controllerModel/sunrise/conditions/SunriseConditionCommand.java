package com.quatelor.roboticsAPI.controllerModel.sunrise.conditions;

import com.quatelor.roboticsAPI.commandModel.ICommandRuntimeData;
import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;

import java.util.LinkedList;
import java.util.List;

/**
 * Model for executing a condition on controller side. A command requests the observation of registered {@link SunriseConditionObserver condition
 * observers}.
 */
public class SunriseConditionCommand implements IControllerCommand {
    private SPR _eventSPR;

    private List<SunriseConditionObserver> _conditionObserverList = new LinkedList<SunriseConditionObserver>();

    @Override
    public Controller getController() {
        Controller controller = null;
        for (SunriseConditionObserver con : _conditionObserverList) {
            controller = con.getCondition().getController();
        }
        return controller;
    }

    @Override
    public void acquireResources(ICommandContainer container) throws InterruptedException {
    }

    @Override
    public void releaseResources(ICommandContainer container) {
    }

    @Override
    public ICommandRuntimeData getRuntimeData() {
        return null;
    }

    /**
     * Return all registered condition observers.
     * 
     * @return observer {@link SunriseConditionObserver}
     */
    public List<SunriseConditionObserver> getConditionObserverList() {
        return _conditionObserverList;
    }

    /**
     * Register a condition observer.
     * 
     * @param conditionObserver The {@link SunriseConditionObserver} that should be registered on the controller.
     * 
     */
    public void addConditionObserver(SunriseConditionObserver conditionObserver) {
        if (conditionObserver == null) {
            throw new IllegalArgumentException("Condition is null");
        }
        if (!_conditionObserverList.contains(conditionObserver)) {
            _conditionObserverList.add(conditionObserver);
        }
    }

    /**
     * Register a compound event spr.
     * 
     * @param conditionObserverSPR The {@link SPR} that should be used for all condition observers registered on the controller.
     */
    public void setEventSPR(SPR conditionObserverSPR) {
        _eventSPR = conditionObserverSPR;
    }

    /**
     * @return observerSPR {@link SPR}
     */
    public SPR getEventSPR() {
        return _eventSPR;
    }
}
