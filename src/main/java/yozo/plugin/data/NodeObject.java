/*
 * Base class for data-tree nodes that carry an app mask and child elements and serialize
 * themselves through write. Numbers 4096 and above are written as backslash-prefixed uppercase
 * hex, smaller ones in decimal, and getInt parses both forms back.
 */
package yozo.plugin.data;

public abstract class NodeObject {
	public AppMask	appMask;
	public Object	elements;

	public static String int2Text(int value) {
		if (value >= 4096)
			return toHexString(value);
		return Integer.toString(value);
	}

	/**
	 * 返回MIN_VALUE表示失败，否则就没问题。
	 */
	public static int getInt(String value) {
		if (value.length() > 0) {
			try {
				// For example "\1000" parses to 4096 and "12" to 12; a lone backslash or bad
				// digits are caught and give MIN_VALUE.
				return value.charAt(0) == '\\' ? Integer.parseInt(
						value.substring(1), 16) : Integer.parseInt(value, 10);
			} catch (final Throwable e) {
			}
		}
		return Integer.MIN_VALUE;
	}

	public void append(StringBuffer buf, int i) {
		// The char cast keeps only the low 16 bits, and hex is used even for small values: 10
		// gives "\A".
		buf.append(toHexString((char) i));
	}

	private static String toHexString(int i) {
		if (i == 0)
			return "\\0";

		char[] val = new char[9];
		int c = 0;
		// Digits fill the 9-char buffer from the right; the unsigned shift ends the loop for
		// negatives after at most 8 digits, leaving room for the backslash.
		for (; i != 0; i = i >>> 4) {
			int m = i & 0xf;
			// Adding 55 maps 10..15 to 'A'..'F'.
			val[8 - c++] = (char) (m + (m > 9 ? 55 : 48));
		}
		val[8 - c] = '\\';

		return String.valueOf(val, 8 - c, c + 1);
	}

	public int getType() {
		return NodeType.GENERAL;
	}

	public int getFlag() {
		return NodeType.GENERAL;
	}

	public boolean only() {
		// True only when the mask value is exactly 0xfff.
		if (appMask != null && appMask.appMask == 0xfff)
			return true;
		return false;
	}

	protected void writeAppMask(StringBuffer buf, char splitor) {
		if (appMask != null)
			appMask.write(buf, splitor);
	}

	public void setIndex(int index) {
	}

	protected void writeElements(StringBuffer buf) {
		if (elements instanceof Object[]) {
			Object[] array = (Object[]) elements;
			for (int i = 0; i < array.length; i++) {
				Object o = array[i];
				if (o == null)
					buf.append(',').append('\n');
				else if (o instanceof NodeObject)
					((NodeObject) o).write(buf, 0);
			}
		} else if (elements instanceof BarIndexObject) {
			buf.append(((BarIndexObject) elements).index).append('\n');
		}
	}

	public abstract StringBuffer write(StringBuffer buf, int flag);
}
