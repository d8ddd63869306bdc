/*
 * Static holder for a one-element array of an integer resource id.
 */
package app.resources;

public abstract class ResourceIds {

    public static final int[] ids = {2130969020};

}
