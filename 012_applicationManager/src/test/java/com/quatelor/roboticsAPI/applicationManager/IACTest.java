package com.quatelor.roboticsAPI.applicationManager;

import static org.junit.Assert.assertArrayEquals;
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

import org.junit.Test;

/** Inter-application control: a controlling application deploys, parametrizes, starts and stops another. */
public class IACTest {

    public static class CalledApp extends RoboticsAPIApplication
            implements IIACCallableApp, IParameterizableApplication, IIACStoppableApp {
        static volatile Object[] parameters;
        static volatile boolean running;

        @Override
        public void setParameter(Object... arguments) {
            parameters = arguments;
        }

        @Override
        public void run() {
            running = true;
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
            IAppInstance called = _taskManager.instantiateApplication(
                    _taskManager.deployApplications("iac", "user", 0, CalledApp.class).iterator().next());
            _taskManager.getPropertyHandler(CalledApp.class, IParameterizableApplication.class,
                    ParameterizableApplicationHandler.class).setParameter("part", 3);
            _taskManager.startApplicationIAC(called);
            for (int i = 0; i < 500 && !CalledApp.running; i++) {
                ThreadUtil.milliSleep(10);
            }
            _taskManager.getPropertyHandler(CalledApp.class, IIACStoppableApp.class, IACStoppableAppHandler.class)
                    .stopInstance();
            calledStopped = called.waitForFinish(5, TimeUnit.SECONDS);
        }
    }

    @Test(timeout = 20000)
    public void controllingAppParametrizesStartsAndStopsAnother() {
        ApplicationManager.createApplicationManagerLight(ControllingApp.class);
        assertArrayEquals(new Object[] { "part", 3 }, CalledApp.parameters);
        assertTrue(CalledApp.running);
        assertTrue(ControllingApp.calledStopped);
    }
}
