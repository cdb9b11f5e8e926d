/*
 * Checks the on/off pattern HonkCapabilityImpl writes to a mocked HONK output over time, and that
 * a non-positive timeout switches the honk off at once.
 */
package com.quatelor.roboticsAPI.capabilities.honk;

import static org.junit.Assert.assertEquals;

import com.quatelor.roboticsAPI.ioModel.IOTypes;
import com.quatelor.roboticsAPI.ioModel.MockedOutput;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class HonkCapabilityTest
{
    @Test
    public void honkWritesOnOffPatternUntilTimeout() throws Exception
    {
        // A thread-safe list, because writes arrive while the test thread polls its size.
        final List<Boolean> written = new CopyOnWriteArrayList<>();
        MockedOutput honkOutput = new MockedOutput(null, "ControlPanel", "HONK", IOTypes.BOOLEAN, 1)
        {
            @Override
            public void setBooleanValue(boolean value)
            {
                written.add(value);
                super.setBooleanValue(value);
            }
        };
        HonkCapabilityImpl honk = new HonkCapabilityImpl(honkOutput);

        // 500 ms on, 500 ms off, the last 200 ms on, then off at the timeout
        honk.honk(1200);
        // Polls every 25 ms for at most 100 rounds, about 2.5 s, until four values have been
        // written.
        for (int i = 0; i < 100 && written.size() < 4; i++)
        {
            Thread.sleep(25);
        }
        assertEquals(Arrays.asList(true, false, true, false), written);
        assertEquals(false, honkOutput.getBooleanIOValue());

        // a non-positive timeout switches the honk off at once
        honk.honk(5000);
        honk.honk(0);
        assertEquals(false, honkOutput.getBooleanIOValue());
        // honk(5000) added one true and honk(0) one false, six entries in all.
        assertEquals(Arrays.asList(true, false, true, false, true, false), written);
    }
}
