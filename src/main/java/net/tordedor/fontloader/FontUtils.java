/*
 * Empty final class: declares no fields or methods.
 */
package net.tordedor.fontloader;

public final class FontUtils {
}
