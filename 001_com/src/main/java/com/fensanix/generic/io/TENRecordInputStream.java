/*
 * Reads nested, length-prefixed records from a byte stream in little-endian order. Each record
 * starts with a 4-byte header: a 16-bit id and then a 16-bit body length. openRecord or
 * openNextRecord reads that header and pushes the record's read position, byte limit and id onto
 * three parallel stacks, with positions counted from the record's first header byte. Every read or
 * skip advances the top position and fails if it would pass the top limit. closeRecord drops the
 * unread rest of the record and adds its full size to the enclosing record's position.
 * freezeRecord makes the next open call reuse the top record instead of reading a new header.
 */
package com.fensanix.generic.io;

import com.fensanix.generic.struct.TENVectorInt;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

//-----------------------------------------------------------------------------
public class TENRecordInputStream
{
    public int                  version;
    public int                  build;
	
	protected DataInputStream   in;
	/**
	 * Read position inside each open record, innermost last. It starts at 4 because the header has
	 * already been consumed when the entry is pushed.
	 */
	protected TENVectorInt 		recordPositions = new TENVectorInt();
	/**
	 * Byte limit of each open record: the body length plus the 4 header bytes, so it compares
	 * directly with the matching position.
	 */
	protected TENVectorInt 		recordLengths = new TENVectorInt();
	protected TENVectorInt 		recordIds = new TENVectorInt();
	
	/**
	 * Optional rows of {Integer id, String name}. idToName uses them only to make error messages
	 * readable.
	 */
	protected Object[][]          recordSet;
	
	/**
	 * When set, the next open call works on the record already on top of the stacks and reads no
	 * header.
	 */
	protected boolean             recordFreezed = false;
	
