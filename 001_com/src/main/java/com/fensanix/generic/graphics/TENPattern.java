/*
 * Holds a pattern code and the matching pattern raster, picked from a fixed set of static rasters
 * built once when the class loads. The constructors and set each go through setType, so the type
 * check and the raster lookup happen in one place. setType keeps the code within UNDEFINED to
 * CRISSCROSS and points patternRaster at the shared raster for that code. getType reports the
 * code, and equals compares two patterns by their codes alone.
 */
package com.fensanix.generic.graphics;

/**
 * Every instance shares the same static raster objects, so patternRaster is a shared reference,
 * and a change made to a raster through one pattern would show in every pattern with that type.
 */
public class TENPattern {

    /**
     * UNDEFINED is the lower bound of the accepted range and the value that setType stores for any
     * out-of-range code; no raster belongs to it.
     */
    public static final int UNDEFINED   = -1;
    /**
     * The codes from SOLID to CRISSCROSS run without gaps from 0 to 17, and setType relies on this
     * when it checks the range with only the two ends.
     */
    public static final int SOLID       = 0;
    public static final int GREY75      = 1;
    public static final int GREY50      = 2;
    public static final int GREY25      = 3;
    public static final int GREY16      = 4;
    public static final int GREY8       = 5;
    public static final int HORIZONTAL  = 6;
    public static final int VERTICAL    = 7;
    public static final int DOWN        = 8;
    public static final int UP          = 9;
    public static final int CHECKER     = 10;
    public static final int SEMIGREY75  = 11;
    public static final int LIGHTHORIZONTAL = 12;
    public static final int LIGHTVERTICAL   = 13;
    public static final int LIGHTDOWN   = 14;
    public static final int LIGHTUP     = 15;
    public static final int GRID        = 16;
    /**
     * CRISSCROSS is the upper bound that setType checks against, so a new code placed above it
     * must also replace it in that check and gain a case in the switch.
     */
    public static final int CRISSCROSS  = 17;
    // patterns, one value per row
    private static final TENRaster PTT_SOLID = new TENRaster(8, 8,
        new int[][] {
            {0xffffffff},
            {0xffffffff},
            {0xffffffff},
            {0xffffffff},
            {0xffffffff},
            {0xffffffff},
            {0xffffffff},
            {0xffffffff}
        },
        new int[] {
            0xff000000,
            0xffffffff,
        }
    );
    /**
     * Each pattern raster is built once, when the class loads, from the arguments 8, 8, an
     * eight-row table and a two-entry int array, in the same layout as PTT_SOLID above.
     */
    private static TENRaster PTT_GREY75 = new TENRaster(8, 8,
        new int[][] {
            {0xff000044},
            {0xff000011},
            {0xff000044},
            {0xff000011},
            {0xff000044},
            {0xff000011},
            {0xff000044},
            {0xff000011}
        },
        new int[] {
            0xff000000, 0xffffffff,
        }
    );
    private static TENRaster PTT_GREY50 = new TENRaster(8, 8,
        new int[][] {
            {0xff0000aa},
            {0xff000055},
            {0xff0000aa},
            {0xff000055},
            {0xff0000aa},
            {0xff000055},
            {0xff0000aa},
            {0xff000055}
        },
        new int[] {
            0xff000000, 0xffffffff,
        }
    );
    private static TENRaster PTT_GREY25 = new TENRaster(8, 8,
        new int[][] {
            {0xff000077},
            {0xff0000dd},
            {0xff000077},
            {0xff0000dd},
            {0xff000077},
            {0xff0000dd},
            {0xff000077},
            {0xff0000dd}
        },
        new int[] {
            0xff000000, 0xffffffff,
        }
    );
    private static TENRaster PTT_GREY16 = new TENRaster(8, 8,
        new int[][] {
            {0xff0000ff},
            {0xff0000dd},
            {0xff0000ff},
            {0xff000077},
            {0xff0000ff},
            {0xff0000dd},
            {0xff0000ff},
            {0xff000077}
        },
        new int[] {
            0xff000000, 0xffffffff,
        }
    );
    private static TENRaster PTT_GREY8 = new TENRaster(8, 8,
        new int[][] {
            {0xff0000ff},
            {0xff0000dd},
            {0xff0000ff},
            {0xff0000ff},
            {0xff0000ff},
            {0xff000077},
            {0xff0000ff},
            {0xff0000ff}
        },
        new int[] {
            0xff000000, 0xffffffff,
        }
    );
    private static TENRaster PTT_HORIZONTAL = new TENRaster(8, 8,
        new int[][] {
            {0xff0000ff},
            {0xff000000},
            {0xff000000},
            {0xff0000ff},
            {0xff0000ff},
            {0xff000000},
            {0xff000000},
            {0xff0000ff}
        },
        new int[] {
            0xff000000, 0xffffffff,
        }
    );
    private static TENRaster PTT_VERTICAL = new TENRaster(8, 8,
        new int[][] {
            {0xff000099},
            {0xff000099},
            {0xff000099},
            {0xff000099},
            {0xff000099},
            {0xff000099},
            {0xff000099},
            {0xff000099}
        },
        new int[] {
            0xff000000, 0xffffffff,
        }
    );
    private static TENRaster PTT_DOWN = new TENRaster(8, 8,
        new int[][] {
            {0xff0000cc},
            {0xff000099},
            {0xff000033},
            {0xff000066},
            {0xff0000cc},
            {0xff000099},
            {0xff000033},
            {0xff000066}
        },
        new int[] {
            0xff000000, 0xffffffff,
        }
    );
    private static TENRaster PTT_UP = new TENRaster(8, 8,
        new int[][] {
            {0xff0000cc},
            {0xff000066},
            {0xff000033},
            {0xff000099},
            {0xff0000cc},
            {0xff000066},
            {0xff000033},
            {0xff000099}
        },
        new int[] {
            0xff000000, 0xffffffff,
        }
    );
    private static TENRaster PTT_CHECKER = new TENRaster(8, 8,
        new int[][] {
            {0xff0000cc},
            {0xff0000cc},
            {0xff000033},
            {0xff000033},
            {0xff0000cc},
            {0xff0000cc},
            {0xff000033},
            {0xff000033}
        },
        new int[] {
            0xff000000, 0xffffffff,
        }
    );
    private static TENRaster PTT_SEMIGREY75 = new TENRaster(8, 8,
        new int[][] {
            {0xff000044},
            {0xff000000},
            {0xff000011},
            {0xff000000},
            {0xff000044},
            {0xff000000},
            {0xff000011},
            {0xff000000}
        },
        new int[] {
            0xff000000, 0xffffffff,
        }
    );
    private static TENRaster PTT_LIGHT_HORIZONTAL = new TENRaster(8, 8,
        new int[][] {
            {0xff0000ff},
            {0xff000000},
            {0xff0000ff},
            {0xff0000ff},
            {0xff0000ff},
            {0xff000000},
            {0xff0000ff},
            {0xff0000ff}
        },
        new int[] {
            0xff000000, 0xffffffff,
        }
    );
    private static TENRaster PTT_LIGHT_VERTICAL = new TENRaster(8, 8,
        new int[][] {
            {0xff0000dd},
            {0xff0000dd},
            {0xff0000dd},
            {0xff0000dd},
            {0xff0000dd},
            {0xff0000dd},
            {0xff0000dd},
            {0xff0000dd}
        },
        new int[] {
            0xff000000, 0xffffffff,
        }
    );
    private static TENRaster PTT_LIGHT_DOWN = new TENRaster(8, 8,
        new int[][] {
            {0xff0000ee},
            {0xff0000dd},
            {0xff0000bb},
            {0xff000077},
            {0xff0000ee},
            {0xff0000dd},
            {0xff0000bb},
            {0xff000077}
        },
        new int[] {
            0xff000000, 0xffffffff,
        }
    );
    private static TENRaster PTT_LIGHT_UP = new TENRaster(8, 8,
        new int[][] {
            {0xff000077},
            {0xff0000bb},
            {0xff0000dd},
            {0xff0000ee},
            {0xff000077},
            {0xff0000bb},
            {0xff0000dd},
            {0xff0000ee}
        },
        new int[] {
            0xff000000, 0xffffffff,
        }
    );
    private static TENRaster PTT_GRID = new TENRaster(8, 8,
        new int[][] {
            {0xff0000dd},
            {0xff000000},
            {0xff0000dd},
            {0xff0000dd},
            {0xff0000dd},
            {0xff000000},
            {0xff0000dd},
            {0xff0000dd}
        },
        new int[] {
            0xff000000, 0xffffffff,
        }
    );
    private static TENRaster PTT_CRISSCROSS = new TENRaster(8, 8,
        new int[][] {
            {0xff0000aa},
            {0xff0000dd},
            {0xff0000aa},
            {0xff000077},
            {0xff0000aa},
            {0xff0000dd},
            {0xff0000aa},
            {0xff000077}
        },
        new int[] {
            0xff000000, 0xffffffff,
        }
    );

