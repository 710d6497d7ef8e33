/*
 * Backs a storage screen that counts, sizes and deletes the .mp4 and .jpg files in the InstaClip
 * folder of external storage, plus a player media cache folder. onCreate wires four row click
 * listeners and launches ManageSpaceLoader as a coroutine. deleteFilesAndShowResult asks
 * CleanupHelper.deleteFiles to remove files under a keep rule, subtracts the result from the
 * shared count and size fields, and redraws only the changed row through refreshStats$default and
 * updateCountViews. The auto-remove choice, an option from 0 to 5, is stored in preferences and
 * shown as its matching label. deleteFiles and getStorageStats report sizes in whole units of 1000
 * bytes.
 */
package com.talribex.instaclip.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;

import app.coroutine.BaseSimpleActivity;
import app.coroutine.DeleteCacheClickListener;
import app.coroutine.DeletePhotoClickListener;
import app.coroutine.DeleteVideoClickListener;
import app.coroutine.AutoRemoveClickListener;
import app.coroutine.ManageSpaceLoader;
import app.feed.menu.TextFormatter;
import app.feed.player.PlayerCache;
import app.util.FileUtils;
import app.glide.ViewIds;
import app.data.ads.UiHelper;

import kotlin.Pair;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import app.util.AppUtils;

public final class ManageSpaceActivity extends BaseSimpleActivity {

    /**
     * Single stateless CleanupHelper used by deleteFilesAndShowResult; its constructor ignores the
     * marker argument.
     */
    public static final CleanupHelper Companion = new CleanupHelper(null);

    /**
     * Created lazily by findCachedView; maps view ids to the views found for them.
     */
    public HashMap viewCache;

    /**
     * Counts for the three rows drawn by updateCountViews; deleteFilesAndShowResult subtracts
     * deleted files from the video and photo counts and passes both counts to deleteFiles as the
     * totals for the keep-recent rule.
     */
    public int videoCount;

    public int photoCount;

    public int cacheVideoCount;

    /**
     * Sizes are in the units deleteFiles returns, whole thousands of bytes, and a value of 0 or
     * less is drawn as a plain 0.
     */
    public int videoSize;

    public int photoSize;

    public int cacheVideoSize;

    /**
     * Stores the option under key AA in the private preferences file A11 with apply, so the write
     * finishes in the background, then updates the auto-remove label only if that view is found.
     */
    public static final void setAutoRemoveOption(ManageSpaceActivity activity, int option) {
        activity.getSharedPreferences("A11", 0).edit().putInt("AA", option).apply();
        TextView view = (TextView) activity.findCachedView(ViewIds.tvManageSpaceAutoRemove);
        if (view != null) {
            Context appContext = activity.getApplicationContext();
            // The branches below pick the same strings as CleanupHelper.getOptionLabel; an option
            // outside 0 to 5 leaves label null when it reaches setText.
            String label = null;
            if (option != 0) {
                if (option != 1) {
                    if (option != 2) {
                        if (option != 3) {
                            if (option != 4) {
                                if (option == 5) {
                                    label = appContext.getString(R.string.delete_file_keep_this_month);
                                }
                            } else {
                                label = appContext.getString(R.string.delete_file_keep_this_week);
                            }
                        } else {
                            label = appContext.getString(R.string.delete_file_keep_this_dat);
                        }
                    } else {
                        label = appContext.getString(R.string.delete_file_keep_50_recent);
                    }
                } else {
                    label = appContext.getString(R.string.delete_file_keep_10_recent);
                }
            } else {
                label = appContext.getString(R.string.for_ever);
            }

            view.setText(label);
        }

    }

    /**
     * Runs the delete directly on the calling thread and passes the current counts, so the
     * keep-recent options know how many matching files exist.
     */
    public static final void deleteFilesAndShowResult(ManageSpaceActivity activity, boolean videos, int option) {
        Pair<Integer, Integer> result = Companion.deleteFiles(activity.getApplicationContext(), videos, option, activity.videoCount, activity.photoCount);
        // The pair holds the number of files deleted and their total size in thousands of bytes.
        int deletedCount = ((Number) result.getFirst()).intValue();
        int deletedSize = ((Number) result.getSecond()).intValue();
        if (videos) {
            activity.videoCount -= deletedCount;
            activity.videoSize -= deletedSize;
            // Mask 6 sets bits 2 and 4, forcing the photo and cache flags false so only the video
            // row is redrawn; mask 5 below sets bits 1 and 4 and leaves only the photo row.
            refreshStats$default(activity, true, false, false, 6);
        } else {
            activity.photoCount -= deletedCount;
            activity.photoSize -= deletedSize;
            refreshStats$default(activity, false, true, false, 5);
        }

        // Formats the deleted count into the number_of_deleted string, so deleting 4 files puts 4
        // into that text.
        String message = String.format(activity.getString(R.string.number_of_deleted),
                Arrays.copyOf(new Object[]{Integer.valueOf(deletedCount)}, 1));
        UiHelper.showToast(activity, message, false, false, false, 28);
    }

