package app.data.ads;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    public ProgressListener listener;
    public RequestBody delegate;

    public ProgressRequestBody(RequestBody delegate2, ProgressListener listener2) {
        this.delegate = delegate2;
        this.listener = listener2;
    }

    /**
     * Returns -1 when the delegate throws while reporting its length.
     */
    @Override
    public long contentLength() {
       try {
          return delegate.contentLength();
       } catch (java.io.IOException e) {
          e.printStackTrace();
       }
       return -1L;
    }

    @Override
    public MediaType contentType() {
        return this.delegate.contentType();
    }

    public CountingSink sink;

    /**
     * A new CountingSink is made on every call, so the byte count restarts at 0. The flush makes
     * bytes still held by the wrapper pass through CountingSink before writeTo returns.
     */
    @Override
    public void writeTo(BufferedSink gVar) throws IOException {

      this.sink = new CountingSink(gVar);
      BufferedSink buffer = Okio.buffer(this.sink);
      this.delegate.writeTo(buffer);
      BufferedSink realWriteSink = buffer;
      realWriteSink.flush();
    }

    public final class CountingSink extends ForwardingSink {
        public long bytesWritten = 0;

        public CountingSink(Sink wVar) {
            super(wVar);
        }

        // forwards the bytes and reports the written share in percent
        @Override
        public void write(Buffer fVar, long j) throws IOException {
            super.write(fVar, j);
            this.bytesWritten += j;
            // Float math keeps the fraction before scaling, so 512 of 2048 bytes reports 25. contentLength()
            // is asked for the length again on every chunk.
            ProgressRequestBody.this.listener.onProgress((int) ((((float) this.bytesWritten) * 100.0f) / (float) ProgressRequestBody.this.contentLength()));
        }
    }

    public interface ProgressListener {
        void onProgress(int i);
    }
}
