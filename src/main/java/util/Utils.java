/*
 * Joins strings with a separator by delegating to String.join.
 */
package util;

public class Utils {

    public static String join(String[] parts, String separator){
        return String.join(separator, parts);
    }
}
