/*
 * Returns a class name without its package, so java.util.Map becomes Map.
 */
package crush.util;

public class StringUtil {
    public static String unqualifiedClassName(Class<?> clazz) {
        String className = clazz.getName();
        // A class with no package has lastIndexOf equal to -1, which makes the start 0 and returns
        // the whole name.
        return className.substring(className.lastIndexOf('.') + 1, className.length());
    }
}