	protected int width = 0;
	protected int height = 0;
    /**
     * Starts as UNDEFINED, but each constructor replaces it straight away through setType.
     */
    protected int type = UNDEFINED;
    /**
     * Stays null until setType has picked a raster, and setType leaves it as it was when no case
     * matches.
     */
    TENRaster patternRaster;
	
	/*------------------------------------------------------------------------*/

	/**
	 * Creates a pattern with a type of SOLID.
	 */
	public TENPattern() {
		// The no-argument form is the same as TENPattern(SOLID), so a new pattern always has a
		// raster ready to use.
		this(SOLID);
	}
	/**
	 * Creates a pattern based on the given type.
	 */
	public TENPattern(int type) {
		// Going through setType means an out-of-range code passed here also ends up as UNDEFINED,
		// and the new pattern's raster then stays null.
		setType(type);
	}
	/*------------------------------------------------------------------------*/
	
	/**
	 * Return pattern type.
	 */
	public int getType() {
		// Returns the stored code, which is UNDEFINED whenever the last code given was out of
		// range.
		return type;
	}
	/**
	 * Set the pattern type.
	 */
	public void setType(int type) {
		// Values below -1 or above 17 become UNDEFINED, and patternRaster is not touched. For
		// example, setType(42) stores -1 and keeps whatever raster the pattern had before.
		if (type < UNDEFINED || type > CRISSCROSS)
			this.type = UNDEFINED;
		else {
			// UNDEFINED itself passes the range check, so it is stored here as it is. The switch
			// has no case for it, so the raster from the previous type stays in place.
			this.type = type;
            // Each case only assigns a reference to a shared static raster; nothing is copied, so
            // changing the type costs no allocation.
            switch (type) {
                case SOLID:
                    patternRaster = PTT_SOLID;
                    break;
                case GREY75:
                    patternRaster = PTT_GREY75;
                    break;
                case GREY50:
                    patternRaster = PTT_GREY50;
                    break;
                case GREY25:
                    patternRaster = PTT_GREY25;
                    break;
                case GREY16:
                    patternRaster = PTT_GREY16;
                    break;
                case GREY8:
                    patternRaster = PTT_GREY8;
                    break;
                case HORIZONTAL:
                    patternRaster = PTT_HORIZONTAL;
                    break;
                case VERTICAL:
                    patternRaster = PTT_VERTICAL;
                    break;
                case DOWN:
                    patternRaster = PTT_DOWN;
                    break;
                case UP:
                    patternRaster = PTT_UP;
                    break;
                case CHECKER:
                    patternRaster = PTT_CHECKER;
                    break;
                case SEMIGREY75:
                    patternRaster = PTT_SEMIGREY75;
                    break;
                case LIGHTHORIZONTAL:
                    patternRaster = PTT_LIGHT_HORIZONTAL;
                    break;
                case LIGHTVERTICAL:
                    patternRaster = PTT_LIGHT_VERTICAL;
                    break;
                case LIGHTDOWN:
                    patternRaster = PTT_LIGHT_DOWN;
                    break;
                case LIGHTUP:
                    patternRaster = PTT_LIGHT_UP;
                    break;
                case GRID:
                    patternRaster = PTT_GRID;
                    break;
                // The switch has no default branch, so any code that passes the range check but
                // has no case here keeps the previous raster.
                case CRISSCROSS:
                    patternRaster = PTT_CRISSCROSS;
                    break;
            }
		}
	}
	/**
	 * Sets all values in this Pattern to the corresponding values
	 * from the input Pattern.
	 */
	public void set(TENPattern pattern) {
	  // Only the type is copied, and the raster follows from it through setType. Passing null
	  // throws a NullPointerException when pattern.type is read.
	  setType(pattern.type);
	}
	/*------------------------------------------------------------------------*/
	
	/**
 	 * Returns true if the parameter patern equals this pattern,
     * false otherwise.
		@param pattern another pattern to compare
	 */
	public boolean equals(TENPattern pattern) {
        // The parameter is a TENPattern, so this overloads Object.equals instead of overriding it.
        // Calls made through an Object reference still use identity, and hashCode is not tied to
        // this comparison.
        if (pattern.type != type)
            return false;
		// Patterns with the same code always share the same static raster, so comparing the codes
		// is enough. Two UNDEFINED patterns count as equal even if they still hold different
		// earlier rasters.
		return true;
	}
}
