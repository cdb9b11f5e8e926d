/*
 * Loads, once per process, a table from each Segment value to an ordered array of integer LED
 * segment addresses for the current hardware. getInstance creates the single instance on first
 * call. The constructor reads the total segment count and the corner address lists through an
 * LEDStripConfigReader, builds the table, and throws IllegalStateException if validation fails, so
 * a bad configuration surfaces on the first getInstance call. Composite segments are built by
 * joining corner lists in a fixed order, keeping an address shared at a junction only once.
 */
package com.quatelor.roboticsAPI.capabilities.ledStrip.internal;

import com.quatelor.roboticsAPI.capabilities.ledStrip.Segment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * LED Strip configuration for the current hardware setup. Reads config from file location.
 */
public final class LEDStripConfig
{
    private static final Logger LOG = LoggerFactory.getLogger(LEDStripConfig.class);

    // Setting: a file path, or a class path resource such as the shipped LedStripConfig.xml.
    private static final String LED_STRIP_PROPERTIES_FILE_LOCATION =
        System.getProperty("roboticsAPI.ledStrip.configFile", "LedStripConfig.xml");
    /**
     * Stays null until a constructor call completes, so a constructor exception leaves it null and
     * the next getInstance call tries again.
     */
    private static LEDStripConfig _ledStripConfig = null;

    private final LEDStripConfigReader _configReader;
    private final int _segmentCount;
    /**
     * Filled once in the constructor and never replaced; getSegmentAddresses hands out the arrays
     * inside it directly.
     */
    private final Map<Segment, int[]> _segmentMapping;

    private LEDStripConfig(final String ledStripConfigurationFileLocation)
    {
        _configReader = new LEDStripConfigReader(ledStripConfigurationFileLocation);
        // The count must be read before initSegmentMapping runs, because getAllSegmentAddresses
        // sizes the ALL array from it.
        _segmentCount = _configReader.readTotalNumberOfSegments();
        _segmentMapping = initSegmentMapping();

        if (!isLEDConfigValid())
        {
            throw new IllegalStateException("LED Config may be corrupted! Please check it!");
        }
    }

    /**
     * Returns an instance of the LED configuration via singleton pattern.
     * 
     * @return instance of LED strip configuration
     */
    public static LEDStripConfig getInstance()
    {
        // The outer test skips locking once the instance exists; the inner test stops a thread
        // that waited on the lock from building a second instance.
        if (_ledStripConfig == null)
        {
            synchronized (LEDStripConfig.class)
            {
                if (_ledStripConfig == null)
                {
                    _ledStripConfig = new LEDStripConfig(LED_STRIP_PROPERTIES_FILE_LOCATION);
                    // Logs the whole mapping in the format built by toString.
                    LOG.info(_ledStripConfig.toString());
                }
            }
        }
        return _ledStripConfig;
    }

    /**
     * Gets the count of all segments.
     * 
     * @return number of segments
     */
    public int getSegmentCount()
    {
        // Read from the configuration rather than derived from the mapping; it also sizes the ALL
        // address array.
        return _segmentCount;
    }

    /**
     * Gets the addresses of the given segment as an int array.
     * 
     * @param segment internal ID
     * @return array of segment addresses
     */
    public int[] getSegmentAddresses(final Segment segment)
    {
        // Returns the array stored in the table itself, not a copy, so writing to it changes what
        // later callers get; a Segment without an entry yields null.
        return _segmentMapping.get(segment);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append(String.format("Num of segments: %d", _segmentCount));
        builder.append("\n");
        // HashMap iteration gives no fixed order of segments, and each address, the last one
        // included, is followed by a comma and a space.
        for (final Map.Entry<Segment, int[]> entry : _segmentMapping.entrySet())
        {
            builder.append(entry.getKey().toString() + ": ");
            for (final int segmentAddress : entry.getValue())
            {
                builder.append(segmentAddress + ", ");
            }
            builder.append("\n");
        }
        return builder.toString();
    }

