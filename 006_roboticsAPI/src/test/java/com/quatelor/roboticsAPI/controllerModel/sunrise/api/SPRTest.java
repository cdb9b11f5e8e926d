/*
 * Checks that an SPR can take an inter-SPR assignment from a port that another SPR published, and
 * that the assignment it returns holds that very port object as its out port.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import static org.junit.Assert.*;

import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;

import org.junit.Test;

public class SPRTest
{
    @Test
    public void portPublishedByLowerLayerSPRIsAssigned()
    {
        SPR appState = new SPR("ApplicationState", 0, null);
        ApplicationStateModule appStateModule = new ApplicationStateModule();
        appState.addModule(appStateModule);
        // The port is published here, before the motion SPR asks for an assignment to it below.
        appState.publishPort(appStateModule.getStopMotionRequestOut());

        SPR motion = new SPR("Motion", 1, null);
        StopEvaluatorModule stopEvaluator = new StopEvaluatorModule(7);
        motion.addModule(stopEvaluator);

        Assignment assignment = motion.addInterSprAssignment(stopEvaluator.getStopMotionRequestIn(),
                appStateModule.getStopMotionRequestOut());
        assertSame(appStateModule.getStopMotionRequestOut(), assignment.getOutPort());
    }
}