    /**
     * Returns the count from FileUtils.deleteRecursively on the media folder of the external cache
     * directory, less 2 and never below zero.
     */
    public static final int getCacheSize(ManageSpaceActivity activity) {
        // Release the shared instance before touching the cache folder.
        if (PlayerCache.instance != null) {
            PlayerCache.instance.cache.release();
            PlayerCache.instance.cache = null;
            PlayerCache.instance = null;
        }
        File cacheDir = new File(activity.getExternalCacheDir(), "media");
        int count = FileUtils.deleteRecursively(cacheDir);
        // For example a count of 7 returns 5, while 0 or 1 returns 0.
        return count >= 2 ? count - 2 : 0;
    }

    /**
     * Each true flag redraws one row as its count followed by its size in parentheses, or as count
     * (0) when the size is zero or negative; rows whose flag is false keep their old text.
     */
    public final void updateCountViews(boolean showVideos, boolean showPhotos, boolean showCache) {
        Object sizeText;
        if (showVideos) {
            TextView videoView = (TextView) this.findCachedView(ViewIds.tvManageSpaceVideoNumber);
            StringBuilder videoBuilder = new StringBuilder();
            videoBuilder.append(this.videoCount).append(" (");
            if (this.videoSize > 0) {
                sizeText = TextFormatter.formatSizeAndDuration(this.videoSize, 0);
            } else {
                sizeText = 0;
            }
            videoBuilder.append(sizeText).append(")");
            videoView.setText(videoBuilder.toString());
        }

        if (showPhotos) {
            TextView photoView = (TextView) this.findCachedView(ViewIds.tvManageSpacePhotoNumber);
            StringBuilder photoBuilder = new StringBuilder();
            photoBuilder.append(this.photoCount).append(" (");
            if (this.photoSize > 0) {
                sizeText = TextFormatter.formatSizeAndDuration(this.photoSize, 0);
            } else {
                sizeText = 0;
            }

            photoBuilder.append(sizeText).append(")");
            photoView.setText(photoBuilder.toString());
        }

        if (showCache) {
            TextView cacheView = (TextView) this.findCachedView(ViewIds.tvManageSpaceCacheVideoNumber);
            StringBuilder cacheBuilder = new StringBuilder();
            cacheBuilder.append(this.cacheVideoCount).append(" (");
            if (this.cacheVideoSize > 0) {
                sizeText = TextFormatter.formatSizeAndDuration(this.cacheVideoSize, 0);
            } else {
                sizeText = 0;
            }

            cacheBuilder.append(sizeText).append(")");
            cacheView.setText(cacheBuilder.toString());
        }

    }

    /**
     * Each set bit in mask forces one flag false before updateCountViews runs: bit 1 the videos
     * flag, bit 2 the photos flag, bit 4 the cache flag; clear bits keep the value passed in.
     */
    public static void refreshStats$default(ManageSpaceActivity activity, boolean showVideos, boolean showPhotos, boolean showCache, int mask) {
        if ((mask & 1) != 0) {
            showVideos = false;
        }

        if ((mask & 2) != 0) {
            showPhotos = false;
        }

        if ((mask & 4) != 0) {
            showCache = false;
        }

        activity.updateCountViews(showVideos, showPhotos, showCache);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_manage_space);
        // Picks a dark or white status bar colour from the app theme; the colour is applied only
        // on API 23 and above.
        int statusBarColor = App.instance.darkTheme ? R.color.grey_900 : R.color.white;

        if (Build.VERSION.SDK_INT >= 23) {
            this.getWindow().setStatusBarColor(ContextCompat.getColor(this, statusBarColor));
        }

