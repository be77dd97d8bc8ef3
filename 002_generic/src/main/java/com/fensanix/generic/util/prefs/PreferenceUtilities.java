package com.fensanix.generic.util.prefs;

import com.fensanix.generic.util.InvalidArgumentException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Static helpers that keep ordered value lists in a Preferences attribute and shorten file paths
 * for display.
 */
public class PreferenceUtilities {
	private PreferenceUtilities(){}
	/**
	 * add a value to a fifo list of values
	 * @param pref -- the Preferences instance
	 * @param attribute -- the attribute in the preferences where the list is stored
	 * @param componentString -- the value to add to the list
	 * @param listLength -- the length of the list
	 */
	public static final void addToFifoList(Preferences pref,String attribute,String componentString,int listLength)
    {
        
        if(listLength < 0){
            throw new InvalidArgumentException("list length has to be larger than or equal to zero.");
        }

        // A missing or empty list starts from an empty one, so the first add stores a single
        // entry.
        String[] fileNames = pref.getValueListForAttribute(attribute);
        List lFileNames = new ArrayList();
        if(fileNames != null && fileNames.length > 0){
            lFileNames = new ArrayList(Arrays.asList(fileNames));
        }
        
        // The match here is case-sensitive, unlike removeFromFifoList, so values that differ only
        // in case both stay.
        if(lFileNames.contains(componentString)){
            lFileNames.remove(componentString);
        }
        // The newest value always goes to the front, and a re-added value moves back to the front.
        lFileNames.add(0,componentString);
        
        // Only the first listLength entries survive. With listLength 0 an empty list is stored,
        // dropping the value just added.
        int newLength = (lFileNames.size() < listLength)?lFileNames.size():listLength;
        String[] newContent = new String[newLength];
        for(int i=0;i<newContent.length;i++){
            newContent[i] = (String)lFileNames.get(i);
        }
        pref.setValueListForAttribute(attribute, newContent);
    }
	/**
	 * remove a value from a fifo list of values
	 * @param pref -- the preferences instance
	 * @param attribute the attribute in the preferences where the list is kept
	 * @param componentStringToRemove the value in the list to remove
	 */
	public static final void removeFromFifoList(Preferences pref, String attribute, String componentStringToRemove)
    {
        String[] fileNames = pref.getValueListForAttribute(attribute);
        boolean found = false;
        // A null list means nothing is found and nothing is written.
        if(fileNames != null){
            for(int i=0;i<fileNames.length && !found;i++){
                if(fileNames[i].equalsIgnoreCase(componentStringToRemove)){
                    found = true;
                }
            }
        }
        if(found && fileNames.length > 0){
            // The new array has one slot less and is trimmed to the kept entries when more than
            // one entry matches ignoring case.
            String[] newContent = new String[fileNames.length-1];
            int count = 0;
            for(int i=0;i<fileNames.length;i++){
                if(!fileNames[i].equalsIgnoreCase(componentStringToRemove)){
                    newContent[count++] = fileNames[i];
                }  
            }
            newContent = Arrays.copyOf(newContent, count);
            pref.setValueListForAttribute(attribute, newContent);
        }
        
    }
	/**
	 * attempt to resize a list
	 * @param pref -- the preferences instance
	 * @param attribute the attribute in the preferences where the list is kept
	 * @param newSize the intended new length of the list
	 */
	public static final void resizeList(Preferences pref,String attribute,int newSize){
        
        String[] fileNames;
        // The list is only truncated. A larger or negative size, or a missing list, leaves the
        // stored list untouched.
        if((fileNames = pref.getValueListForAttribute(attribute)) != null && newSize < fileNames.length  && newSize >= 0){
        
        
            String[] newContent = new String[newSize];
            for(int i=0;i<newContent.length;i++){
                newContent[i] = fileNames[i]; 
            }

            pref.setValueListForAttribute(attribute, newContent);
        }
        
    }
	/**
	 * Shortens a path to about len characters by keeping the first element and the trailing
	 * elements that fit, with "..." for the elided middle.
	 */
	public static final String shortenFileName(String filename,int len){
        
        if(filename == null){
            throw new InvalidArgumentException("filename argument may not be null.");
        }
        // Below 10 the fixed pieces ("...", separators and the six-character stub of the last
        // element) cannot fit.
        if(len < 10){
            throw new InvalidArgumentException(new StringBuffer().append("argument len may not be lesser than").append(Integer.toString(10)).append(".").toString());
        } 
        
        if(filename.length() <= len){
            return(filename);
        }
        
        // Consecutive separators yield no empty tokens, so leading separators are counted
        // separately as root.
        StringTokenizer st = new StringTokenizer(filename,File.separator);
        StringBuffer sb = new StringBuffer();
        int numToks = st.countTokens();
        String[] toks = new String[numToks];
        for(int i=0;i<numToks;i++){
            toks[i] = st.nextToken();
        }
        // handle root
        int i=0;
        String root = "";
        // Each leading separator is copied into root, e.g. "//host/share" gives root "//".
        while(filename.charAt(i++) == File.separatorChar){root = new StringBuffer().append(root).append(File.separator).toString();}
        
        // The root is inserted at the end, so its length is reserved up front.
        len -= root.length();
        sb.append(toks[0]);
        sb.append(File.separator);
        sb.append("...");       
        
        String last = toks[numToks - 1];
        int pos = 0;
        int i_sb_len = 0;
        if((i_sb_len = sb.length()) < len){
            
            // count how many trailing path elements still fit
            for(pos = (numToks - 1);pos > 0 && (i_sb_len += toks[pos].length() + 1) < len;pos--){
            }
            // The loop never moved, so not even the last element fits after "first/...".
            if(pos == (numToks - 1) ){ // cannot append previous 
                                       // directories
                boolean recursion = false;
                
                if(numToks > 2){
                    sb.append(File.separator);
                    recursion = true;
                }
                else{      
                    sb.setLength(0); // clear buffer
                    sb.append(toks[0]).append(File.separator);
                }
                int charsLeft;
                // The last element is cut to charsLeft characters, at least 6, before the closing
                // "...".
                if((charsLeft = len - sb.length() - "...".length()) >= 6){
                    
                    sb.append(last.substring(0, charsLeft)); 
                    sb.append("...");
                } // try breaking!!!
                else{
                    sb.setLength(0);
                    sb.append("...");
                    sb.append(File.separator);
                    boolean append3 = false;
                    if(recursion){ 
                        sb.append("...");
                        sb.append(File.separator);                         
                    }
                    int numChars = 6;
                    if(last.length() <= 6 ){
                        numChars = last.length();
                    }
                    else {
                        append3 = true;
                    }
                    sb.append(last.substring(0,numChars));
                    if(append3){
                        sb.append("...");
                    }
                    
                    charsLeft = Math.max(0, Math.min(len - sb.length(), toks[0].length()));
                    // The rest of the budget is filled from the start of the first element.
                    sb.insert( 0,toks[0].substring(0,charsLeft));                    
                }
            }
            else{
                for(i = pos + 1; i <= numToks - 1;i++){
                    sb.append(File.separator);
                    sb.append(toks[i]);
                }
            }
        }
        else{ // sb too long
            pos = 0;
            int charsLeft = 0;
            sb.setLength(0);
            // count how many trailing path elements still fit
            for(i=(numToks - 1);i > 0 && (charsLeft += toks[i].length() + 1) < len - "...".length();i--){
            }
            sb.append("...");
            for(pos = i + 1; pos <= numToks - 1;pos++){
                sb.append(File.separator);
                sb.append(toks[pos]);
            }
            // If room remains, a prefix of the first element and "..." lead the result.
            if(sb.length() < len - "...".length()){ 
                sb.insert(0, "...");
                sb.insert(0,toks[0].substring(0,(len - sb.length() - "...".length() )) );
            }
        }
        // prepend root
        sb.insert(0,root);
        return(sb.toString());
        
    }
}
