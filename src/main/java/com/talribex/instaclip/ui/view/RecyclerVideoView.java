package com.talribex.instaclip.ui.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnStateChangeListener;

import ir.tapsell.sdk.vast.ContentProgressProvider;
import ir.tapsell.sdk.vast.VideoAdPlayer;
import ir.tapsell.sdk.vast.VideoProgressUpdate;

import app.feed.player.PlayerCache;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.ContentMetadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.NavigableSet;

/**
 * It's a customised video view that extends the default VideoView provided by exo media library.
 *
 * This view takes an implementation of {@link PlaybackListener} in order to listen its callbacks.
 *
 */
@SuppressWarnings("unused")
public final class RecyclerVideoView extends VideoView implements ContentProgressProvider{

    /**
     * Interface that listens for video view callbacks
     */
    public interface PlaybackListener {

        /**
         * This method is called when there is enough buffered data
         */
        void onBufferFull();

        /**
         * This method is called when the buffering state of the video changes.
         * @numberOfBufferError: shows number of buffer errors that happens so far.
         *        so if this video is buffering multiple times, you can block it from loading.
         */
        void onBufferingStateChanged(boolean isLoading, byte numberOfBufferError);

        /**
         * This method is called when the video is ready to play.
         * @view: shows the instance of RecyclerVideoView that listener set on it.
         */
        void onReadyToPlay(RecyclerVideoView view);

        /**
         * This method is called when an video error occur
         */
        boolean onPlaybackError(Exception exception);


        /**
         * This method is called when the video ended playing
         */
        void onPlaybackCompleted();

    }


    public byte numberOfBufferError;
    public PlaybackListener listener;
    public boolean isBufferNotified;
    /** The player's last state was buffering (2); isBuffering() reads it. */
    public boolean buffering;

    public VideoAdPlayer videoAdListener;
    public boolean isAdVideo;

    public long savedContentPosition;
    public final ArrayList<VideoAdPlayer.VideoAdPlayerCallback> mAdCallbacks = new ArrayList<>(1);


    public RecyclerVideoView(Context context) {
        super(context);
    }

