/*
 * Writes the nested records that TENRecordInputStream reads, in the same little-endian layout.
 * openRecord writes a 16-bit id and a 16-bit declared body length, then pushes the record's start
 * offset, total size (body plus 4 header bytes) and id onto three parallel stacks. Offsets come
 * from DataOutputStream.size(), the count of bytes written through this stream. closeRecord
 * compares the bytes written since that start with the declared size: it pads a short record with
 * 0xFF bytes and fails on a record that is too long. Calls to openRecord and closeRecord must pair
 * up in nesting order.
 */
package com.fensanix.generic.io;

import com.fensanix.generic.struct.TENVectorInt;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

//-----------------------------------------------------------------------------
public class TENRecordOutputStream
{
    public int                  version;
    public int                  build;
	
	protected DataOutputStream   out;
	/**
	 * Stream offset of each open record, taken before its header is written.
	 */
	protected TENVectorInt 		recordPositions = new TENVectorInt();
	/**
	 * Declared size of each open record including its 4 header bytes.
	 */
	protected TENVectorInt 		recordLengths = new TENVectorInt();
	protected TENVectorInt 		recordIds = new TENVectorInt();
	
	protected Object[][]          recordSet;
	
	protected final static short HEADER_SIZE = 4;
    //-------------------------------------------------------------------------
	public TENRecordOutputStream(
		final OutputStream yOut)
	{
		out = new DataOutputStream(yOut);
	}
    //-------------------------------------------------------------------------
	public void registerRecordSet(
		final Object[][] yRecordSet)
	{
		recordSet = yRecordSet;
	}
    //-------------------------------------------------------------------------
	public String actualRecordName()
	{
		return idToName(recordIds.getAt(recordIds.getSize()-1));
	}
    //-------------------------------------------------------------------------
	public void openRecord(
		final int yID,
		final int yLength) throws IOException
	{
		try
		{
			// Only the low 16 bits of the id and the length are kept, so a length of 70000 is
			// written as 4464.
			openRecord((short)yID, (short) yLength);
		}
		catch(IOException e)
		{
			throw new IOException(e.getMessage()+"\n"+
								   "record name : "+actualRecordName());
		}
	}
    //-------------------------------------------------------------------------
	public void openRecord(
		final short yID,
		final short yLength) throws IOException
	{
		// The offset is pushed before the header is written, so the size measured at close counts
		// the header too.
		recordPositions.push(out.size());
		recordLengths.push(yLength+HEADER_SIZE);
		recordIds.push(yID);
		writeShort(yID);
		// The header is two little-endian shorts, the id then the body length, matching what the
		// reader expects.
		writeShort(yLength);
	}
    //-------------------------------------------------------------------------
	public void closeRecord() throws IOException
	{
		try
		{
			final int xActualPos = recordPositions.pop();
			final int xRealPos = out.size();
			final int xRealSizeStored = recordLengths.pop();
			final int xRealSize = xRealPos-xActualPos;
            final int xID = recordIds.pop();
			// Example: started at offset 100 with openRecord(7, 10), the stored size is 14. If the
			// stream is at 110 on close, the real size is 10 and 4 bytes of 0xFF are appended,
			// ending at 114.
			if(xRealSize - xRealSizeStored < 0)
			{
				// Writes exactly stored minus real bytes, counting down from that difference minus
				// one to 0.
				for(int i=xRealSizeStored-xRealSize-1; i>=0; i--)
				{
					out.write(0xFF);
				}
			}
			else
			if(xRealSize - xRealSizeStored > 0)
				throw new IOException("illegal record length stored !!!\n"+
									   "actual record is : "+idToName(xID)+"\n"+
									   "actual length is : "+xRealSize+"\n"+
									   "stored length is : "+xRealSizeStored);
		}
		catch(IOException e)
		{
			throw new IOException(e.getMessage()+"\n"+
								   "record name : "+actualRecordName());
		}
	}
    //-------------------------------------------------------------------------
	public void flush() throws IOException
	{
		try
		{
			out.flush();
		}
		catch(IOException e)
		{
			throw new IOException(e.getMessage()+"\n"+
								   "record name : "+actualRecordName());
		}
	}
    //-------------------------------------------------------------------------
	public void write(
		final byte yFill,
		final int yCount) throws IOException
	{
		try
		{
			// Builds one buffer of yCount copies of yFill and writes it in a single call.
			final byte[] ba = new byte[yCount];	
			for(int i=yCount-1; i>=0; i--)
				ba[i] = yFill;	
			out.write(ba);
		}
		catch(IOException e)
		{
			throw new IOException(e.getMessage()+"\n"+
								   "record name : "+actualRecordName());
		}
	}
    //-------------------------------------------------------------------------
	public void writeByte(
		final byte v) throws IOException
	{
		try
		{
			// DataOutputStream.write(int) keeps only the low 8 bits, so the sign of v does not
			// matter.
			out.write(v);
		}
		catch(IOException e)
		{
			throw new IOException(e.getMessage()+"\n"+
								   "record name : "+actualRecordName());
		}
	}
    //-------------------------------------------------------------------------
	public void writeBytes(
		final byte[] va) throws IOException
	{
		try
		{
			out.write(va, 0, va.length);
		}
		catch(IOException e)
		{
			throw new IOException(e.getMessage()+"\n"+
								   "record name : "+actualRecordName());
		}
	}
    //-------------------------------------------------------------------------
	public void writeShort(
		final short v) throws IOException
	{
		try
		{
			// Low byte first: 0x1234 is written as 34 12.
			out.write(TENIOUtil.LOBYTE(v));
			out.write(TENIOUtil.HIBYTE(v));
		}
		catch(IOException e)
		{
			throw new IOException(e.getMessage()+"\n"+
								   "record name : "+actualRecordName());
		}
	}
    //-------------------------------------------------------------------------
	public void writeInt(
		final int v) throws IOException
	{
		// Low word first, so 0x04030201 is written as 01 02 03 04, which readInt reassembles.
		writeShort(TENIOUtil.LOWORD(v));
		writeShort(TENIOUtil.HIWORD(v));
	}
    //-------------------------------------------------------------------------
	public void writeLong(
		final long v) throws IOException
	{
		// Low int first, matching readLong.
		writeInt(TENIOUtil.LOINT(v));
		writeInt(TENIOUtil.HIINT(v));
	}
    //-------------------------------------------------------------------------
	public void writeDouble(
		final double v) throws IOException
	{
		// doubleToLongBits folds every NaN into one canonical bit pattern before writing.
		final long l = Double.doubleToLongBits(v);
		this.writeLong(l);
	}
    //-------------------------------------------------------------------------
	public void writeByteBoolean(
		final boolean v) throws IOException
	{
		// Written as 1 or 0; the reader treats any nonzero byte as true.
		this.writeByte(v ? (byte)1 : (byte)0);
	}
    //-------------------------------------------------------------------------
	public void writeIntBoolean(
		final boolean v) throws IOException
	{
		this.writeInt(v ? 1 : 0);
	}
    //-------------------------------------------------------------------------
	public void writeString(
		final String v) throws IOException
	{
		// the length prefix counts the encoded bytes, as the reader expects
		final byte[] ba = v.getBytes();
		// The bytes come from the platform default charset, and their count is written as a 16-bit
		// little-endian length.
		this.writeShort((short)ba.length);
		this.writeBytes(ba);
	}
    //-------------------------------------------------------------------------
	protected String idToName(
		final int yRecordID)
	{
		if(recordSet != null)
		{
			// Same lookup as the reader: the last matching row wins, with the decimal id as
			// fallback.
			for(int i=recordSet.length-1; i>=0; i--)
			{
				if(((Integer)recordSet[i][0]).intValue() == yRecordID)
					return (String)recordSet[i][1];
			}
		}
		return ""+yRecordID;
	}
    //-------------------------------------------------------------------------
}
//-----------------------------------------------------------------------------
