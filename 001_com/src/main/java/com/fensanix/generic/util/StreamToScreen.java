package com.fensanix.generic.util;

import java.io.InputStream;

import javax.swing.JTextArea;

/** 
 * This class is used to flush data from an InputStream that it would otherwise
 * block the VM. The first thread is used to process Standard Error, the second
 * one for Standard Output.
 */
class StreamToScreen extends Thread {
    InputStream _in;
    JTextArea _ta;
    byte[] buffer = new byte[16384];
    int count;

    /** Constructor sets stream to flush and target text area. */
    public StreamToScreen( InputStream in, JTextArea ta ) {
        _in = in;
        _ta = ta;
    }

    /** Main loop of thread looking for data and appending data to text area. */
    public void run() {
        try {
            // Reads until end of stream; each chunk is decoded with the platform charset, so a
            // multi-byte character split across reads can be garbled.
            while( ( count = _in.read( buffer, 0, buffer.length ) ) != -1 ) {
                _ta.append( new String( buffer, 0, count ) );
            }
            _in.close();
            TENConsoleRunner.lStatus.setText( "Stream closed" );
        }
        catch( Throwable t ) {
            TENConsoleRunner.lStatus.setText( "Error processing STDERR" );
        }
    }
}
