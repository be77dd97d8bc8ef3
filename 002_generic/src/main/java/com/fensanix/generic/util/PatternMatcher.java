package com.fensanix.generic.util;

public final class PatternMatcher {

	public final static int STYLE_REGULAR = 1;
	public final static int STYLE_FILENAME = 2;
	
	private final int style;

	/**
	 * These four characters are the pattern syntax, fixed by the style in the constructor.
	 */
	private final char singleWildcard;
	private final char multiWildcard;
	private final char startMarker;
	private final char endMarker;
	
	/**
	 * Create a new <code>PatternMatcher</code> with the
	 * passed matching style.
	 * 
	 * @param style Use {@link #STYLE_REGULAR} or 
	 * {@link #STYLE_FILENAME}
	 */
	public PatternMatcher(final int style) {
		this.style = style;
		switch (style) {
		case STYLE_REGULAR:
			this.singleWildcard = '.';
			this.multiWildcard = '*';
			this.startMarker = '^';
			this.endMarker = '$';
			break;
		case STYLE_FILENAME:
			this.singleWildcard = '?';
			this.multiWildcard = '*';
			// Private-use characters act as anchors in filename style, so '^' and '$' are matched
			// literally there.
			this.startMarker = '\uFF00';
			this.endMarker = '\uFF01';
			break;
		default:
			throw new InvalidArgumentException("Illegal pattern match mode.");
		}
	}

	/** returns true on acceptance. */
	public final boolean check(final String pattern, final String victor) {
	    if (pattern == null || victor == null) {
	        throw new InvalidArgumentException("None of the arguments may be null.");
	    }
		switch (style) {
		case STYLE_REGULAR:
			return matchFrom(pattern.toCharArray(), 0,
											victor.toCharArray(), 0);
		case STYLE_FILENAME:
			// translate the filename pattern into an anchored regular pattern
			final StringBuffer buf = new StringBuffer(pattern.length() + 8);
			buf.append(this.startMarker);
			for (int i = 0; i < pattern.length(); i++) {
				final char ch = pattern.charAt(i);
				switch (ch) {
				case '*': // means any number of characters
					// A filename '*' becomes ".*"-style single-plus-multi wildcards. For example,
					// "a*" becomes start 'a' '?' '*' end, which the matcher reads as "any run of
					// characters".
					buf.append(this.singleWildcard);
					buf.append(this.multiWildcard);
					break;
				default:
					buf.append(ch);
				}
			}
			buf.append(this.endMarker);
			return matchFrom(buf.toString().toCharArray(), 0,
											victor.toCharArray(), 0);
		default:
			throw new AssertException("illegal pattern style");
		}
	}

	private final boolean matchFrom(	final char[] pattern, final int pos,
										final char[] victor, int vpos) {
		// Only checks index 0 of the pattern; an empty pattern is treated as
		// unanchored. It also assumes pos is 0.
		if (pattern.length > 0 && pattern[0] == this.startMarker) {
			return matchAt(pattern, pos + 1, victor, vpos);
		}
		// Unanchored patterns are tried at every start position, including the end of the input,
		// so they can match an empty suffix.
		do {
			if (matchAt(pattern, pos, victor, vpos)) {
				return true;
			}
		} while (vpos++ < victor.length);
		return false;
	}

	private final boolean matchAt(final char[] pattern, final int pos,
								  final char[] victor, final int vpos) {
		if (pos == pattern.length) {
			return true;
		}
		// A character followed by the multi wildcard matches zero or more of that character.
		if (pos < pattern.length - 1 && pattern[pos + 1] == this.multiWildcard) {
			return matchStar(pattern, pos + 2, victor, vpos, pattern[pos]);
		}
		// The end marker counts only as the last pattern character; elsewhere it is compared
		// literally.
		if (pattern[pos] == this.endMarker && pos + 1 >= pattern.length) {
			if (vpos == victor.length) {
				return true;
			}
			return false;
		}
		if (vpos < victor.length &&
			(pattern[pos] == this.singleWildcard
			  || pattern[pos] == victor[vpos])) {
			return matchAt(pattern, pos + 1, victor, vpos + 1);
		}
		return false;
	}

	private final boolean matchStar(final char[] pattern, final int pos,
									final char[] victor, final int vpos,
									final char matchChar) {

		// Zero repetitions are tried first. Each loop step consumes one more matching character,
		// so this is a shortest-first search.
		if (matchAt(pattern, pos, victor, vpos)) {
			return true;
		}
		// consume one matching character per step and retry the rest of the pattern
		for (	int p = vpos;
				p < victor.length &&
					(victor[p++] == matchChar
					 || this.singleWildcard == matchChar);) {
			if (matchAt(pattern, pos, victor, p)) {
				return true;
			}
		}

		return false;
	}
}
