/*
 * Forces full opacity on 9-character colors: "#80112233" becomes "#FF112233"; other lengths come
 * back unchanged.
 */
package it.brivario.meet.utility.ui;

public class ColorManager {
    public static String removeAlpha(String color) {
        if (color.length() == 9) {
            return color.replaceFirst("^(#)([\\da-fA-F]){2}", "#FF");
        }
        return color;
    }
}
