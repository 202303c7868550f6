/*
 * Shows the bundled photos as a grid of square thumbnails, opens a tapped photo in a separate
 * content activity, and offers a long-press menu to set a photo as wallpaper or share it. onCreate
 * sizes the columns from the display and wires up PhotoAdapter, whose view holders report taps
 * through PhotoClickListener.openPhoto and build the context menu with the adapter position as the
 * item id. Setting a wallpaper first checks the external-storage write permission, and
 * pendingPosition keeps the chosen photo so onRequestPermissionsResult can carry on after an
 * asynchronous grant. The wallpaper itself is made either by writing the asset stream straight to
 * WallpaperManager, or by copying the asset to the public Pictures folder, registering it with
 * MediaStore and offering it to an ATTACH_DATA chooser. A receiver registered in onCreate and
 * removed in onDestroy shows a success toast when a wallpaper-changed broadcast arrives while
 * wallpaperPending is set.
 */
package com.mivorio.dev337735.app651856;

import android.Manifest;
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
import android.support.v7.app.AlertDialog;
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
import java.io.OutputStream;

/**
 * Implements PhotoClickListener so the adapter's view holders can call openPhoto with the tapped
 * adapter position.
 */
public class Gallery98845 extends MivorioActivity implements PhotoClickListener {

	/**
	 * -1 means the theme has not been resolved yet, and onCreate fills it in only in that case.
	 */
	int themeId = -1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;

    /**
     * Static and evaluated once at class load; the static nested view holder also reads it to
     * decide whether to attach a context menu and add the wallpaper item.
     */
    private static boolean canSetWallpaper = !DeviceFeatures.isWallpaperDisabled();
    /**
     * Gates the share item and, with canSetWallpaper, whether the holders get a context menu
     * listener at all.
     */
    private static boolean canShare = true;

	/**
	 * Shared by all instances; isAccessAllowed asks it with the key "none".
	 */
	private static MivorioActivity.AccessChecker accessChecker = new MivorioActivity.AccessChecker();

	// Cached context menu item for wallpaper
	private int pendingPosition;
    private int lastPosition = -1;
	
	// Request code used when asking for the storage permission to set a wallpaper
	private static final int PERMISSION_REQUEST_WALLPAPER = 2;
	/**
	 * Set to PERMISSION_REQUEST_WALLPAPER just before the rationale dialog, which passes it as the
	 * request code so onRequestPermissionsResult sends the answer to the wallpaper case.
	 */
	int permissionAction; // Set according to the permission request type.


	/**
	 * Set only on the paths that call WallpaperManager.setStream, and cleared either on
	 * IOException or by the receiver after its toast; the chooser path never sets it, so that path
	 * gets no success toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * A single final instance, so the same object registered in onCreate is the one unregistered
	 * in onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both are computed in onCreate from the display size; columnWidth becomes the side length of
     * every thumbnail.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;
	
	/**
	 * Extra key under which openPhoto passes the tapped position.
	 */
	public static final String EXTRA_INDEX_POSITION = "index_position";

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

	// Implementation of PhotoClickListener means that we need a method to
	// open a photo, since we may not necessarily do this by a simple click
	@Override
	public final void openPhoto(int position) {
        // Resolves the content activity by class name at run time; if that class cannot be loaded,
        // the tap silently does nothing.
        Class<?> c;
    	
    	try
    	{    		
    		c = Class.forName("com.mivorio.dev337735.app651856.Gallery98845_Content");
    		Intent intent = new Intent(this, c);
            // CLEAR_TOP reuses an existing instance of the content activity in this task and drops
            // the activities above it, so repeated taps do not stack viewers.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(EXTRA_INDEX_POSITION, position);
            ActivityLauncher.start(this, intent);
    	}
    	catch(ClassNotFoundException e)
    	{	
    		return;
    	}
    }    

    @Override
    protected final boolean isFullscreen()
    {
    	return false;
    }
    
    @Override
    protected final String getActivityType()
    {
    	return "Photo Index";
    }

    @Override
    protected final String getActivityTitle()
    {    	
    	return getString(R.string.Gallery98845_activity_title);
    }
        
    @Override
    protected final boolean isAccessAllowed()
    {
    	// Access is delegated to the shared checker with the key "none"; its answer decides
    	// whether the base activity lets this screen run.
    	return accessChecker.isAllowed(this, "none");    	
    }

