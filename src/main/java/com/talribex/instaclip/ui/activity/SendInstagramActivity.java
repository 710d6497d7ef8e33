/*
 * Shows one shared or in-app post, lets the user play its video, download its media or send it
 * back as a JSON request, and closes itself when no usable URL or post is available. onCreate
 * reads the launch intent into sourceUrl and the mode flags, sets up views and listeners, then
 * launches InstagramDataFetcher on the activity's coroutine scope. bindPost stores the result in
 * currentPost, and getPost reads it back; getPost calls finish() while it is still null, so most
 * actions expect bindPost to have run first. Playback moves between the slider, the video view and
 * the progress button through togglePlayback, loadVideoSource, pausePlayback and resetPlayback.
 * Downloads go through the lazily created DownloadQueue, whose callbacks update currentPost.ready,
 * level, pendingSliderIndex and the progress button.
 */
package com.talribex.instaclip.ui.activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.view.PostFrameLayout;
import com.talribex.instaclip.ui.view.RecyclerVideoView;
import com.talribex.instaclip.ui.view.progressbutton.ProgressButton;
import com.talribex.instaclip.ui.view.slider.SliderView;
import com.google.android.material.textfield.TextInputEditText;

import app.glide.GlideRequest;
import app.glide.GlideUtils;
import app.glide.ViewIds;
import app.download.listener.TaskEventListener;
import app.download.storage.DownloadQueue;
import app.download.model.DownloadTask;
import app.download.parcel.AdSlot;
import app.download.parcel.ExtendedInfo;
import app.data.ads.UsageCounter;
import app.ui.feed.ToolbarBinder;
import app.coroutine.BaseSimpleActivity;
import app.coroutine.InstagramDataFetcher;
import app.coroutine.SendInstagramImageListener;
import app.coroutine.StartDownloadCoroutineKt;
import app.ui.dialog.LoadingDialog;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestFutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Executors;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import unnamed.SendInstagramClickListener;

import app.util.AppUtils;

/**
 * Shows an Instagram post and lets the user send it or download its media.
 */
