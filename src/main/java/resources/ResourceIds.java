/*
 * Holds three fixed int constants, named for a color, a layout and a style.
 */
package resources;

public final class ResourceIds {
    public static final int colorId = 2130968619;
    public static final int layoutId = 2130969037;
    public static final int styleId = 2130969190;
}
