/*
 * Tests inter-application control: a controlling application deploys a second application, sets
 * its parameters and starts it. It waits until the second application has moved, stops it, then
 * repeats with new parameters. Both sides share static fields, so the test thread can check the
 * number of moves, the last parameters and whether the stops ended the runs. All of this happens
 * inside the light manager's creation call.
 */
package com.quatelor.roboticsAPI.applicationManager;

import static com.quatelor.roboticsAPI.motionModel.BasicMotions.ptp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC.IIACCallableApp;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC.IIACControllingApp;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC.IIACStoppableApp;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IParameterizableApplication;
import com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandler.IAC.IACStoppableAppHandler;
import com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandler.ParameterizableApplicationHandler;
import com.quatelor.roboticsAPI.applicationManager.taskManager.IIACTaskManager;
import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.IAppInstance;
import com.quatelor.roboticsAPI.applicationModel.RoboticsAPIApplication;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** Inter-application control: a controlling application deploys, parametrizes, starts, stops and restarts another. */
public class IACTest {

    public static class CalledApp extends RoboticsAPIApplication
            implements IIACCallableApp, IParameterizableApplication, IIACStoppableApp {
        /**
         * Written on the called application's thread and read by the test thread after the run.
         */
        static volatile Object[] parameters;
        static final AtomicInteger moves = new AtomicInteger();
        /**
         * Filled in by the property handler before each start.
         */
        private Object[] _parameters;

        @Override
        public void setParameter(Object... arguments) {
            _parameters = arguments;
        }

        @Override
        public void run() {
            // Only the first parameter is used, as the name of the frame to move to.
            getRobot(getContext().getDefaultController(), "LBR1").move(ptp(getFrame((String) _parameters[0])));
            parameters = _parameters;
            moves.incrementAndGet();
            // Loops until the run is stopped from outside, so each run ends only through the stop
            // handler.
            while (true) {
                ThreadUtil.milliSleep(10);
            }
        }
    }

    public static class ControllingApp extends RoboticsAPIApplication implements IIACControllingApp {
        static volatile boolean calledStopped;
        private IIACTaskManager _taskManager;

        @Override
        public void setTaskManager(IIACTaskManager taskManager) {
            _taskManager = taskManager;
        }

        @Override
        public void run() {
            // Deploys CalledApp under project "iac" and creates an instance for it.
            IAppInstance called = _taskManager.instantiateApplication(
                    _taskManager.deployApplications("iac", "user", 0, CalledApp.class).iterator().next());
            ParameterizableApplicationHandler parameters = _taskManager.getPropertyHandler(CalledApp.class,
                    IParameterizableApplication.class, ParameterizableApplicationHandler.class);
            // The extra argument 3 is stored but ignored by `run`.
            parameters.setParameter("/P1", 3);
            runUntilMoved(called, 1);
            // The second start receives only "/P2", which the test checks.
            parameters.setParameter("/P2");
            calledStopped = runUntilMoved(called, 2);
        }

        /**
         * Starts the called application and waits until its move count reaches `moves` (at most
         * 500 × 10 ms = 5 s). It then stops it and returns whether it ended within 5 s.
         */
        private boolean runUntilMoved(IAppInstance called, int moves) {
            _taskManager.startApplicationIAC(called);
            for (int i = 0; i < 500 && CalledApp.moves.get() < moves; i++) {
                ThreadUtil.milliSleep(10);
            }
            _taskManager.getPropertyHandler(CalledApp.class, IIACStoppableApp.class, IACStoppableAppHandler.class)
                    .stopInstance();
            return called.waitForFinish(5, TimeUnit.SECONDS);
        }
    }

    @Test(timeout = 20000)
    public void controllingAppParametrizesStartsStopsAndRestartsAnother() {
        ApplicationManager.createApplicationManagerLight(ControllingApp.class);
        // One move per start, so two starts give 2 moves.
        assertEquals(2, CalledApp.moves.get());
        assertArrayEquals(new Object[] { "/P2" }, CalledApp.parameters);
        assertTrue(ControllingApp.calledStopped);
    }
}
