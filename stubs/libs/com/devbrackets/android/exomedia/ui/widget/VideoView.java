// Stand-in for ExoMedia 4's VideoView (com.devbrackets.android:exomedia, not served), in the
// customised shape the app's RecyclerVideoView extends. It plays through ExoPlayer 2.14.2, drawing
// on a TextureView that fills the view.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.ExoMedia;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnStateChangeListener;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class VideoView extends RelativeLayout {

    /** How often, in ms, the buffer listener hears the buffered percentage. */
    private static final long BUFFER_REPEAT_MS = 1000;

    protected Uri videoUri;
    protected String videoName;

    private SimpleExoPlayer player;
    private final TextureView textureView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean prepared;
    private boolean seeking;
    private boolean playWhenReady;
    private boolean releaseOnDetachFromWindow = true;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnBufferUpdateListener onBufferUpdateListener;
    private OnStateChangeListener onStateChangeListener;

    private final Runnable bufferRepeater = new Runnable() {
        @Override
        public void run() {
            if (onBufferUpdateListener != null && player != null) {
                onBufferUpdateListener.onBufferingUpdate(player.getBufferedPercentage());
            }
            handler.postDelayed(this, BUFFER_REPEAT_MS);
        }
    };

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            if (state == Player.STATE_READY) {
                seeking = false;
                if (!prepared) {
                    prepared = true;
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared();
                    }
                }
            } else if (state == Player.STATE_ENDED) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
            if (onStateChangeListener != null && player != null) {
                onStateChangeListener.onStateChanged(player.getPlayWhenReady(), state);
            }
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            if (onStateChangeListener != null && player != null) {
                onStateChangeListener.onStateChanged(playWhenReady, player.getPlaybackState());
            }
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            if (reason == Player.DISCONTINUITY_REASON_SEEK && player != null
                    && player.getPlaybackState() == Player.STATE_READY) {
                seeking = false;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            prepared = false;
            seeking = false;
            if (onErrorListener != null) {
                onErrorListener.onError(error);
            }
        }
    };

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TextureView always fills the view, so the picture is stretched to the view's shape
        // in this stub, unlike ExoMedia's VideoView, whose texture view resizes to keep the
        // video's aspect ratio and its scale type.
        textureView = new TextureView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(textureView, params);
    }

    private SimpleExoPlayer player() {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(getContext()).build();
            player.setVideoTextureView(textureView);
            player.addListener(playerListener);
            player.setPlayWhenReady(playWhenReady);
        }
        return player;
    }

    public void setVideoPath(String path) {
        setVideoPath(path, null);
    }

    /**
     * videoName names the video in the player's cache (the media item's cache key); null keys it by
     * its address.
     */
    public void setVideoPath(String path, String videoName) {
        setVideoURI(path == null ? null : Uri.parse(path), videoName);
    }

    private void setVideoURI(Uri uri, String videoName) {
        this.videoUri = uri;
        this.videoName = videoName;
        prepared = false;
        seeking = false;
        if (uri == null) {
            if (player != null) {
                player.stop();
                player.clearMediaItems();
            }
            return;
        }
        String userAgent = "ExoMedia (" + getContext().getPackageName() + ")";
        ExoMedia.DataSourceFactoryProvider provider = ExoMedia.Data.dataSourceFactoryProvider;
        DataSource.Factory factory = provider != null
                ? provider.provide(userAgent, null)
                : new DefaultDataSourceFactory(getContext(), userAgent);
        MediaItem.Builder item = new MediaItem.Builder().setUri(uri);
        if (videoName != null) {
            item.setCustomCacheKey(videoName);
        }
        SimpleExoPlayer player = player();
        // Every address is played as a single progressive file here, unlike ExoMedia, whose media
        // source provider picks an HLS, DASH or SmoothStreaming source when the address ends in
        // that format's extension.
        player.setMediaSource(new ProgressiveMediaSource.Factory(factory).createMediaSource(item.build()));
        player.prepare();
        handler.removeCallbacks(bufferRepeater);
        handler.post(bufferRepeater);
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public String getVideoName() {
        return videoName;
    }

    /**
     * Stops playback. clearSource forgets the video, so a later start plays nothing until a new
     * path is set; clearSurface also clears the picture drawn last.
     */
    public void reset(boolean clearSource, boolean clearSurface) {
        handler.removeCallbacks(bufferRepeater);
        prepared = false;
        seeking = false;
        if (player != null) {
            player.stop();
            if (clearSource) {
                player.clearMediaItems();
            }
            if (clearSurface) {
                player.clearVideoTextureView(textureView);
                player.setVideoTextureView(textureView);
            }
        }
        if (clearSource) {
            videoUri = null;
            videoName = null;
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    public void start() {
        setPlayWhenReady(true);
    }

    public void pause() {
        setPlayWhenReady(false);
    }

    public void stopPlayback() {
        reset(false, false);
    }

    /**
     * Frees the player; a later setVideoPath builds a new one.
     */
    public void release() {
        handler.removeCallbacks(bufferRepeater);
        prepared = false;
        seeking = false;
        if (player != null) {
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.getPlayWhenReady()
                && player.getPlaybackState() != Player.STATE_ENDED;
    }

    public boolean isPaused() {
        return player != null && prepared && !player.getPlayWhenReady();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public void seekTo(long milliseconds) {
        if (player != null) {
            seeking = true;
            player.seekTo(milliseconds);
        }
    }

    /** The duration in ms, or 0 while it is unknown. */
    public long getDuration() {
        if (player == null || !prepared) {
            return 0;
        }
        long duration = player.getDuration();
        return duration < 0 ? 0 : duration;
    }

    public long getCurrentPosition() {
        return player == null || !prepared ? 0 : player.getCurrentPosition();
    }

    public int getBufferPercentage() {
        return player == null ? 0 : player.getBufferedPercentage();
    }

    /** Player.REPEAT_MODE_OFF (0) or Player.REPEAT_MODE_ONE (1). */
    public void setRepeatMode(int repeatMode) {
        player().setRepeatMode(repeatMode);
    }

    public boolean setVolume(float volume) {
        player().setVolume(volume);
        return true;
    }

    public boolean setSpeed(float speed) {
        player().setPlaybackParameters(new PlaybackParameters(speed));
        return true;
    }

    public void setReleaseOnDetachFromWindow(boolean releaseOnDetach) {
        this.releaseOnDetachFromWindow = releaseOnDetach;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (releaseOnDetachFromWindow) {
            release();
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
        this.onBufferUpdateListener = listener;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.onStateChangeListener = listener;
    }
}
