/*
 * Provides four public int constants that are assigned once in a static initializer and read
 * through the abstract class itself.
 */
package app.drawables;

public abstract class DrawableIds {

    public static final int iconFirst;
    public static final int iconSecond;
    public static final int iconThird;
    public static final int iconFourth;

    static {
        iconFirst = 2130837538;
        iconSecond = 2130837539;
        iconThird = 2130837540;
        iconFourth = 2130837541;
    }

}
