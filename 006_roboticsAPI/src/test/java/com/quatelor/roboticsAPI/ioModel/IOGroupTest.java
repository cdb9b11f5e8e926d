/*
 * Exercises an IO group whose IOs are all mocked. It reads and writes boolean, number and analog
 * values and checks the bit-width and type errors. It also runs IOGroupDescriptionParser on an XML
 * description written to a temporary folder. The DOOR template takes the IO type of Speed as its
 * one format argument. One text thus gives both the valid description (Output) and the one the
 * schema rejects (InOut).
 */
package com.quatelor.roboticsAPI.ioModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.Controller;

/** Mocked IOs of an IO group on the MockController; the IO-group class generator on an XML description. */
public class IOGroupTest
{
    private static RoboticsAPIContext context;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Open is a connected input, Lock an unconnected output, and Speed a 16-bit analog IO over 0
     * to 10.
     */
    private static final String DOOR = "<IOGroupDescription><IOGroup DisplayName=\"Door\"><Description>door signals</Description><IOs>"
            + "<DigitalIOItem Name=\"Open\" DataType=\"BOOL\" IOType=\"Input\" UsedBitWidth=\"1\" IsConnected=\"true\"/>"
            + "<DigitalIOItem Name=\"Lock\" DataType=\"BOOL\" IOType=\"Output\" UsedBitWidth=\"1\" IsConnected=\"false\"/>"
            + "<AnalogIOItem Name=\"Speed\" DataType=\"REAL\" IOType=\"%s\" UsedBitWidth=\"16\" IsConnected=\"true\" RangeStart=\"0\" RangeEnd=\"10\"/>"
            + "</IOs></IOGroup></IOGroupDescription>";

    /** The form the generator writes, with the IOs mocked. */
    private static class DoorIOGroup extends AbstractIOGroup
    {
        DoorIOGroup(Controller controller)
        {
            super(controller, "Door");
            // Open starts out true, as the first read expects.
            addMockedInput("Open", IOTypes.BOOLEAN, 1, true);
            addMockedDigitalOutput("Lock", IOTypes.BOOLEAN, 1);
            // Four bits: values 0 to 15 fit and 16 does not, as the test checks.
            addMockedDigitalOutput("Count", IOTypes.UNSIGNED_INTEGER, 4);
            addMockedAnalogOutput("Speed", IOTypes.ANALOG, 16, 0, 10);
        }
    }

    @BeforeClass
    public static void setUp()
    {
        context = RoboticsAPIContext.createFromResource(IOGroupTest.class, "/RoboticsAPI.config.xml");
    }

    @AfterClass
    public static void tearDown()
    {
        context.dispose();
    }

    @Test
    public void mockedIOsReadAndWrite()
    {
        DoorIOGroup door = new DoorIOGroup(context.getDefaultController());
        assertTrue(door.getBooleanIOValue("Open", false));
        // Changes the value the mocked input reports, which is read back through getInput.
        door.setMockedInput("Open", false);
        assertFalse(door.getInput("Open").getBooleanIOValue());

        door.setDigitalOutput("Lock", true);
        assertTrue(door.getBooleanIOValue("Lock", true));
        door.setAnalogOutput("Speed", 2.5);
        assertEquals(2.5, door.getAnalogIOValue("Speed", true), 0);
        door.setDigitalOutput("Count", 15);
        // Number values come back as Long.
        assertEquals(Long.valueOf(15), door.getNumberIOValue("Count", true));
        try
        {
            // 16 needs a fifth bit.
            door.setDigitalOutput("Count", 16);
            fail("value wider than 4 bits accepted");
        }
        catch (IllegalArgumentException expected)
        {
        }
        try
        {
            // Lock is boolean, so an analog write fails with IllegalStateException rather than
            // IllegalArgumentException.
            door.setAnalogOutput("Lock", 1);
            fail("analog value on a boolean output accepted");
        }
        catch (IllegalStateException expected)
        {
        }
    }

    @Test
    public void generatorWritesClassFromValidDescription() throws Exception
    {
        File xml = tmp.newFile("Door.xml");
        Files.write(xml.toPath(), String.format(DOOR, "Output").getBytes(StandardCharsets.UTF_8));
        // Generates into a fresh out folder with package app.ios and returns the file it wrote.
        File java = IOGroupDescriptionParser.generateCodeFile(xml, tmp.newFolder("out"), "app.ios", null);
        String code = new String(Files.readAllBytes(java.toPath()), StandardCharsets.UTF_8);
        assertEquals("DoorIOGroup.java", java.getName());
        // The connected Open becomes a plain addInput while the unconnected Lock becomes a mocked
        // output, so IsConnected decides between real and mocked.
        assertTrue(code.contains("addInput(\"Open\", IOTypes.BOOLEAN, 1);"));
        assertTrue(code.contains("addMockedDigitalOutput(\"Lock\", IOTypes.BOOLEAN, 1);"));
        // Range bounds are written with six decimals.
        assertTrue(code.contains("addAnalogOutput(\"Speed\", IOTypes.ANALOG, 16, 0.000000, 10.000000);"));
        // Open is the only boolean input in the description, matching the count of 1 found under
        // the temp root.
        assertEquals(1, IOGroupDescriptionParser.scanForBooleanInputs(tmp.getRoot()).size());
    }

    @Test(expected = IllegalStateException.class)
    public void generatorRejectsDescriptionAgainstSchema() throws Exception
    {
        File xml = tmp.newFile("Bad.xml");
        // InOut is not an IOType the schema allows, so generation fails with
        // IllegalStateException.
        Files.write(xml.toPath(), String.format(DOOR, "InOut").getBytes(StandardCharsets.UTF_8));
        IOGroupDescriptionParser.generateCodeFile(xml, tmp.newFolder("out"), "app.ios", null);
    }
}
