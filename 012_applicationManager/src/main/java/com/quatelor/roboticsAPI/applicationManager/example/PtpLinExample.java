package com.quatelor.roboticsAPI.applicationManager.example;

import static com.quatelor.roboticsAPI.motionModel.BasicMotions.lin;
import static com.quatelor.roboticsAPI.motionModel.BasicMotions.ptp;

import com.quatelor.roboticsAPI.applicationManager.ApplicationManager;
import com.quatelor.roboticsAPI.applicationModel.RoboticsAPIApplication;
import com.quatelor.roboticsAPI.deviceModel.Robot;

/**
 * Example application: moves LBR1 to the frames P1 (ptp) and P2 (lin) of RoboticsAPI.data.xml and prints the
 * joint positions. Started by the application manager, e.g. {@code ApplicationManager.main} with this class's name.
 */
public class PtpLinExample extends RoboticsAPIApplication {

    private Robot _lbr;

    @Override
    public void initialize() {
        _lbr = getRobot(getContext().getDefaultController(), "LBR1");
    }

    @Override
    public void run() {
        System.out.println("LBR1 at start: " + _lbr.getCurrentJointPosition());
        _lbr.move(ptp(getFrame("/P1")));
        System.out.println("LBR1 after ptp to P1: " + _lbr.getCurrentJointPosition());
        _lbr.move(lin(getFrame("/P2")));
        System.out.println("LBR1 after lin to P2: " + _lbr.getCurrentJointPosition());
    }

    /** Runs this example to its end in an application manager light. */
    public static void main(String[] args) {
        ApplicationManager.createApplicationManagerLight(PtpLinExample.class);
    }
}