	@Override
	protected final void setContentLayout()
    {
        // Inflate our layout
        setContentView(R.layout.photo_index_main);
    }
	
	@Override
	public final void updateContentAd()
	{
		// Runs the base class's ad update first, then reloads the content ad.
		super.updateContentAd();
		
        ContentAdManager.loadContentAd();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered at the start of onCreate and kept until onDestroy, so wallpaper broadcasts
		// are heard even while the activity is stopped.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);	            	    		

        // A themeId set before onCreate is kept as is.
        if (themeId == -1)
        {
        	themeId = ThemeHelper.getThemeId(this);
        }

        // If the layout set up here has no recycler view, the whole grid setup below is skipped
        // and only the ad load runs.
        setupActivity();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            // Set up the recycler view for the grid
            WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);

            Display display = wm.getDefaultDisplay();
            // Worked example for a 1080x1920 display: min(360, 640) = 360, so spanCount = 3 and
            // the final width stays 360. For 1920x1080: min(640, 360) = 360, 1920/360 gives 5 but
            // the exact ratio is 5.33, so spanCount becomes 6 and columnWidth = 1920/6 = 320.
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            spanCount = display.getWidth()/columnWidth;
            double d = (double)display.getWidth()/columnWidth;

            // Rounds the column count up when the width does not divide evenly, so columns are
            // never wider than the first estimate.
            if (spanCount < d)
            {
                spanCount++;
            }

            // Recomputed so that spanCount columns exactly fill the display width, apart from
            // integer rounding.
            columnWidth = display.getWidth()/spanCount;

            // Tells the RecyclerView that adapter changes never alter its own size, so it can skip
            // some layout passes.
            recyclerView.setHasFixedSize(true);

