/*
 * Builds a Swing window that runs a typed command line as a separate process and shows its
 * standard output and standard error live in two text areas. Clicks on Run, Stop and Exit are
 * wrapped as AWT Event objects and routed through action(), which dispatches on the event's target
 * button. Run starts the process and gives each of its two streams its own StreamToScreen thread,
 * which appends text and writes to the shared static status label. Stop destroys the most recently
 * started process.
 */
package com.fensanix.generic.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class TENConsoleRunner extends JFrame
{
   private JTextField  tfCommand   = new JTextField( "java -help", 30 );
   private JTextArea   taStdErr    = new JTextArea( 80, 8 );
   private JTextArea   taStdOut    = new JTextArea( 80, 8 );
   private JButton     bRun        = new JButton( "Run" );
   private JButton     bStop       = new JButton( "Stop" );
   private JButton     bExit       = new JButton( "Exit" );
   private Process     process     = null;

   /**
    * Static so the StreamToScreen threads can set it without a reference to the frame; the long
    * blank text sets the label's initial preferred width.
    */
   public static JLabel lStatus = new JLabel( "                                                                                               " );

   public static void main( String[] args ) throws Exception
   {
      new TENConsoleRunner();
   }

   public TENConsoleRunner()
   {
      super( "Console Program Runner" );
      setBackground( Color.lightGray );

      Font fFixed = new Font( "Courier", Font.PLAIN, 12 );
      taStdOut.setFont( fFixed );
      taStdErr.setFont( fFixed );

      JPanel pCommand = new JPanel();
      pCommand.setLayout( new FlowLayout( FlowLayout.LEFT, 5, 5 ) );
      pCommand.add( new JLabel( "Command:" ));
      pCommand.add ( tfCommand );
      pCommand.add ( bRun );
      pCommand.add ( bStop );
      pCommand.add ( bExit );

      // Swing buttons never call action(); the listener hands their clicks to it.
      ActionListener toAction = new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            // The Event's target is the clicked button, which is the only thing action() compares,
            // so the action command passed as the argument is unused there.
            action( new Event( e.getSource(), Event.ACTION_EVENT, e.getActionCommand() ), e.getActionCommand() );
         }
      };
      bRun.addActionListener( toAction );
      bStop.addActionListener( toAction );
      bExit.addActionListener( toAction );

      JPanel pStreams = new JPanel();
      JPanel pErr = new JPanel();
      JPanel pOut = new JPanel();

      pErr.setLayout( new BorderLayout( 0, 0 ) );
      pErr.add( "North", new Label( "Standard Error" ) );
      pErr.add( "Center", taStdErr );

      pOut.setLayout( new BorderLayout( 0, 0 ) );
      pOut.add( "North", new Label( "Standard Output" ) );
      pOut.add( "Center", taStdOut );

      // Two rows with columns added as needed, so standard output sits above standard error.
      pStreams.setLayout( new GridLayout( 2, 0, 5, 5 ) );
      pStreams.add( pOut );
      pStreams.add( pErr );

      setLayout( new BorderLayout( 0, 0 ) );
      add( "North", pCommand );
      add( "Center", pStreams );
      add( "South", lStatus );

      addWindowListener( new WindowAdapter()
      {
         public void windowClosing( WindowEvent e )
         {
            System.exit( 0 );
         }
      } );

      setSize( 700, 550 );
      show();

   }

   public boolean action( Event e, Object o )
   {
      if( e.target == bRun )
      {
         clickedRun();
         return true;
      }
      if( e.target == bStop )
      {
         clickedStop();
         return true;
      }
      if( e.target == bExit )
      {
         System.exit( 0 );
      }

      return false;
   }

   private void clickedRun()
   {
      // A blank or whitespace-only command is refused before exec is tried.
      if( tfCommand.getText().trim().length() < 1 ) {
         lStatus.setText( "Please specify a command" );
         return;
      }
      try {
         // exec(String) splits the text on whitespace and runs it without a shell, so quotes,
         // pipes and redirections are not interpreted.
         process = Runtime.getRuntime().exec( tfCommand.getText() );
         lStatus.setText( "Command started" );
         InputStream iOutStream = process.getInputStream();
         InputStream iErrStream = process.getErrorStream();
         // Cleared before the reader threads start so output from an earlier run does not mix with
         // the new one.
         taStdErr.setText( "" );
         taStdOut.setText( "" );
         // Both streams are drained on separate threads so the child cannot stall on one full pipe
         // while the other is being read.
         StreamToScreen sts1 = new StreamToScreen( iErrStream, taStdErr );
         StreamToScreen sts2 = new StreamToScreen( iOutStream, taStdOut );
         sts1.start();
         sts2.start();
      }
      catch( Throwable t ) {
         lStatus.setText( "Error processing STDERR" );
      }
   }

   private void clickedStop()
   {
      // The status is set even when no process was ever started.
      if( process != null ) process.destroy();
      lStatus.setText( "Process stopped" );
   }
}
