/*
 * Converts between BitSets, little-endian byte arrays and fixed-width integers. Bit i of the
 * BitSet maps to bit i % 8 of byte i / 8.
 */
package com.quatelor.roboticsAPI.ioModel;

import java.util.BitSet;

/**
 * Utility class to convert a {@link BitSet} into a byte array and vice versa.
 */
public class BitSetConverter
{
    public static BitSet fromByteArray(byte[] bytes)
    {
        BitSet bits = new BitSet();
        for (int i = 0; i < bytes.length * 8; i++)
        {
            if ((bytes[i / 8] & (1 << (i % 8))) != 0)
            {
                bits.set(i);
            }
        }
        return bits;
    }

    public static byte[] toByteArray(BitSet bits)
    {
        // Sizes the array as length/8 + 1 bytes. A BitSet whose highest set bit is 9 has length 10
        // and yields 2 bytes.
        return toByteArray(bits, (bits.length() / 8) + 1);
    }
    

    public static byte[] toByteArray(BitSet bits, int arraySize)
    {
        if ((bits.length() + 7) / 8 > arraySize)
        {
            throw new IllegalStateException("BitSet is too big for supplied array size");
        }
        byte[] bytes = new byte[arraySize];
        for (int i = 0; i < bits.length(); i++)
        {
            if (bits.get(i))
            {
                bytes[i / 8] |= 1 << (i % 8);
            }
        }
        return bytes;
    }

    /**
     * Writes the low bitSize bits of number into bits 0 to bitSize-1, clearing the rest of that
     * range. For example, 5 with bitSize 4 sets bits 0 and 2, and -1 sets every bit because the
     * shift keeps the sign.
     */
    public static void convertIntNumber(long number, int bitSize, BitSet bits)
    {
        long numberTemp = number;
        for(int i = 0; i < bitSize; i++)
        {
            bits.set(i, (numberTemp & 0x01) != 0);
            if(numberTemp != 0)
            {
                numberTemp >>= 1;
            }
        }
    }

    public static long toIntNumber(BitSet bits, boolean signed, int bitSize)
    {
        // Example: bits {0, 2}, bitSize 3, signed. The loop builds 5 and maxValue 8, so the result
        // is 5 - 8 = -3. For bitSize 64, maxValue shifts out to 0.
        long retVal = 0;
        long maxValue = 1;
        long valueBit;
        for(int i = bitSize-1; i>= 0; i--)
        {
            valueBit = bits.get(i)? 1 : 0;
            retVal += valueBit;
            if(i != 0)
            {
                retVal <<= 1;
            }
            maxValue <<= 1;
        }
        
        // two's complement: subtract 2^bitSize if the sign bit is set
        if(signed && bits.get(bitSize-1))
        {
            retVal -= maxValue;
        }
        return retVal;
    }
}
