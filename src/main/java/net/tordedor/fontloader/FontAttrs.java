/*
 * Attribute id array plus the index of each font attribute within it, read by TextView.
 */
package net.tordedor.fontloader;

final public class FontAttrs {
	public static final int[] TextView = { 0x7f0100bf, 0x7f0100c0, 0x7f0100c1, 0x7f0100c2 };
	public static final int TextView_fontFamily = 1;
	public static final int TextView_fontFile = 0;
	public static final int TextView_fontFilePattern = 3;
	public static final int TextView_fontVariant = 2;
}
