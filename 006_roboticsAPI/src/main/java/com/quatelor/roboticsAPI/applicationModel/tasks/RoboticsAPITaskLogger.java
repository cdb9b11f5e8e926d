/*
 * Routes ITaskLogger calls to a java.util.logging console logger obtained for the given class,
 * mapping error to SEVERE, warn to WARNING, info to INFO and fine to FINE.
 */
package com.quatelor.roboticsAPI.applicationModel.tasks;

import com.quatelor.common.CommonUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

class RoboticsAPITaskLogger implements ITaskLogger
{
    private final Logger _logger;

    protected RoboticsAPITaskLogger(Class<?> clazz)
    {
        _logger = CommonUtil.getConsoleLogger(clazz);
        // Level FINE lets fine() messages pass this logger's own level check; handlers attached to
        // the logger can still filter them out by their own level.
        _logger.setLevel(Level.FINE);
    }

    @Override
    public void error(String msg)
    {
        _logger.severe(msg);
    }

    @Override
    public void error(String msg, Throwable thrown)
    {
        _logger.log(Level.SEVERE, msg, thrown);
    }

    @Override
    public void warn(String msg)
    {
        _logger.warning(msg);
    }

    @Override
    public void warn(String msg, Throwable thrown)
    {
        _logger.log(Level.WARNING, msg, thrown);
    }

    @Override
    public void info(String msg)
    {
        _logger.info(msg);
    }

    @Override
    public void fine(String msg)
    {
        _logger.fine(msg);
    }
}