    private int[] getAllSegmentAddresses()
    {
        // ALL is simply 0 to count minus one in order, independent of the corner lists, e.g. a
        // count of 4 gives [0, 1, 2, 3]; a count of 0 gives an empty array, which validation then
        // rejects.
        final int[] tempAddresses = new int[_segmentCount];

        for (int i = 0; i < _segmentCount; i++)
        {
            tempAddresses[i] = i;
        }
        return tempAddresses;
    }

    private Map<Segment, int[]> initSegmentMapping()
    {
        final Map<Segment, int[]> tempSegmentMapping = new HashMap<Segment, int[]>();
        
        tempSegmentMapping.put(Segment.ALL, getAllSegmentAddresses());
        // The order of corner lists in each call fixes the order of addresses in the stored array;
        // LEFT, for example, runs rear-left-rear, rear-left-left, front-left-left, then
        // front-left-front.
        tempSegmentMapping.put(Segment.FRONT, concatenateIntArrays(_configReader.readFrontLeftLeftSegmentAddresses(),
                                                                   _configReader.readFrontLeftFrontSegmentAddresses(),
                                                                   _configReader.readFrontRightFrontSegmentAddresses(),
                                                                   _configReader.readFrontRightRightSegmentAddresses()));
        tempSegmentMapping.put(Segment.REAR, concatenateIntArrays(_configReader.readRearRightRightSegmentAddresses(),
                                                                  _configReader.readRearRightRearSegmentAddresses(),
                                                                  _configReader.readRearLeftRearSegmentAddresses(),
                                                                  _configReader.readRearLeftLeftSegmentAddresses()));
        tempSegmentMapping.put(Segment.LEFT, concatenateIntArrays(_configReader.readRearLeftRearSegmentAddresses(),
                                                                  _configReader.readRearLeftLeftSegmentAddresses(),
                                                                  _configReader.readFrontLeftLeftSegmentAddresses(),
                                                                  _configReader.readFrontLeftFrontSegmentAddresses()));
        tempSegmentMapping.put(Segment.RIGHT, concatenateIntArrays(_configReader.readFrontRightFrontSegmentAddresses(),
                                                                   _configReader.readFrontRightRightSegmentAddresses(),
                                                                   _configReader.readRearRightRightSegmentAddresses(),
                                                                   _configReader.readRearRightRearSegmentAddresses()));

        // Two-part segments merge their junction the same way; note that FRONT_RIGHT lists the
        // right part before the front part, the reverse of its order inside FRONT.
        tempSegmentMapping.put(Segment.FRONT_LEFT, concatenateIntArrays(_configReader.readFrontLeftLeftSegmentAddresses(),
                                                                        _configReader.readFrontLeftFrontSegmentAddresses()));
        tempSegmentMapping.put(Segment.FRONT_RIGHT, concatenateIntArrays(_configReader.readFrontRightRightSegmentAddresses(),
                                                                         _configReader.readFrontRightFrontSegmentAddresses()));
        tempSegmentMapping.put(Segment.REAR_LEFT, concatenateIntArrays(_configReader.readRearLeftRearSegmentAddresses(),
                                                                       _configReader.readRearLeftLeftSegmentAddresses()));
        tempSegmentMapping.put(Segment.REAR_RIGHT, concatenateIntArrays(_configReader.readRearRightRearSegmentAddresses(),
                                                                        _configReader.readRearRightRightSegmentAddresses()));

        // Single corners are stored exactly as the reader returns them; only the composite entries
        // are newly built arrays.
        tempSegmentMapping.put(Segment.FRONT_LEFT_FRONT, _configReader.readFrontLeftFrontSegmentAddresses());
        tempSegmentMapping.put(Segment.FRONT_LEFT_LEFT, _configReader.readFrontLeftLeftSegmentAddresses());
        tempSegmentMapping.put(Segment.FRONT_RIGHT_FRONT, _configReader.readFrontRightFrontSegmentAddresses());
        tempSegmentMapping.put(Segment.FRONT_RIGHT_RIGHT, _configReader.readFrontRightRightSegmentAddresses());
        tempSegmentMapping.put(Segment.REAR_LEFT_REAR, _configReader.readRearLeftRearSegmentAddresses());
        tempSegmentMapping.put(Segment.REAR_LEFT_LEFT, _configReader.readRearLeftLeftSegmentAddresses());
        tempSegmentMapping.put(Segment.REAR_RIGHT_REAR, _configReader.readRearRightRearSegmentAddresses());
        tempSegmentMapping.put(Segment.REAR_RIGHT_RIGHT, _configReader.readRearRightRightSegmentAddresses());
        // LEFT_STRIP and RIGHT_STRIP split the corners differently from LEFT and RIGHT: LEFT_STRIP
        // runs from rear-left-left to front-right-front, and RIGHT_STRIP from front-right-right to
        // rear-left-rear.
        tempSegmentMapping.put(Segment.LEFT_STRIP, concatenateIntArrays(_configReader.readRearLeftLeftSegmentAddresses(),
                                                                        _configReader.readFrontLeftLeftSegmentAddresses(),
                                                                        _configReader.readFrontLeftFrontSegmentAddresses(),
                                                                        _configReader.readFrontRightFrontSegmentAddresses()));
        tempSegmentMapping.put(Segment.RIGHT_STRIP, concatenateIntArrays(_configReader.readFrontRightRightSegmentAddresses(),
                                                                         _configReader.readRearRightRightSegmentAddresses(),
                                                                         _configReader.readRearRightRearSegmentAddresses(),
                                                                         _configReader.readRearLeftRearSegmentAddresses()));

        return tempSegmentMapping;
    }

