/*
 * Holds double values in a growable array whose length is the capacity and may exceed the logical
 * size, serving as a list, a stack through push and pop, and a forward iterator through a position
 * cursor. add and insertAt grow through setSize, which rounds capacity up to a multiple of growBy
 * and also overwrites size, so both save and restore size around the call. Indexed reads, writes
 * and next use the array directly without checking size.
 */
package com.fensanix.generic.struct;

/**
 * <p>Title: Fensanix</p>
 * <p>Description: a vector containing double elements with iterator support</p>
 *
 */


public class TENVectorDouble implements TENVectorI {

	/**
	 * Capacity is vector.length; slots from size up to it are spare and hold 0.0 or leftover
	 * values.
	 */
	double[]      vector   = new double[0];
	int           size     = 0;
	/**
	 * Allocation step for setSize, which divides by it, so zero throws ArithmeticException.
	 */
	int           growBy   = 1;
	/**
	 * Iteration cursor; add, removal and clear leave it where it is.
	 */
	int           position = 0;

	public TENVectorDouble() {
		super();
	}

	public TENVectorDouble(int size) {
		this.size   = size;
		this.vector = new double[size];
	}

	public TENVectorDouble(double[] elements) {
		this.size   = elements.length;
		this.vector = new double[this.size];
		System.arraycopy(elements,0,
										 this.vector,0,
										 this.size);
	}

	public TENVectorDouble(TENVectorDouble other) {
		super();
		this.size     = other.size;
		this.growBy   = other.growBy;
		this.position = other.position;
		this.vector   = new double[other.vector.length];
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
		double[]   saveVector = this.vector;
		// Rounds up to a multiple of growBy: size 5 with growBy 4 gives 4, and the nonzero IEEE
		// remainder adds 4 for a capacity of 8, while 8 stays 8.
		int         tmpSize    = (size/this.growBy)*this.growBy;
		if (Math.IEEEremainder(size,this.growBy)!=0) tmpSize += this.growBy;
		this.vector            = new double[tmpSize];
		// Growing keeps the old logical elements; shrinking keeps only the first tmpSize.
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
	 * @return double
	 */
	public double getAt(int index) {
		return this.vector[index];
	}

	/**
	 * setAt
	 *
	 * @param index int
	 * @param element double
	 */
	public void setAt(int index,
			              double element)  {
		this.vector[index] = element;
	}

	/**
	 * indexOf
	 *
	 * @param element double
	 * @return int
	 */
	public int indexOf(double element) {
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
	 * @param element double
	 * @return boolean
	 */
	public boolean hasElement(double element) {
		for (int i=this.size-1; i>=0; i--) {
			if (this.vector[i]==element) return true;
		}
		return false;
	}


	/**
	 * set
	 *
	 * @param elements double[]
	 */
	public void set(double[] elements) {
		this.size   = elements.length;
		this.vector = new double[this.size];
		System.arraycopy(elements,0,
										 this.vector,0,
										 this.size);
	}

	/**
	 * set
	 *
	 * @param other TENVectorDouble
	 */
	public void set(TENVectorDouble other) {
		this.size     = other.size;
		this.growBy   = other.growBy;
		this.position = other.position;
		this.vector   = new double[other.vector.length];
		System.arraycopy(other.vector,0,
										 this.vector,0,
										 this.vector.length);
	}

	/**
	 * add
	 *
	 * @param element double
	 */
	public void add(double element) {
		// An empty vector gets a fresh array of growBy slots; setSize has set size to growBy, so
		// it goes back to 0 before the write.
		if (this.size==0) {
			setSize(this.growBy);
			this.size = 0;
		}
		else if (this.size==this.vector.length) {
			int oldSize = this.size;
			setSize(this.vector.length + this.growBy);
			this.size = oldSize;
		}
		this.vector[this.size]  = element;
		this.size++;
	}


	/**
	 * insertAt
	 *
	 * @param index int
	 * @param element double
	 */
	public void insertAt(int index,
			                 double element) {
		if (this.size==this.vector.length) {
			int oldSize = this.size;
			setSize(this.vector.length + this.growBy);
			this.size = oldSize;
		}
		// Shifts index..size-1 one slot right; arraycopy handles the overlap as if through a
		// temporary copy, so index must lie in 0..size.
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
	 * @return double
	 */
	public double removeAt(int index) {
		// Returned unchanged when index is at or past the array length, in which case nothing is
		// removed.
		double save = Double.MIN_VALUE;
		if (index<this.vector.length) {
			double[]  saveVector = this.vector;
			// The new array is one slot shorter, so spare capacity shrinks with each removal.
			this.vector = new double[this.vector.length - 1];
			save        = saveVector[index];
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
	 * @param element double
	 */
	public void removeElement(double element) {
		// Stepping i back retests the element shifted into slot i, so removing 2.0 from
		// {2.0,2.0,5.0} removes both; NaN never matches since == is false for it.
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
		this.vector = new double[0];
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
	 * @param element double
	 */
	public void push(double element) {
		add(element);
	}

	/**
	 * pop
	 *
	 * @return double
	 */
	public double pop() {
		// The top is read before setSize reallocates; on an empty vector index -1 throws.
		double element = this.vector[this.size-1];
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
	 * @return double
	 */
	public double next() {
		// No bounds check, so call hasMoreElements first.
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
	 * Quadratic exchange sort in place over the logical size; unused slots beyond size are left
	 * untouched.
	 */
	public void sort(boolean ascending) {
		if (ascending) {
			for (int i=0; i<this.size; i++) {
				for (int j=i; j<this.size; j++) {
					if (this.vector[i]>this.vector[j]) {
						double tmp      = this.vector[i];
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
						double tmp      = this.vector[i];
						this.vector[i] = this.vector[j];
						this.vector[j] = tmp;
					}
				}
			}
		}
	}


	public TENVectorI cloneVector() {
		return new TENVectorDouble(this);
	}


	/**
	 * toArray
	 *
	 * @return double[]
	 */
	public double[] toArray() {
		double[] elements = new double[this.size];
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
		// Prints every slot of the backing array, spare ones included, e.g. "TENVectorDouble :
		// 1.0;2.0;0.0" for two elements in three slots.
		String str            = "TENVectorDouble : ";
		int    actualPosition = 0;
		if (actualPosition<this.vector.length) {
			str += ""+this.vector[actualPosition++];
		}
		while (actualPosition<this.vector.length) {
			str += ";"+this.vector[actualPosition++];
		}
		return str;
	}

}
