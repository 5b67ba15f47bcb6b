/*
 * Holds one static Boolean flag, enable, which starts as false.
 */
package au.com.cybeza.holmanlightlabrary;

public class LightHome {
    public static Boolean enable = false;
}
