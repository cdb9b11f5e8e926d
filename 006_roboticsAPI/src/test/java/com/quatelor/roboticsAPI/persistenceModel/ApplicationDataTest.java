/*
 * Loads the config's data file through the XML application data source and reads frames, tool
 * templates and process data from it. It also edits a copy of the file and reopens it, and feeds
 * the source a document the schema rejects. All tests share one context and one source. Reopening
 * the config's data file after each test keeps a copied or broken file from being seen by the next
 * test.
 */
package com.quatelor.roboticsAPI.persistenceModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.applicationModel.RoboticsAPIApplicationData;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.Tool;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.persistenceModel.processDataModel.IProcessData;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.FrameTemplate;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.ToolTemplate;

/** The shipped RoboticsAPI.data.xml through the PersistenceEngine of the shipped config. */
public class ApplicationDataTest
{
    private static RoboticsAPIContext context;
    private static RoboticsAPIApplicationData data;
    private static XmlApplicationDataSource source;
    private static String shippedFile;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void setUp()
    {
        context = RoboticsAPIContext.createFromResource(ApplicationDataTest.class, "/RoboticsAPI.config.xml");
        data = new RoboticsAPIApplicationData(context);
        // The cast assumes the config's persistence engine uses the XML data source.
        source = (XmlApplicationDataSource) context.getEngine(IPersistenceEngine.class).getDataSource(IApplicationDataSource.class);
        // Kept as a string so the @After step can reopen it through open(String).
        shippedFile = source.getDataFile().toString();
    }

    @After
    public void reopenShippedFile()
    {
        source.open(shippedFile);
    }

    @AfterClass
    public static void tearDown()
    {
        context.dispose();
    }

    @Test
    public void loadsFramesTemplatesAndProcessData()
    {
        ObjectFrame corner = data.getFrame("/Table/Corner");
        assertEquals(100, corner.getX(), 1e-9);
        // Comment is extra data on Corner's parent, the Table frame.
        assertEquals("work table", corner.getParent().getAdditionalFrameData().get("Comment"));

        // Requested as gripper; the template name checked below reads Gripper.
        Tool gripper = data.createFromTemplate("gripper");
        assertEquals("TCP", gripper.getDefaultMotionFrame().getName());
        // TCP/Tip is a path to the frame below the tool's TCP frame.
        assertEquals(15, gripper.getFrame("TCP/Tip").getZ(), 1e-9);
        // Width comes back as a Double, so equals compares it with the Double 40.0.
        assertEquals(40.0, gripper.getFrame("TCP").getAdditionalFrameData().get("Width"));
        assertEquals(1.2, gripper.getLoadData().getMass(), 1e-9);
        assertEquals("Gripper", ((ToolTemplate) gripper.getTag("ToolTemplate")).getName());

        IProcessData speed = data.getProcessData("Speed");
        assertEquals(0.5, (Double) speed.getValue(), 0);
        try
        {
            // 2.0 is above Speed's maximum; the rejected value must leave 0.5 in place.
            speed.setValue(2.0);
            fail("value above max accepted");
        }
        catch (IllegalArgumentException expected)
        {
            assertEquals(0.5, (Double) speed.getValue(), 0);
        }
    }

    @Test
    public void frameEditIsSavedAndReadBack() throws Exception
    {
        File copy = tmp.newFile("data.xml");
        // The data file is copied so the edits do not touch it; REPLACE_EXISTING is needed because
        // newFile already created an empty file.
        try (InputStream in = source.getDataFile().openStream())
        {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        source.open(copy.toURI().toString());
        // Moves /P1 to (1, 2, 3); its Y of 2 is read back after reopening.
        source.changeFrameTransformation(source.loadFrame("/P1"), Transformation.ofTranslation(1, 2, 3));
        FrameTemplate side = new FrameTemplate();
        side.setName("Side");
        side.setTransformation(new FrameTemplate.Transformation());
        side.getTransformation().setY(5);
        // Adds a frame Side at Y = 5 to the Gripper template.
        source.addFrameToTemplate(source.loadTemplate("Gripper"), side);

        // Opens the copy again so the following reads come from the saved file.
        source.open(copy.toURI().toString());
        assertFalse(source.hasError());
        assertEquals(2, source.loadFrame("/P1").getY(), 1e-9);
        assertEquals(5, ((Tool) data.createFromTemplate("Gripper")).getFrame("Side").getY(), 1e-9);
        // Speed was not edited and must still read 0.5 after the rewrite.
        assertEquals(0.5, (Double) source.loadProcessData("Speed").getValue(), 0);
    }

    @Test
    public void elementTheSchemaDoesNotKnowIsRejected() throws Exception
    {
        File bad = tmp.newFile("bad.xml");
        // The schema has no robots element, so opening sets the error flag instead of throwing.
        Files.write(bad.toPath(), "<RoboticsAPIData version=\"3\"><robots/></RoboticsAPIData>"
                .getBytes(StandardCharsets.UTF_8));
        source.open(bad.toURI().toString());
        assertTrue(source.hasError());
    }
}
