/*
 * Size choice for compressByQuality: Medium triples the base box, Low keeps it.
 */
package unnamed;

public enum ImageScale {
    Medium,
    Low
}
