package com.fensanix.generic.struct;

/**
 * <p>Title: Fensanix</p>
 * <p>Description: a vector containing boolean elements with iterator support</p>
 *
 */


public class TENVectorBoolean implements TENVectorI {

	boolean[]     vector   = new boolean[0];
	int           size     = 0;
	int           growBy   = 1;
	int           position = 0;

	public TENVectorBoolean() {
		super();
	}

	public TENVectorBoolean(int size) {
		this.size   = size;
		this.vector = new boolean[size];
	}

	public TENVectorBoolean(boolean[] elements) {
		this.size   = elements.length;
		this.vector = new boolean[this.size];
		System.arraycopy(elements,0,
										 this.vector,0,
										 this.size);
	}

	public TENVectorBoolean(TENVectorBoolean other) {
		super();
		this.size     = other.size;
		this.growBy   = other.growBy;
		this.position = other.position;
		this.vector   = new boolean[other.vector.length];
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
		boolean[]   saveVector = this.vector;
		// Rounds the requested size up to a multiple of growBy for the array length, e.g. size 5
		// with growBy 4 gives 8.
		int         tmpSize    = (size/this.growBy)*this.growBy;
		if (Math.IEEEremainder(size,this.growBy)!=0) tmpSize += this.growBy;
		this.vector            = new boolean[tmpSize];
		// Copies only the elements that fit in both arrays: the old logical size when growing, the
		// new length when shrinking.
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
		// The logical size stays as requested even when the array length is rounded up.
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
	 * @return boolean
	 */
	public boolean getAt(int index) {
		return this.vector[index];
	}

	/**
	 * setAt
	 *
	 * @param index int
	 * @param element boolean
	 */
	public void setAt(int index,
			              boolean element)  {
		this.vector[index] = element;
	}

	/**
	 * indexOf
	 *
	 * @param element boolean
	 * @return int
	 */
	public int indexOf(boolean element) {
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
	 * @param element boolean
	 * @return boolean
	 */
	public boolean hasElement(boolean element) {
		for (int i=this.size-1; i>=0; i--) {
			if (this.vector[i]==element) return true;
		}
		return false;
	}


	/**
	 * set
	 *
	 * @param elements boolean[]
	 */
	public void set(boolean[] elements) {
		this.size   = elements.length;
		this.vector = new boolean[this.size];
		System.arraycopy(elements,0,
										 this.vector,0,
										 this.size);
	}

	/**
	 * set
	 *
	 * @param other TENVectorBoolean
	 */
	public void set(TENVectorBoolean other) {
		this.size     = other.size;
		this.growBy   = other.growBy;
		this.position = other.position;
		this.vector   = new boolean[other.vector.length];
		System.arraycopy(other.vector,0,
										 this.vector,0,
										 this.vector.length);
	}

	/**
	 * add
	 *
	 * @param element boolean
	 */
	public void add(boolean element) {
		// setSize sets size to growBy, so size is reset to 0 to mark the new slots as unused.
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
	 * @param element boolean
	 */
	public void insertAt(int index,
			                 boolean element) {
		// Same growth rule as add, so the shift below has room for one more element.
		if (this.size>=this.vector.length) {
			int oldSize = this.size;
			setSize(this.size + this.growBy);
			this.size = oldSize;
		}
		// Shifts the tail one slot right; index must be between 0 and size.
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
	 */
	public void removeAt(int index) {
		// Keeps the array length, so spare capacity from growBy rounding stays available for
		// later adds.
		if (index<this.vector.length) {
			boolean[]  saveVector = this.vector;
			this.vector = new boolean[saveVector.length];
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
			this.size--;
		}
	}


	/**
	 * removeElement
	 *
	 * @param element boolean
	 */
	public void removeElement(boolean element) {
		for (int i=0; i<this.size; i++) {
			if (this.vector[i]==element) {
				removeAt(i);
				// Steps back so the element shifted into slot i is also checked.
				i--;
			}
		}
	}

	/**
	 * clear
	 */
	public void clear() {
		this.vector = new boolean[0];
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
		// Reallocating at the current size is skipped, since setSize returns early when the size
		// is unchanged.
		this.setSize(this.size);
  }

	/**
	 * push
	 *
	 * @param element boolean
	 */
	public void push(boolean element) {
		add(element);
	}

	/**
	 * pop
	 *
	 * @return boolean
	 */
	public boolean pop() {
		// Throws on an empty vector; setSize may shrink the array to a multiple of growBy.
		boolean element = this.vector[this.size-1];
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
	 * @return boolean
	 */
	public boolean next() {
		// No bounds check against size; call hasMoreElements first.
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


	public TENVectorI cloneVector() {
		return new TENVectorBoolean(this);
	}


	/**
	 * toArray
	 *
	 * @return boolean[]
	 */
	public boolean[] toArray() {
		boolean[] elements = new boolean[this.size];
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
		String str            = "TENVectorBoolean : ";
		int    actualPosition = 0;
		// Prints every array slot, not only the first size elements.
		if (actualPosition<this.vector.length) {
			str += ""+this.vector[actualPosition++];
		}
		while (actualPosition<this.vector.length) {
			str += ";"+this.vector[actualPosition++];
		}
		return str;
	}

}
