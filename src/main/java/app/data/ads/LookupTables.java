/*
 * Holds two shared static arrays, names and ids, unset here.
 */
package app.data.ads;

public final class LookupTables {
   public static String[] names;
   public static int[] ids;
}
