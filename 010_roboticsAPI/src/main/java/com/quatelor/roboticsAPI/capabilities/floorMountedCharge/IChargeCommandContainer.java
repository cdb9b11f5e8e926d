package com.quatelor.roboticsAPI.capabilities.floorMountedCharge;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A command container giving access to a running charge command.
 */
public interface IChargeCommandContainer
{

	/**
	 * Call to prematurely cancel the running command.
	 */
	public void cancel();

	/**
	 * Call to wait indefinitely for the execution.
	 */
	public void await();

	/**
	 * Call to wait for the execution with a timeout.
	 * 
	 * @param timeout
	 * @param unit
	 * @throws TimeoutException
	 */
	public void await(long timeout, TimeUnit unit) throws TimeoutException;

	/**
	 * Whether the containing command has finished.
	 * 
	 * @return True if the command has finished.
	 */
	public boolean isFinished();

	/**
	 * The containing command has failed.
	 * 
	 * @return True if the command has failed.
	 */
	public boolean hasError();
}