public final class SendInstagramActivity extends BaseSimpleActivity
        implements TaskEventListener,
                    RecyclerVideoView.PlaybackListener,
                    SliderView.SliderListener,

                    //Listener for only Slider's pages.
                    ViewPager.OnPageChangeListener
{
    /**
     * Lazily created map from view id to view, filled only by findCachedView; it stays null until
     * the first lookup.
     */
    public HashMap viewCache;
    /**
     * Set only in bindPost and read through getPost, which finishes the activity when it is still
     * null.
     */
    public ExtendedInfo currentPost;

    /**
     * Created on first use by getDownloader; onDestroy detaches it only if it was ever created.
     */
    public DownloadQueue mediaDownloader;
    /**
     * Zero means there is no task to stop; loadVideoSource resets it to zero, and startSend and
     * onDestroy stop a task only when it is nonzero.
     */
    public int pendingDownloadId;
    /**
     * Minus one means no slider page is pinned; onPageSelected snaps back to this index while the
     * post is ready, and both task callbacks reset it to minus one.
     */
    public int pendingSliderIndex = -1;

    public String lastUrl;
    /**
     * Comes from the shared text or from the "v" extra; when it stays null, onCreate finishes
     * before any view setup.
     */
    public String sourceUrl;

    /**
     * Read from the extras "ic", "id" and "in" when the launch is not a text share; the current
     * field values (false) are the defaults.
     */
    public boolean isGallery;
    public boolean isInitialized;
    public boolean fromShareIntent;
    public boolean fromInApp;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);

        // The status bar colour follows the app theme and is applied only on API 23 and above, per
        // the check below.
        final int themeColor = App.instance.darkTheme ? R.color.grey_900 : R.color.white;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, themeColor));

        ((SliderView) findCachedView(ViewIds.sliderView)).setCustomContext(this);

        // Becomes true for any text SEND intent, even when the URL is rejected; in that case the
        // extras branch is skipped and sourceUrl stays null, so the activity finishes.
        boolean isSharedByApp = false;

        final Intent startIntent = getIntent();
        final String strFeedThis = startIntent.getAction();
        final String strFeedType = startIntent.getType();
        // Only ACTION_SEND with a non-null type that equals the intent_type_text string resource
        // counts as a share.
        if ("android.intent.action.SEND".equals(strFeedThis) && strFeedType != null)
            if (getString(R.string.intent_type_text).equals(strFeedType))
            {
                final String intentText = startIntent.getStringExtra("android.intent.extra.TEXT");
                isSharedByApp = true;

                // sourceUrl is set only when all checks on the shared text pass; otherwise
                // it stays null.
                if (intentText != null && intentText.startsWith("http") && !intentText.contains("hitgram") && !intentText.contains("instaclip"))
                    this.sourceUrl = intentText;
            }
        // Share launches ignore the extras entirely, while other launches take both the URL and
        // the mode flags from them.
        if (isSharedByApp)
            this.fromShareIntent = true;
        else
        {
            this.sourceUrl = startIntent.getStringExtra("v");
            this.isGallery = startIntent.getBooleanExtra("ic", this.isGallery);
            this.fromShareIntent = startIntent.getBooleanExtra("id", this.fromShareIntent);
            this.fromInApp = startIntent.getBooleanExtra("in", this.fromInApp);
        }

        // finish() only schedules closing, so onCreate returns right after it.
        if (this.sourceUrl == null)
        {
            finish();
            return;
        }

        // The default send mode shows the send_post label and a done-style menu icon; share and
        // gallery modes replace the icon with placeholder 0 and hide the name option.
        String toolbarLabel = getString(R.string.send_post);
        int placeholder     = 0;
        boolean isDownloadOption = true;
        if (this.fromShareIntent || this.isGallery)
        {
            findCachedView(ViewIds.tvSendName).setVisibility(View.GONE);
            findCachedView(ViewIds.cbSendName).setVisibility(View.GONE);

            // Gallery mode also hides the caption field. Share mode instead reveals the share,
            // copy and download buttons together with their labels.
            if (this.isGallery)
            {
                toolbarLabel = getString(R.string.choose_photos);
                findCachedView(ViewIds.tvCaption).setVisibility(View.GONE);
            }
            else
            {
                toolbarLabel = getString(R.string.instagram_downloader);
                ((ImageView) findCachedView(ViewIds.btnShare)).setVisibility(View.VISIBLE);
                ((TextView) findCachedView(ViewIds.tvShare)).setVisibility(View.VISIBLE);
                ((ImageView) findCachedView(ViewIds.btnCopy)).setVisibility(View.VISIBLE);
                ((TextView) findCachedView(ViewIds.tvCopyText)).setVisibility(View.VISIBLE);
                ((ImageView) findCachedView(ViewIds.btnDownload)).setVisibility(View.VISIBLE);
                ((TextView) findCachedView(ViewIds.tvDownload)).setVisibility(View.VISIBLE);
            }
            isDownloadOption = false;
        }
        else
        {
            // In send mode the download button appears only when the URL contains the
            // instagram_address string resource, and the name checkbox starts checked.
            if (this.sourceUrl.contains(getString(R.string.instagram_address)))
            {
                ((ImageView) findCachedView(ViewIds.btnDownload)).setVisibility(View.VISIBLE);
            }
            ((CheckBox) findCachedView(ViewIds.cbSendName)).setChecked(true);
        }

        this.isInitialized = true;

        //Handle click listeners of views
        final SendInstagramClickListener listener = new SendInstagramClickListener(5, this);
        findCachedView(ViewIds.videoViewSend)   .setOnClickListener(listener);
        findCachedView(ViewIds.circularProgressBar) .setOnClickListener(listener);
        findCachedView(ViewIds.btnCopy)             .setOnClickListener(new SendInstagramClickListener(0, this));
        findCachedView(ViewIds.btnDownload)         .setOnClickListener(new SendInstagramClickListener(1, this));
        findCachedView(ViewIds.btnShare)            .setOnClickListener(new SendInstagramClickListener(2, this));

        // The done icon is passed only when isDownloadOption is still true; otherwise placeholder
        // 0 is passed.
        ToolbarBinder.bindToolbar(findViewById(R.id.toolbar), toolbarLabel, new SendInstagramClickListener(3, this), isDownloadOption ? R.drawable.crop_image_menu_done : placeholder, new SendInstagramClickListener(4, this), 0, null, 0, null);

        // The fetch runs on the activity's own coroutine scope; fetchPost launches the same call
        // to reload.
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new InstagramDataFetcher(this).fetchData(scope, continuation));
    }

    /**
     * Spins the progress circle for 300 ms. When post.level is 100 it turns minus 360 degrees,
     * resets the progress and shows the completed icon; otherwise it turns 360 degrees.
     * onAnimationEnd sets the rotation back to 0, because rotation() animates to an absolute
     * angle, and a view already at 360 would not move on the next call.
     */
    public final void animateRotation()
    {
        ((ProgressButton) findCachedView(ViewIds.circularProgressBar)).getCircle().animate().setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
                // Icon choice: the pause icon while post.ready is true; otherwise the completed
                // icon when level reached 100, else the play icon.
                boolean finished = false;
                if (SendInstagramActivity.accessPost(SendInstagramActivity.this).level == 100)
                {
                    finished = true;
                    ((ProgressButton) findCachedView(ViewIds.circularProgressBar)).setProgress(0.0f);
                }

                ((ProgressButton) findCachedView(ViewIds.circularProgressBar)).circle.setImageResource(getPost().ready ? R.drawable.ic_video_pause : (finished ? R.drawable.ic_dl_complete : R.drawable.ic_play_button));

            }

            @Override
            public void onAnimationCancel(Animator animator)
            {
            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                ((ProgressButton) findCachedView(ViewIds.circularProgressBar)).getCircle().setRotation(0.0f);
            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {
            }
        }).setDuration(300L).rotation(getPost().level == 100 ? -360 : 360).start();
    }

    /**
     * Static wrappers that forward to the private-use instance methods of the given activity.
     */
    public static final void accessAnimateRotation(SendInstagramActivity send)
    {
        send.animateRotation();
    }

    public static final DownloadQueue accessDownloader(SendInstagramActivity send)
    {
        return send.getDownloader();
    }

    public static final ExtendedInfo accessPost(SendInstagramActivity send)
    {
        return send.getPost();
    }

    /**
     * Copies the caption text.
     */
    public static final void copyCaption(SendInstagramActivity send)
    {
        // Copies only when the caption field returns non-null text; the text is passed to
        // AppUtils.copyText with true as its third argument.
        if (((TextInputEditText) send.findCachedView(ViewIds.tvCaption)).getText() != null)
            AppUtils.copyText(String.valueOf(((TextInputEditText) send.findCachedView(ViewIds.tvCaption)).getText()), send, true);
    }

    /**
     * Loads the post data again.
     */
    public static final void fetchPost(SendInstagramActivity send)
    {
        // Runs the same fetch as onCreate, replacing nothing until the fetcher delivers new data.
        BuildersKt.launch(send, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new InstagramDataFetcher(send).fetchData(scope, continuation));
    }

    /**
     * Common helper for starting the download.
     */
    public static final void startSend(SendInstagramActivity send, boolean sendName)
    {
        // While post.ready is true, a tap stops the pending task when its id is nonzero; otherwise
        // it starts a new download after the permission check.
        if (send.getPost().ready)
        {
            if (send.pendingDownloadId != 0)
            {
                DownloadQueue dl = send.getDownloader();
                if (dl != null)
                    dl.stopTask(send.pendingDownloadId, false, false);
            }
        }
        else
        {
            // If the hasStoragePermission check fails, requestStoragePermission is called with code
            // 112 and no download starts on this tap.
            if (!AppUtils.hasStoragePermission(send))
                AppUtils.requestStoragePermission(send, 112);
            else
            {
                // The bookmarked flag makes onTaskStatusChanged report progress, and it routes
                // onTaskRemoved to the finished-download branch instead of loadVideoSource.
                send.getPost().bookmarked = true;
                // Computed now, so the file name uses the slider page current at the time of the
                // tap.
                final String mediaPath = send.getMediaPath();

                //Prefer the video of the current item when there is one.
                String mediaUrl;
                boolean isVideo;
                // For a carousel, tags and categories are parallel arrays indexed by slider page,
                // and a non-null categories entry wins as video. For example, categories [null,
                // "v.mp4"] with tags ["a.jpg", "b.jpg"] on page 1 gives "v.mp4" with isVideo true.
                // A single post uses publisher as video when set, else genre as image.
                if (send.getPost().tags != null)
                {
                    if (send.getPost().categories[((SliderView) send.findCachedView(ViewIds.sliderView)).getCurrentItem()] == null)
                    {
                        mediaUrl = send.getPost().tags[((SliderView) send.findCachedView(ViewIds.sliderView)).getCurrentItem()];
                        isVideo = false;
                    }
                    else
                    {
                        mediaUrl = send.getPost().categories[((SliderView) send.findCachedView(ViewIds.sliderView)).getCurrentItem()];
                        isVideo = true;
                    }
                }
                else if (send.getPost().publisher == null)
                {
                    mediaUrl = send.getPost().genre;
                    isVideo = false;
                }
                else
                {
                    mediaUrl = send.getPost().publisher;
                    isVideo = true;
                }
                // Final copies are needed because the lambda below captures them.
                final String url = mediaUrl;
                final boolean video = isVideo;
                BuildersKt.launch(send, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> StartDownloadCoroutineKt.startDownload(send, mediaPath, video, sendName, url, continuation));
            }
        }
    }

    /**
     * Common helper for sending request to send post.
     */
    public static final void sendPostRequest(SendInstagramActivity send, boolean includeName)
    {
        // Any exception, including the checked JSONException from put, is rethrown unwrapped
        // through rethrow.
        try
        {
            ExtendedInfo post = send.getPost();

            // The caption currently in the field is written into the post before the JSON is built
            // from it.
            post.language = String.valueOf(((TextInputEditText) send.findCachedView(ViewIds.tvCaption)).getText());

            // Code 5 leaves the post as it is. Other codes first copy the current carousel item
            // into publisher and genre. Then any code except 3 becomes 2 when publisher is set,
            // else 1. For example, code 0 on a video page becomes 2, which also adds the "v" key
            // below.
            if (post.code != 5)
            {
                if (post.tags != null)
                {
                    post.publisher = post.categories[((SliderView) send.findCachedView(ViewIds.sliderView)).getCurrentItem()];
                    post.genre = post.tags[((SliderView) send.findCachedView(ViewIds.sliderView)).getCurrentItem()];
                }

                if (post.code != 3)
                {
                    if (post.publisher != null)
                        post.code = 2;
                    else
                        post.code = 1;
                }
            }
            // The loading dialog is shown before the request, and handleJsonResponse dismisses it.
            send.showDialog(false, null);

            // The passed-in value is replaced here: the name is included only when the user is
            // logged in and the checkbox is checked.
            includeName = App.instance.loggedIn && ((CheckBox) send.findCachedView(ViewIds.cbSendName)).isChecked();

            post.locked = false;

            // Four keys are always written; the others are added only when their field is
            // non-null, and "v" only when code is 2.
            JSONObject data = new JSONObject();
            data.put("sc", Byte.valueOf(post.rating));
            data.put("uf", post.edition);
            data.put("tp", Byte.valueOf(post.code));
            data.put("od", post.locked);
            if (post.genre != null)
                data.put("i", post.genre);
            if (post.isbn != null)
                data.put("vn", post.isbn);
            if (post.code == 2)
                data.put("v", post.publisher);
            if (post.language != null)
                data.put("c", post.language);
            if (post.author != null)
                data.put("ac", post.author);
            if (post.summary != null)
                data.put("ai", post.summary);

            // The string is the decimal form of UsageCounter's window count for 4; for example, a
            // count of 3 gives "3". handleJsonResponse increments that same counter.
            String useragent = new StringBuilder("").append(UsageCounter.getWindowCount(send.getApplicationContext(), 4)).toString();
            // The request number 24 is the value that handleErrorResponse and handleJsonResponse
            // compare against config.width.
            send.getRequest(24, 0, data.toString(), null,
                    null, useragent, null, false, false, null, includeName, true);
        }
        catch (Throwable thrown)
        {
            // Declared as a throw so the compiler sees the method end here.
            throw rethrow(thrown);
        }
    }

    @Override
    public void onDestroy()
    {
        // getDownloader returns the existing mediaDownloader inside this branch, so no new queue
        // is created during teardown.
        if (mediaDownloader != null)
        {
            mediaDownloader.detach();
            if (pendingDownloadId != 0)
            {
                DownloadQueue dl = getDownloader();
                if (dl != null)
                    dl.stopTask(pendingDownloadId, false, false);
            }
        }
        // After super, pending calls tagged "irq" are cancelled, the video player is released, and
        // loading dialogs are dismissed.
        super.onDestroy();

        //Cancel all the connections with tag "irq".
        App.instance.cancelCallsByTag("irq");

        ((RecyclerVideoView) findCachedView(ViewIds.videoViewSend)).release();
        dismissLoadingDialogs();
    }

    @Override
    public void handleErrorResponse(AdSlot responseData)
    {
        // Error responses whose config.width is 24 are dropped silently; all others go to the base
        // handling.
        if (responseData.config.width == 24)
            return;
        super.handleErrorResponse(responseData);
    }

    @Override
    public boolean handleJsonResponse(AdSlot responseData, JSONObject jsonObject, boolean success, String fallback)
    {
        // When the base class does not handle the response and config.width is 24, the dialogs
        // close, the usage counter for 4 is bumped, an error is shown and the activity finishes.
        // It always returns true.
        if (!super.handleJsonResponse(responseData, jsonObject, success, fallback))
        {
            if (responseData.config.width == 24)
            {
                dismissLoadingDialogs();

                UsageCounter.incrementWindowCount(getApplicationContext(), 4);
                showError(false, fallback, false, success, !success);
                finish();
            }
        }
        return true;
    }

    /**
     * Pauses rather than stops, so togglePlayback's isPaused branch can resume from the same
     * position.
     */
    public final void pausePlayback()
    {
        ((ProgressButton) findCachedView(ViewIds.circularProgressBar)).setVisibility(View.VISIBLE);
        ((ProgressButton) findCachedView(ViewIds.circularProgressBar)).reset();

        ((RecyclerVideoView) findCachedView(ViewIds.videoViewSend)).setVisibility(View.GONE);
        ((RecyclerVideoView) findCachedView(ViewIds.videoViewSend)).pause();

        ((SliderView) findCachedView(ViewIds.sliderView)).setAlpha(1.0f);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent receiver)
    {
        super.onActivityResult(requestCode, resultCode, receiver);

        // A result for request 101 that carries data replaces the post's publisher with its "AA"
        // extra.
        if (requestCode == 101 && receiver != null)
        {
            this.getPost().publisher = receiver.getStringExtra("AA");
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pausing happens only when the video is playing, so an idle view is left as it is.
        if (((RecyclerVideoView) this.findCachedView(ViewIds.videoViewSend)).isPlaying())
            pausePlayback();
    }

    /**
     * Updates the play button for the selected slider page.
     */
    @Override
    public void onPageSelected(int position)
    {
        // Leaving a page with a paused video stops it fully and shows the slider again.
        if (((RecyclerVideoView) this.findCachedView(ViewIds.videoViewSend)).isPaused())
            resetPlayback();

        // While a download is marked ready with a pinned page, the slider is forced back to that
        // page and the downloading message is shown instead of switching pages.
        if (this.currentPost != null && this.currentPost.ready && this.pendingSliderIndex >= 0)
        {
            ((SliderView) this.findCachedView(ViewIds.sliderView)).setCurrentItem(this.pendingSliderIndex);
            showError(true, this.getString(R.string.downloading), true, true, false);
            return;
        }
        // Gallery pages always show the completed icon on the button.
        if (this.isGallery)
        {
            ((ProgressButton) this.findCachedView(ViewIds.circularProgressBar)).setVisibility(View.VISIBLE);
            ((ProgressButton) this.findCachedView(ViewIds.circularProgressBar)).circle.setImageResource(R.drawable.ic_dl_complete);
            return;
        }
        if (this.currentPost != null && this.getPost().categories != null)
        {
            // The button shows for pages whose categories entry holds a video and hides for image
            // pages; position indexes categories directly.
            if (this.getPost().categories.length != 0) {
                ((ProgressButton) this.findCachedView(ViewIds.circularProgressBar)).setVisibility(this.getPost().categories[position] == null ? View.GONE : View.VISIBLE);
                ((ProgressButton) this.findCachedView(ViewIds.circularProgressBar)).circle.setImageResource(R.drawable.ic_play_button);
            }
        }
    }

    @Override
    public void showDialog(boolean refreshMenus, Function1<? super Unit, Unit> loaded)
    {
        // The "DLd" tag keeps a single loading dialog; cancelling it cancels calls tagged "main"
        // and finishes the activity.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("DLd");

        // Only one loading dialog tagged "DLd" is shown at a time; a new one is created only when
        // none exists or the existing one is being removed.
        if (fragment == null || fragment.isRemoving())
        {
            setLoadingDialog(LoadingDialog.Companion.newInstance(LoadingDialog.COMPANION, new LoadingDialog.Listener()
            {
                @Override
                public void onCancelled()
                {
                    App.instance.cancelCallsByTag("main");
                    finish();
                }

                @Override
                public void onLoaded(LoadingDialog loadingDialog)
                {
                }

            }, false, 0, 6));
            getLoadingDialog().show(getSupportFragmentManager(), "DLd");
        }
    }

    /**
     * The activity itself serves as the schedule for the base class.
     */
    @Override
    public BaseSimpleActivity getSchedule() { return this; }

    /**
     * Helper function to begin binding on selected post.
     */
    public final void bindPost(ExtendedInfo feedLine)
    {
        // Fills the caption, the aspect ratio when score is nonzero, and the account name, or
        // hides it with INVISIBLE (4) when author is null. A non-null genre selects slider mode;
        // otherwise video mode plays publisher.
        this.currentPost = feedLine;

        ((TextInputEditText) findCachedView(ViewIds.tvCaption)).setText(feedLine.language);

        if (feedLine.score != 0.0f)
            ((PostFrameLayout) findCachedView(ViewIds.containerFeedContent)).setAspectRatio(feedLine.score);

        // Code 1 hides the play button from the start.
        if (feedLine.code == 1)
            ((ProgressButton) findCachedView(ViewIds.circularProgressBar)).setVisibility(View.GONE);

        if (feedLine.author == null)
            ((TextView) findCachedView(ViewIds.tvAccount)).setVisibility(4);
        else
            ((TextView) findCachedView(ViewIds.tvAccount)).setText(feedLine.author);

        // The slider is cleared, then gets one image per tags entry, or genre alone, each marked
        // not loaded with loaded FALSE. The adapter is notified after every add.
        if (feedLine.genre != null)
        {
            ((SliderView) findCachedView(ViewIds.sliderView)).setListener(this);
            ((SliderView) findCachedView(ViewIds.sliderView)).resetImages(true);

            if (this.getPost().tags != null)
            {
                final String[] tags = getPost().tags;
                int i = 0;

                int length = tags.length;
                while (i < length)
                {
                    final String tagUrl = tags[i++];
                    final SliderView slider = (SliderView) findCachedView(ViewIds.sliderView);
                    slider.getImageArray().add(tagUrl);
                    slider.loaded.add(Boolean.FALSE);
                    slider.getAdapter().notifyDataSetChanged();
                }
            }
            else
            {
                final SliderView slider = (SliderView) findCachedView(ViewIds.sliderView);
                slider.getImageArray().add(getPost().genre);
                slider.loaded.add(Boolean.FALSE);
                slider.getAdapter().notifyDataSetChanged();
            }

            ((SliderView) findCachedView(ViewIds.sliderView)).addOnPageChangeListener(this);
            // onPageSelected is called by hand for the current page so the button state matches it
            // before any swipe; a negative index is clamped to 0.
            final int currentPosition = ((SliderView) findCachedView(ViewIds.sliderView)).getCurrentItem();
            this.onPageSelected(currentPosition > 0 ? currentPosition : 0);
        }
        else
        {
            ((SliderView) findCachedView(ViewIds.sliderView)).setAlpha(0.0f);
            ((RecyclerVideoView) findCachedView(ViewIds.videoViewSend)).setVisibility(View.VISIBLE);

            if (feedLine.publisher != null)
                ((RecyclerVideoView) findCachedView(ViewIds.videoViewSend)).setVideoPath(feedLine.publisher);
        }

        if (feedLine.summary != null)
        {
            // The profile picture loads circle-cropped at low priority with a 6000 ms timeout,
            // using a cross-fade transition.
            GlideRequest<Drawable> request = GlideUtils.with(this).loadString(feedLine.summary).apply(new RequestOptions().timeout(6000).dontAnimate().circleCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).priority(Priority.LOW));
            request.transition(DrawableTransitionOptions.withCrossFade());
            request.into((ImageView) this.findCachedView(ViewIds.ivUserProfile));
        }
    }

    /**
     * Handles a tap on the media: loads the image in gallery mode, otherwise plays, pauses or downloads the video.
     */
    public final void togglePlayback(int position)
    {
        // Outside gallery mode, a tap does nothing when the post has no video: no publisher and no
        // categories entry at this position.
        if (!this.isGallery)
        {
            final ExtendedInfo post = this.currentPost;
            if ((post != null ? post.publisher : null) == null && (this.getPost().categories == null || this.getPost().categories[position] == null))
                return;
        }

        if (this.isGallery)
        {
            showDialog(false, null);
            GlideRequest request = GlideUtils.with(this).asBitmap();
            // Gallery mode loads tags[position] as a bitmap, falling back to genre when tags or
            // that entry is null; SendInstagramImageListener receives the result.
            final String[] tags = this.getPost().tags;
            String imageUrl;
            if (tags == null || (imageUrl = tags[position]) == null)
                imageUrl = this.getPost().genre;
            request.load(imageUrl);
            final SendInstagramImageListener imageListener = new SendInstagramImageListener(this);
            request.listener(imageListener);
            // A future target with the original size, loaded on Glide's direct executor.
            request.submit();
        }
        else if (((RecyclerVideoView) this.findCachedView(ViewIds.videoViewSend)).isPlaying())
            this.pausePlayback();
        else if (((RecyclerVideoView) this.findCachedView(ViewIds.videoViewSend)).isPaused())
        {
            ((RecyclerVideoView) this.findCachedView(ViewIds.videoViewSend)).setVisibility(View.VISIBLE);
            ((ProgressButton) this.findCachedView(ViewIds.circularProgressBar)).setVisibility(View.GONE);
            ((RecyclerVideoView) this.findCachedView(ViewIds.videoViewSend)).start();
            ((SliderView) this.findCachedView(ViewIds.sliderView)).setAlpha(0.0f);
        }
        else if (this.getPost().ready)
        {
            DownloadQueue dl = getDownloader();
            if (dl != null)
                dl.stopTask(this.pendingDownloadId, false, false);
        }
        else
        {
            ((ProgressButton) this.findCachedView(ViewIds.circularProgressBar)).setVisibility(View.VISIBLE);
            ((RecyclerVideoView) this.findCachedView(ViewIds.videoViewSend)).setVisibility(View.VISIBLE);
            ((RecyclerVideoView) this.findCachedView(ViewIds.videoViewSend)).setAlpha(0.0f);
            ((RecyclerVideoView) this.findCachedView(ViewIds.videoViewSend)).setSpeed(1.0f);

            // The cache check uses the media path and the current slider page. A missing file
            // makes the button indeterminate while the video streams.
            final boolean exists = new File(AppUtils.cachedMediaPath(this.getMediaPath(), ((SliderView) this.findCachedView(ViewIds.sliderView)).getCurrentItem())).exists();
            if (!exists)
            {
                ((ProgressButton) this.findCachedView(ViewIds.circularProgressBar)).setIndeterminate(true);
                ((ProgressButton) this.findCachedView(ViewIds.circularProgressBar)).resetIfIdle();
            }
            this.loadVideoSource(exists, this.getMediaPath());
        }
    }

    /**
     * Clears pendingDownloadId and listens for playback events. Without a cache it streams the
     * remote URL: the current categories entry, else publisher, else genre. With a cache it plays
     * local item 0 at full opacity and hides the button and the slider.
     */
    public final void loadVideoSource(boolean readyCache, String fixedDownloadPath)
    {
        this.pendingDownloadId = 0;
        ((RecyclerVideoView) this.findCachedView(ViewIds.videoViewSend)).setListener(this);

        if (!readyCache)
        {
            final String downloadPath = this.getPost().categories != null ? this.getPost().categories[((SliderView) this.findCachedView(ViewIds.sliderView)).getCurrentItem()] : (this.getPost().publisher == null ? this.getPost().genre : this.getPost().publisher);
            ((RecyclerVideoView) this.findCachedView(ViewIds.videoViewSend)).setVideoPath(downloadPath);
            return;
        }

        ((RecyclerVideoView) this.findCachedView(ViewIds.videoViewSend)).setVideoPath(AppUtils.cachedMediaPath(fixedDownloadPath, 0));
        ((RecyclerVideoView) this.findCachedView(ViewIds.videoViewSend)).setAlpha(1.0f);

        ((ProgressButton) this.findCachedView(ViewIds.circularProgressBar)).setVisibility(View.GONE);
        ((SliderView) this.findCachedView(ViewIds.sliderView)).setAlpha(0.0f);
    }

    /**
     * Completion and errors both go back to the slider state through resetPlayback;
     * onPlaybackError returns true.
     */
    @Override
    public void onPlaybackCompleted()
    {
        this.resetPlayback();
    }

    @Override
    public void onSingleTap()
    {
    }

    /**
     * Reveals the video that togglePlayback set to alpha 0 while loading, unmutes it, starts it
     * and hides the button.
     */
    @Override
    public void onReadyToPlay(RecyclerVideoView callback)
    {
        ((RecyclerVideoView) this.findCachedView(ViewIds.videoViewSend)).setAlpha(1.0f);
        ((RecyclerVideoView) this.findCachedView(ViewIds.videoViewSend)).setMute(false);
        ((RecyclerVideoView) this.findCachedView(ViewIds.videoViewSend)).start();
        ((ProgressButton) this.findCachedView(ViewIds.circularProgressBar)).clearAnimation();
        ((ProgressButton) this.findCachedView(ViewIds.circularProgressBar)).setVisibility(View.GONE);
        ((SliderView) this.findCachedView(ViewIds.sliderView)).setAlpha(0.0f);
    }

    @Override
    public void onBufferFull()
    {
    }

    @Override
    public boolean onPlaybackError(Exception exception)
    {
        this.resetPlayback();
        return true;
    }

    /**
     * finish() only schedules closing, so null is still returned to the caller when no post is
     * bound.
     */
    public final ExtendedInfo getPost()
    {
        if (this.currentPost == null)
            finish();
        return this.currentPost;
    }

    /**
     * @return the file name used for the current medium.
     */
    public final String getMediaPath()
    {
        // Without an isbn the name comes from currentTimestamp(). A carousel gets a per-item name
        // from fileName and the current slider index.
        if (getPost().isbn == null)
            return "" + String.valueOf(AppUtils.currentTimestamp());
        // For example, isbn "abc" on carousel page 2 becomes AppUtils.fileName("abc", 2), while a
        // single post uses "abc" as is.
        return getPost().tags != null ? AppUtils.fileName(getPost().isbn, ((SliderView) findCachedView(ViewIds.sliderView)).getCurrentItem()) : getPost().isbn;
    }

    @Override
    public void onPageScrolled(int position, float posOffset, int posOffsetPixels)
    {
        // Swiping more than 5 percent of a page away pauses a playing video.
        if (((RecyclerVideoView) this.findCachedView(ViewIds.videoViewSend)).isPlaying() && posOffset > 0.05f)
             this.pausePlayback();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onNetworkChanged(boolean hasNetwork, boolean activeNetwork)
    {
    }
    @Override
    public void onBufferingStateChanged(boolean state, byte percent)
    {
    }
    /**
     * A scroll event is treated as a tap on that index.
     */
    @Override
    public void onScrollAt(int index, int lastIndex, int total) { this.togglePlayback(index);}

    @Override
    public void onDoubleTap() { }

    /**
     * A lazy initializer for getting the download queue.
     *
     * @return the download queue.
     */
    public final DownloadQueue getDownloader()
    {
        // The first call creates the queue with this activity as its listener; later calls reuse
        // it.
        if (mediaDownloader == null)
            mediaDownloader = AppUtils.createDownloadManager(this, this, false);
        return mediaDownloader;
    }

    @Override
    public void onTaskStatusChanged(DownloadTask task, byte status)
    {
        //Update the progress bar
        if (getPost().bookmarked && task.verifying)
            this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    ((ProgressButton) findCachedView(ViewIds.circularProgressBar)).setProgress(status);
                }
            });
    }

    @Override
    public void onTaskRemoved(DownloadTask task)
    {
        // The downloaded file is scanned after ready and the pinned page are cleared. User
        // downloads or taskType 1 finish with the completion animation when verifying, else the
        // dialogs close. taskType 1 posts an open-file notification, and an image shows the
        // finished message. Any other task was a playback download, so its file is played at once.
        File filePath = AppUtils.downloadTarget(task.name + "." + task.extra, this);

        getPost().ready = false;
        pendingSliderIndex = -1;

        if (filePath != null)
            AppUtils.scanFile(this, filePath.getPath(), task.verifying);

        // Passed to the notification as its last argument and never changed.
        int success = 0;
        if (task.taskType == 1 || getPost().bookmarked)
        {
            if (task.verifying)
            {
                getPost().level = 100;
                this.animateRotation();
            }
            else dismissLoadingDialogs();

            if (task.taskType == 1)
                AppUtils.showOpenFileNotification(this, task.name, task.verifying, false, success);
            else if (getPost().publisher == null)
                showError(true, getString(R.string.download_finished), true, false, false);
        }
        else loadVideoSource(true, task.name);
    }

    @Override
    public void onTaskQueued(DownloadTask task) { }

    @Override
    public void onTaskUpdated(DownloadTask task, boolean exists, boolean exit)
    {
        // A verifying update clears the ready state and runs the rotation on the UI thread; any
        // other update only closes the loading dialogs.
        if (task.verifying)
        {
            getPost().ready = false;
            pendingSliderIndex = -1;
            this.runOnUiThread(new Runnable()
            {
                @Override
                public void run() { animateRotation();}
            });
            return;
        }
        dismissLoadingDialogs();
    }

    /**
     * Stops the video and shows the slider again.
     */
    public final void resetPlayback()
    {
        ((RecyclerVideoView) findCachedView(ViewIds.videoViewSend)).stopPlayback();
        // Only a visible video view becomes INVISIBLE, so a view already GONE stays GONE.
        if (((RecyclerVideoView) this.findCachedView(ViewIds.videoViewSend)).getVisibility() == View.VISIBLE)
            ((RecyclerVideoView) this.findCachedView(ViewIds.videoViewSend)).setVisibility(View.INVISIBLE);

        ((SliderView) this.findCachedView(ViewIds.sliderView)).setAlpha(1.0f);
        ((ProgressButton) this.findCachedView(ViewIds.circularProgressBar)).reset();
        ((ProgressButton) this.findCachedView(ViewIds.circularProgressBar)).setVisibility(View.VISIBLE);
    }

    /**
     * A null result is stored too, but get then returns null, so the lookup runs again on the next
     * call.
     */
    public View findCachedView(int id)
    {
        if (this.viewCache == null)
            this.viewCache = new HashMap();

        View cachedView = (View) this.viewCache.get(id);
        if (cachedView == null)
        {
            cachedView = this.findViewById(id);
            this.viewCache.put(id, cachedView);
        }
        return cachedView;
    }

    /**
     * Throws the given throwable without wrapping it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The unchecked cast is erased at runtime, so the original throwable is thrown as is. T is
        // inferred as RuntimeException at the call site, so callers need not declare checked
        // exceptions.
        throw (T) thrown;
    }
}
