package com.fensanix.generic.util;

import java.util.StringTokenizer;

/**utility class for arrays and sets. the functionality
 * of this class is either partially related to <code>java.lang.System</code>
 * or has rather generic purpose to be of use globally. this class has only
 * a private constructor as it provides static methods
 * (methods only, no data). */
public class ArrayUtilities
{
    private ArrayUtilities()
    {
    }
    
    /**digest string containing delimited tokens. tokens are all non-delimiter
     * character sequences; delimiters are not returned. The
     * returned array may contain empty tokens if
     * <code>trim</code> is set to <code>true</code>.
     * @param text text to split.
     * @param delims delimiters.
     * @param trim if <code>true</code>, each token in the resulting token
     * set is trimmed.
     * @return array of tokens - may not contain <code>null</code>.*/
    public static final String[] getStringTokenArray(
        final String text,
        final String delims,
        final boolean trim)
    {
        // StringTokenizer never yields empty tokens. With trim, a token made only of whitespace
        // not listed in delims becomes "". countTokens sizes result exactly, so no null entries
        // remain. Example: " a, b" with "," and trim gives {"a","b"}.
        final StringTokenizer tokenizer =
            new StringTokenizer(text,delims);
        final String[] result = new String[tokenizer.countTokens()];
        int tcount = 0;
        while (tokenizer.hasMoreTokens())
        {
            if (trim)
                result[tcount] = tokenizer.nextToken().trim();
            else
                result[tcount] = tokenizer.nextToken();
            tcount++;
        }
        return result;
    }
}
