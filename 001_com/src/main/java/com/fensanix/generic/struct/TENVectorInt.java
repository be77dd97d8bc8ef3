package com.fensanix.generic.struct;

/**
 * <p>Title: Fensanix</p>
 * <p>Description: a vector containing int elements with iterator support</p>
 *
 */


public class TENVectorInt implements TENVectorI {

	int[]         vector   = new int[0];
	int           size     = 0;
	int           growBy   = 1;
	int           position = 0;

	public TENVectorInt() {
		super();
	}

	public TENVectorInt(int size) {
		this.size   = size;
		this.vector = new int[size];
	}

	public TENVectorInt(int[] elements) {
		this.size   = elements.length;
		this.vector = new int[this.size];
		System.arraycopy(elements,0,
										 this.vector,0,
										 this.size);
	}

	public TENVectorInt(TENVectorInt other) {
		super();
		this.size     = other.size;
		this.growBy   = other.growBy;
		this.position = other.position;
		this.vector   = new int[other.vector.length];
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
		int[]      saveVector = this.vector;
		// Array length is size rounded up to a multiple of growBy, e.g. size 10 with growBy 4
		// gives 12.
		int         tmpSize    = (size/this.growBy)*this.growBy;
		if (Math.IEEEremainder(size,this.growBy)!=0) tmpSize += this.growBy;
		this.vector            = new int[tmpSize];
		// Copies as many elements as both the old size and the new length allow.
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
		// Logical size is the exact request, not the rounded length.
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
	 * @return int
	 */
	public int getAt(int index) {
		return this.vector[index];
	}

	/**
	 * setAt
	 *
	 * @param index int
	 * @param element int
	 */
	public void setAt(int index,
			              int element)  {
		this.vector[index] = element;
	}

	/**
	 * setAtGrow
	 *
	 * @param index int
	 * @param element int
	 */
	public void setAtGrow(int index,
			                  int element)  {
		// Only grows when index is beyond the array; size becomes index+1 then, otherwise size is
		// unchanged even if index is at or past it.
		if (index>=this.vector.length) {
			setSize(index+1);
		}
		this.vector[index] = element;
	}

	/**
	 * indexOf
	 *
	 * @param element int
	 * @return int
	 */
	public int indexOf(int element) {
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
	 * @param element int
	 * @return boolean
	 */
	public boolean hasElement(int element) {
		for (int i=this.size-1; i>=0; i--) {
			if (this.vector[i]==element) return true;
		}
		return false;
	}

	/**
	 * set
	 *
	 * @param elements int[]
	 */
	public void set(int[] elements) {
		this.size   = elements.length;
		this.vector = new int[this.size];
		System.arraycopy(elements,0,
										 this.vector,0,
										 this.size);
	}

	/**
	 * set
	 *
	 * @param other TENVectorInt
	 */
	public void set(TENVectorInt other) {
		this.size     = other.size;
		this.growBy   = other.growBy;
		this.position = other.position;
		this.vector   = new int[other.vector.length];
		System.arraycopy(other.vector,0,
										 this.vector,0,
										 this.vector.length);
	}

	/**
	 * add
	 *
	 * @param element int
	 */
	public void add(int element) {
		// setSize sets size to growBy, so size is zeroed to start filling at slot 0.
		if (this.size==0) {
			setSize(this.growBy);
			this.size = 0;
		}
		else if (this.size>=this.vector.length) {
			setSize(this.size + 1);
			this.size--;
		}
		this.vector[this.size]  = element;
		this.size++;
	}


	/**
	 * insertAt
	 *
	 * @param index int
	 * @param element int
	 */
	public void insertAt(int index,
			                 int element) {
		// Same growth check as add so the shift below has a free slot.
		if (this.size>=this.vector.length) {
			setSize(this.size + 1);
			this.size--;
		}
		// Shifts elements from index one slot right; index must be in 0..size.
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
	 * @return int
	 */
	public int removeAt(int index) {
		// Returned when index is not below the array length.
		int save = Integer.MIN_VALUE;
		if (index<this.vector.length) {
			int[]   saveVector = this.vector;
			// Array shrinks by exactly one slot regardless of growBy.
			this.vector        = new int[this.vector.length - 1];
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
			this.size--;
		}
		return save;
	}


	/**
	 * removeElement
	 *
	 * @param element int
	 */
	public void removeElement(int element) {
		for (int i=0; i<this.size; i++) {
			if (this.vector[i]==element) {
				removeAt(i);
				// Revisits slot i after the shift so adjacent duplicates are all removed.
				i--;
			}
		}
	}

	/**
	 * clear
	 */
	public void clear() {
		this.vector = new int[0];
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
	 * @param element int
	 */
	public void push(int element) {
		add(element);
	}

	/**
	 * pop
	 *
	 * @return int
	 */
	public int pop() {
		// Throws on empty; returns the last logical element.
		int element = this.vector[this.size-1];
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
	 * @return int
	 */
	public int next() {
		// No check against size; use hasMoreElements first.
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
	 * In-place quadratic exchange sort across the logical elements, up to size.
	 */
	public void sort(boolean ascending) {
		if (ascending) {
			for (int i=0; i<this.size; i++) {
				for (int j=i; j<this.size; j++) {
					if (this.vector[i]>this.vector[j]) {
						int tmp      = this.vector[i];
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
						int tmp      = this.vector[i];
						this.vector[i] = this.vector[j];
						this.vector[j] = tmp;
					}
				}
			}
		}
	}

	/**
	 * Works on the logical elements up to size.
	 */
	public int findLowestValueNotInVector() {
	  return findLowestValueNotInVector(toArray());
	}


	public TENVectorI cloneVector() {
		return new TENVectorInt(this);
	}


	/**
	 * toArray
	 *
	 * @return int[]
	 */
	public int[] toArray() {
		int[] elements = new int[this.size];
		System.arraycopy(this.vector,0,
			               elements,0,
										 this.size);
		return elements;
	}

	/**
	 * Walks the sorted values upward from 0 and returns the first value
	 * that the walk does not reach.
	 *
	 * @param vector int[]
	 * @return int
	 */
	public static int findLowestValueNotInVector(int[] vector) {
		// Sorts a copy so this vector stays unchanged.
		TENVectorInt tmpVector = new TENVectorInt(vector);
		int          i;
		int          lowestValue = 0;
		tmpVector.sort(true);
		// Stops at the first gap; duplicates are passed over, e.g. {0,1,3} gives 2 and {0,0,1}
		// gives 2. Empty input gives 0.
		for (i=0; i<tmpVector.getSize(); i++) {
			if (tmpVector.getAt(i)-lowestValue>0) break;
			if (tmpVector.getAt(i)==lowestValue) lowestValue++;
		}
		return lowestValue;
	}

	/**
	 * toString
	 *
	 * @return String
	 */
	public String toString() {
		String str            = "TENVectorInt : ";
		int    actualPosition = 0;
		if (actualPosition<this.vector.length) {
			str += ""+this.vector[actualPosition++];
		}
		while (actualPosition<this.vector.length) {
			str += ";"+this.vector[actualPosition++];
		}
		return str;
	}

	/**
	 * Deep copy of each row; a null row throws.
	 */
	public static int[][] copy(int[][] source) {
		int[][] dest = new int[source.length][];
		for (int i=source.length-1; i>=0; i--) {
			dest[i] = new int[source[i].length];
			System.arraycopy(source[i],0,dest[i],0,source[i].length);
		}
		return dest;
	}

	/**
	 * Null source rows leave the matching dest row untouched; dest must be at least as long as
	 * source.
	 */
	public static void copy(int[][] source,int[][] dest) {
		for (int i=source.length-1; i>=0; i--) {
			if (source[i]!=null) {
				dest[i] = new int[source[i].length];
				System.arraycopy(source[i],0,dest[i],0,source[i].length);
			}
		}
	}

}
