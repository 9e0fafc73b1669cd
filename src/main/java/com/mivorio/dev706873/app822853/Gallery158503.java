/*
 * Shows a grid of photos bundled in the app's assets and lets the user open one, set it as the
 * wallpaper, or share it from a long-press context menu. The adapter reads file names from a
 * string array, loads thumbnails through a shared cache and reports taps back to the activity
 * through ItemClickListener, which starts a detail activity with the position. Setting a wallpaper
 * first checks the storage permission, then copies the asset into a Pictures subfolder, finds or
 * adds its MediaStore entry and offers an ATTACH_DATA chooser, falling back to a dialog or to
 * WallpaperManager when no app handles it. A receiver registered from onCreate to onDestroy shows
 * a success toast when the wallpaper changes while a direct set is pending. Sharing sends a
 * content URI built from the asset path.
 */
package com.mivorio.dev706873.app822853;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery158503 extends MivorioActivity implements ItemClickListener{

    /**
     * These flags are static because the static nested view holder reads them to decide which
     * context menu items to add.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads, so every instance and every view holder sees the same
     * answer.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.lacksWallpaperSupport();
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();

    /**
     * -1 means the id has not been looked up yet; onCreate fills it only in that case.
     */
    int appId = -1;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoGridAdapter adapter;
    private int pendingIndex = -1;
    /**
     * True only while a direct WallpaperManager set started here is under way, so the receiver
     * toasts for this activity's own changes and not for any other wallpaper change.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Request code that the rationale dialog passes to requestPermissions;
     * onRequestPermissionsResult acts only on the value 2 set before the dialog opens.
     */
    int permissionRequestCode;


    @Override
    protected boolean isHomeActivity() {
        return false;
    }

    @Override
    protected boolean loadBackgroundImage() {
        return themeHelper.loadBackground(this, "none");
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery158503_activity_title);
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void refreshAds() {
        super.refreshAds();
        // Re-adds the content banner after the base class has refreshed its own ads.
        LinearLayout adLayoutView = findViewById(R.id.contentAdLayout);
        AdBannerHelper.addBanner(this, adLayoutView, AdConfig.BannerPosition.CONTENT);
    }


    private Uri copyAssetToPictures(int position, boolean isWallpaper) {
        String assetPath = getAssetPath(position);
        if (assetPath != "") {
            Uri uri = Uri.parse(assetPath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // The extension keeps its dot and starts at the last one, so "a.b.jpg" gives
                // ".jpg".
                String fileExt = fileName.substring(fileName.lastIndexOf("."));
                if (isWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    } else {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }

                File f;
                // From FROYO on the public Pictures directory comes from its own API; older builds
                // join the same path by hand under the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Nike Wallpaper");
                } else {
                    f = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Nike Wallpaper");
                }
                // mkdirs also creates missing parent folders; its result is not checked, so a
                // folder that cannot be made shows up later as an IOException from the copy.
                if (!f.exists()) f.mkdirs();
                String folderUri = f.getAbsolutePath();
                if (folderUri != null) folderUri = uniqueFileUri(folderUri, fileName, fileExt);
                // Reset so the method returns the URI of the new copy and not the parsed asset
                // path.
                uri = null;
                File outputFile = null;
                if (folderUri != null) {
                    uri = Uri.parse(folderUri);
                    outputFile = uri != null ? new File(uri.getPath()) : null;
                }
                if (outputFile != null) {
                    try {
                        AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(assetPath);
                        copyAsset(assetFileDescriptor, outputFile);
                        // The media scanner runs asynchronously, which is why setAsWallpaper still
                        // inserts a MediaStore row itself when its query finds none.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A null result tells setAsWallpaper to show the failure toast.
                        uri = null;
                    }
                }
                return uri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String folder, String fileName, String fileExt) {
        String tempFileName = fileName + fileExt;
        File testPath = new File(folder, tempFileName);
        for (int n = 1; testPath.exists(); ++n) {
            tempFileName = fileName + n + fileExt;
            testPath = new File(folder, tempFileName);
        }
        return "file://" + folder + File.separator + tempFileName;
    }

    /**
     * Streams the asset into the destination file in 8 KB chunks until read returns -1, then
     * closes input and output in the finally block. Closing the buffered output flushes its last
     * bytes, so a failure there is also rethrown as an IOException to the caller.
     */
    private static void copyAsset(AssetFileDescriptor source, File dest) throws IOException {
        InputStream istr = null;
        BufferedOutputStream bostr = null;
        try {
            byte[] buff = new byte[8192];
            istr = new BufferedInputStream(source.createInputStream());
            bostr = new BufferedOutputStream(new FileOutputStream(dest));
            while (true) {
                int len = istr.read(buff);
                if (len == -1) break;
                bostr.write(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (istr != null) istr.close();
                if (bostr != null) bostr.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Looks up the file name at the index in the photo_files array and prefixes the asset folder,
     * or returns "" for an empty entry. The adapter shows names from photo_index_files, so the two
     * arrays are expected to line up index by index; a position outside the array throws.
     */
    private String getAssetPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery158503_photo_files);
        if (photoFiles[position] != "") {
            return "Gallery158503/gallery_822853_706873_158503/" + photoFiles[position];
        }
        return "";
    }

    /**
     * On GINGERBREAD and later, or when the fallback forces it, the image goes through a copy, a
     * MediaStore URI and a system "set as" chooser; on older builds the asset stream goes straight
     * to WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isChooserForced()) {
                if (wallpaperEnabled) {
                    String assetPath = getAssetPath(position);
                    if (assetPath != "") {
                        // wallpaperEnabled is true on this path, so the copy is always named after
                        // "wallpaper".
                        Uri uri = copyAssetToPictures(position, wallpaperEnabled);
                        if (uri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }

                        File outputFile = new File(uri.getPath());
                        String path = outputFile.getAbsolutePath();
                        Uri fileUri = null;
                        // Finds the MediaStore row whose DATA column equals the copy's absolute
                        // path, to get a content URI that other apps can open.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (outputFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path);
                            fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) cursor.close();
                        if (fileUri != null) {
                            // ATTACH_DATA with an image type is offered to apps that can use an
                            // image, such as wallpaper or contact photo pickers; the grant flags
                            // let the chosen app read the content URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(fileUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent sysChooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser run in its own task.
                            sysChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                // The chooser itself always resolves, so a missing handler is
                                // found on the wrapped intent.
                                if (intent.resolveActivity(getPackageManager()) == null) throw new ActivityNotFoundException();
                                startActivity(sysChooser);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperFallback.shouldShowDialog()) {
                                    WallpaperFallback.showDialog(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            // Set before setStream so the WALLPAPER_CHANGED
                                            // broadcast that follows finds it true and shows the
                                            // success toast.
                                            wallpaperPending = true;
                                            InputStream photoInStream = getResources().getAssets().open(assetPath);
                                            try {
                                                // This fallback reads straight from the asset, not
                                                // from the copy made above.
                                                WallpaperManager.getInstance(this).setStream(photoInStream);
                                            } finally {
                                                photoInStream.close();
                                            }
                                        }
                                    } catch (java.io.IOException e1) {
                                        // Cleared on failure so a later, unrelated wallpaper
                                        // change does not show the success toast.
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery158503.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException e1) {

                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Older builds skip the copy and the chooser and set the wallpaper straight from
                // the asset stream.
                String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream photoInStream = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(photoInStream);
                        } finally {
                            photoInStream.close();
                        }
                    } catch (java.io.IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery158503.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the layout is built and paired with the unregister in onDestroy.
        registerReceiver(wallpaperReceiver, intentFilter);
        if (appId == -1) appId = AppIdProvider.getAppId(this);
        initActionBar();
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The column is a third of the smaller screen side; spanCount is the width divided by
            // it, rounded up, and the width is then shared evenly. On 1080x1920 this gives 360, 3
            // columns of 360; on 1920x1080 it gives 360, 1920/360 = 5.33 rounded to 6 columns, so
            // each becomes 320.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            // Integer division drops the fraction, so comparing against the double quotient adds
            // one column whenever any width would be left over.
            if (spanCount < ((double) display.getWidth() / columnWidth)) spanCount++;

            columnWidth = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);
            // layoutMode is 1, which gives the grid; 0 and any other value give a single-column
            // list.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoGridAdapter(this, columnWidth, this);
            // The spacing decoration is only added in grid mode.
            if (layoutMode == 1) recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayoutView = findViewById(R.id.contentAdLayout);
        AdBannerHelper.addBanner(this, adLayoutView, AdConfig.BannerPosition.CONTENT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the wallpaper request; on grant the wallpaper is set for the position stored
        // before the request, and a denial or a cancel does nothing.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingMenuPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item id holds the adapter position and the group id holds the action, both set
        // in PhotoViewHolder.onCreateContextMenu. NO_POSITION is for a holder no longer bound to an
        // item.
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION)
            return super.onContextItemSelected(item);
        // The group id selects the action: 1 sets the wallpaper, 3 shares, and 2 is consumed with
        // no action.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Code and position are saved before asking, because the answer arrives later
                    // in onRequestPermissionsResult, which has only the code to go on.
                    this.permissionRequestCode = 2;
                    this.pendingMenuPosition = position;
                    // Writing the copy into public Pictures needs WRITE_EXTERNAL_STORAGE.
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        // The rationale dialog appears only when Android reports it should,
                        // typically after an earlier denial; otherwise the request goes out at
                        // once.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            String message = Gallery158503.this.getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        // Only the positive button requests the permission; the
                                        // negative one leaves the action undone.
                                        case DialogInterface.BUTTON_POSITIVE: {
                                            ActivityCompat.requestPermissions(Gallery158503.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery158503.this.permissionRequestCode);
                                            break;
                                        }
                                        case DialogInterface.BUTTON_NEGATIVE: {
                                            break;
                                        }
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(Gallery158503.this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                        }
                    } else {
                        // With the permission already granted the wallpaper is set at once.
                        setAsWallpaper(this.pendingMenuPosition);
                    }
                }
                return true;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        String assetPath = getAssetPath(position);
                        if (assetPath != "") {
                            // The provider authority is followed by the asset path, so no copy is
                            // written for sharing.
                            Uri sharedUri = Uri.parse("content://com.mivorio.dev706873.app822853.provider.FileAssetProvider/" + assetPath);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, sharedUri);
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }

                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                }
                // The item counts as handled even when nothing was shared, so it is not passed on
                // to the base class.
                return true;
            case 2:
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        this.unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Position of the wallpaper request waiting for a permission answer, read by
     * onRequestPermissionsResult and by the no-permission-needed branch.
     */
    private int pendingMenuPosition;

    /**
     * Registered receivers run on the main thread, so this shares wallpaperPending with the
     * activity without locking and toasts only while a direct set is pending.
     */
    private class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }


    /**
     * columnWidth and spanCount are filled in onCreate from the display size; layoutMode picks
     * list or grid there.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    private int layoutMode = 1;

    /**
     * Starts the detail activity, found by class name, with CLEAR_TOP and the tapped position in
     * "index_position"; if that class cannot be loaded, the tap has no effect.
     */
    private void openContent(int position) {
        Intent contentIntent;
        try {
            Class<?> clazz = Class.forName("com.mivorio.dev706873.app822853.Gallery158503_Content");
            contentIntent = new Intent(this, clazz);
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtra("index_position", position);

            ActivityStarter.start(this, contentIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void onItemClick(int position) {
        openContent(position);
    }

    @Override
    protected String getActivityType() {
        return "Photo Index";
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Feeds one cell per entry of the index files array; each cell is a square thumbnail loaded
     * from assets through the shared ThumbnailCache.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ThumbnailCache imageLoader = null;
        Resources resources;
        int photoFilesArrayId = R.array.Gallery158503_photo_index_files;
        String[] photoFiles;
        private int thumbnailSize;
        private ItemClickListener listener;

        public PhotoGridAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
            super();
            inflater = LayoutInflater.from(context);
            imageLoader = ThumbnailCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder pvHolder = (PhotoViewHolder) holder;

            if (pvHolder != null && pvHolder.thumbnail != null) {
                // Uses the same asset folder prefix as getAssetPath, so the thumbnail and the full
                // image come from the same folder.
                String imageFilePath = "Gallery158503/gallery_822853_706873_158503/" + photoFiles[position];
                ThumbnailLoadTask task = new ThumbnailLoadTask(pvHolder.thumbnail, imageFilePath);
                // The tag records which image this view is waiting for; it is cleared when the
                // cache returns a thumbnail straight away, since nothing is then pending, and
                // otherwise the image is left to the task passed in.
                pvHolder.thumbnail.setTag(imageFilePath);
                BitmapDrawable thumb = imageLoader.getThumbnail(imageFilePath, task);
                if (thumb != null) {
                    pvHolder.thumbnail.setImageDrawable(thumb);
                    pvHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached, as RecyclerView
            // attaches cells itself.
            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(cell, thumbnailSize, listener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
                super(itemView);

                this.clickListener = listener;
                itemView.setOnClickListener(this);
                // The context menu listener is only set when at least one menu action is enabled.
                if (wallpaperEnabled || shareEnabled) itemView.setOnCreateContextMenuListener(this);
                thumbnail = itemView.findViewById(R.id.thumbnail);
                // Each thumbnail gets a square of the column width computed in onCreate.
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The current adapter position is used rather than the one at bind time, so
                    // the right item opens after items move.
                    int pos = getAdapterPosition();
                    clickListener.onItemClick(pos);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The menu item id carries the position and the group id the action, 1 for
                // wallpaper and 3 for share, as onContextItemSelected expects.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }
}
