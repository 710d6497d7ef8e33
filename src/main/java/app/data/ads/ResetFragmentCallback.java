/*
 * A one-argument Kotlin function that refreshes the given activity's list adapter when invoked
 * with a chosen value, and returns Unit.
 */
package app.data.ads;

import app.coroutine.BasePostActivity;

public final class ResetFragmentCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
   public final BasePostActivity $fragment;

   @Override
   public Object invoke(Object value) {
      // Only choice 0 calls notifyDataSetChanged() on the adapter. Other values do nothing.
      if(((Number)value).intValue() == 0) {
         this.$fragment.getAdapter().notifyDataSetChanged();
      }

      return kotlin.Unit.INSTANCE;
   }

   public ResetFragmentCallback(BasePostActivity activity) {
      // Arity 1 matches the single argument that invoke receives.
      super(1);
      this.$fragment = activity;
   }
}
