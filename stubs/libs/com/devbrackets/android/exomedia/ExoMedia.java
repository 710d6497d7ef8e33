// Stand-in for ExoMedia 4's ExoMedia settings holder (com.devbrackets.android:exomedia, not served):
// the data source factory provider that the VideoView stand-in reads when it opens a video.
package com.devbrackets.android.exomedia;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public class ExoMedia {

    /**
     * Builds the data source factory a video is read through, e.g. one that caches what it reads.
     */
    public interface DataSourceFactoryProvider {
        DataSource.Factory provide(String userAgent, TransferListener listener);
    }

    public static class Data {
        /**
         * Null: videos are read through ExoPlayer's DefaultDataSourceFactory.
         */
        public static volatile DataSourceFactoryProvider dataSourceFactoryProvider;
    }
}
