/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package au.com.cybeza.holmanlightlabrary.Support.Database;

public class LightPreset {
}