	protected final static short HEADER_SIZE = 4;
    //-------------------------------------------------------------------------
	public TENRecordInputStream(
		final InputStream yIn)
	{
		in = new DataInputStream(yIn);
	}
    //-------------------------------------------------------------------------
	public void registerRecordSet(
		final Object[][] yRecordSet)
	{
		recordSet = yRecordSet;
	}
    //-------------------------------------------------------------------------
	public void freezeRecord()
	{
		recordFreezed = true;
	}
    //-------------------------------------------------------------------------
	public int getRecordSize()
	{
		// The size includes the header, so a record whose length field is 10 reports 14.
		return recordLengths.getAt(recordLengths.getSize()-1);
	}
    //-------------------------------------------------------------------------
	public boolean isRecordEndReached()
	{
		// True once the innermost position has reached its limit, for example position 14 with
		// limit 14.
		if(recordPositions.getAt(recordPositions.getSize()-1) >= 
		    recordLengths.getAt(recordLengths.getSize()-1))
		{
			return true;
		}
		return false;
	}
    //-------------------------------------------------------------------------
	public String actualRecordName()
	{
		return idToName(recordIds.getAt(recordIds.getSize()-1));
	}
    //-------------------------------------------------------------------------
	public void openRecord(
		final int yExpectedID) throws IOException
	{
		int xLength;
		{
			// A frozen record is not pushed again, so the closeRecord that follows pops the very
			// record that was frozen.
			if(recordFreezed)
			{
				if(recordIds.getAt(recordIds.getSize()-1) != yExpectedID)
					throw new IOException("illegal record !!!\n"+
										   "expected record is : "+idToName(yExpectedID)+"\n"+
										   "stored record is : "+idToName(recordIds.getAt(recordIds.getSize()-1)));
				recordFreezed = false;
				return;
			}
		} {
			int i = 0;
			try
			{
				// Low byte first, then high byte. The final & 0xFFFF makes the id unsigned, so
				// bytes 0x34 0x12 give 0x1234 and ids above 0x7FFF stay positive.
				short lo, hi;lo = (short)((short)in.readByte() & 0x00FF);
				  hi = (short)((short)in.readByte()<<8 & 0xFF00);
				i =  (short)(hi | lo) & 0xFFFF;
			}
			catch(IOException e)
			{
				// Any read failure, end of stream included, becomes a plain IOException carrying
				// the expected record's name.
				throw new IOException(e.getMessage()+"\n"+
									   "record name : "+idToName(yExpectedID));
			}
			// On a mismatch the header's id bytes are already consumed and nothing is pushed, so
			// the stream cannot simply retry with another id.
			if(i != yExpectedID)
				throw new IOException("illegal record !!!\n"+
									   "expected record is : "+idToName(yExpectedID)+"\n"+
									   "stored record is : "+idToName(i));
		} {
			try
			{
				short lo, hi;lo = (short)((short)in.readByte() & 0x00FF);
				  hi = (short)((short)in.readByte()<<8 & 0xFF00);
				// The body length is read the same way and lies in 0 to 65535, so a record's limit
				// can reach 65539.
				xLength =  (lo | hi) & 0xFFFF;
			}
			catch(IOException e)
			{
				throw new IOException(e.getMessage()+"\n"+
									   "record name : "+idToName(yExpectedID));
			}
		}
		// Example: a length field of 10 pushes position 4 and limit 14; reading one int then moves
		// the position to 8.
		recordPositions.push(HEADER_SIZE);
		recordLengths.push(HEADER_SIZE+xLength);
		recordIds.push(yExpectedID);
	}
    //-------------------------------------------------------------------------
	public int openNextRecord() throws IOException
	{
		if(recordFreezed)
		{
			// Returns the top id without reading. The flag stays set, so a following openRecord
			// with that id still matches without consuming a new header.
			return recordIds.getAt(recordIds.getSize()-1);
		}
		int  xID = 0x0000;
		{
			try
			{
				short lo, hi;lo = (short)((short)in.readByte() & 0x00FF);
                hi = (short)((short)in.readByte()<<8 & 0xFF00);
				xID =  (short)(hi | lo) & 0xFFFF;
			}
			catch(IOException e)
			{
				// No id has been read yet, so the message cannot name the record.
				throw new IOException(e.getMessage()+"\n"+
									   "record name : "+"???");
			}
		}
		int xLength = 0x0000;
		{
			try
			{
				short lo, hi;lo = (short)((short)in.readByte() & 0x00FF);
				  hi = (short)((short)in.readByte()<<8 & 0xFF00);
				xLength =  (short)(lo | hi) & 0xFFFF;
			}
			catch(IOException e)
			{
				throw new IOException(e.getMessage()+"\n"+
									   "record name : "+idToName(xID));
			}
		}
		// Same bookkeeping as openRecord, but the id is taken from the stream instead of being
		// checked.
		recordPositions.push(HEADER_SIZE);
		recordLengths.push(HEADER_SIZE+xLength);
		recordIds.push(xID);
		return xID;
	}
    //-------------------------------------------------------------------------
	public void closeRecord() throws IOException
	{
		try
		{
            // The flag is cleared before anything can fail, so a failed close still leaves no
            // record frozen.
            recordFreezed = false;
			final int i0 = recordPositions.pop();
			final int i1 = recordLengths.pop();
			// Unread body bytes are skipped so the stream sits on the next sibling header;
			// position 8 with limit 14 skips 6 bytes.
			if(i1 > i0)
				skipFully(i1-i0);
			recordIds.pop();
			// The enclosing record has now read the whole child, header included.
			if(recordPositions.getSize() > 0)
				recordPositions.setAt(recordPositions.getSize()-1, recordPositions.getAt(recordPositions.getSize()-1)+i1);
		}
		catch(IOException e)
		{
			throw new IOException(e.getMessage()+"\n"+
								   "record name : "+actualRecordName());
		}
	}
    //-------------------------------------------------------------------------
	public void skip(
		final int count) throws IOException
	{
		try
		{
			int xPointer = recordLengths.getSize()-1;
			// The position is advanced and checked before any byte is consumed, so an overlong
			// skip fails before it touches the stream.
			recordPositions.setAt(xPointer, recordPositions.getAt(xPointer)+count);
			if(recordPositions.getAt(xPointer) > recordLengths.getAt(xPointer))
				throw new IOException("illegal record length !!!\n"+
									   "actual record is : "+idToName(recordIds.getAt(xPointer))+"\n"+
									   "actual length is : "+recordPositions.getAt(xPointer)+"\n"+
									   "stored length is : "+recordLengths.getAt(xPointer));
			skipFully(count);
		}
		catch(IOException e)
		{
			throw new IOException(e.getMessage()+"\n"+
								   "record name : "+actualRecordName());
		}
	}
    //-------------------------------------------------------------------------
	public byte readByte() throws IOException
	{
		try
		{
			int xPointer = recordLengths.getSize()-1;
			// Each primitive read does this same bounds check against the innermost record only.
			recordPositions.setAt(xPointer, recordPositions.getAt(xPointer)+1);
			if(recordPositions.getAt(xPointer) > recordLengths.getAt(xPointer))
				throw new IOException("illegal record length !!!\n"+
									   "actual record is : "+idToName(recordIds.getAt(xPointer))+"\n"+
									   "actual length is : "+recordPositions.getAt(xPointer)+"\n"+
									   "stored length is : "+recordLengths.getAt(xPointer));
			{
				return (byte)(in.readByte() & 0x00FF);
			}
		}
		catch(IOException e)
		{
			throw new IOException(e.getMessage()+"\n"+
								   "record name : "+actualRecordName());
		}
	}
    //-------------------------------------------------------------------------
	public byte[] readBytes(
		final int count) throws IOException
	{
		try
		{
			int xPointer = recordLengths.getSize()-1;
			recordPositions.setAt(xPointer, recordPositions.getAt(xPointer)+count);
			if(recordPositions.getAt(xPointer) > recordLengths.getAt(xPointer))
				throw new IOException("illegal record length !!!\n"+
									   "actual record is : "+idToName(recordIds.getAt(xPointer))+"\n"+
									   "actual length is : "+recordPositions.getAt(xPointer)+"\n"+
									   "stored length is : "+recordLengths.getAt(xPointer));
			{
				// The array has exactly count bytes, and the bounds check above has already
				// counted them against the record.
				final byte ba[] = new byte[count];
				// The array is filled completely before the bytes are returned.
				in.readFully(ba, 0, count);
				return ba;
			}
			
		}
		catch(IOException e)
		{
			throw new IOException(e.getMessage()+"\n"+
								   "record name : "+actualRecordName());
		}
	}
    //-------------------------------------------------------------------------
	public short readShort() throws IOException
	{
		try
		{
			int xPointer = recordLengths.getSize()-1;
			recordPositions.setAt(xPointer, recordPositions.getAt(xPointer)+2);
			if(recordPositions.getAt(xPointer) > recordLengths.getAt(xPointer))
				throw new IOException("illegal record length !!!\n"+
									   "actual record is : "+idToName(recordIds.getAt(xPointer))+"\n"+
									   "actual length is : "+recordPositions.getAt(xPointer)+"\n"+
									   "stored length is : "+recordLengths.getAt(xPointer));
			{
				// Little-endian: the first byte is the low half. The value comes back signed, so
				// bytes 0xFF 0xFF give -1.
				final short lo = (short)((short)in.readByte() & 0x00FF);
				final short hi = (short)((short)in.readByte()<<8 & 0xFF00);
				return (short)((short)(hi | lo) & 0xFFFF);
			}
		}
		catch(IOException e)
		{
			throw new IOException(e.getMessage()+"\n"+
								   "record name : "+actualRecordName());
		}
	}
    //-------------------------------------------------------------------------
	public short readUnsignedShort() throws IOException
	{
		try
		{
			int xPointer = recordLengths.getSize()-1;
			recordPositions.setAt(xPointer, recordPositions.getAt(xPointer)+2);
			if(recordPositions.getAt(xPointer) > recordLengths.getAt(xPointer))
				throw new IOException("illegal record length !!!\n"+
									   "actual record is : "+idToName(recordIds.getAt(xPointer))+"\n"+
									   "actual length is : "+recordPositions.getAt(xPointer)+"\n"+
									   "stored length is : "+recordLengths.getAt(xPointer));
			{
				// readUnsignedByte already yields 0 to 255. The final short cast still makes
				// 0xFFFF come back as -1.
				final int lo = in.readUnsignedByte() & 0x000000FF;
				final int hi = in.readUnsignedByte()<<8 & 0x0000FF00;
				return (short)((hi | lo) & 0x0000FFFF);
			}
		}
		catch(IOException e)
		{
			throw new IOException(e.getMessage()+"\n"+
								   "record name : "+actualRecordName());
		}
	}
    //-------------------------------------------------------------------------
	public int readInt() throws IOException
	{
		short lo, hi;
		// Two bounds-checked shorts, low word first, so the position grows by 4; bytes 01 02 03 04
		// give 0x04030201.
		lo = readUnsignedShort();
		hi = readUnsignedShort();
		return TENIOUtil.MAKEINT(lo, hi);
	}
    //-------------------------------------------------------------------------
	public long readLong() throws IOException
	{
		int lo, hi;
		// Low int first, matching TENRecordOutputStream.writeLong; the position grows by 8.
		lo = readInt();
		hi = readInt();
		return TENIOUtil.MAKELONG(lo, hi);
	}
    //-------------------------------------------------------------------------
	public double readDouble() throws IOException
	{
		final long l = readLong();
		// The 8 bytes are read as the raw IEEE 754 bit pattern of the double.
		return Double.longBitsToDouble(l);
	}
    //-------------------------------------------------------------------------
	public boolean readByteBoolean() throws IOException
	{
		// Any nonzero byte counts as true.
		return readByte() != 0;
	}
    //-------------------------------------------------------------------------
	public boolean readIntBoolean() throws IOException
	{
		return readInt() != 0;
	}
    //-------------------------------------------------------------------------
	public String readString() throws IOException
	{
		String s = "";
		// A signed 16-bit byte count comes first. The bytes are then decoded with the platform
		// default charset, as writeString encodes them.
		short l = readShort();
		s = new String(readBytes(l));
		return s;
	}
    //-------------------------------------------------------------------------
	private void skipFully(
		final int count) throws IOException
	{
		int xLeft = count;
		// InputStream.skip may skip fewer bytes than asked, so the loop repeats until count bytes
		// are gone.
		while(xLeft > 0)
		{
			final long xSkipped = in.skip(xLeft);
			if(xSkipped > 0)
				xLeft -= (int)xSkipped;
			else
			{
				// When skip makes no progress, one byte is read instead. At end of stream readByte
				// throws EOFException, which ends the loop.
				in.readByte();
				xLeft--;
			}
		}
	}
    //-------------------------------------------------------------------------
	protected String idToName(
		final int yRecordID)
	{
		if(recordSet != null)
		{
			// The search runs from the last row, so a later row with a duplicate id wins. Column 0
			// must hold an Integer and column 1 a String.
			for(int i=recordSet.length-1;i>=0;i--)
			{
				if(((Integer)recordSet[i][0]).intValue() == yRecordID)
					return (String)recordSet[i][1];
			}
		}
		// With no table or no match, the id is shown as its decimal number.
		return ""+yRecordID;
	}
    //-------------------------------------------------------------------------
}
//-----------------------------------------------------------------------------
