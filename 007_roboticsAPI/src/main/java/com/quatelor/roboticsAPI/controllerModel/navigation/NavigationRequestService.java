/*
 * Serves navigation requests over an IPC connection, dispatching in onPerformRequest by exact
 * request class. A device list request is answered locally with two empty lists even without a
 * connection, and every other request needs a connected link. Laser scan requests are enqueued and
 * then polled every 20 ms until matching data arrives or 10 seconds pass. The poll uses a counter
 * that the connection's listener increments for each incoming request message. Trajectory plan
 * requests are only enqueued and reported as successful, and motion override requests are marked
 * succeeded without sending anything.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation;

import com.quatelor.common.CommonUtil;
import com.quatelor.common.ParameterSet;
import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.controllerModel.RequestService;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IIpcConnectionUser;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.INavigationRequestMessageListener;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationRequestMessage;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationRequestType;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.navigation.NavigationLaserScannerSnapshot;
import com.quatelor.roboticsAPI.requestModel.GetDeviceListRequest;
import com.quatelor.roboticsAPI.requestModel.GetLaserScannerSnapshotRequest;
import com.quatelor.roboticsAPI.requestModel.GetTrajectoryPlanRequest;
import com.quatelor.roboticsAPI.requestModel.IRequest;
import com.quatelor.roboticsAPI.requestModel.SetMotionOverrideRequest;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NavigationRequestService extends RequestService
{
    private static final Logger					LOG			= CommonUtil.getLogger(NavigationRequestService.class);
    private final IIpcConnectionUser		_conn;
    /**
     * Count of request messages received; incremented under the instance lock by the listener and
     * read without the lock by the polling loop, which relies on volatile for visibility.
     */
    private volatile long						_recvCounter	= 0;

    public NavigationRequestService(final IIpcConnectionUser connection)
    {
        if (connection == null)
        {
            throw new IllegalArgumentException("[NavigationRequestService] connection is null!");
        }

        this._conn = connection;

        // Registered once at construction, so every later request message bumps the counter; a
        // poller only compares against its own snapshot, so counts from earlier traffic do no
        // harm.
        this._conn.addRequestMessageListener(new INavigationRequestMessageListener()
        {
            @Override
            public void requestMessageReceived()
            {
                synchronized (NavigationRequestService.this)
                {
                    NavigationRequestService.this._recvCounter += 1;
                }
            }

        });
    }

    /**
     * Both lists are empty, so this answer never touches the connection.
     */
    private void getDeviceList(final GetDeviceListRequest req)
    {
        final Iterable<Device> deviceList = new ArrayList<Device>();
        final Iterable<ParameterSet> invalidDeviceList = new ArrayList<ParameterSet>();

        req.setResult(deviceList, invalidDeviceList);
    }

    private NavigationLaserScannerSnapshot getLaserScannerSnapshot(final GetLaserScannerSnapshotRequest req)
    {
        final NavigationRequestMessage reqMsg = new NavigationRequestMessage();
        reqMsg.setRobotID(req.getRobotID());
        reqMsg.setRequestID(req.getRequestID());
        reqMsg.setRequestType(NavigationRequestType.REQUEST_LASERSCAN);
        // The snapshot is taken before enqueueing, so a reply that arrives right away still shows
        // up as a changed counter.
        long startCount = this._recvCounter;
        this._conn.enqueueRequestMessage(reqMsg);
        boolean resultRecv = false;
        NavigationLaserScannerSnapshot data = null;
        final long startTime = System.currentTimeMillis();
        while (resultRecv == false)
        {
            ThreadUtil.milliSleep(20);

            // A changed counter only means some reply arrived, possibly for another request; data
            // is looked up by this request's ID and, if absent, the snapshot is advanced to wait
            // for the next message.
            if (startCount != this._recvCounter)
            {
                data = this._conn.tryGetRequestData(NavigationLaserScannerSnapshot.class, req.getRequestID());

                if (data != null)
                {
                    return data;
                }
                else
                {
                    startCount = this._recvCounter;
                }
            }
            // Checked after each 20 ms sleep, so the wait ends a little over 10000 ms after the
            // start; the null returned here is passed on to setResult by the caller.
            if (startTime + 10000 < System.currentTimeMillis())
            {
                LOG.log(Level.INFO, "wait time execed for getting laser snapshot");
                return null;
            }

        }
        return data;

    }

    private void sendTrajectoryPlanRequest(final GetTrajectoryPlanRequest req)
    {
        final NavigationRequestMessage reqMsg = new NavigationRequestMessage();
        reqMsg.setRobotID(req.getRobotID());
        // The request's enabling flag selects the enable or disable message type; only the robot
        // ID is copied from the request.
        if (req.getEnabling())
        {
            reqMsg.setRequestType(NavigationRequestType.REQUEST_TRAJECTORYDATA_ENABLE);
        }
        else
        {
            reqMsg.setRequestType(NavigationRequestType.REQUEST_TRAJECTORYDATA_DISABLE);
        }
        this._conn.enqueueRequestMessage(reqMsg);

        // Success is reported as soon as the message is enqueued, without waiting for any reply.
        req.setResult(Boolean.TRUE);

    }

    @Override
    protected void onPerformRequest(final IRequest request)
    {
        final Class<? extends IRequest> clazz = request.getClass();

        // Exact class comparison, so a subclass of one of these request types matches no branch
        // and gets no result.
        if (clazz == GetDeviceListRequest.class)
        {
            final GetDeviceListRequest req = (GetDeviceListRequest) request;
            getDeviceList(req);

            return;
        }
        else if (!this._conn.isConnected())
        {
            throw new IllegalStateException("Communication connection not ready!");
        }

        if (clazz == GetLaserScannerSnapshotRequest.class)
        {
            final GetLaserScannerSnapshotRequest req = (GetLaserScannerSnapshotRequest) request;
            req.setResult(this.getLaserScannerSnapshot(req));
        }
        else if (clazz == GetTrajectoryPlanRequest.class)
        {
            final GetTrajectoryPlanRequest req = (GetTrajectoryPlanRequest) request;
            sendTrajectoryPlanRequest(req);
        }
        else if (clazz == SetMotionOverrideRequest.class)
        {
            final SetMotionOverrideRequest req = (SetMotionOverrideRequest) request;
            // Acknowledged locally; nothing is sent over the connection.
            req.setSucceeded(true);
        }
    }

}