        // Sets the titled toolbar, then gives each of the four rows its own click listener built
        // with this activity.
        this.setupToolbar(this.getString(R.string.manage_space), true);
        ((LinearLayout) this.findCachedView(ViewIds.llManageSpaceCacheVideo)).setOnClickListener(new DeleteCacheClickListener(this));
        ((LinearLayout) this.findCachedView(ViewIds.llManageSpacePhoto)).setOnClickListener(new DeletePhotoClickListener(this));
        ((LinearLayout) this.findCachedView(ViewIds.llManageSpaceVideo)).setOnClickListener(new DeleteVideoClickListener(this));
        ((LinearLayout) this.findCachedView(ViewIds.llManageSpaceAutoRemove)).setOnClickListener(new AutoRemoveClickListener(this));
        // Starts ManageSpaceLoader with the activity as coroutine scope, the default start mode
        // and no extra context elements, after every listener is already set.
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ManageSpaceLoader(this));
    }

    /**
     * Looks a view up once and then answers from viewCache; a null lookup is stored too, but since
     * get returns null again it is looked up anew on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Stateless helpers that count, label and delete the files in the InstaClip folder.
     */
    public static final class CleanupHelper {

        public CleanupHelper(DefaultConstructorMarker marker) {
        }

        /**
         * Returns two pairs, videos first then photos, each holding a file count and a total size
         * in whole thousands of bytes; the list is empty when a non-null context lacks storage
         * permission or the folder cannot be listed, and a null context skips the permission
         * check.
         */
        public final ArrayList<Pair<Integer, Integer>> getStorageStats(Context context) {
            ArrayList<Pair<Integer, Integer>> stats = new ArrayList<>();
            if (context != null && !AppUtils.hasStoragePermission(context)) {
                return stats;
            }

            // When this path is not a directory, both pairs are reported as zero files and zero
            // size.
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "InstaClip" + "/");
            long videoBytes = 0L;
            int videos = 0;
            long photoBytes;
            int photos;
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files == null) {
                    return stats;
                }
                photoBytes = 0L;
                photos = 0;
                for (File file : files) {
                    // A name ending in .mp4, or a name with no dot whose length is zero, counts as
                    // a video; .jpg counts as a photo and every other file is ignored, so the
                    // zero-length videos add nothing to the byte total.
                    if (file.getName().endsWith(".mp4")
                            || !file.getName().contains(".") && file.length() == 0L) {
                        ++videos;
                        videoBytes += file.length();
                    } else if (file.getName().endsWith(".jpg")) {
                        ++photos;
                        photoBytes += file.length();
                    }
                }
            } else {
                photos = 0;
                photoBytes = 0L;
            }

            // Integer division truncates, so 2,999 bytes give a size of 2 and anything under 1,000
            // bytes gives 0.
            long kilo = 1000;
            stats.add(new Pair<>(Integer.valueOf(videos), Integer.valueOf((int) (videoBytes / kilo))));
            stats.add(new Pair<>(Integer.valueOf(photos), Integer.valueOf((int) (photoBytes / kilo))));
            return stats;
        }

        /**
         * Maps options 0 to 5 to their label strings and returns null for any other option.
         */
        public final String getOptionLabel(Context context, int option) {
            int labelRes;
            if (option != 0) {
                if (option != 1) {
                    if (option != 2) {
                        if (option != 3) {
                            if (option != 4) {
                                if (option != 5) {
                                    return null;
                                }
                                labelRes = R.string.delete_file_keep_this_month;
                            } else {
                                labelRes = R.string.delete_file_keep_this_week;
                            }
                        } else {
                            labelRes = R.string.delete_file_keep_this_dat;
                        }
                    } else {
                        labelRes = R.string.delete_file_keep_50_recent;
                    }
                } else {
                    labelRes = R.string.delete_file_keep_10_recent;
                }
            } else {
                labelRes = R.string.for_ever;
            }

            return context.getString(labelRes);
        }

        /**
         * Deletes matching files under one keep rule and returns the number deleted with their
         * size in thousands of bytes; videoCount or photoCount, whichever matches videos, is used
         * only by the keep-recent options. A single failed delete is skipped, and anything thrown
         * is rethrown unchanged through sneakyThrow.
         */
        public final Pair<Integer, Integer> deleteFiles(Context context, boolean videos, int option, int videoCount, int photoCount) {
            try {
                // Option 0 deletes everything, 1 and 2 keep the most recent files,
                // 3 to 5 keep files modified within the given number of days.
                int days;
                // keepRecent, byDate and deleteAll act as flags; at most one of them is 1 for any
                // option, and all three are 0 for an option outside 0 to 5.
                int keepRecent;
                int byDate;
                int deleteAll;
                int keepCount;
                if (option != 0) {
                    if (option != 1) {
                        if (option != 2) {
                            if (option != 3) {
                                if (option != 4) {
                                    if (option != 5) {
                                        keepCount = 0;
                                        days = 0;
                                        keepRecent = 0;
                                        byDate = 0;
                                    } else {
                                        keepCount = 0;
                                        days = 30;
                                        keepRecent = 0;
                                        byDate = 1;
                                    }
                                } else {
                                    keepCount = 0;
                                    days = 7;
                                    keepRecent = 0;
                                    byDate = 1;
                                }
                            } else {
                                keepCount = 0;
                                days = 1;
                                keepRecent = 0;
                                byDate = 1;
                            }
                        } else {
                            keepCount = 50;
                            days = 0;
                            keepRecent = 1;
                            byDate = 0;
                        }
                    } else {
                        keepCount = 10;
                        days = 0;
                        keepRecent = 1;
                        byDate = 0;
                    }
                    deleteAll = 0;
                } else {
                    keepCount = 0;
                    days = 0;
                    keepRecent = 0;
                    byDate = 0;
                    deleteAll = 1;
                }

                // Same folder as getStorageStats; when it is not a directory nothing is deleted
                // and the result is zero files and zero size.
                File dir = new File(Environment.getExternalStorageDirectory().getPath(), "InstaClip");
                int deletedCount;
                long deletedBytes;
                if (dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    if (files == null) {
                        return new Pair<>(0, 0);
                    }
                    // Sorting oldest first by modification time lets the keep-recent rule delete
                    // from the front of the array.
                    if (keepRecent != 0) {
                        Arrays.sort(files, LastModifiedComparator.INSTANCE);
                    }

                    // The caller's count, not a fresh count of the folder, decides how many files
                    // the keep-recent rule may delete.
                    int total = videos ? videoCount : photoCount;
                    ArrayList<String> deletedPaths = new ArrayList<>();
                    int index = 0;
                    deletedCount = 0;
                    deletedBytes = 0L;
                    for (File file : files) {
                        String name = file.getName();
                        // In video mode, zero-length files whose name has no dot are counted as
                        // videos too.
                        if (videos && (name.endsWith(".mp4")
                                || !name.contains(".") && file.length() == 0L)
                                || !videos && name.endsWith(".jpg")) {
                            long length = file.length();
                            int deleted;
                            if (deleteAll != 0) {
                                // A failed delete is not counted and the loop goes on with the
                                // next file.
                                if (!file.delete()) {
                                    deleted = 0;
                                } else {
                                    deletedBytes += length;
                                    deletedCount++;
                                    deleted = 1;
                                }
                            } else if (keepRecent != 0) {
                                // Files are sorted oldest first; keep the last keepCount of them.
                                if (index < total - keepCount && file.delete()) {
                                    deletedCount++;
                                    deletedBytes += length;
                                    deleted = 1;
                                } else {
                                    deleted = 0;
                                }
                                // index counts only matching files and also advances when a delete
                                // fails; with total 15 and keepCount 10, indexes 0 to 4, the five
                                // oldest, are deleted, and a total at or below keepCount deletes
                                // none.
                                index++;
                            } else {
                                // Reached only for an option outside 0 to 5 and only when a
                                // matching file exists; with no matching file the method returns
                                // zero and zero instead of throwing.
                                if (byDate == 0) {
                                    throw new Exception("no Type has been Chosen");
                                }
                                Calendar limit = Calendar.getInstance();
                                // Field 6 is Calendar.DAY_OF_YEAR, so limit is the current time
                                // minus days; with option 4 a file modified 8 days ago is deleted
                                // and one modified 6 days ago is kept.
                                limit.add(6, -days);
                                if (!new Date(file.lastModified()).before(limit.getTime()) || !file.delete()) {
                                    deleted = 0;
                                } else {
                                    deletedCount++;
                                    deletedBytes += length;
                                    deleted = 1;
                                }
                            }

                            if (deleted != 0) {
                                deletedPaths.add(file.getPath());
                            }
                        }
                    }

                    if (!deletedPaths.isEmpty()) {
                        int size = deletedPaths.size();
                        String[] paths = new String[size];
                        String mimeType = videos ? "mp4/*" : "jpg/*";
                        String[] mimeTypes = new String[deletedPaths.size()];
                        for (int i = 0; i < size; i++) {
                            paths[i] = deletedPaths.get(i);
                            mimeTypes[i] = mimeType;
                        }

                        if (Build.VERSION.SDK_INT >= 19) {
                            MediaScannerConnection.scanFile(context.getApplicationContext(), paths, mimeTypes, null);
                        } else {
                            try {
                                context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED",
                                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } else {
                    deletedBytes = 0L;
                    deletedCount = 0;
                }

                // Integer division drops the remainder, so 3,400,999 deleted bytes are reported as
                // 3400.
                return new Pair<>(deletedCount, (int) (deletedBytes / 1000));
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Rethrows any Throwable unchanged, checked ones included, without declaring it; the cast
         * to T is erased and cannot fail, and the RuntimeException return type lets callers write
         * throw.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