    /**
     * Joins two arrays, dropping the first element of the second when it equals the last of the
     * first. For [3, 4, 5] and [5, 6, 7] the length becomes 6 - 1 = 5 and the result is [3, 4, 5,
     * 6, 7]; for [3, 4] and [6, 7] nothing is dropped. Both arrays must hold at least one element,
     * since both ends are read. Only the junction is compared, so repeats elsewhere are kept.
     */
    private int[] concatenateIntArrays(int[] firstArray, int[] secondArray)
    {
        int resultArraysLength = 0;
        int secondIndex = 0;

        resultArraysLength += firstArray.length;
        resultArraysLength += secondArray.length;

        // Check for shared values and adjust length only if it is needed
        if (firstArray[firstArray.length - 1] == secondArray[0])
        {
            resultArraysLength--;
            secondIndex = 1;
        }

        int[] result = new int[resultArraysLength];
        System.arraycopy(firstArray, 0, result, 0, firstArray.length);
        // Copying starts at secondIndex and writes right after the first array's elements, so the
        // copied length shrinks by the one element that was dropped.
        System.arraycopy(secondArray, secondIndex, result, firstArray.length, secondArray.length - secondIndex);

        return result;
    }

    private int[] concatenateIntArrays(int[] firstArray, int[] secondArray, int[] thirdArray, int[] fourthArray)
    {
        // Joining the two pairs first and then their results also merges the middle junction,
        // comparing the last element of the first pair with the first element of the second.
        return concatenateIntArrays(concatenateIntArrays(firstArray, secondArray),
                                    concatenateIntArrays(thirdArray, fourthArray));
    }

    private boolean isLEDConfigValid()
    {
        if (_segmentMapping.isEmpty())
        {
            LOG.error("LED strip segment configuration is empty!");
            return false;
        }

        final int[] left = _segmentMapping.get(Segment.LEFT);
        final int[] right = _segmentMapping.get(Segment.RIGHT);
        final int[] front = _segmentMapping.get(Segment.FRONT);
        final int[] rear = _segmentMapping.get(Segment.REAR);

        // Only a positive count and balanced lengths after junction merging are required, e.g. a
        // FRONT of 12 addresses against a REAR of 11 fails even with a valid count.
        if (_segmentCount <= 0 || left.length != right.length || front.length != rear.length)
        {
            LOG.error("LED strip segment mapping is invalid!");
            // The detailed values go to debug level only, so without debug logging for this class
            // just the error line appears.
            LOG.debug(" Count: " + _segmentCount + " Left: " + Arrays.toString(left) + " Right: " + Arrays.toString(right)
                      + " Front: " + Arrays.toString(front) + " Rear: " + Arrays.toString(rear));
            return false;
        }
        return true;
    }
}
