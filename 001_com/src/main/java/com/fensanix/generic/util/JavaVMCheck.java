package com.fensanix.generic.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Shows at most one warning dialog: the age check runs first, so a VM reported as too old never
 * gets the drag-and-drop warning as well.
 */
public class JavaVMCheck {
    
    /** Uses a predetermined properties file to localize text. */
    private static final String PROPERTY_SPEC = "com.fensanix.generic.util.DialogBundle";
    
    /**
     * Allows to check the version of the java vm.
     * 
     */
    public static void main(String[] args) {
        JavaVMCheck.checkForCompatibleJavaVM();
    }
    
    /**
     * Checks if the Java VM version is compatible with what we need.
     * 
     * We need at least 1.4.0_03 for the drag'n'drop component.
     * The method will popup an alert dialog if the installed versions of
     * Java is outdated. 
     *
     */
    public static void checkForCompatibleJavaVM() {
        checkForCompatibleJavaVM( Locale.getDefault() );
    }
    
    public static void checkForCompatibleJavaVM( Locale locale )
    {
        // The two checks are exclusive; a version like "1.3" passes both and shows nothing.
        if( isVMOld() )
        {
            String windowTitle = JavaVMCheck.getLocalizedString( "JavaVMWarning.title", locale );
            
            String messageText = JavaVMCheck.getLocalizedString( "OldJavaVMWarning.text", locale );
               
            // A null parent centers the dialog on screen; the call blocks until the user dismisses
            // it.
            JOptionPane.showMessageDialog( null, 
                    messageText, 
                    windowTitle, 
                    JOptionPane.WARNING_MESSAGE, 
                    null );
        }
        else
        if( ! isVMDnDCompatible() )
        {
            String windowTitle = JavaVMCheck.getLocalizedString( "JavaVMWarning.title", locale );
            
            String messageText = JavaVMCheck.getLocalizedString( "DNDCompatibleJavaVMWarning.text", locale );
               
            JOptionPane.showMessageDialog( null, 
                    messageText, 
                    windowTitle, 
                    JOptionPane.WARNING_MESSAGE, 
                    null );
        } // if
    }
    
    private static String getLocalizedString( String key, Locale locale )
    {
        // Each lookup reloads the bundle for the given locale; a missing bundle or key yields the
        // fixed fallback text instead of an exception.
        String result = "";
        
        try
        {
            ResourceBundle bundle = ResourceBundle.getBundle( PROPERTY_SPEC, locale );
            
            result = bundle.getString( key );
        }
        catch( MissingResourceException ex )
        {
            result = "Resource Not Found";
        } // try : catch
        
        return result;
    }
    
    private static boolean isVMOld()
    {
        // Without the property the version is assumed to be "1.4.1", which counts as neither old
        // nor drag-and-drop incompatible.
        final String prop = System.getProperty( "java.vm.version", "1.4.1" );        
        
        // Plain prefix matching, so "1.10" would also be treated as old because it starts with
        // "1.1".
        boolean result = prop.startsWith( "1.2" ) ||
                         prop.startsWith( "1.1" ) ||
                         prop.startsWith( "1.0" );
        
        return result;
    }    
    
    private static boolean isVMDnDCompatible()
    {
        final String prop = System.getProperty( "java.vm.version", "1.4.1" );        
        
        // among the 1.4.0 versions only 1.4.0_03 is accepted
        boolean result = !prop.startsWith( "1.4.0" ) ||
                         prop.startsWith( "1.4.0_03" );
        
        return result;
    }    
} // JavaVMCheck
