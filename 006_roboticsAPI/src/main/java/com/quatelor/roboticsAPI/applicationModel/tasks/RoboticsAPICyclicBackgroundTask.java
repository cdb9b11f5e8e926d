package com.quatelor.roboticsAPI.applicationModel.tasks;

import com.quatelor.common.ThreadInterruptedException;
import com.quatelor.roboticsAPI.RoboticsAPIContext;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * The RoboticsAPICyclicBackgroundTask is an extension of the
 * {@link RoboticsAPIBackgroundTask} to make it easier to develop a robot
 * program within a cyclic task. The behavior of the cyclic task execution could
 * be set to a strict one, which generates an exception if the execution time
 * is longer than the defined period time, or to a best effort one, which
 * continues with the next cycle.
 * </p>
 * 
 * <p>
 * It must be attended that the cyclic task is executed in a separate thread and
 * the actual application is also a separate thread. If any exception arises
 * during the execution of the cyclic part, it is rethrown from {@link #run()}
 * wrapped in a {@link CyclicTaskException}.
 * </p>
 * 
 * 
 * @see {@link CycleBehavior}
 */
public abstract class RoboticsAPICyclicBackgroundTask extends RoboticsAPIBackgroundTask
{
	/** thread executor for executing the cyclic task */
	private ScheduledExecutorService _scheduledExecutor;
	/** wrapped future of the cyclic task */
	private ScheduledFuture<?> _cyclicFuture;
	/** delay before the first execution */
	private long _initialDelay = 0;
	/** period between successive executions */
	private long _period = 0;
	/** time unit of the delay and the period */
	private TimeUnit _timeUnit;
	/** cycle behavior */
	private CycleBehavior _behavior;

	/**
	 * Creates a new instance from the class
	 * {@link RoboticsAPICyclicBackgroundTask}.
	 */
	protected RoboticsAPICyclicBackgroundTask()
	{
		super();
	}

	/**
	 * Creates a new instance from the class
	 * {@link RoboticsAPICyclicBackgroundTask}.
	 * 
	 * @param context
	 *            the context in which this task was instantiated.
	 */
	protected RoboticsAPICyclicBackgroundTask(final RoboticsAPIContext context)
	{
		super(context);
	}

	/**
	 * This method must be called inside the initialize method. It sets all
	 * values which are needed to execute the {@link #runCyclic()} method with a
	 * defined initial delay, period and with defined behavior.
	 * 
	 * @param initialDelay
	 *            the time to delay first execution
	 * @param period
	 *            the period (not zero) between successive executions; must not
	 *            be negative
	 * @param timeUnit
	 *            the {@link TimeUnit} of the delay and period parameter
	 * @param behavior
	 *            the cycle behavior
	 * 
	 * @see {@link CycleBehavior}
	 */
	protected final void initializeCyclic(final long initialDelay, final long period, final TimeUnit timeUnit,
			final CycleBehavior behavior)
	{
		if (period < 1)
		{
			throw new IllegalArgumentException("period is 0");
		}
		if (timeUnit == null)
		{
			throw new IllegalArgumentException("timeUnit is null");
		}
		if (behavior == null)
		{
			throw new IllegalArgumentException("behavior is null");
		}
		this._behavior = behavior;
		this._initialDelay = initialDelay;
		this._period = period;
		this._timeUnit = timeUnit;
	}

	/**
	 * Method will be called periodically after the initialize-method of the
	 * base class, it is indirectly called from {@link ITaskManager}.
	 */
	protected abstract void runCyclic();

	/**
	 * Inner {@link Runnable} which is scheduled for execution after an initial
	 * delay and then periodically
	 */
	private Runnable _cyclicRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			runCyclic();
			if (_behavior == CycleBehavior.Strict)
			{
				// negative delay: time elapsed since the scheduled start of this execution
				final ScheduledFuture<?> future;
				synchronized (RoboticsAPICyclicBackgroundTask.this)
				{
					future = _cyclicFuture; // assigned by run() once scheduling returns
				}
				final long cycleTime = future.getDelay(TimeUnit.NANOSECONDS);

				if (cycleTime + _timeUnit.toNanos(_period) < 0)
				{
					throw new CycleExceededException(String.format(
							"Execution of runCyclic() method of %s took %d %s  while period time is set to %d %s",
							RoboticsAPICyclicBackgroundTask.this,
							_timeUnit.convert(-cycleTime, TimeUnit.NANOSECONDS),
							_timeUnit.toString(),
							_period,
							_timeUnit.toString()));
				}
			}
		}
	};

	/**
	 * Schedules the cyclic execution of {@link #runCyclic()} and blocks until
	 * the cyclic execution ends.
	 */
	@Override
	public final void run()
	{
		initCyclic();
		synchronized (this)
		{
			_cyclicFuture = _scheduledExecutor.scheduleAtFixedRate(_cyclicRunnable, _initialDelay, _period, _timeUnit);
		}
		try
		{
			_cyclicFuture.get();
		}
		catch (final InterruptedException e)
		{
			throw new ThreadInterruptedException();
		}
		catch (final ExecutionException e)
		{
			final Throwable cause = e.getCause();
			if (cause != null)
			{
				throw new CyclicTaskException(cause);
			}
			throw new CyclicTaskException(e);
		}
	}

	/**
	 * Initializes the time base for the cyclic runnable
	 */
	private void initCyclic()
	{
		if (_period == 0)
		{
			throw new IllegalStateException(
					"Cycle parameters are not set. Please call \"initializeCyclic\" method of the base class.");
		}
		this._scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
	}

	@Override
	public void dispose()
	{
		try
		{
			super.dispose();
		}
		finally
		{
			if (_scheduledExecutor != null)
			{
				_scheduledExecutor.shutdownNow();
			}
		}
	}

	public ScheduledFuture<?> getCyclicFuture()
	{
		return _cyclicFuture;
	}
}
