package com.quatelor.roboticsAPI.applicationManager;

import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.applicationManager.taskManager.AMTaskManager;
import com.quatelor.roboticsAPI.applicationServer.ApplicationServer;
import com.quatelor.roboticsAPI.applicationServer.IApplicationServer;
import com.quatelor.roboticsAPI.applicationServer.config.ApplicationServerConfig;
import com.quatelor.roboticsAPI.applicationServer.config.IApplicationServerConfig;
import com.quatelor.roboticsAPI.applicationServer.deployment.IDeploymentManager;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public final class ApplicationManager extends ApplicationManagerBase {

    private ApplicationManager(IApplicationServer applicationServer) {
        super(applicationServer);
    }

    /**
     * @return the configuration of the ApplicationServer
     * @see IApplicationServerConfig
     */
    public IApplicationServerConfig getConfig() {
        return getApplicationServer().getConfig();
    }

    /**
     * @return true if ApplicationServer was started before, false otherwise.
     */
    public boolean isStarted() {
        return getApplicationServer().isStarted();
    }

    /**
     * Start Application Manager
     * 
     * @throws IOException
     *             if a socket couldn't be listen on..
     */
    public void start() throws IOException {
        getApplicationServer().start();
    }

    /**
     * Stops the ApplicationManager.
     * 
     * @throws InterruptedException
     *             if some waiting threads were interrupted
     * @throws IOException
     *             if some socket couldn't be closed
     * @throws TimeoutException
     *             if one or more processes still run after a given timeout
     */
    public void stop() throws InterruptedException, IOException,
            TimeoutException {
        getApplicationServer().stop();
    }

    /**
     * @return IDeploymentManager to deploy the applications
     */
    public IDeploymentManager getDeploymentManager() {
        return getApplicationServer().getDeploymentManager();
    }

    /**
     * creates a simple AM Server
     * @param config the config of the AM
     * @return ApplicationManager
     * */
    public static ApplicationManager createApplicationManager(IApplicationServerConfig config) {
        return new ApplicationManager(new ApplicationServer(config, new AMTaskManager(config)));
    }

    /**
     * creates a simple AM Server
     * @param config the config of the AM
     * @param appClass the class that should run immediately on start 
     * @return ApplicationManagerLight
     * */
    public static ApplicationManagerLight createApplicationManagerLight(IApplicationServerConfig config, Class< ? > appClass) {
        return new ApplicationManagerLight(new ApplicationServer(config, new AMTaskManager(config)), appClass);
    }
    
    /**
     * creates a simple AM Server
     * @param appClass the class that should run immediately on start 
     * @return ApplicationManagerLight
     * */
    public static ApplicationManagerLight createApplicationManagerLight(Class< ? > appClass) {
        IApplicationServerConfig config = new ApplicationServerConfig(new String[0]);
        return new ApplicationManagerLight(new ApplicationServer(config, new AMTaskManager(config)), appClass);
    }
    
    /**
     * Start Application Server Instance.
     * 
     * @param args
     *            (optional) Start parameters
     * @throws IOException
     */
    public static void main(String[] args) throws IOException {

        IApplicationServerConfig config = new ApplicationServerConfig(args);

        ApplicationManager appManager = createApplicationManager(config);

        appManager.start();
            while (true) {
                ThreadUtil.milliSleep(1000);
            }
    }
    
    public IApplicationServer getAppServer(){
        return super.getApplicationServer();
    }
}
