/*
 * Packs two smaller values into one wider value, and splits a wider value back into its halves. It
 * handles shorts from bytes, ints from shorts and longs from ints, always with the low part in the
 * low bits. The record streams build on these helpers to put values in little-endian order and to
 * rebuild them on reading.
 */
package com.fensanix.generic.io;

//-----------------------------------------------------------------------------
/**
 * class TENIOUtil.
 * Helper functions for packing and unpacking bytes, words and ints.
 */
public class TENIOUtil
{
    //-------------------------------------------------------------------------
	private TENIOUtil(){};
    //-------------------------------------------------------------------------
	public static short MAKESHORT(
        final byte yByteLo,
        final byte yByteHi)
	{
		// The low byte is masked so its sign bits do not spill into the high byte, so (byte)0x80
		// adds only 0x0080; lo 0x34 with hi 0x12 gives 0x1234.
		return (short)(((short)yByteHi<<8 & (short)0xFF00) |
					   (yByteLo & (short)0x00FF));
	}
	
    //-------------------------------------------------------------------------
	public static byte LOBYTE(
        final short xShort)
	{
		return (byte)(xShort & 0x00FF);
	}
	
    //-------------------------------------------------------------------------
	public static byte HIBYTE(
        final short xShort)
	{
		// The shift carries the sign, but the mask and the byte cast keep only bits 8 to 15, so
		// 0x1234 gives 0x12 and (short)0xFF00 gives (byte)0xFF.
		return (byte)((xShort>>8) & 0x00FF);
	}
	
    //-------------------------------------------------------------------------
	public static int MAKEINT(
		final short yShortLo,
		final short yShortHi)
	{
		// The low short is masked to 16 bits before the OR, so lo (short)0x8000 with hi 0x0001
		// gives 0x00018000 and not a negative int.
		return ((int)yShortHi<<16 & ~0x0000FFFF) |
			   ((int)yShortLo & 0x0000FFFF);
	}
	
    //-------------------------------------------------------------------------
	public static short LOWORD(
        final int xInt)
	{
		return (short)(xInt & 0x0000FFFF);
	}
	
    //-------------------------------------------------------------------------
	public static short HIWORD(
        final int xInt)
	{
		// Only bits 16 to 31 survive, so 0x12345678 gives 0x1234 whatever the sign of the int.
		return (short)((xInt>>16) & 0x0000FFFF);
	}
	
    //-------------------------------------------------------------------------
	public static long MAKELONG(
		final int yIntLo,
		final int yIntHi)
	{
		// The low int is masked to 32 bits so a negative low half cannot fill the upper word; lo
		// -1 with hi 0 gives 0x00000000FFFFFFFFL.
		return ((long)yIntHi<<32 & ~0x00000000FFFFFFFFL) |
			   ((long)yIntLo & 0x00000000FFFFFFFFL);
	}
	
    //-------------------------------------------------------------------------
	public static int LOINT(
        final long xLong)
	{
		return (int)(xLong & 0x00000000FFFFFFFF);
	}
	
    //-------------------------------------------------------------------------
	public static int HIINT(
        final long xLong)
	{
		return (int)((xLong>>32) & 0x00000000FFFFFFFF);
	}
}
//-----------------------------------------------------------------------------
