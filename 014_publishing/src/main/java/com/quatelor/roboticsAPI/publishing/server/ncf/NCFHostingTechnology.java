package com.quatelor.roboticsAPI.publishing.server.ncf;

import com.quatelor.common.ParameterSet;
import com.quatelor.common.versioning.InterfaceVersion;
import com.quatelor.roboticsAPI.publishing.common.ncf.NCFServiceContract;
import com.quatelor.roboticsAPI.publishing.common.ncf.SessionHandshakeException;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ContractException;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ServiceContract;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServicePublishedMessage;
import com.quatelor.roboticsAPI.publishing.server.AbstractHostingTechnology;
import com.quatelor.roboticsAPI.publishing.server.AbstractServiceBase;
import com.quatelor.roboticsAPI.publishing.server.IPublishingEngine;
import com.quatelor.roboticsAPI.publishing.server.ServiceType;

import java.net.Inet4Address;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements a hosting technology using the NCF protocol.
 */
public class NCFHostingTechnology extends AbstractHostingTechnology implements Runnable, IContractProvider {

    /** All remote client sessions */
    private Set<Session> _allSessions = new HashSet<Session>();
    /** The port for listing connection. */
    private int _port;
    /** The host for listing connection. */
    private String _host;
    /** The thread for ServerSocket. */
    private Thread _serverThread;
    /** Signaling to quit the server thread */
    private volatile boolean _stopSignaled;

    /**
     * List of the {@link ServiceContract}s describing all loaded services for
     * the NCF protocol. Related to {@link AbstractServiceBase} by the published
     * name.
     * */
    private Map<String, ServiceContract> _serviceContracts = new HashMap<String, ServiceContract>();
    /** A set of all registered service types that are handled by this NCF hosting technology*/
    private Set<ServiceType> _handledServiceTypes = new HashSet<ServiceType>();

    /** Logging */
    private static final Logger LOG = LoggerFactory.getLogger(NCFHostingTechnology.class);

    /**
     * Creates a new instance of the NCF hosting technology
     * 
     * @param engine
     *            The related publishing engine
     * @param name
     *            The name
     * @param description
     *            The entire configuration description
     */
    public NCFHostingTechnology(IPublishingEngine engine, String name, ParameterSet description) {
        super(engine, name);

        // Configuring the communication port.
        this._host = (String) description.optionalParameter("Host", null);
        this._port = Integer.parseInt((String) description.requiredParameter("Port"));
    }

    /**
     * Get the snapshot of all attached sessions.
     * 
     * @return The snapshot of all sessions at the time this call was performed
     */
    private List<Session> getAllServicesSnapshot() {
        List<Session> sessions;
        synchronized (this._allSessions) {
            sessions = new ArrayList<Session>(this._allSessions);
        }
        return sessions;
    }

    /**
     * Notifies all sessions of this hosting technology about a published state
     * that was changed.
     * 
     * @param serviceContract
     *        ServiceContract which contains the meta data of a service (Class name and Version)
     * @param publishedName
     *            The name of the published service
     * @param isPublished
     *            true for a newly published service or false for a stopped
     *            published one.
     */
    private void notifyServicePublished(ServiceContract serviceContract, String publishedName, boolean isPublished) {
        ServicePublishedMessage msg = new ServicePublishedMessage(serviceContract, publishedName, isPublished);
        List<Session> sessions = this.getAllServicesSnapshot();
        for (Session session : sessions) {
            try {
                session.sendServicePublishedMessage(msg);
                LOG.debug(String.format(
                        "Send service published message (contractName=\"%s\", publishedName=\"%s\", isPublished=\"%s\") via session \"%s\"", serviceContract.getContractName(), publishedName,
                        isPublished, session));
            } catch (Exception e) {
                LOG.warn(String.format("Failed to notify session \"%s\" that publishing state of service \"%s\" changed to \"%s\"", session, publishedName, (isPublished) ? "published" : "unpublished"), e);
            }
        }
    }

    /**
     * Publishes a service using this hosting technology.
     * 
     * @param service
     *            The service that is to be published, must not be null
     * 
     * @throws IllegalStateException
     *             If a service contract cannot be created for an NCF
     *             interface of the service class.
     */
    @Override
    protected void publish(AbstractServiceBase service) {
        assert service != null;

        ServiceType serviceType = service.getServiceType();
        // Check for a new published name and add needed infos for its service type
        if (!this._serviceContracts.containsKey(service.getPublishedName())) {
            this._handledServiceTypes.add(serviceType);

            Class<? extends AbstractServiceBase> serviceClass = serviceType.getServiceClass();
            // Only interfaces implemented directly by the service class are examined
            Class<?>[] allInterfaces = serviceClass.getInterfaces();

            for (Class<?> serviceInterface : allInterfaces) {
                // get the annotation
                NCFServiceContract annotation = serviceInterface.getAnnotation(NCFServiceContract.class);
                // annotation available
                if (annotation != null) {
                    // the interface is an NCF interface and must be added to the list of the serviceContract
                    try {
                        ServiceContract contract = new ServiceContract(serviceInterface);
                        this._serviceContracts.put(service.getPublishedName(), contract);
                        LOG.debug("ServiceContract \"{}\" added for ServiceType \"{}\".", contract.getContractName(), serviceType.getServiceTypeName());
                    } catch (ContractException e) {
                        LOG.debug(e.getMessage(), e);
                        throw new IllegalStateException(String.format("Could not create ServiceContract for interface \"%s\".", serviceInterface.getName()), e);
                    }
                }
            }
        }

        // Initialize and start the thread for hosting the NCF server socket
        if (this._serverThread == null) {
            this._stopSignaled = false;
            this._serverThread = new Thread(this);
            this._serverThread.setName("NCFServerThread");
            this._serverThread.setDaemon(true);
            this._serverThread.start();
        }
    }

