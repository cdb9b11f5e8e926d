/*
 * Maps a ptp and a brake test on the mock-controlled LBR and captures the SPRs through a hook. It
 * then saves them with XmlSerializer into a temporary folder and reads them back through XmlSPR
 * and XmlTypes. One test checks the brake test SPR's StopRequest assignment and the motion SPR's
 * saved JointVelocity array. The other loads a hand-written file with a stop condition nested in a
 * module.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.xml;

import static com.quatelor.roboticsAPI.motionModel.BasicMotions.ptp;
import static org.junit.Assert.*;

import com.quatelor.common.XmlUtil;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.controllerModel.mock.IMockSPRHook;
import com.quatelor.roboticsAPI.controllerModel.mock.MockController;
import com.quatelor.roboticsAPI.controllerModel.mock.MockExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.SplineMotionModule;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.motionModel.BrakeTest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** SPRs mapped on the MockController of the shipped RoboticsAPI.config.xml are saved with XmlSerializer and read back. */
public class XmlSPRRoundTripTest
{
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void mappedSPRIsSavedAndLoadedBack() throws Exception
    {
        // Final so the anonymous hook can fill it.
        final List<SPR> sprs = new ArrayList<SPR>();
        RoboticsAPIContext context = RoboticsAPIContext.create();
        SPR motion;
        try
        {
            LBR lbr = context.getDeviceFromType(LBR.class);
            ((MockExecutionService) lbr.getController().getExecutionService()).addSPRHook(new IMockSPRHook()
            {
                @Override
                public void onCommandMapped(MockController controller, IControllerCommand cmd, List<SPR> mapped)
                {
                    sprs.addAll(mapped);
                }
            });
            // The relative velocity 0.25 is what later shows up as the first JointVelocity entry.
            lbr.move(ptp(0.1, 0.2, 0.3, -0.4, 0.5, 0.6, 0.7).setJointVelocityRel(0.25));
            // Taken right after the ptp, before the brake test appends its own SPRs to the same
            // list.
            motion = sprs.get(sprs.size() - 1);
            lbr.move(new BrakeTest(1));
        }
        finally
        {
            // The XML checks below use only the captured SPR objects, not the context.
            context.dispose();
        }

        // the brake test SPR assigns its stop request from its own global data service module
        File file = _folder.newFile("BrakeTestSPR.xml");
        // The last captured SPR belongs to the brake test.
        XmlSerializer.save(sprs.get(sprs.size() - 1), file.getPath());
        XmlSPR loaded = XmlSPR.load(file.toURI().toURL());
        // The StopRequest assignment's out port must belong to the loaded global data service
        // module, compared by identity.
        assertSame(loaded.getGlobalDataServiceModule(), loaded.getAssignmentByInPort("StopRequest").getOutPort().getSPRComponent());

        // an array parameter of the motion SPR is saved in the form XmlTypes reads
        file = _folder.newFile("Motion.xml");
        XmlSerializer.save(motion, file.getPath());
        // Scans every Parameter element of the saved file for the one named JointVelocity.
        NodeList parameters = XmlUtil.getXmlDocument(file).getElementsByTagName("Parameter");
        for (int i = 0; i < parameters.getLength(); i++)
        {
            if (((Element) parameters.item(i)).getAttribute("ParamName").equals("JointVelocity"))
            {
                double[] saved = (double[]) motion.getModule(SplineMotionModule.class).getParameter("JointVelocity").getValue();
                // A delta of 0 demands that parsing the saved text gives back exactly the same
                // doubles.
                assertArrayEquals(saved, (double[]) XmlTypes.getValue(parameters.item(i)).getValue(), 0);
                // The first entry of 0.25 ties the array to the relative velocity set on the ptp.
                assertEquals(0.25, saved[0], 1e-9);
                // Leaving here skips the fail below once the parameter has been found.
                return;
            }
        }
        fail("no JointVelocity parameter saved");
    }

    @Test
    public void stopConditionInsideModuleIsLoadedOnce() throws Exception
    {
        File file = _folder.newFile("Nested.xml");
        // One stop condition inside a module element, which the loader must count exactly once.
        java.nio.file.Files.writeString(file.toPath(), "<SPR Name=\"S\"><Module Name=\"M\" Instance=\"m1\">"
                + "<StopCondition Expression=\"m1.out ==b true\"/></Module></SPR>");
        assertEquals(1, XmlSPR.load(file.toURI().toURL()).getStopConditions().size());
    }
}
