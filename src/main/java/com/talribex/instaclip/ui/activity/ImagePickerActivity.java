/*
 * Lets the user pick images from the media store, or items from the video store in the GIF mode,
 * and returns the chosen ones to the caller as a parcelable list. Intent extras set the mode, the
 * limit, the titles and whether items are first grouped into folders. On each resume the storage
 * permission is checked, and then an ImageLoader thread queries the store, fills images and
 * folders, and posts MSG_REFRESH to uiHandler, which switches the grid to folders or images. A
 * ContentObserver restarts loading on media changes, and stopLoading interrupts and joins any
 * running loader first.
 */
package com.talribex.instaclip.ui.activity;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.view.ProgressWheel;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import app.ui.feed.ToolbarBinder;
import app.coroutine.BaseSimpleActivity;
import app.coroutine.ImagePickerClickListener;
import main.app.core.ui.base.ThemeHelper;
import app.ui.callback.Callback;
import app.ui.callback.Observer;
import app.picker.adapter.FolderAdapter;
import app.picker.adapter.ImageAdapter;
import app.picker.model.Folder;
import app.picker.model.Image;
import app.feed.menu.GridSpacingDecoration;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImagePickerActivity extends BaseSimpleActivity implements Callback {

	public RecyclerView recyclerView;
	public GridLayoutManager gridLayoutManager;
	public TextView emptyView;
	public ProgressWheel progressBar;
	public ArrayList<Image> selectedImages;
	/**
	 * Written by the loader thread and read by uiHandler on the main thread after MSG_REFRESH.
	 */
	public ArrayList<Image> images;
	public ContentObserver mediaObserver;
	public Thread loaderThread;
	public ImageAdapter imageAdapter;
	public FolderAdapter folderAdapter;
	/**
	 * Replaced with a new list on every load, and filled only when folderMode is on.
	 */
	public List<Folder> folders;
	public Handler uiHandler;
	public Parcelable savedLayoutState;
	/**
	 * 99 is both the default from the intent and the value updateTitle treats as "no limit".
	 */
	public int selectionLimit;
	public int pickMode;
	public boolean folderMode;
	public String directoryName;
	/**
	 * A "file:" URI string for the photo the camera app is writing. It is stored under the "PI"
	 * saved-state key so the camera result can still find it after recreation.
	 */
	public String pendingImageUri;
	public String folderTitle;
	public String title;
	public int folderColumns;
	public int imageColumns;
	public GridSpacingDecoration itemDecoration;

	public RelativeLayout mainLayout;

	/**
	 * Permission request codes: an IR_IMAGE grant starts loading, and an IR_IMAGE2 grant launches
	 * the camera.
	 */
	private static final int IR_IMAGE = 23;
	private static final int IR_IMAGE2 = 24;
	public static final int REQUEST_CAMERA = 2000;
	/**
	 * What codes for uiHandler: MSG_FETCH shows the spinner, MSG_REFRESH shows the loaded folders
	 * or images, and MSG_ERROR is posted when the query returns no cursor.
	 */
	private static final int MSG_FETCH = 2001;
	private static final int MSG_REFRESH = 2002;
	private static final int MSG_ERROR = 2003;

	private static final String KEY_LIMIT_MAX_IMAGE = "LL";
	private static final String KEY_MODE = "MD";
	private static final String KEY_FOLDER_MODE = "FD";
	private static final String KEY_FOLDER_TITLE = "FT";
	private static final String KEY_TITLE = "TI";
	private static final String KEY_IMAGE_DIRECTORY = "IDD";
	private static final String KEY_SELECTED_IMAGES = "SD";
	/**
	 * This is the same "SD" key as KEY_SELECTED_IMAGES, so the result list is stored under the key
	 * a caller uses to pass in a preselection.
	 */
	private static final String KEY_DATA_RESULT = "SD";
	private static final int MODE_MULTIPLE = 2;
	private static final int MODE_GIF = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored before anything else, so that a camera result delivered after recreation
			// can use it.
			pendingImageUri = savedInstanceState.getString("PI");
		}
		setContentView(R.layout.activity_image_picker);
		int statusColor = App.instance.darkTheme ? R.color.grey_900 : R.color.white;
		ThemeHelper.setStatusBarColor2(this, statusColor);

        final Intent intent = getIntent();

        if (intent == null) {
            onBackPressed();
        }

		mainLayout = findViewById(R.id.main);
		progressBar = findViewById(R.id.progress_bar);
		emptyView = findViewById(R.id.tv_empty_images);
		recyclerView = findViewById(R.id.recyclerView);

		selectionLimit = intent.getIntExtra(KEY_LIMIT_MAX_IMAGE, 99);
		pickMode = intent.getIntExtra(KEY_MODE, MODE_MULTIPLE);
		folderMode = intent.getBooleanExtra(KEY_FOLDER_MODE, false);

		folderTitle = intent.hasExtra(KEY_FOLDER_TITLE)
				? intent.getStringExtra(KEY_FOLDER_TITLE)
				: getString(R.string.title_folder);

		title = intent.hasExtra(KEY_TITLE)
				? intent.getStringExtra(KEY_TITLE)
				: getString(R.string.title_select_image);

		directoryName = intent.getStringExtra(KEY_IMAGE_DIRECTORY);
		// A missing or empty extra falls back to the string resource. The name becomes the
		// subfolder of the public Pictures directory for camera shots.
		if (directoryName == null || TextUtils.isEmpty(directoryName)) {
            directoryName = getString(R.string.image_directory);
        }

		// A preselection is read only in multiple mode; in every other mode the picker starts with
		// an empty selection.
		if (pickMode == MODE_MULTIPLE && intent.hasExtra(KEY_SELECTED_IMAGES)) {
            selectedImages = intent.getParcelableArrayListExtra(KEY_SELECTED_IMAGES);
        }
		if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }

		images = new ArrayList<>();
		imageAdapter = new ImageAdapter(this, images, selectedImages, this);
		// Items get a play icon in GIF mode only, because the list then comes from the video
		// store.
		if (pickMode == MODE_GIF) {
			imageAdapter.showPlayIcon = true;
		}
		else {
            imageAdapter.showPlayIcon = false;
        }

		// The folder adapter gets a no-op observer here; its folder list is assigned later, in
		// showFolders.
		folderAdapter = new FolderAdapter(this, new Observer() {});

		int orientation = getResources().getConfiguration().orientation;
		// This must run after recyclerView is found and folderMode is read, because
		// configureLayout calls isFolderView, which reads both.
		configureLayout(orientation);

		View toolbarView = findViewById(R.id.toolbar);
		String titleTxt = folderMode ? folderTitle : title;
		// The back arrow goes through onBackPressed, so in folder mode it steps back to the folder
		// grid; the done icon calls onDoneClicked.
		ToolbarBinder.bindToolbar(toolbarView, titleTxt, view -> onBackPressed(),
				R.drawable.crop_image_menu_done, this::onDoneClicked, 0, null,
				0, null);

		// The done button starts hidden; updateTitle shows it once an image is selected.
		findViewById(R.id.ibToolbarOne).setVisibility(View.GONE);
}

	public void onDoneClicked(View buttonDone) {
		// With nothing selected, a tap on done does nothing and the picker stays open.
		if (selectedImages != null && selectedImages.size() > 0) {
			Intent data = new Intent();
			data.putParcelableArrayListExtra(KEY_DATA_RESULT, selectedImages);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case IR_IMAGE:
			case IR_IMAGE2:
				if (requestCode == IR_IMAGE2) {
					// A camera request that was denied or cancelled (empty results) is dropped
					// without a message.
					if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
						return;
                    }
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// If no app handles ACTION_IMAGE_CAPTURE, only a toast is shown.
					if (intent.resolveActivity(getPackageManager()) != null) {
						File imageFile = null;
						final String subDir = directoryName;
						File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), subDir);
						// Create an image file name
						if (dir.exists() || dir.mkdirs()) {
							// The file name takes a yyyyMMdd_HHmmss stamp. createTempFile then
							// inserts random digits before ".jpg", so two shots in the same second
							// still get distinct files.
							String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
							String imageFileName = "IMG_" + timeStamp;
							try {
								imageFile = File.createTempFile(imageFileName, ".jpg", dir);

							}
							catch (IOException ignored) {
							}

						}

						if (imageFile != null) {

							// The camera app receives a content URI from the FileProvider
							// authority, while pendingImageUri keeps the plain file path for the
							// media scan after capture.
							Uri photoURI = FileProvider.getUriForFile(this,
									getString(R.string.shared_file_provider), imageFile);
							pendingImageUri = "file:" + imageFile.getAbsolutePath();
							intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

							startActivityForResult(intent, REQUEST_CAMERA);

						}
						else {
                            Toast.makeText(this, getString(R.string.error_create_image_file), Toast.LENGTH_LONG).show();
                        }

					}
					else {
                        Toast.makeText(this, getString(R.string.error_no_camera), Toast.LENGTH_LONG).show();
                    }
				}
				else if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                }
				else {
                    startLoading();
                }

				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Interrupts the loader and blocks the caller until the thread exits, so a new loader does not
	 * run alongside the old one on images and folders.
	 */
	public final void stopLoading() {
		if (loaderThread == null) {
            return;
        }
		if (loaderThread.isAlive()) {
			loaderThread.interrupt();
			try {
				loaderThread.join();
			}
			catch (InterruptedException e) {
				// If the join itself is interrupted, the trace is printed and the method returns,
				// and a new loader may then start while the old one finishes.
				e.printStackTrace();
			}
		}
	}

	public final void startLoading() {
		// Called on every resume, every media change and every storage grant; each call replaces
		// the current loader.
		stopLoading();
		Runnable imageLoader = new ImageLoader();
		loaderThread = new Thread(imageLoader);
		loaderThread.start();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app may outlive this activity: the photo's path is kept for the result.
		outState.putString("PI", pendingImageUri);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopLoading();
		getContentResolver().unregisterContentObserver(mediaObserver);
		mediaObserver = null;
		if (uiHandler != null) {
			// Pending loader messages are dropped so they do not update views after destroy. The
			// loader also checks for a null handler before it posts a refresh.
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume checks the permission again, so coming back from the permission dialog or
		// from settings reloads the list.
		checkStoragePermission();
	}

	public final boolean isFolderView() {
		// True in folder mode while the folder grid is shown, or before any adapter is set. It
		// becomes false once applyImages attaches the image adapter.
		return folderMode && ((recyclerView.getAdapter() == null) || recyclerView.getAdapter() instanceof FolderAdapter);
	}

	public final void configureLayout(int orientation) {

		// Portrait uses 3 image and 2 folder columns; any other orientation uses 5 and 4.
		imageColumns = orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 5;
		folderColumns = orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 4;
		int spanCount = isFolderView() ? folderColumns : imageColumns;
		// A new layout manager is built on each call, including on rotation.
		gridLayoutManager = new GridLayoutManager(this, spanCount);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setHasFixedSize(true);
		applySpanCount(spanCount);
	}

	public final void applySpanCount(int spanCount) {
		gridLayoutManager.setSpanCount(spanCount);
		// The previous spacing decoration is removed first; otherwise every call would add one
		// more, and the spacing would stack up.
		if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
		itemDecoration = new GridSpacingDecoration(spanCount, getResources().getDimensionPixelSize(R.dimen.item_padding), false);
		recyclerView.addItemDecoration(itemDecoration);
	}

	public final void updateTitle() {
		TextView title = findViewById(R.id.tvToolbar);
		if (isFolderView()) {
			title.setText(folderTitle);
			findViewById(R.id.ibToolbarOne).setVisibility(View.GONE);
		}
		else {
			// For example, 3 selected with a limit of 10 fills selected_with_limit with 3 and 10,
			// while the limit 99 fills selected with just the count. Modes other than multiple
			// keep the current text.
			if (selectedImages.size() != 0) {
				if (pickMode == MODE_MULTIPLE) {
					if (selectionLimit == 99) {
						title.setText(String.format(getString(R.string.selected), selectedImages.size()));
					}
					else {
						title.setText(String.format(getString(R.string.selected_with_limit), selectedImages.size(), selectionLimit));
					}
				}
				findViewById(R.id.ibToolbarOne).setVisibility(View.VISIBLE);
			}
			else {
				title.setText(this.title);
				findViewById(R.id.ibToolbarOne).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only REQUEST_CAMERA is handled here, and only when the result is RESULT_OK.
		switch (requestCode) {

			case REQUEST_CAMERA:

				if (resultCode == RESULT_OK) {
					// pendingImageUri was set just before the camera was launched for
					// REQUEST_CAMERA, and kept in the saved state if this activity was recreated.
					Uri imageUri = Uri.parse(pendingImageUri);
					if (imageUri == null) {
                        return;
                    }
					// Scanning the file path makes the media store index the new photo, so the
					// reload that follows includes it.
					MediaScannerConnection.scanFile(this, new String[]{imageUri.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

						public void onScanCompleted(String path, Uri uri) {
							// After the scan the permission check reloads the list, so the new
							// photo appears. The scan reports on a binder thread, so the check
							// runs on the main thread.
							runOnUiThread(() -> recheckPermission(ImagePickerActivity.this));
						}

					});

				}
		}
	}

	public final void checkStoragePermission() {
		// Loading is gated on WRITE_EXTERNAL_STORAGE. Each grant check runs again on every resume.
		int hasExternalPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasExternalPermission == PackageManager.PERMISSION_GRANTED) {
			startLoading();
		}
		else {
			String[] permissionArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
			// A rationale is wanted when the user refused before but can still be asked, so the
			// request is made again directly.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				ActivityCompat.requestPermissions(this, permissionArray, IR_IMAGE);
			}

			else {
				final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
				// Without a rationale, the user was either never asked or refused for good. The
				// writeExternalRequested flag tells these apart: the first time it asks, and
				// afterwards it shows the snackbar.
				if (!sharedPreferences.getBoolean("writeExternalRequested", false)) {
					ActivityCompat.requestPermissions(this, permissionArray, IR_IMAGE);

					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
					editor.putBoolean("writeExternalRequested", true);
					// commit writes the flag synchronously, so a quick resume after the dialog
					// already sees it set.
					editor.commit();
				}
				else {
					Snackbar snackbar = Snackbar.make(mainLayout,
							R.string.msg_no_write_external_permission,
							Snackbar.LENGTH_INDEFINITE);
					ImagePickerClickListener clickListener = new ImagePickerClickListener(this);
					// Show the OK action, or hide the action view when its text is empty
					// setAction shows the OK action, or hides the action view when its text is empty;
					// a tap runs the listener and dismisses the snackbar.
					snackbar.setAction(R.string.ok, clickListener);
					snackbar.show();
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The grid columns are rebuilt for the new orientation without reloading the media.
		configureLayout(newConfig.orientation);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new handler is made on each start. Created on the main thread, it posts to the main
		// looper, so the loader's messages update views there.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_FETCH:
						// Sent only for the first load (no adapter yet), so later reloads do not
						// flash the spinner.
						progressBar.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
						emptyView.setVisibility(View.GONE);
						break;
					case MSG_REFRESH:
						List<Image> temp = new ArrayList<>();
						temp.addAll(selectedImages);
						ArrayList<Image> temp2 = new ArrayList<>();
						// applyImages gets a copy of images, a snapshot rather than the list that
						// the loader thread rewrites on each run.
						temp2.addAll(images);
						if (folderMode) {
							// Inside a folder's grid the user keeps their place.
							if (isFolderView()) showFolders();
							// If no folder was found, the empty view replaces the grid.
							if (folders.size() == 0) {
								progressBar.setVisibility(View.GONE);
								recyclerView.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
								return;
							}
						}
						else {
							applyImages(ImagePickerActivity.this, temp2);
							if (images.size() == 0) {
								progressBar.setVisibility(View.GONE);
								recyclerView.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
								return;
							}
						}
						// Reached only when there is something to show.
						progressBar.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
						break;
					default:
						super.handleMessage(msg);
				}
			}
		};
		// The observer of an earlier start goes first, so each change reloads once.
		if (mediaObserver != null) {
			getContentResolver().unregisterContentObserver(mediaObserver);
		}
		// Change callbacks arrive through uiHandler, so restartLoading, with its join, runs on the
		// main thread.
		mediaObserver = new ContentObserver(uiHandler) {
			@Override
			public void onChange(boolean selfChange) {
				restartLoading(ImagePickerActivity.this);
			}
		};
		(pickMode != MODE_GIF ? getContentResolver() : getContentResolver())
				.registerContentObserver(pickMode != MODE_GIF
								? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
								: MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						false, mediaObserver);
	}

	@Override
	public void onBackPressed() {
		// Outside folder mode, or when the folder grid is already shown, back cancels the picker.
		// Inside a folder it returns to the folder grid and clears the selection.
		if (!folderMode || isFolderView()) {
			setResult(RESULT_CANCELED);
			finish();
		}
		else {
			showFolders();
			findViewById(R.id.ibToolbarOne).setVisibility(View.GONE);
			imageAdapter.selectedImages.clear();
			int count = imageAdapter.getItemCount();
			// The "rmv" payload is passed to the adapter's partial rebind for every row, so the
			// rows can redraw without a full rebind.
			imageAdapter.notifyItemRangeChanged(0, count, "rmv");
		}
	}

	public final void showFolders() {
		// The folder list from the latest load is handed over each time the folders are shown.
		folderAdapter.folders = folders;
		folderAdapter.notifyDataSetChanged();
		// Columns and spacing switch to folder columns before the folder adapter is attached.
		// After it is attached, isFolderView is true when updateTitle runs.
		applySpanCount(folderColumns);
		recyclerView.setAdapter(folderAdapter);
		if (savedLayoutState != null) {
			gridLayoutManager.setSpanCount(folderColumns);
			recyclerView.getLayoutManager().onRestoreInstanceState(savedLayoutState);
		}
		updateTitle();
	}

    // ######################### #Sub Classes ######################################################

    public class ImageLoader implements Runnable {

        @Override
        public void run() {
            // Background priority keeps the query from competing with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            final String[] columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            final String[] gif_columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            // The spinner message is sent only when no grid has been shown yet.
            if (recyclerView.getAdapter() == null) {
                Message message = uiHandler.obtainMessage();
                message.what = MSG_FETCH;
                message.sendToTarget();
            }
            // The loader checks for interruption before the query and on every row, so
            // stopLoading's join returns soon after it interrupts.
            if (Thread.interrupted()) {
                return;
            }
            // Rows are sorted by DATE_ADDED ascending; the loop walks them from last to first, so
            // the newest items come first.
            Cursor cursor = (pickMode != MODE_GIF
                    ? ImagePickerActivity.this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media.DATE_ADDED) : ImagePickerActivity.this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, gif_columns, null, null, MediaStore.Images.Media.DATE_ADDED));
            if (cursor == null) {
                Message message = uiHandler.obtainMessage();
                message.what = MSG_ERROR;
                message.sendToTarget();
                return;
            }
            // Results are collected in a separate list and copied into images only after the whole
            // cursor has been read.
            ArrayList<Image> tempImages = new ArrayList<>(cursor.getCount());
            folders = new ArrayList<>();
            // moveToLast is false for an empty cursor. The lists then stay empty, and the refresh
            // shows the empty view.
            if (cursor.moveToLast()) {
                do {
                    if (Thread.interrupted()) {
                        cursor.close();
                        return;
                    }
                    Uri uri;
                    // From Android 10 (Q) on, each item is addressed by a content URI built from
                    // its _ID; before that, by a file URI built from the DATA path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        // Build the uri
                        long id = cursor.getLong(cursor.getColumnIndex(columns[0]));
                        uri = ContentUris.withAppendedId(pickMode != MODE_GIF
                                ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    }
                    else {
                        uri = Uri.fromFile(new File(cursor.getString(cursor.getColumnIndex(columns[2]))));
                    }

                    String name = cursor.getString(cursor.getColumnIndex(columns[1]));
                    String folderName = cursor.getString(cursor.getColumnIndex(columns[3]));
                    // A null bucket name becomes an empty string, so the equals check below cannot
                    // fail on null, and all such items share one folder.
                    if(folderName == null){
                        folderName = "";
                    }
                    Image image = new Image(name, uri);
                    tempImages.add(image);
                    if (folderMode) {
                        Folder folder = null;
                        // A linear search, so folders keep the order of their newest item, and the
                        // cost grows with rows times folders.
                        for (Folder aFolder : folders) {
                            if (aFolder.name.equals(folderName)) {
                                folder = aFolder;
                                break;
                            }
                        }
                        if (folder == null) {
                            folder = new Folder(folderName);
                            folders.add(folder);
                        }

                        folder.images.add(image);
                    }
                }
                while (cursor.moveToPrevious());
            }

            cursor.close();
            if (images == null) {
                images = new ArrayList<>();
            }
            images.clear();
            images.addAll(tempImages);
            // After onDestroy the handler is null, and no refresh is posted.
            if (uiHandler != null) {
                Message message = uiHandler.obtainMessage();
                message.what = MSG_REFRESH;
                message.sendToTarget();
            }
            // Clears any interrupt that arrived after the last check, so it is not left on the
            // finished thread.
            Thread.interrupted();
        }
    }

    public static void restartLoading(ImagePickerActivity imagePickerActivity) {
        // Called from the media-change observer.
        imagePickerActivity.startLoading();
    }

    public static void recheckPermission(ImagePickerActivity imagePickerActivity) {
        // Called on the main thread after a camera photo has been scanned.
        imagePickerActivity.checkStoragePermission();
    }

    public static void openAppSettings(ImagePickerActivity activity) {
        // Opens this app's page in the system settings, started in a new task.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

	public static void applyImages(ImagePickerActivity imagePickerActivity, ArrayList<Image> imageList) {
		// Fills the adapter's list, switches to image columns, attaches the image adapter and
		// refreshes the title. After this, isFolderView returns false.
		imagePickerActivity.imageAdapter.images.clear();
		imagePickerActivity.imageAdapter.images.addAll(imageList);
		imagePickerActivity.applySpanCount(imagePickerActivity.imageColumns);
		imagePickerActivity.recyclerView.setAdapter(imagePickerActivity.imageAdapter);
		imagePickerActivity.updateTitle();
	}
}
