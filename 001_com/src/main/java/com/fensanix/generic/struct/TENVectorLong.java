/*
 * Holds long values in a growable array whose length is the capacity and may exceed the logical
 * size, used as a list, a stack through push and pop, and a forward iterator through a position
 * cursor. All reallocation except clear goes through setSize, which rounds capacity up to a
 * multiple of growBy and overwrites size, so add and insertAt save and restore size around it.
 * Indexed access and next touch the array directly without checking size.
 */
package com.fensanix.generic.struct;

/**
 * <p>Title: Fensanix</p>
 * <p>Description: a vector containing long elements with iterator support</p>
 *
 */


public class TENVectorLong implements TENVectorI {

	/**
	 * Capacity is vector.length; slots past size are spare.
	 */
	long[]        vector   = new long[0];
	int           size     = 0;
	/**
	 * setSize divides by growBy, so zero throws ArithmeticException.
	 */
	int           growBy   = 1;
	/**
	 * Cursor for next and hasMoreElements; mutations do not move it.
	 */
	int           position = 0;

	public TENVectorLong() {
		super();
	}

	public TENVectorLong(int size) {
		this.size   = size;
		this.vector = new long[size];
	}

	public TENVectorLong(long[] elements) {
		this.size   = elements.length;
		this.vector = new long[this.size];
		System.arraycopy(elements,0,
										 this.vector,0,
										 this.size);
	}

	/**
	 * Copies the whole backing array including spare slots, plus growBy and the cursor, so the
	 * copy resumes iteration at the same point.
	 */
	public TENVectorLong(TENVectorLong other) {
		super();
		this.size     = other.size;
		this.growBy   = other.growBy;
		this.position = other.position;
		this.vector   = new long[other.vector.length];
		System.arraycopy(other.vector,0,
										 this.vector,0,
										 this.vector.length);
	}

	/**
	 * getSize
	 *
	 * @return int
	 */
	public int getSize() {
		return size;
	}

	/**
	 * setSize
	 *
	 * @param size int
	 */
	public void setSize(int size) {
		if (this.size==size) return;
		long[]     saveVector = this.vector;
		// Capacity is size rounded up to growBy: 5 with growBy 4 gives 8, while 8 stays 8, because
		// IEEEremainder is zero only for exact multiples.
		int         tmpSize    = (size/this.growBy)*this.growBy;
		if (Math.IEEEremainder(size,this.growBy)!=0) tmpSize += this.growBy;
		this.vector            = new long[tmpSize];
		// When growing, the old logical elements are copied; when shrinking, only the first
		// tmpSize survive.
		if (tmpSize>this.size) {
			System.arraycopy(saveVector,0,
											 this.vector,0,
											 this.size);
		}
		else {
			System.arraycopy(saveVector,0,
											 this.vector,0,
											 tmpSize);
		}
		// size takes the requested value, not the rounded capacity.
		this.size = size;
	}

	/**
	 * getGrowBy
	 *
	 * @return int
	 */
	public int getGrowBy() {
		return this.growBy;
	}

	/**
	 * setGrowBy
	 *
	 * @param growBy int
	 */
	public void setGrowBy(int growBy) {
		this.growBy = growBy;
	}


	/**
	 * getAt
	 *
	 * @param index int
	 * @return long
	 */
	public long getAt(int index) {
		return this.vector[index];
	}

	/**
	 * setAt
	 *
	 * @param index int
	 * @param element long
	 */
	public void setAt(int index,
			              long element)  {
		this.vector[index] = element;
	}

