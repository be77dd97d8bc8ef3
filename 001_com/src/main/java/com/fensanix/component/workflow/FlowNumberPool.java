package com.fensanix.component.workflow;

import com.fensanix.generic.math.TENMathUtil;

import java.util.ArrayList;

/**
 * This class is used to determine, modify and retrieve which numbers/ids of
 * elements are already used
 */

public class FlowNumberPool
{
    /**
     * Single shared pool; getInstance creates it lazily without synchronization.
     */
    private static FlowNumberPool currPool = null; // currentPool of all available numbers

    /**
     * This method retrieves the current instance of the number pools. If there's none,
     * <code>currPool</code> is initialized.
     * 
     * @return FlowNumberPool
     */
    public static FlowNumberPool getInstance()
    {
        FlowNumberPool retVal = null;
        if (currPool == null)
            currPool = new FlowNumberPool();

        retVal = currPool;
        return retVal;
    }

    ArrayList numbers;

    /**
     * This private constructor creates the pool of number/ids
     */
    private FlowNumberPool()
    {
        this.numbers = new ArrayList();
    }

    /**
     * This method creates a new unused id
     * 
     * @return An <code>int</code> value which represents the new unused number
     */
    public int create()
    {
        int retVal = 0;
        int size = this.numbers.size();
        // The new id is the largest entry plus one, so it never repeats one already in use.
        for (int i = 0; i < size; i++)
            retVal = Math.max(retVal, ((Integer) this.numbers.get(i)).intValue() + 1);

        // An empty pool starts at 0.
        this.numbers.add(new Integer(retVal));
        return retVal;
    }

    /**
     * This method creates a new unused id
     * 
     * @param digits
     *            Value which indicates how many digits should be in the id
     * @return A <code>String</code> which represents the new unused number
     */
    public String create(int digits)
    {
        int tmpNumber = create();
        String tmpNumberString = new StringBuffer("").append(tmpNumber).toString();

        // Left-pads with zeros to at least the given width, then prefixes "mod"; create(3) with id
        // 7 gives "mod007", and longer ids are never cut.
        if (tmpNumberString.length() < digits)
            while (tmpNumberString.length() < digits)
                tmpNumberString = new StringBuffer(String.valueOf(0)).append(tmpNumberString).toString();

        tmpNumberString = new StringBuffer("mod").append(tmpNumberString).toString();

        return tmpNumberString;
    }

    /**
     * This method registers a new number to the numberpool
     * 
     * @param number
     *            An <code>int</code> value which represents the new number
     */
    public void register(int number)
    {
        boolean found = false;
        int i; // for-loop variable

        // Duplicates are ignored; a new number is appended at the end.
        for (i = this.numbers.size() - 1; i >= 0; i--)
        {
            Object nochNeNummer = this.numbers.get(i);
            if (nochNeNummer instanceof Integer && ((Integer) nochNeNummer).intValue() == number)
            {
                found = true;
                break;
            }
        }

        if (found == false)
            this.numbers.add(new Integer(number));
    }

    /**
     * This method registers a new number to the numberpool
     * 
     * @param number
     *            Gets a <code>String</code> value which represents the new number
     */
    public void register(String number)
    {
        int tmpNumber = 0;
        try
        {//NumberFormatException
            // Only the digit characters are parsed, e.g. "mod007" registers 7; input without
            // digits registers 0.
            tmpNumber = Integer.parseInt(TENMathUtil.getNumberChars(number));
        }
        catch(NumberFormatException nfe)
        {
        }//catch
        this.register(tmpNumber);
    }

    /**
     * This method deletes a number from the number pool
     * 
     * @param number
     *            An <code>int</code> value which represents the number which will be removed
     */
    public void delete(int number)
    {
        int i; // for-loop variable

        // After a removal the index still advances, so an immediately following equal entry is
        // skipped.
        for (i = 0; i < this.numbers.size(); i++)
            if (((Integer) this.numbers.get(i)).intValue() == number)
                this.numbers.remove(i);
    }

    /**
     * This method deletes a number from the number pool
     * 
     * @param number
     *            Gets a <code>String</code> value which represents the number which will be
     *            removed
     */
    public void delete(String number)
    {
        int tmpNumber = 0;
        try
        {
            // Unlike register(String), this parses the whole string, so "mod007" is not deleted.
            tmpNumber = Integer.parseInt(number);
            this.delete(tmpNumber);
        }
        catch (Exception t)
        {
            // ignore me
        }
    }

    /**
     * This method clears the whole number/id pool
     */
    public void clear()
    {
        this.numbers.clear();
    }

    /**
     * This method takes an argument its old pool from
     * 
     * @param pool
     *            Takes an argument its old pool from
     */
    public void cloneFrom(FlowNumberPool pool)
    {
        // The list is shared, not copied: later changes through either pool affect both.
        this.numbers = pool.numbers;
    }

}//FlowNumberPool
