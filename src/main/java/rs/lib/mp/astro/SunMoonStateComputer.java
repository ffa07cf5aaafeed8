/*
 * Declares no members; it only names a type.
 */
package rs.lib.mp.astro;

public class SunMoonStateComputer {
}
