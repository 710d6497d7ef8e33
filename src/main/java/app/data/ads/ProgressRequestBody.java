package app.data.ads;

import java.io.IOException;

public class ProgressRequestBody extends h0.e0_2 {

    public ProgressListener listener;
    public h0.e0_2 delegate;

    public ProgressRequestBody(h0.e0_2 delegate2, ProgressListener listener2) {
        this.delegate = delegate2;
        this.listener = listener2;
    }

    /**
     * Returns -1 when the delegate throws while reporting its length.
     */
    @Override
    public long a() {
       try {
          return delegate.a();
       } catch (java.io.IOException e) {
          e.printStackTrace();
       }
       return -1L;
    }

    @Override
    public h0.v_2 b() {
        return this.delegate.b();
    }

    public CountingSink sink;

    /**
     * A new CountingSink is made on every call, so the byte count restarts at 0. The flush makes
     * bytes still held by the wrapper pass through CountingSink before d returns.
     */
    @Override
    public void d(i0.g gVar) throws IOException {

      this.sink = new CountingSink(gVar);
      i0.g buffer = i0.p.a(this.sink);
      this.delegate.d(buffer);
      i0.r realWriteSink = (i0.r) buffer;
      realWriteSink.flush();
    }

    public final class CountingSink extends i0.j {
        public long bytesWritten = 0;

        public CountingSink(i0.w_2 wVar) {
            super(wVar);
        }

        // forwards the bytes and reports the written share in percent
        @Override
        public void V(i0.f fVar, long j) throws IOException {
            a.V(fVar, j);
            this.bytesWritten += j;
            // Float math keeps the fraction before scaling, so 512 of 2048 bytes reports 25. a()
            // is asked for the length again on every chunk.
            ProgressRequestBody.this.listener.onProgress((int) ((((float) this.bytesWritten) * 100.0f) / (float) ProgressRequestBody.this.a()));
        }
    }

    public interface ProgressListener {
        void onProgress(int i);
    }
}
