/*
 * Launches a command and copies its standard output and error into files on two threads, echoing
 * both to the console.
 */
package com.fensanix.generic.util;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TENMain {

	/**
	 * Copies input to outStream in chunks of up to 16384 bytes until end of stream, closing only
	 * the input; each chunk is also printed to System.out, decoded with the default charset.
	 */
	static class StreamToFile extends Thread {
		InputStream in;
		OutputStream outStream;
		byte buffer[] = new byte[16384];
		int count;
		boolean withDump = true;
		
		public StreamToFile(InputStream in,OutputStream outStream) {
			this.in = in;
			this.outStream = outStream;
		}
		public void run() {
			try {
				while ((count = in.read(buffer,0,buffer.length)) != -1) {
					outStream.write(buffer,0,count);
					if (withDump) System.out.print(new String(buffer,0,count));
				}
				in.close();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	

	public static void usage() {
		System.out.println("USAGE: TENMain [process to start] [System.out file path] [System.err file path]");
		System.out.println("This Main will start the process and redirect the System.out and System.err streams to the specified file's. The original System.out will be displayed too.");
		System.exit(1);
	}
	public static void main(String[] args) {
		try {
			if (args.length < 3) usage();
			Process proc = Runtime.getRuntime().exec(args[0]);

			InputStream stdOut = proc.getInputStream();
			InputStream   stdErr = proc.getErrorStream();
					
			FileOutputStream stdOutF = new FileOutputStream(args[1]);
			FileOutputStream stdErrF = null;
			// With equal paths both threads write to one FileOutputStream, so output and error
			// chunks interleave.
			if (!args[1].equals(args[2])) {
				stdErrF = new FileOutputStream(args[2]);
			} else stdErrF = stdOutF;
		
			// main returns right after starting these; as non-daemon threads they keep the JVM
			// alive until both streams end.
			new StreamToFile(stdOut, stdOutF).start();
			new StreamToFile(stdErr, stdErrF).start();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

}