	/**
	 * indexOf
	 *
	 * @param element long
	 * @return int
	 */
	public int indexOf(long element) {
		for (int i=0; i<this.size; i++) {
			if (this.vector[i]==element) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * hasElement
	 *
	 * @param element long
	 * @return boolean
	 */
	public boolean hasElement(long element) {
		for (int i=this.size-1; i>=0; i--) {
			if (this.vector[i]==element) return true;
		}
		return false;
	}

	/**
	 * set
	 *
	 * @param elements long[]
	 */
	public void set(long[] elements) {
		this.size   = elements.length;
		this.vector = new long[this.size];
		System.arraycopy(elements,0,
										 this.vector,0,
										 this.size);
	}

	/**
	 * set
	 *
	 * @param other TENVectorLong
	 */
	public void set(TENVectorLong other) {
		this.size     = other.size;
		this.growBy   = other.growBy;
		this.position = other.position;
		this.vector   = new long[other.vector.length];
		System.arraycopy(other.vector,0,
										 this.vector,0,
										 this.vector.length);
	}

	/**
	 * add
	 *
	 * @param element long
	 */
	public void add(long element) {
		// Gives an empty vector growBy fresh slots, then resets size to 0 since setSize set it to
		// growBy.
		if (this.size==0) {
			setSize(this.growBy);
			this.size = 0;
		}
		else if (this.size>=this.vector.length) {
			int oldSize = this.size;
			setSize(this.size + this.growBy);
			this.size = oldSize;
		}
		this.vector[this.size]  = element;
		this.size++;
	}


	/**
	 * insertAt
	 *
	 * @param index int
	 * @param element long
	 */
	public void insertAt(int index,
			                 long element) {
		if (this.size>=this.vector.length) {
			int oldSize = this.size;
			setSize(this.size + this.growBy);
			this.size = oldSize;
		}
		// Shifts index..size-1 right by one; arraycopy copes with the overlap, and index must lie
		// in 0..size.
		System.arraycopy(this.vector,index,
										 this.vector,index+1,
										 this.size - index);
		this.vector[index] = element;
		this.size++;
	}


	/**
	 * removeAt
	 *
	 * @param index int
	 * @return long
	 */
	public long removeAt(int index) {
		// Returned when index is at or past the array length, in which case nothing is removed.
		long save = Long.MIN_VALUE;
		if (index<this.vector.length) {
			long[]  saveVector = this.vector;
			// Keeps the array length for the shift, then setSize(size-1) reallocates to the
			// rounded smaller size. With growBy 1, removing index 0 from {1,2,3} gives {2,3} in a
			// two-slot array.
			this.vector        = new long[this.vector.length];
			save               = saveVector[index];
			if (index>0) {
				System.arraycopy(saveVector,0,
												 this.vector,0,
												 index);
			}
			if (index<this.vector.length) {
				System.arraycopy(saveVector,index+1,
												 this.vector,index,
												 saveVector.length - index - 1);
			}
			setSize(this.size-1);
		}
		return save;
	}


	/**
	 * removeElement
	 *
	 * @param element long
	 */
	public void removeElement(long element) {
		// Stepping i back retests the element moved into slot i, so every equal value goes.
		for (int i=0; i<this.size; i++) {
			if (this.vector[i]==element) {
				removeAt(i);
				i--;
			}
		}
	}

	/**
	 * clear
	 */
	public void clear() {
		// Drops capacity as well as elements; the cursor is unchanged.
		this.vector = new long[0];
		this.size   = 0;
	}

	/**
	 * removeAll
	 */
	public void removeAll() {
    clear();
	}

	/**
	 * releaseElements
	 */
	public void releaseElements()  {
		this.setSize(this.size);
  }

	/**
	 * push
	 *
	 * @param element long
	 */
	public void push(long element) {
		add(element);
	}

	/**
	 * pop
	 *
	 * @return long
	 */
	public long pop() {
		// Reads the top before setSize shrinks the array; an empty vector throws on index -1.
		long element = this.vector[this.size-1];
		setSize(this.size-1);
		return element;
	}

	/**
	 * reset
	 */
	public void reset() {
		this.position = 0;
	}

	/**
	 * skip
	 */
	public void skip() {
		this.position++;
	}

	/**
	 * next
	 *
	 * @return long
	 */
	public long next() {
		// No bounds check, so test hasMoreElements first.
		return this.vector[this.position++];
	}


	/**
	 * hasMoreElements
	 *
	 * @return boolean
	 */
	public boolean hasMoreElements() {
		if (this.position<this.size) {
			return true;
		}
		return false;
	}

	/**
	 * In-place quadratic exchange sort over the logical elements up to size.
	 */
	public void sort(boolean ascending) {
		if (ascending) {
			for (int i=0; i<this.size; i++) {
				for (int j=i; j<this.size; j++) {
					if (this.vector[i]>this.vector[j]) {
						long tmp      = this.vector[i];
						this.vector[i] = this.vector[j];
						this.vector[j] = tmp;
					}
				}
			}
		}
		else {
			for (int i=0; i<this.size; i++) {
				for (int j=i; j<this.size; j++) {
					if (this.vector[i]<this.vector[j]) {
						long tmp      = this.vector[i];
						this.vector[i] = this.vector[j];
						this.vector[j] = tmp;
					}
				}
			}
		}
	}

	public TENVectorI cloneVector() {
		return new TENVectorLong(this);
	}


	/**
	 * toArray
	 *
	 * @return long[]
	 */
	public long[] toArray() {
		long[] elements = new long[this.size];
		System.arraycopy(this.vector,0,
			               elements,0,
										 this.size);
		return elements;
	}

	/**
	 * toString
	 *
	 * @return String
	 */
	public String toString() {
		// Lists every backing slot, spare ones included, e.g. "TENVectorLong, [4; 7; 0]" for two
		// elements in three slots.
		if (this.vector.length<=0) return "TENVectorLong, []";
		String str      = "TENVectorLong, ["+this.vector[0];
		int    position = 1;
		while (position<this.vector.length) {
			str += "; "+this.vector[position++];
		}
		return str+"]";
	}

}
