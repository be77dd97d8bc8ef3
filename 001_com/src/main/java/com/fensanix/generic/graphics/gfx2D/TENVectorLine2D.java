package com.fensanix.generic.graphics.gfx2D;

/******************************************************************************/
/********************* class TENVectorLine2D **********************************/
/******************************************************************************/
/**
 * This class realises a vector for line2D-objects.
 *
 */
public class TENVectorLine2D
   {
    //fields
    TENLine2D[] vector;
    /**
     * Index of the next element for next() and skip(); it is not bounds-checked and can run past
     * the end, in which case next() throws.
     */
    int position;

    //constructors
    /**
     * Default-contructor
     */
public TENVectorLine2D()
   {
    vector = new TENLine2D[0];
    position = 0;
   }


/**
 * Constructor with given initial-size of vector.
 * @param size initial number of elements 
 */
public TENVectorLine2D(int size)
   {
    // Every slot starts as null, so getSize() reports size from the start even though nothing has
    // been added.
    vector = new TENLine2D[size];
    position = 0;
   }

/**
 * Copy-constructor 
 * @param newVector another TENVectorLine2D-Object
 */
public TENVectorLine2D(TENVectorLine2D newVector)
   {
    vector = new TENLine2D[newVector.getSize()];
    for (int j = newVector.getSize()-1; j >= 0; j--)
        vector[j] = newVector.getAt(j);
    // The copy keeps element references, not clones, and its enumeration restarts at the first
    // element.
    position = 0;
   }


 //methods
 
 /**
  * Returns current number of elements in vector. 
  * @return size of vector
  */
public int getSize()
   {
    // This is the array length, including null slots, not a count of added elements.
    return vector.length;
   }

/** 
 * Allows to change the size of vector.
 * Elements beyond the new size are dropped when shrinking.
 * @param  newSize the new size of the vector
 */
public void setSize(int newSize)
   {
    //if newSize is equal the current size there is noting to to
    if (newSize != vector.length)
       {
        //large enough saveVector needed to store old elements
        TENLine2D[] saveVector = vector;

        //new vectorr
        vector = new TENLine2D[newSize];

        //case of grouing: merge old elemnts to new large place
        //versa: merge not all elements if shrinking
        if (newSize > saveVector.length)
               System.arraycopy( saveVector, 0, vector, 0, saveVector.length);
        else if (newSize < saveVector.length)
               System.arraycopy( saveVector, 0, vector, 0, vector.length);
       }
    }
    
 /** 
  * Returns TENLine2D-object stored at given index (position).
  * @param index The index into the vector
  * @return TENLine2D-object stored at given index, null if index is not set before
  * @throws ArrayIndexOutOfBoundsException for invalide index
  */  
public TENLine2D getAt(int index)
   {
    // Returns null for a slot that exists but has never been set.
    return vector[index];
   }

 /** 
  * Stores TENLine2D at given index (position) into the vector.
  * @param index The index into the vector
  * @param newValue the TENLine2D-object to be stored
  * @throws ArrayIndexOutOfBoundsException for invalide index
  */ 
public void setAt(int index, TENLine2D newValue)
   {
    vector[index] = newValue;
   }

 /**
  * Adds the specified element to the end of this vector. 
  * @param newValue the TENLine2D to be inserted 
  */ 
public void add(TENLine2D newValue)
   {
    // Each add reallocates and copies the whole array, so adding n lines costs O(n²) copying in
    // total.
    this.setSize(vector.length+1);
    vector[vector.length-1] = newValue;
   }


 /**
  * Removes all elements from this vector.
  */ 
public void removeAll()
   {
    // The position pointer is not reset, so hasMoreElements() stays false until reset() is called.
    vector = new TENLine2D[0];
   }

 /**
  * Deletes element at the specified index from vector for given index-value.
  * @param index  the index of the element to be removed
  * @throws ArrayIndexOutOfBoundsException for invalide index
  */ 
public void removeAt(int index)
   {
    // A negative index passes this test and fails later in arraycopy or array allocation; an index
    // at or past the length does nothing and throws nothing.
    if (index < vector.length)
       {
        //large enough saveVector needed to save old elements
        TENLine2D[] saveVector = vector;
        // The array is replaced before copying, so saveVector is the only reference to the old
        // contents.
        vector = new TENLine2D[vector.length-1];

        //copy elemnts befor given index
        if (index > 0)
            System.arraycopy( saveVector, 0, vector, 0, index);

        //copy elments after given index
        if (index+1 < saveVector.length)
           System.arraycopy(saveVector, index+1, vector, index, saveVector.length-index-1);
       }
    }

 /**
  * Tests if the specified line is an element of this vector.
  * That is the case if any line of the vector "vector"
  * is equal to "element".
  * The equality test is done by use of the "equals()"-
  * function of java.lang.Object.
  * @param element The object to be tested.
  * @return true if object are equal, false otherwise
  */   
public boolean hasElement(TENLine2D element)
   {
    // Calls equals on each non-null stored element; null slots are skipped, so a null argument
    // returns false.
    for (int i = vector.length-1; i >= 0; i--)
        if (vector[i] != null && vector[i].equals(element))
            return true;
    return false;
   }

 /**
  * Replaces this vector with given vector.
  * @param newVector the new replacing vector
  */   
public void set(TENVectorLine2D newVector)
   {
    // The position pointer is kept as it is, so it may now point past the end of the new, shorter
    // array.
    vector = new TENLine2D[newVector.getSize()];
    for (int j = newVector.getSize()-1; j >= 0; j--)
        vector[j] = newVector.getAt(j);
   }

//methods for using vectors with hasMoreElements() and next() 

 /**
  * Returns true if there are more elements to conume the position-pointer
  * in vector-enumeration to the next element. 
  * @return true if position is smaller than vector-.length, false otherwise 
  */   
public boolean hasMoreElements()
   {
    // This stays true after skip() or next() only while position is below the length; a position
    // moved past the end reads as finished.
    if (position < vector.length)
        return true;
    else
        return false;
   }


 /**
  * Returns next TENLine2D-object from internal position-pointer and
  * consumes position-pointer for every call.
  * There is typical useful in combination with hasMoreElementes() 
  * for simple loop in vector. 
  * @return TENLine2D at next ordered position in vector-enumeration
  */   
public TENLine2D next()
   {
    // Post-increment returns the current element and then advances, e.g. position 0 returns
    // vector[0] and leaves position at 1.
    return vector[position++];
   }


 /**
  * Allos to skip current element from vector.
  */   
public void skip()
   {
    // No bounds check; the next hasMoreElements() call reports whether the new position is still
    // valid.
    position++;
   }


 /**
  * Allows to reset the internal position-pointer to the first element.
  */   
public void reset()
   {
    position = 0;
   }

/**
 * Allows to copy all TENLine2D-objects from this vector into 
 * a new TENLine2D-array.
 * @return TENLine2D-array
 */
public TENLine2D[] toArray()
  {
   // A shallow copy: changing the returned array leaves this vector untouched, but the line
   // objects are shared.
   TENLine2D[] newVector = new TENLine2D[vector.length];
   System.arraycopy(vector, 0, newVector, 0, vector.length);
   return newVector;
  }

 /**
  * Returns the vector as a string
  * @return String-represenation of vector
  */ 
public String toString()
   {
    String str = "TENVectorLine2D : ";
    int actualPosition = 0;

    // The first element is written without a separator, so three lines print as "a;b;c" after the
    // prefix, and null slots print as "null".
    if (actualPosition < vector.length)
         str = str + "" + vector[actualPosition++];
       
    while (actualPosition < vector.length)
         str = str + ";" + vector[actualPosition++];
   
    return str;
   }

}