    public RecyclerVideoView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public RecyclerVideoView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }


    /**
     * This method will be called whenever its components need for showing video progress
     */
    @Override
    @NonNull
    public VideoProgressUpdate getContentProgress() {
        // Until the player is prepared and reports a positive duration, progress is reported as
        // not ready instead of zero.
        if (!isPrepared() || getDuration() <= 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        // Position is kept below the duration. For example, a duration of 10000 and a position of
        // 10000 report 9999 of 10000.
        return getCurrentPosition() >= getDuration() ? (
                new VideoProgressUpdate(getDuration() - 1, getDuration())):
                (new VideoProgressUpdate(getCurrentPosition(), getDuration()));
    }


    @Override
    public void reset(boolean reset, boolean removeSurface) {
        // The parent reset runs first. Then the counters clear, so the next video starts with zero
        // buffer errors and an unsent buffer-full notice.
        super.reset(reset, removeSurface);
        // Init parameters
        numberOfBufferError = 0;
        savedContentPosition = 0L;
        isBufferNotified = false;
        buffering = false;
    }


    @Override
    public void setVideoPath(String path, String drmKey) {
        super.setVideoPath(path, drmKey);
        // Setting a path never starts playback by itself. Playback is started by whoever receives
        // onReadyToPlay.
        setPlayWhenReady(false);
        // This lets onBufferFull fire again for the new path.
        isBufferNotified = false;
    }

    public final void setVideoAdListener(@NonNull VideoAdPlayer listener){
        videoAdListener = listener;
    }

    public final void setAdVideo(boolean adVideo) {
        isAdVideo = adVideo;
    }

    public final void setAdListener(){
        // initialize video ad listener
        if(videoAdListener != null){return;}
        videoAdListener = new VideoAdPlayer() {

            @Override
            public void addCallback(VideoAdPlayerCallback callback) {
                getMAdCallbacks().add(callback);
            }

            @Override
            public VideoProgressUpdate getAdProgress() {
                return isAdVideo() ? getContentProgress(): VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }

            @Override
            public void loadAd(@NonNull String path) {
                // Ads are not loaded into a view that is GONE.
                if(getVisibility() == View.GONE){return;}
                VideoAdPlayer.VideoAdPlayerCallback callback;
                // Initialize ad parameters
                if(videoUri != null){RecyclerVideoView.super.reset(false, false);}
                setAdVideo(true);
                // Initialize video
                RecyclerVideoView.super.setVideoPath(path, null);
                // Notify that the ad is loaded
                if(getMAdCallbacks().size() > 0) {
                    // Only the first registered callback receives ad events. The list is sized for
                    // one.
                    callback = getMAdCallbacks().get(0);
                    if (callback != null) {
                        callback.onLoaded();
                    }
                }
                // The loading state is reported with zero buffer errors while the ad prepares.
                // setListener must have been called before this.
                listener.onBufferingStateChanged(true, (byte)0);
            }

            @Override
            public void pauseAd() {
                if(isAdVideo()){
                    pause();
                    // callback
                    if(getMAdCallbacks().size() > 0) {
                        VideoAdPlayer.VideoAdPlayerCallback callback = getMAdCallbacks().get(0);
                        if (callback != null) {
                            callback.onPause();
                        }
                    }
                }
            }

            @Override
            public void playAd() {
                // Nothing starts here. The playback listener decides, just as it does for regular
                // content.
                if(isAdVideo() && isPrepared() && !isPlaying()){
                    // Playback is started by the listener
                    listener.onReadyToPlay(RecyclerVideoView.this);
                }
            }

            @Override
            public void removeCallback(VideoAdPlayerCallback callback) {
               getMAdCallbacks().remove(callback);
            }

            @Override
            public void resumeAd() {
                if(isAdVideo() && isPrepared() && !isPlaying()){
                    start();
                    // callback
                    if(getMAdCallbacks().size() > 0) {
                        VideoAdPlayer.VideoAdPlayerCallback callback = getMAdCallbacks().get(0);
                        if (callback != null) {
                            callback.onResume();
                        }
                    }
                }
            }

            @Override
            public void stopAd() {
                if(isAdVideo()){
                    // This is the parent reset, so isAdVideo and the counters stay as they are.
                    RecyclerVideoView.super.reset(false
                            , false);
                }
            }
        };
    }


    @Override
    public void start() {
        requestLayout();
        super.start();
    }


    // Repeats the current video (1: repeat one, 0: off)
    public final void setRepeat(boolean repeat) {
        setRepeatMode(repeat ? 1 : 0);
    }


    public final void setMute(boolean mute) {
        // Volume 0 mutes and 1 is full volume.
        setVolume(mute ? (float)0 : 1);
    }

    public final void setSavedContentPosition(long savedContentPosition) {
        this.savedContentPosition = savedContentPosition;
    }

    // For listening playback events
    // Also initialize callbacks
    public final void setListener(PlaybackListener listener) {
        this.listener = listener;
        // The player is not released when the view detaches from its window, so releasing it is up
        // to the owner.
        setReleaseOnDetachFromWindow(false);
        // On completion, the ad callback gets onEnded before the playback listener is told.
        setOnCompletionListener(new OnCompletionListener() {
            @Override
            public final void onCompletion() {
                // ! for ad
                if(isAdVideo() && getMAdCallbacks().size() > 0){
                    VideoAdPlayer.VideoAdPlayerCallback adPlayerCallback =
                            getMAdCallbacks().get(0);
                    if(adPlayerCallback != null) adPlayerCallback.onEnded();
                }
                // ! for video
                RecyclerVideoView.this.listener.onPlaybackCompleted();
            }
        });
        setOnErrorListener(new OnErrorListener() {
            @Override
            public final boolean onError(java.lang.Exception error) {
                // ! for ad
                if(isAdVideo() && getMAdCallbacks().size() > 0){
                    VideoAdPlayer.VideoAdPlayerCallback adPlayerCallback =
                            getMAdCallbacks().get(0);
                    if(adPlayerCallback != null) adPlayerCallback.onError();
                }
                // ! for video
                RecyclerVideoView.this.listener.onPlaybackError(error);
                // The value returned by onPlaybackError is ignored, and false is always returned.
                return false;
            }
        });
        // Here the order is reversed: the playback listener hears first, then the ad callback gets
        // onPlay.
        setOnPreparedListener(new OnPreparedListener() {
            @Override
            public final void onPrepared() {
                // ! for video
                RecyclerVideoView.this.listener.onReadyToPlay(RecyclerVideoView.this);
                // ! for ad
                if(isAdVideo() && getMAdCallbacks().size() > 0){
                    VideoAdPlayer.VideoAdPlayerCallback adPlayerCallback =
                            getMAdCallbacks().get(0);
                    if(adPlayerCallback != null) adPlayerCallback.onPlay();
                }
            }
        });
        setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public final void onStateChanged(boolean playWhenReady, int playbackState) {
                buffering = playbackState == 2;
                // 1: idle state
                if(playbackState != 1 && isPlaying()){
                    // is video buffering? (2: buffering state)
                    boolean isBuffering = (playbackState == 2);
                    // The count passed is the value before this event is counted. For example, the
                    // first buffering reports 0 and then the counter becomes 1.
                    RecyclerVideoView.this.listener.onBufferingStateChanged(isBuffering, numberOfBufferError);
                    // Buffering during an ad or while seeking is not counted.
                    if(isBuffering && !isAdVideo() && !isSeeking()){
                        // This is a byte, so after 127 it wraps to -128.
                        numberOfBufferError++;
                    }
                }
            }
        });
        // It will be called when video is fully buffered.
        setOnBufferUpdateListener(new OnBufferUpdateListener() {
            @Override
            public final void onBufferingUpdate(int bufferedPercent) {
                // onBufferFull fires at most once per video, only at exactly 100 percent, and
                // never for ads. reset and setVideoPath arm it again.
                if(!isAdVideo() && bufferedPercent == 100 && !isBufferNotified){
                    RecyclerVideoView.this.listener.onBufferFull();
                    isBufferNotified = true;
                }
            }
        });
    }


    public final ArrayList<VideoAdPlayer.VideoAdPlayerCallback> getMAdCallbacks() {
        return mAdCallbacks;
    }


    public final long getSavedContentPosition() {
        return savedContentPosition;
    }

    public final VideoAdPlayer getVideoAdListener() {
        return videoAdListener;
    }

    public final boolean isAdVideo() {
        return isAdVideo;
    }

    /** Waiting for data: the player is in its buffering state. */
    public final boolean isBuffering() {
        return buffering;
    }

    /**
     * Joins the current video's spans in the player cache (keyed by its video name, else by its
     * address), in order, into target. False, with target deleted, when the cache holds no span
     * of it, a part is missing, or writing fails.
     */
    public final boolean saveCacheAsFile(File target) {
        PlayerCache holder = PlayerCache.instance;
        Cache cache = holder != null ? holder.cache : null;
        Uri uri = getVideoUri();
        if (cache == null || uri == null) {
            return false;
        }
        String key = getVideoName() != null ? getVideoName() : uri.toString();
        NavigableSet<CacheSpan> spans = cache.getCachedSpans(key);
        long length = ContentMetadata.getContentLength(cache.getContentMetadata(key));
        boolean complete = !spans.isEmpty();
        long written = 0;
        try (FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (CacheSpan span : spans) {
                // Spans come sorted by position; a gap means a part was never downloaded.
                if (!span.isCached || span.file == null || span.position != written) {
                    complete = false;
                    break;
                }
                try (FileInputStream in = new FileInputStream(span.file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                written += span.length;
            }
        } catch (IOException e) {
            complete = false;
        }
        // A known length must be reached; -1 means the length was never learnt.
        if (complete && length >= 0 && written != length) {
            complete = false;
        }
        if (!complete) {
            target.delete();
        }
        return complete;
    }
}
