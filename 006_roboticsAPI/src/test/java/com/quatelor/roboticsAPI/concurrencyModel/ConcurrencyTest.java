/*
 * JUnit tests of the concurrency model, run against one robotics API context that is created
 * before all tests and disposed after them. They cover a two-party sync handle followed by a
 * critical area, cyclic tasks with their cancel hook and overrun behaviors, priority range checks,
 * a sub-millisecond wait, and the naming rules of the sync manager. The Counter helper counts its
 * runs and records onCancel. waitFor polls until a run count is reached or about one second has
 * passed.
 */
package com.quatelor.roboticsAPI.concurrencyModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConcurrencyTest {

	private static RoboticsAPIContext context;

	@BeforeClass
	public static void createContext() {
		context = RoboticsAPIContext.create();
	}

	@AfterClass
	public static void disposeContext() {
		context.dispose();
	}

	private static class Counter extends CyclicTask {
		final AtomicInteger runs = new AtomicInteger();
		final long sleepMs;
		volatile boolean cancelled;
		Counter(long sleepMs) { this.sleepMs = sleepMs; }
		@Override
		public void run() {
			runs.incrementAndGet();
			try { Thread.sleep(sleepMs); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		}
		@Override
		protected void onCancel() { cancelled = true; }
	}

	private static void waitFor(Counter c, int runs) throws InterruptedException {
		// Polls at most 200 times at 5 ms, about one second, and returns quietly on timeout,
		// leaving the following assertion to report the failure.
		for (int i = 0; i < 200 && c.runs.get() < runs; i++) Thread.sleep(5);
	}

	/** Parallel tasks meet at a sync handle and share a critical area; a cyclic task runs until cancelled. */
	@Test
	public void parallelTasksSyncAndCriticalAreaAndCyclicTask() throws InterruptedException {
		final ISyncManager sync = context.getSyncManager();
		// Two parties, so each body waits in await until the other one arrives.
		final SyncHandle handle = sync.initSyncHandle("meet", 2);
		final AtomicInteger inArea = new AtomicInteger();
		final AtomicInteger maxInArea = new AtomicInteger();
		Runnable body = new Runnable() {
			public void run() {
				handle.await(2, TimeUnit.SECONDS);
				CriticalArea area = sync.getCriticalArea("area");
				area.enter();
				// Records the largest number of bodies inside the area at once; the expected 1
				// shows that enter keeps the other body out.
				maxInArea.set(Math.max(maxInArea.get(), inArea.incrementAndGet()));
				try { Thread.sleep(20); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
				inArea.decrementAndGet();
				area.exit();
			}
		};
		// The assertion that follows relies on this call returning only after both bodies have
		// finished.
		ParallelTasks.doParallel(body, body);
		assertEquals(1, maxInArea.get());
		// Removing the handle frees the name in the context shared by all tests.
		sync.removeSyncHandle("meet");

		Counter counter = new Counter(0);
		ICyclicTaskContainer container = CyclicTasks.doCyclic(5, counter);
		waitFor(counter, 3);
		container.cancel();
		assertTrue(counter.runs.get() >= 3);
		assertTrue(counter.cancelled);
		// After cancel, the container reports inactive and the task's onCancel hook has run.
		assertFalse(container.isActive());
	}

	/** Priorities run from 1 to 10: 0 is refused before any task is bound. */
	@Test
	public void priorityZeroIsRefused() {
		Counter counter = new Counter(0);
		try {
			CyclicTasks.doCyclic(5, 0, CyclicTaskBehavior.BestEffortCycles, counter);
			fail();
		} catch (IllegalArgumentException expected) {
			// A null worker shows the priority check fails before the task is bound to any worker.
			assertNull(counter.getWorker());
		}
		try {
			new ParallelTask(0) { public void run() { } };
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	/** An overrun ends an ExactCycles worker; FixedCycles waits for the next slot even after overrunning several cycles. */
	@Test
	public void cycleOverrunBehaviors() throws InterruptedException {
		Counter exact = new Counter(10);
		// Each run sleeps 10 ms against a cycle period of 2, so the first run already overruns.
		// ExactCycles then ends the worker, leaving exactly one run.
		ICyclicTaskContainer exactContainer = CyclicTasks.doCyclic(2, CyclicTaskBehavior.ExactCycles, exact);
		for (int i = 0; i < 200 && exactContainer.isActive(); i++) Thread.sleep(5);
		assertFalse(exactContainer.isActive());
		assertEquals(1, exact.runs.get());

		Counter fixed = new Counter(10);
		// The same overrunning task under FixedCycles keeps running, so at least three runs are
		// reached and the container is still active.
		ICyclicTaskContainer fixedContainer = CyclicTasks.doCyclic(2, CyclicTaskBehavior.FixedCycles, fixed);
		waitFor(fixed, 3);
		assertTrue(fixedContainer.isActive());
		fixedContainer.cancel();
	}

	/** A wait shorter than a millisecond returns while the task still runs. */
	@Test
	public void subMillisecondWaitReturnsWhileTaskRuns() {
		ParallelTask task = new ParallelTask() {
			public void run() { try { Thread.sleep(3000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); } }
		};
		ParallelTasks.doParallel(ParallelTaskStatementBehavior.NonBlocking, task);
		long start = System.nanoTime();
		// 500 microseconds is below one millisecond. The check allows up to 1 s, well short of the
		// task's 3 s sleep.
		task.waitForFinished(500, TimeUnit.MICROSECONDS);
		assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(1));
	}

	/** Sync handles and critical areas are kept by name; a timed-out wait fails and resets the handle. */
	@Test
	public void syncManagerRules() {
		ISyncManager sync = context.getSyncManager();
		SyncHandle handle = sync.initSyncHandle("rules", 2);
		try {
			// A second init under the same name is refused with IllegalStateException.
			sync.initSyncHandle("rules", 2);
			fail();
		} catch (IllegalStateException expected) {
		}
		assertSame(handle, sync.getSyncHandle("rules"));
		try {
			// Only one of the two parties arrives, so the 10 ms wait times out with
			// ConcurrencyException, and the handle is not left broken.
			handle.await(10, TimeUnit.MILLISECONDS);
			fail();
		} catch (ConcurrencyException expected) {
			assertFalse(handle.isBroken());
		}
		sync.removeSyncHandle("rules");
		try {
			// After removal the name is unknown, and a lookup throws IllegalArgumentException.
			sync.getSyncHandle("rules");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// Critical areas need no init: the first request creates one, and the same name returns
		// the same area again.
		assertSame(sync.getCriticalArea("a"), sync.getCriticalArea("a"));
	}
}