            // choose the layout manager for the layout type
            switch(layoutType)
            {
                // layoutType is 1 by default, so the grid case is the one normally taken; 0 and
                // any unknown value both give a vertical list.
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

            // The thumbnail side is columnWidth in both layouts, and this activity receives the
            // clicks.
            photoAdapter = new PhotoAdapter(this, columnWidth, this);

            // Spacing is added only to the grid; the list layout is left without decoration.
            if (layoutType == 1)
            {
                // set up a spacing decoration
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        // Runs whether or not the recycler view was found.
        ContentAdManager.loadContentAd();
	}
	
	/**
	 * A non-static inner class, so it can read and clear the activity's wallpaperPending flag; any
	 * wallpaper change that arrives while the flag is set triggers the toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
    {
		@Override
		public void onReceive(Context context, Intent intent)
	    {
            if (wallpaperPending)
	        {
	            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	            wallpaperPending = false;
	        }  
	    }        
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{		
        // Handle item selection
        return super.onOptionsItemSelected(item);
    }

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
	
	@Override
    public void onDestroy() {
		super.onDestroy();		
		// Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(wallpaperReceiver);
    }

    private Uri copyImageToGallery(int position, boolean isWallpaper)
    {
        Uri savedFileUri = null;
        File dst = null;

        // Returns an asset-relative path, or "" when the array entry at position is empty.
        String assetFileName = getPhotoPath(position);

        if (assetFileName != "")
        {
            Uri assetFileUri = Uri.parse(assetFileName);

            if (assetFileUri != null)
            {
                String targetFileName = assetFileUri.getLastPathSegment();
                // Takes the extension with its dot, e.g. "sunset.png" gives ".png".
                String fileExt = targetFileName.substring(targetFileName.lastIndexOf("."));

                // Wallpaper copies are named "wallpaper" plus the original extension, so repeated
                // saves become wallpaper.png, wallpaper1.png and so on; non-wallpaper copies keep
                // the asset's own name.
                if (isWallpaper)
                {
                    if (targetFileName == null || "".equals(targetFileName))
                    {
                        targetFileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                    else
                    {
                        fileExt = targetFileName.substring(targetFileName.lastIndexOf("."));
                        targetFileName = "wallpaper"; // Could append the original file name so that we know what it is?
                    }
                }
                else
                {
                    if (targetFileName == null || "".equals(targetFileName))
                    {
                        targetFileName = "image";
                        fileExt = ".jpg";
                    }
				}

                // Determine the file path for the image to be stored
                File pictureDirectory;

                // From API 8 (FROYO) the public Pictures directory comes from the platform; older
                // versions build the same Pictures path by hand under external storage.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Piano");
                }
                else
                {
                    pictureDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Piano");
                }

                // Creates the whole folder chain on the first save.
                if (!pictureDirectory.exists())
                    pictureDirectory.mkdirs();

                String filePath = pictureDirectory.getAbsolutePath();

                String dstFileUrl = null;
                // Ensure a unique file name so that we don't overwrite an existing file
                if (filePath != null)
                {
                    // Picks the first file name not yet present in the folder.
                    dstFileUrl = uniqueFileUrl(filePath, targetFileName, fileExt);
                }

                if (dstFileUrl != null)
                {
                    savedFileUri = Uri.parse(dstFileUrl);

                    if(savedFileUri != null)
                    {
                        dst = new File(savedFileUri.getPath());
                    }
                }

                if (dst != null)
                {
                    try
                    {
                        // openFd only works for assets stored uncompressed in the package; a
                        // compressed asset throws an IOException here and ends in the toast below.
                        AssetFileDescriptor fd = this.getResources().getAssets().openFd(assetFileName);

                        copyAssetToFile(fd, dst);

                        // The scan is asynchronous, which is why setAsWallpaper inserts the
                        // MediaStore row itself when its query finds nothing yet.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(savedFileUri);
                        this.sendBroadcast(mediaScanIntent);
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return savedFileUri;
    }

    private static String uniqueFileUrl(String path, String title, String ext)
    {
        int val = 0;
        String newTitle = title + ext;
        File file = new File(path, newTitle);

        while (file.exists())
        {
            val++;
            newTitle = title + val + ext;
            file = new File(path, newTitle);
        }

        return "file://" + path + File.separator + newTitle;
    }

    /**
     * Streams the asset into dst through an 8 KB buffer; dst is created or truncated by
     * FileOutputStream.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File dst) throws IOException
    {
        InputStream inStream = null;
        OutputStream outStream = null;

        try
        {
            byte[] buffer = new byte[8192];
            inStream = new BufferedInputStream(afd.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(dst));
            int read;
            // read returns -1 only at the end of the asset; each chunk writes only the bytes
            // actually read.
            while ((read = inStream.read(buffer)) != -1)
            {
                outStream.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();

            // Rethrown so copyImageToGallery can show its failure toast.
            throw e;
        }
        finally
        {
            // Closing the buffered output stream flushes its last chunk to the file, so the copy
            // is not complete until this close succeeds.
            try
            {
                if (inStream != null)
                {
                    inStream.close();
                }

                if (outStream != null)
                {
                    outStream.close();
                }
            }
            catch(IOException ex)
            {
                ex.printStackTrace();

                throw ex;
            }
        }
    }

    /**
     * position indexes Gallery98845_photo_files, while the adapter's thumbnails come from
     * Gallery98845_photo_index_files. Both arrays must therefore have the same order and length,
     * and an index past the end throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position)
    {
        String photoPath = "";
        String photoFiles[] = getResources().getStringArray(R.array.Gallery98845_photo_files);

        if (!"".equals(photoFiles[position]))
        {
            // Asset paths for photos and thumbnails share this folder prefix.
            photoPath = "Gallery98845/gallery_651856_337735_98845/" + photoFiles[position];
        }

        return photoPath;
    }

    /**
     * Has two routes. Below API 9 with no chooser, the asset stream is written straight to
     * WallpaperManager. Otherwise the photo is saved to the gallery and offered to an ATTACH_DATA
     * chooser, with a direct write as a last resort.
     */
    private void setAsWallpaper(int position)
    {
        if (canSetWallpaper)
        {
            // Older devices: set the wallpaper directly from the asset
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserAvailable())
            {
                String photoPath = getPhotoPath(position);

                if (photoPath != "")
                {
                    try
                    {
                        // Set before setStream so the wallpaper-changed broadcast, when it
                        // arrives, finds the flag and shows the toast.
                        wallpaperPending = true;

                        InputStream ims = this.getResources().getAssets().open(photoPath);
                        // Ensure the uses-permission SET_WALLPAPER is in the manifest
                        WallpaperManager.getInstance(this).setStream(ims);
                        // Closed after setStream has read the whole stream.
                        ims.close();
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                // Save the image to the gallery and let the user choose how to set it

                if (canSetWallpaper)
                {
                    String photoPath = getPhotoPath(position);

                    if (photoPath != "")
                    {
                        // canSetWallpaper is true on this branch, so the copy gets the "wallpaper"
                        // name.
                        Uri savedFileUri = copyImageToGallery(position, canSetWallpaper);

                        File newFile = new File(savedFileUri.getPath());
                        String filePath = newFile.getAbsolutePath();

                        // Determine the media table Uri
                        Uri imageContentUri = null;
                        // Looks up the saved file's MediaStore row by its absolute path in the
                        // DATA column and, if found, builds the content Uri from its _ID.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
                        if (cursor != null && cursor.moveToFirst())
                        {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            imageContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (newFile.exists())
                        {
                            // If the scanner has not indexed the file yet, a row with just the
                            // path is inserted, and insert returns the new content Uri.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            imageContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // Closed after both branches, since the cursor may be non-null even when
                        // it holds no rows.
                        if (cursor != null)
                        {
                            cursor.close();
                        }

                        if (imageContentUri != null)
                        {
                            // ATTACH_DATA asks the user to pick an app that uses the image, for
                            // example as wallpaper. The two grant flags let that app open the
                            // content Uri.
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(imageContentUri, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            wallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            // NEW_TASK lets the chooser start in its own task.
                            Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try
                            {
                                this.startActivity(chooserIntent);
                            }
                            catch (ActivityNotFoundException ex)
                            {
                                // With no app to handle the chooser, WallpaperSupport's fallback
                                // is shown when it has one.
                                if (WallpaperSupport.hasFallback())
                                {
                                    WallpaperSupport.showFallback(this);
                                }
                                else
                                {
                                    try
                                    {
                                        // Otherwise this falls back to writing the asset stream
                                        // directly, as the older-device branch does, with the same
                                        // flag and failure toast.
                                        if (photoPath != "")
                                        {
                                            try
                                            {
                                                wallpaperPending = true;

                                                InputStream ims = this.getResources().getAssets().open(photoPath);
                                                // Ensure the uses-permission SET_WALLPAPER is in the manifest
                                                WallpaperManager.getInstance(this).setStream(ims);
                                                ims.close();
                                            }
                                            catch (IOException e)
                                            {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException e)
                                    {

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item id carries the adapter position and the group id carries the action; both are
        // set in PhotoViewHolder.onCreateContextMenu. NO_POSITION is for an item that is no longer
        // bound.
        int position = item.getItemId();

        if (position != RecyclerView.NO_POSITION)
        {
            // Group 1 is wallpaper and group 3 is share, matching the holder's menu.add calls.
            // Group 2 is never added and is consumed without action.
            switch (item.getGroupId())
            {
                case 1:
                {
                    if (canSetWallpaper)
                    {
                        // Both are stored before any asynchronous permission request, so the
                        // callback knows what to do and which photo to use.
                        permissionAction = PERMISSION_REQUEST_WALLPAPER;
                        pendingPosition = position;

                        // Writing the gallery copy needs external-storage write permission; when
                        // it is already granted the wallpaper is set at once.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String messageStr = getString(R.string.file_save_permission_request);

                                // Only the positive button requests the permission; cancel just
                                // closes the dialog, so no wallpaper is set.
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        switch (which)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Yes button clicked
                                                // Use a call back when the user has responded
                                                // so that we can perform persist the image
                                                ActivityCompat.requestPermissions(Gallery98845.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionAction);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // No button clicked
                                                break;
                                        }
                                    }
                                };

                                // The rationale appears only when the system says the user has
                                // denied the permission before.
                                new AlertDialog.Builder(this).setMessage(messageStr).setPositiveButton(android.R.string.ok, dialogClickListener)
                                        .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            }
                            else
                            {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        PERMISSION_REQUEST_WALLPAPER);
                            }
                        }
                        else
                        {   // Already granted
                            setAsWallpaper(pendingPosition);
                        }
                    }
                }
                break;

                case 2:
                {
                }
                break;

                case 3:
                {
                    // The type is fixed to image/jpeg whatever the asset's extension.
                    if (canShare)
                    {
                        Intent chooser = null;

                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("image/jpeg");
                        String photoPath = getPhotoPath(position);

                        if (photoPath != "")
                        {
                            // Points at the asset through the app's own content provider
                            // authority, so the receiving app reads the bytes through that
                            // provider and no copy is made.
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app651856.provider.FileAssetProvider/" + photoPath));
                            String shareTitle = getString(R.string.share_using);
                            chooser = Intent.createChooser(sharingIntent, shareTitle);
                        }

                        // chooser stays null for an empty photo entry; nothing starts, and the
                        // item still counts as handled.
                        if (chooser != null)
                        {
                            startActivity(chooser);
                        }
                    }
                }
                break;

                default:
                    // Group ids not handled here, and items with NO_POSITION, go to the base
                    // class.
                    return super.onContextItemSelected(item);
            }
        }
        else
        {
            return super.onContextItemSelected(item);
        }

        // Returns true for every handled group, including share with nothing to share.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            // An empty grantResults means the request was cancelled, which is treated like a
            // denial; either way nothing happens.
            case PERMISSION_REQUEST_WALLPAPER:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // permission was granted, restart process to set the wallpaper
                    setAsWallpaper(pendingPosition);
                }
            }
            break;

            default:
                // Other request codes are left to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions,grantResults);
        }
    }

	/**
	 * Static nested adapter, so it cannot reach the activity's fields; it gets the context,
	 * thumbnail size and click listener through its constructor.
	 */
	public final static class PhotoAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        private int thumbSize;
        private PhotoClickListener clickListener;

        private ImageCache imageCache = null;

        /**
         * Thumbnail list; its order defines the positions passed to openPhoto and to the context
         * menu.
         */
        int photoArrayRes = R.array.Gallery98845_photo_index_files;
        String[] photoFiles;
        Resources resources;

        public PhotoAdapter(Context context, int size, PhotoClickListener clickListener)
        {
            inflater = LayoutInflater.from(context);

            // Shared cache instance used by every bind to fetch or load thumbnails.
            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayRes);

            thumbSize = size;

            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount()
        {
            // One grid cell per entry in the thumbnail array, including empty entries.
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // Safe because onCreateViewHolder only ever creates PhotoViewHolder.
            PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;

            if (photoViewHolder != null)
            {
                if (photoViewHolder.thumbnail != null)
                {
                    String path = "Gallery98845/gallery_651856_337735_98845/" + photoFiles[position];

                    ThumbnailTask task = new ThumbnailTask(photoViewHolder.thumbnail, path);

                    // The tag is set to the path before the lookup and cleared when getBitmap
                    // hands back a drawable at once, so a non-null tag marks a thumbnail the cache
                    // did not return immediately.
                    photoViewHolder.thumbnail.setTag(path);
                    BitmapDrawable bmd = imageCache.getBitmap(path, task);
                    if (bmd != null)
                    {
                        photoViewHolder.thumbnail.setImageDrawable(bmd);
                        photoViewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            //Inflate the layout, initialize the View Holder
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, thumbSize, clickListener);
        }

        public static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;

            private PhotoClickListener clickListener;

            public PhotoViewHolder(View holder, int size, PhotoClickListener listener)
            {
                super(holder);

                clickListener = listener;

                holder.setOnClickListener(this);
                // The context menu listener is attached only when at least one menu action is
                // enabled, so otherwise a long press shows no empty menu.
                if (canSetWallpaper || canShare) {
                    holder.setOnCreateContextMenuListener(this);
                }

                thumbnail = holder.findViewById(R.id.thumbnail);

                if (thumbnail != null)
                {
                    // Every thumbnail is forced to a size x size square with the activity's column
                    // width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public void onClick(View view)
            {
                if (clickListener != null)
                {
                    // getAdapterPosition returns NO_POSITION (-1) for a holder whose item is no
                    // longer bound, and that value is passed on unchanged to openPhoto.
                    int position = getAdapterPosition();
                    clickListener.openPhoto(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The adapter position becomes each item's id, and onContextItemSelected reads it
                // back to know which photo was pressed.
                int position = getAdapterPosition();
                // Set menu header
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper)
                {
                    // Add context menu items
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (canShare)
                {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
