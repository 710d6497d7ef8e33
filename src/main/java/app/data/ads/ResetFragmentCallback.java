package app.data.ads;

import app.coroutine.BasePostActivity;

public final class ResetFragmentCallback extends e0.p.b.f implements e0.p.a.l {
   public final BasePostActivity $fragment;

   @Override
   public Object e(Object value) {
      // Only choice 0 calls f(0, 0) on the adapter. Other values do nothing.
      if(((Number)value).intValue() == 0) {
         this.$fragment.getAdapter().f(0, 0);
      }

      return e0.l.a;
   }

   public ResetFragmentCallback(BasePostActivity activity) {
      super(1);
      this.$fragment = activity;
   }
}
