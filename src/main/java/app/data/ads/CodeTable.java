/*
 * Holds a public static table of three short codes.
 */
package app.data.ads;

public class CodeTable {
   public static final short[] codes = new short[]{(short)1, (short)2, (short)85};
}
