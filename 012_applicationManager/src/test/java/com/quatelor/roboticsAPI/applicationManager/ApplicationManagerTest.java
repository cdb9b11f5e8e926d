/*
 * Tests that run small applications and background tasks through the application manager and check
 * their results and end states. Task classes record what they saw in static fields, which the test
 * thread reads after waiting for the task to finish. Full managers are started and stopped around
 * their checks. The light manager is expected to have run the given class to its end by the time
 * it is created. One test drives a `UserTask` directly to check that it rejects a second start
 * while running.
 */
package com.quatelor.roboticsAPI.applicationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quatelor.roboticsAPI.applicationManager.example.PtpLinExample;
import com.quatelor.roboticsAPI.applicationManager.taskManager.IAMTaskManager;
import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.AppInstance;
import com.quatelor.roboticsAPI.applicationModel.RoboticsAPIApplication;
import com.quatelor.roboticsAPI.applicationModel.tasks.CycleBehavior;
import com.quatelor.roboticsAPI.applicationModel.tasks.ITaskFunction;
import com.quatelor.roboticsAPI.applicationModel.tasks.ITaskFunctionAccessor;
import com.quatelor.roboticsAPI.applicationModel.tasks.ITaskFunctionProvider;
import com.quatelor.roboticsAPI.applicationModel.tasks.RoboticsAPIBackgroundTask;
import com.quatelor.roboticsAPI.applicationModel.tasks.RoboticsAPICyclicBackgroundTask;
import com.quatelor.roboticsAPI.applicationModel.tasks.UserTaskState;
import com.quatelor.roboticsAPI.applicationServer.common.ApplicationServerException;
import com.quatelor.roboticsAPI.applicationServer.config.ApplicationServerConfig;
import com.quatelor.roboticsAPI.applicationServer.taskManager.tasks.UserTask;
import com.quatelor.roboticsAPI.uiModel.ApplicationDialogType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import org.junit.Test;

/** The application manager running applications and background tasks on the MockController. */
public class ApplicationManagerTest {

    /**
     * Looks up the deployed application of the class and casts its instance for the state and wait
     * calls.
     */
    private static AppInstance instance(IAMTaskManager taskManager, Class<?> appClass) {
        return (AppInstance) taskManager.tryGetInstance(taskManager.getDeployedApplication(appClass));
    }

    public static class JointsApp extends RoboticsAPIApplication {
        /**
         * Volatile because the task thread writes it and the test thread reads it.
         */
        static volatile int axes;

        @Override
        public void run() {
            axes = getRobot(getContext().getDefaultController(), "LBR1").getCurrentJointPosition().getAxisCount();
        }
    }

    @Test
    public void serverStartsApplicationWhichEndsIdle() throws Exception {
        ApplicationManager am = ApplicationManager.createApplicationManager(
                new ApplicationServerConfig(new String[] { JointsApp.class.getName() }));
        am.start();
        assertTrue(am.isStarted());
        // Waits up to 10 s for the run to end before the result is checked.
        assertTrue(instance(am.getIAMTaskManager(), JointsApp.class).waitForFinish(10, TimeUnit.SECONDS));
        // The robot "LBR1" of the default controller is expected to report 7 axes.
        assertEquals(7, JointsApp.axes);
        am.stop();
        assertTrue(!am.isStarted());
    }

