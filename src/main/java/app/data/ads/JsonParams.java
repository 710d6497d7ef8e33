/*
 * Builds a JSON string holding four parameters, pi, il, tb and ib, and rethrows any JSONException
 * unchecked.
 */
package app.data.ads;

import org.json.JSONObject;

public final class JsonParams {
   public static final String buildParamsJson(int pi, boolean il, byte tb, short ib) {
      try {
         JSONObject params = new JSONObject();
         params.put("pi", pi);
         params.put("il", il);
         // The byte and short are boxed as numbers, so tb=1 and ib=2 appear as 1 and 2.
         params.put("tb", Byte.valueOf(tb));
         params.put("ib", Short.valueOf(ib));
         return params.toString();
      } catch (Throwable error) {
         throw sneakyThrow(error);
      }
   }

   // Rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