    /**
     * Unpublished a service from this hosting technology.
     * 
     * @param service
     *            The service that is not to be available to clients
     */
    @Override
    protected void unpublish(AbstractServiceBase service) {
        this._serviceContracts.remove(service.getPublishedName());
    }

    /**
     * Stops listenThread and disconnects all connected clients.
     */
    @Override
    protected void dispose() {
        if (this._serverThread != null) {
            this._stopSignaled = true;
            try {
                this._serverThread.join();
            } catch (InterruptedException e) {
                LOG.trace(e.getMessage(), e);
            }
            this._serverThread = null;
        }
        for (Session session : this.getAllServicesSnapshot()) {
            session.dispose();
        }
        this._allSessions.clear();
        this._serviceContracts.clear();
        this._handledServiceTypes.clear();
    }

    /**
     * Remove a terminated session from the list of active session.
     * 
     * @param session
     *            The session that terminated
     */
    protected void removeSession(Session session) {
        assert session != null;
        assert this._allSessions.contains(session);
        synchronized (this._allSessions) {
            this._allSessions.remove(session);
        }
        session.dispose();
        LOG.info("NCF session removed, currently are {} session(s) active", this._allSessions.size());

        // Inform all services about the disconnection of the session
        for (Iterator<AbstractServiceBase> services = this.getEngine().getAllServices().iterator(); services.hasNext();) {
            AbstractServiceBase ser = services.next();
            ser.clientSessionDisconnected(session);
        }
    }

    /**
     * Implementation of the NCF method, which listens to the configured port
     * and spawns a session per connected client.
     */
    @Override
    public void run() {
        ServerSocket server = null;

        try {
            int backLog = 4;
            server = (this._host != null) ? new ServerSocket(this._port, backLog, Inet4Address.getByName(this._host)) : new ServerSocket(this._port, backLog);
            // Set a timeout to allow to check for stops signaled
            server.setSoTimeout(1000);
            LOG.info("NCF server started on {}:{}", server.getInetAddress().getHostAddress(), server.getLocalPort());

            while (!this._stopSignaled) {
                try {
                    Socket client = server.accept();
                    Session session = new Session(this, client);
                    synchronized (this._allSessions) {
                        this._allSessions.add(session);
                    }
                    session.startReceiving();

                    // Inform all services about the established connection
                    for (Iterator<AbstractServiceBase> services = this.getEngine().getAllServices().iterator(); services.hasNext();) {
                        AbstractServiceBase ser = services.next();
                        ser.clientSessionConnected(session);
                    }

                    LOG.info("New NCF session created, currently are {} session(s) active", this._allSessions.size());
                } catch (SessionHandshakeException hEx) {
                    LOG.error("Session handshake failed!", hEx);
                } catch (SocketTimeoutException ex) {
                    // expected regularly, gives the loop a chance to check the stop signal
                    LOG.trace(ex.getMessage(), ex);
                } catch (Exception clientEx) {
                    LOG.error("Failed to handle incoming NCF client", clientEx);
                }
            }
        } catch (Exception e) {
            LOG.error("NCF server error", e);
        } finally {
            if (server != null) {
                try {
                    server.close();
                } catch (Exception closeEx) {
                    LOG.trace(closeEx.getMessage(), closeEx);
                }
            }
        }
        LOG.info("NCF server down...");
    }

    /**
     * Gets the {@link ServiceContract} of the published service for the NCF
     * protocol.
     * 
     * @param contractName
     *            The contract name of a service. Used to find corresponding
     *            definitions for a client.
     * 
     * @return The published service
     */
    @Override
    public ServiceContract getServiceContract(String contractName) throws ContractException {
        for (ServiceContract contract : this._serviceContracts.values()) {
            if (contract.getContractName().equals(contractName)) {
                return contract;
            }
        }
        // no class is registered for the contract
        throw new ContractException(String.format("ServiceContract \"%s\" is unknown.", contractName));
    }

    /**
     * Gets the {@link ServiceContract} of the service published with the given name, or null.
     */
    public ServiceContract getPublishedServiceContract(String publishedName) {
        return this._serviceContracts.get(publishedName);
    }

    /**
     * Gets the {@link ServiceContract} of the published service for the NCF
     * protocol.
     * 
     * @param contractName
     *            The contract name of a service. Used to find corresponding
     *            definitions for a client.
     * 
     * @return The published service
     */
    public ServiceContract getServiceContract(String contractName, InterfaceVersion contractVersion) {
        boolean foundCompatibleService = false;
        ServiceContract result = null;
        for (ServiceContract serviceReg : this._serviceContracts.values()) {
            if (serviceReg.getContractName().equals(contractName)) {
                // null if we already found a valid service but now have one more.
                if (result != null && foundCompatibleService) { 
                    return null;
                }
                // overwrite the service contract because we found an other
                result = serviceReg; 
                foundCompatibleService = contractVersion.isCompatible(serviceReg.getContractVersion());
            }
        }
        // result will be discarded, if the versions are not compatible
        return foundCompatibleService ? result : null;
    }

    /**
     * Gets the published name of the service for the {@link ServiceContract}.
     * 
     * @param contract
     *            The contract of a service. Used to find corresponding services.
     * 
     * @return The published name of the given {@link ServiceContract} or null if not found
     */
    public String getPublishedName(ServiceContract contract) {
        for (Map.Entry<String,ServiceContract> entry : this._serviceContracts.entrySet()) {
            if (entry.getValue() == contract) {
                return entry.getKey();
            }
        }
        return null;
    }
}