    @Test(timeout = 20000)
    public void lightRunsExampleToItsEnd() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Captures standard output while the example runs; the `finally` restores it even if
        // creation fails.
        System.setOut(new PrintStream(buffer, true));
        ApplicationManagerLight light;
        try {
            light = ApplicationManager.createApplicationManagerLight(PtpLinExample.class);
        } finally {
            System.setOut(out);
        }
        // The state is checked right after creation, so the example must already have ended.
        assertEquals(UserTaskState.IDLE, instance(light.getIAMTaskManager(), PtpLinExample.class).getLifeCycleState());
        // The captured output becomes the failure message.
        assertTrue(buffer.toString(), buffer.toString().contains("LBR1 after lin to P2"));
    }

    public interface IGreeting extends ITaskFunction {
        String greet();
    }

    public static class GreetingTask extends RoboticsAPICyclicBackgroundTask implements ITaskFunctionProvider {
        static final AtomicInteger cycles = new AtomicInteger();

        @Override
        public void initialize() {
            // Sets up the cyclic runs that increase the counter.
            initializeCyclic(0, 5, TimeUnit.MILLISECONDS, CycleBehavior.BestEffort);
        }

        @Override
        protected void runCyclic() {
            cycles.incrementAndGet();
        }

        @Override
        public Map<Class<? extends ITaskFunction>, ITaskFunction> createTaskFunctions() {
            // Provides one function under the IGreeting key, which returns "hello".
            return Collections.<Class<? extends ITaskFunction>, ITaskFunction>singletonMap(IGreeting.class,
                    (IGreeting) () -> "hello");
        }
    }

    public static class GreetingUser extends RoboticsAPIApplication {
        static volatile String greeting;

        @Override
        public void run() {
            ITaskFunctionAccessor<IGreeting> function = getTaskFunction(IGreeting.class);
            // Waits up to 5 s for GreetingTask to be running; if it never is, `greeting` stays
            // null and the test fails.
            if (function.await(5, TimeUnit.SECONDS)) {
                greeting = function.get().greet();
            }
        }
    }

    @Test
    public void serverRunsCyclicBackgroundTaskWhoseFunctionAnApplicationGets() throws Exception {
        ApplicationManager am = ApplicationManager.createApplicationManager(new ApplicationServerConfig(
                new String[] { GreetingTask.class.getName(), GreetingUser.class.getName() }));
        am.start();
        assertTrue(instance(am.getIAMTaskManager(), GreetingUser.class).waitForFinish(10, TimeUnit.SECONDS));
        assertEquals("hello", GreetingUser.greeting);
        // Polls for up to 5 s until at least 3 cycles have run.
        final long until = System.currentTimeMillis() + 5000;
        while (GreetingTask.cycles.get() < 3 && System.currentTimeMillis() < until) {
            Thread.sleep(5);
        }
        assertTrue(GreetingTask.cycles.get() >= 3);
        AppInstance task = instance(am.getIAMTaskManager(), GreetingTask.class);
        // The background task keeps running after the application ends, until the manager stops
        // it.
        assertEquals(UserTaskState.RUNNING, task.getLifeCycleState());
        am.stop();
        // Stopping the manager ends the task in IDLE, not ERROR.
        assertEquals(UserTaskState.IDLE, task.getLifeCycleState());
    }

    public static class FailingTask extends RoboticsAPIBackgroundTask {
        @Override
        public void run() {
            // An exception without a stop request must end the task in ERROR.
            throw new IllegalStateException("failed on purpose");
        }
    }

    @Test(timeout = 20000)
    public void failingBackgroundTaskEndsInError() {
        ApplicationManagerLight light = ApplicationManager.createApplicationManagerLight(FailingTask.class);
        AppInstance task = instance(light.getIAMTaskManager(), FailingTask.class);
        assertEquals(UserTaskState.ERROR, task.getLifeCycleState());
        // The error message comes from the exception's `toString`, so it contains the text thrown
        // above.
        assertTrue(((com.quatelor.roboticsAPI.applicationServer.taskManager.tasks.UserTask) task.getUserTask())
                .tryGetErrorMessage().contains("failed on purpose"));
    }

    public static class DialogApp extends RoboticsAPIApplication {
        static volatile int answer = -1;

        @Override
        public void run() {
            answer = getApplicationUI().displayModalDialog(ApplicationDialogType.QUESTION, "Continue?", "Yes", "No");
        }
    }

    @Test(timeout = 20000)
    public void modalDialogIsAnsweredOnTheConsole() {
        InputStream in = System.in;
        // Typing 2 on the console picks the second button, which the assertion below expects as
        // answer 1.
        System.setIn(new ByteArrayInputStream("2\n".getBytes()));
        try {
            ApplicationManager.createApplicationManagerLight(DialogApp.class);
        } finally {
            System.setIn(in);
        }
        assertEquals(1, DialogApp.answer);
    }

    public static class WaitingTask extends RoboticsAPIBackgroundTask {
        @Override
        public void run() {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                // stopped
            }
        }
    }

    @Test(timeout = 20000)
    public void runningTaskIsNotStartedAgainWithParameters() {
        // Built directly, without a manager, with dispose timeout 1 and shutdown timeout 5 in
        // seconds.
        UserTask task = new UserTask("p", WaitingTask.class, WaitingTask.class.getName(), "v", 0,
                Logger.getLogger("WaitingTask"), 1, 5, TimeUnit.SECONDS);
        task.spawn();
        try {
            // The task is still in its 10 s sleep, so this start must throw.
            task.startTask("again");
            fail("second start while running");
        } catch (ApplicationServerException e) {
            // expected
        } finally {
            // Interrupts the sleep so the test does not wait for it.
            task.stopTask();
        }
    }
}
