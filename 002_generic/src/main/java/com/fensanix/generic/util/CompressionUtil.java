package com.fensanix.generic.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * CompressionUtil.java
 * Auf diese Weise bietet sind zwei gzip Funktionen (Compress und
 * Decompress).
 */
public class CompressionUtil {

	/**
	 * All members are static.
	 */
	private CompressionUtil() {
		// prevent instantiation - only use static members
	}
	
	/**
	 * Compressed the <code>data</code> byte array.
	 * @param data
	 * @return byte[] with the compressed data
	 */
	public static byte[] gzipCompressBytes( byte[] data ) {
		byte buffer[] = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gzipOut = new GZIPOutputStream(baos);
			gzipOut.write(data);
			gzipOut.flush();
			// Closing the gzip stream writes the trailer; reading the buffer before this would
			// give truncated output.
			gzipOut.close();
			
			baos.flush();
			baos.close();
			
			buffer = baos.toByteArray();
		} catch (Exception ex) {
            // Errors are only logged, so the caller receives null and must check for it.
            Debug.printError("gzipCompressBytes() failed with following error: " 
            		+ ex.getMessage() );
		}
		return buffer;
	}

	/**
	 * Decompressed the compressed <code>data</code> byte array.
	 * @param data
	 * @return byte[] with the decompressed data
	 */
	public static byte[] gzipDecompressBytes( byte[] data ) {
		byte buffer[] = null;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			GZIPInputStream gzipIn = new GZIPInputStream(bais);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer2Read = new byte[1024];
			int size;

			// Reading stops at -1 at end of stream; a read of 0 would also end the loop early.
			while ((size = gzipIn.read(buffer2Read)) > 0) {
				baos.write(buffer2Read, 0, size);
			}

			gzipIn.close();
			bais.close();

			baos.flush();
			baos.close();

			buffer = baos.toByteArray();
		} catch (Exception ex) {
            // Corrupt or non-gzip input is only logged and yields null.
            Debug.printError("gzipDecompressBytes() failed with following error: " 
            		+ ex.getMessage() );
            }
		return buffer;
	}
}
