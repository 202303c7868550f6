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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery98845_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * One checker is shared by every instance through this static field; isAccessAllowed asks it
     * with the key "none".
     */
    private static MivorioActivity.AccessChecker accessChecker = new MivorioActivity.AccessChecker();

	int lastPosition = -1;
	/**
	 * When true, onCreate opens the pager on the page index passed in the launching intent's
	 * extras.
	 */
	private boolean restorePosition = true;	    
	/**
	 * Read once when the activity object is built; when false the wallpaper items are left out of
	 * both menus and setAsWallpaper does nothing in either branch.
	 */
	private boolean wallpaperEnabled = !DeviceFeatures.isWallpaperDisabled();
	/**
	 * Gates the share items in both menus, and makes createShareIntent return null when false.
	 */
	private boolean shareEnabled = true;
	/**
	 * When false the captions item is removed from the options menu; it is also the starting value
	 * of captionsVisible on a fresh launch.
	 */
	private boolean captionsEnabled = true;
	
	/**
	 * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy, so it
	 * lives exactly as long as the created activity.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperReceiver();
	/**
	 * Set just before a direct WallpaperManager.setStream call and cleared on IOException or when
	 * the change broadcast arrives, so the success toast appears only for those direct writes.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Caption state applied to every fragment; onCreate and onRestoreInstanceState overwrite this
	 * initial copy of captionsEnabled.
	 */
	private boolean captionsVisible = captionsEnabled;

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Must exist before the adapter is attached, since getItem hands it to every fragment it
     * builds.
     */
    private ImageLoader imageLoader = null;

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // While dragging, the page at position and the one to its right can both be visible, so
        // both get the current caption state without a fade; position+1 past the last page is
        // dropped by updateFragment's range check.
        updateFragment(position, captionsVisible, false);
        updateFragment(position+1, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
    	// Drops the pager's pendingListener whenever a page becomes selected, before captions are
    	// applied to it.
    	pager.pendingListener = null;
        updateFragment(position, captionsVisible, false);
    }    

    /**
     * Goes through instantiateItem rather than getItem so the fragment the adapter already holds
     * for the index is reused, and the override below records it in fragmentRefs; an index outside
     * 0..count-1 does nothing.
     */
    private void updateFragment(final int index, boolean showCaptions, boolean fade)
    {
        if (index >= 0 && index < pagerAdapter.getCount())
        {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
            if (fragment != null) {
            	fragment.setCaptionsVisible(showCaptions, fade);
            }
        }
    }

    /**
     * Maps a page index to its asset path, e.g. entry "a.jpg" at index 0 gives
     * "Gallery98845/gallery_651856_337735_98845/a.jpg"; an out-of-range index or an empty entry
     * gives "", which every caller tests for to skip its work.
     */
    private String getPhotoPath(int index)
    {
        String imagePath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery98845_photo_files);
        if (index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])) {
            imagePath = "Gallery98845/gallery_651856_337735_98845/" + photoFiles[index];
        }
        return imagePath;
    }
    
    /**
     * Copies the photo's asset into Pictures/Piano on external storage and asks the media scanner
     * to index it. Returns null when there is no asset path. An IOException during the copy is
     * printed and told to the user as a failed wallpaper, and the file URI is still returned.
     */
    private Uri saveImage(int index, boolean isWallpaper)
    {
    	Uri uri = null;
        File file = null;

        String assetPath = getPhotoPath(index);

        if (assetPath != "")
        {
            Uri assetUri = Uri.parse(assetPath);

            if (assetUri != null)
            {
                // The last segment of the asset path is the bare file name, e.g. "a.jpg".
                String assetFileName = assetUri.getLastPathSegment();
                // The extension keeps its dot: "a.jpg" gives ".jpg".
                String fileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
               	String fileName;
               	
                // Wallpaper copies are named "wallpaper" plus the source extension, so repeated
                // saves become wallpaper.jpg, wallpaper1.jpg and so on through uniqueFileUri.
                if (isWallpaper)
                {
                    if (assetFileName == null || "".equals(assetFileName))
                    {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                    else
                    {
                        fileName = "wallpaper";
                        fileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                    }
                }
                else
                {
	               	if (assetFileName == null || "".equals(assetFileName))
	               	{
	               		fileName = "image";
	               		fileExtension = ".jpg";
	               	}
	               	else
	               	{
	               		fileName = assetFileName;
	               	}
                }

                File picturesDir;
                
                // getExternalStoragePublicDirectory exists from API 8 on; older releases build the
                // same Pictures/Piano path by hand under the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Piano");
                }
                else
                {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Piano");
                }
                
                // mkdirs also creates any missing parent folders.
                if (!picturesDir.exists()) {
                	picturesDir.mkdirs();
                }
                
                String picturesDirPath = picturesDir.getAbsolutePath();

                String fileUri = null;
                if (picturesDirPath != null) {
                	fileUri = uniqueFileUri(picturesDirPath, fileName, fileExtension);
                }  

                if (fileUri != null)
                {
                	uri = Uri.parse(fileUri);
                    if (uri != null)
                    {
                        file = new File(uri.getPath());
                    }
                }

                if (file != null)
                {
                    try
                    {
                    	// openFd works only on assets stored uncompressed in the APK; a compressed
                    	// one throws FileNotFoundException, an IOException, which lands in the
                    	// catch below.
                    	copyAssetToFile(getResources().getAssets().openFd(assetPath), file);
                        // Scan the file so that it is recognized by the MediaStore provider.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }            		
                    catch (IOException e) {
                    	e.printStackTrace();
                    	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        
        return uri;        
    }

    private static String uniqueFileUri(String dirPath, String fileName, String fileExtension)
    {
        String uniqueFileName = fileName + fileExtension;

        File file = new File(dirPath, uniqueFileName);
        for (int i = 0; file.exists(); i++)
        {
            uniqueFileName = fileName + String.valueOf(i+1) + fileExtension;
            file = new File(dirPath, uniqueFileName);
        }
        return "file://" + dirPath + File.separator + uniqueFileName;
    }

    /**
     * Copies in 8192-byte chunks until read returns -1; each IOException is printed and rethrown
     * so saveImage can tell the user.
     */
    private static void copyAssetToFile(AssetFileDescriptor srcAssetFileDescriptor, File dstFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(srcAssetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));
            int len;
            while ((len = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, len);
            }        
        }
        catch (IOException e) {
        	e.printStackTrace();
        	throw e;
        }
        finally
        {
            // Closing the buffered output stream flushes its last partial buffer, so the file is
            // complete only once this block has run.
            try
            {
                if (in  != null) in.close();
                if (out != null) out.close();
            }
            catch (IOException e) {
            	e.printStackTrace();
            	throw e;
            }        	
        }
    }

    /**
     * Shares the asset in place through a content URI on the app's FileAssetProvider authority
     * followed by the asset path, with no copy to storage; returns a chooser titled share_using,
     * or null when sharing is off or the index has no path.
     */
    private Intent createShareIntent(int index)
    {
        Intent result = null;
    	if (shareEnabled)
    	{
            String imagePath = getPhotoPath(index);
            if (imagePath != "")
            {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app651856.provider.FileAssetProvider/" + imagePath));
                result = shareIntent;
            }
            if (result != null) {
                result = Intent.createChooser(result, getString(R.string.share_using));
            }
        }
        return result;  	
    }

    /**
     * The chooser route runs on API 9 and later or wherever WallpaperSupport reports a chooser;
     * older releases without one skip MediaStore and write the asset straight to WallpaperManager.
     */
    private void setAsWallpaper(int index)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserAvailable())
        {
            if (wallpaperEnabled)
            {
	            String assetPath = getPhotoPath(index);
	            
	            if (assetPath != "")
	            {
	            	// Saves a copy to external storage so the app picked in the chooser can open
	            	// it through MediaStore.
	            	Uri uri = saveImage(index, true);
	            	File file = new File(uri.getPath());
	            	String filePath = file.getAbsolutePath();
	            	
	            	// Looks for an existing MediaStore image whose DATA column equals the copy's
	            	// absolute path.
	            	Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
	                Uri contentUri = null;
	            	if (cursor != null && cursor.moveToFirst())
	            	{
	            	    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
	            	    // A matching row gives a URI such as the images base URI followed by "/42"
	            	    // for _ID 42.
	            	    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
	            	}
	            	else if (file.exists())
	            	{
	            		// The scan broadcast sent by saveImage is handled asynchronously, so the
	            		// row may not exist yet; inserting one holding only DATA yields a content
	            		// URI right away.
	            		ContentValues values = new ContentValues();
	            		values.put(MediaStore.Images.Media.DATA, filePath);
	            		contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	            	}
	            	if (cursor != null)
	            	{
	            	    cursor.close();
	            	}
	            		            	
	            	if (contentUri != null)
		            {
	            	    // ACTION_ATTACH_DATA asks the user which app should use the image; the
	            	    // "mimeType" extra and grant flags let that app open the content URI.
	            	    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	            	    intent.setDataAndType(contentUri, "image/*");
	            	    intent.putExtra("mimeType", "image/*");
	            	    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	
	            		Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
	            	    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	    
	            	    try
	            	    {
	                        startActivity(chooserIntent);
	            	    }
	            	    catch (ActivityNotFoundException ex)
	            	    {
	        	            // Reached when no activity can handle the chooser intent.
	        	            if (WallpaperSupport.hasFallback())
	        	            {
	        	            	WallpaperSupport.showFallback(this);
	        	            }
	        	            else
	        	            {
	                            try
	                            {
	                                if (assetPath != "") 
	                                {
	    	    	            		try
	    	    	            		{
	    	    	            		    // Set before setStream so the ACTION_WALLPAPER_CHANGED
	    	    	            		    // broadcast that follows makes WallpaperReceiver show
	    	    	            		    // the success toast.
	    	    	            		    wallpaperPending = true;
	    	    	            		    InputStream in = getResources().getAssets().open(assetPath);
	    	    	            		    WallpaperManager.getInstance(this).setStream(in); 
	    	    	            		    in.close();
	    	    	            		} 
	    	    	            		catch (IOException e) 
	    	    	            		{ 
	    	    	            			wallpaperPending = false;
	    	    	            			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show(); 
	    	    	            		} 
	                                }
	                            } 
	                            catch (NullPointerException ex2) {} 	        	            	
	        	            }    		            	                  
	            	    }
		            }
	            }
            }
        }
        else if (wallpaperEnabled)
        {
            // Direct path for releases with no chooser; as above, wallpaperPending is set before
            // the write and cleared if it fails.
            String assetPath = getPhotoPath(index);
            
            if (assetPath != "")
            {
        		try
        		{
        		    wallpaperPending = true;
        		    InputStream in = getResources().getAssets().open(assetPath);
        		    WallpaperManager.getInstance(this).setStream(in); 
        		    in.close();
        		} 
        		catch (IOException e) 
        		{ 
        			wallpaperPending = false;
        			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show(); 
        		} 
            }        	
        }
    }

    /**
     * Always 2, matching case 2 in onRequestPermissionsResult.
     */
    private int storagePermissionRequestCode;
    
	/**
	 * Guards every wallpaper request: with WRITE_EXTERNAL_STORAGE granted it sets the current page
	 * at once; otherwise it requests the permission, first explaining in a dialog when the system
	 * says a rationale is due, and the outcome arrives in onRequestPermissionsResult.
	 */
	private void ensureStoragePermission()
    {
        storagePermissionRequestCode = 2;
        int hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	    if (hasStoragePermission != PackageManager.PERMISSION_GRANTED)
	    {
	    	if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
	    	{
	    		String message = getString(R.string.file_save_permission_request);
	    		
	    		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
	    		{
		    		@Override
		    		public final void onClick(DialogInterface dialog, int which)
		    		{
		    	        // Only the OK button requests the permission; Cancel matches no case and
		    	        // just dismisses the dialog.
		    	        switch (which)
		    	        {
		    	            case DialogInterface.BUTTON_POSITIVE:
			    	    		ActivityCompat.requestPermissions(Gallery98845_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, storagePermissionRequestCode);
		    	                break;
		    	        }
		    		}
	    		};
	    		
	    		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
	    		alertBuilder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();		    	    
	    	}
	    	else
	    	{
	    		ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, storagePermissionRequestCode);
	    	}
	    }
	    else
	    {
	    	setAsWallpaper(pager.getCurrentItem());
	    }    	    	
    }
    
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {    
        // Code 2 is the one ensureStoragePermission uses; other codes go to the superclass.
        switch (requestCode)
        {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0)
                {
                    // Just one permission was requested, so only the first result counts; a denial
                    // does nothing further.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {            
                		setAsWallpaper(pager.getCurrentItem());
                    }
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
    	// Actions work on whichever page is showing now, not on the view that opened the menu.
    	int currentIndex = pager.getCurrentItem();
    	if (currentIndex != -1)
    	{
	    	// Group ids must match those added in onCreateContextMenu: 1 for wallpaper, 3 for
	    	// share; group 2 is consumed with no action, and other groups go to the superclass.
	    	switch (item.getGroupId())
	    	{
                case 1:
                    if (wallpaperEnabled)
                    {
                        ensureStoragePermission();
                    }
                    return true;
	    		case 2:
                {
		    		return true;
                }
	    		case 3:
                {
                    if (shareEnabled)
                    {
                        Intent shareChooser = createShareIntent(currentIndex);
                        // createShareIntent gives null when sharing is off or the page has no
                        // photo path.
                        if (shareChooser != null)
                        {
                            startActivity(shareChooser);
                        }
                    }
		    		return true;
                }
	    	}
    	}
    	return super.onContextItemSelected(item);
    }
    
    /**
     * All items use id Menu.NONE, so the group id alone tells them apart in
     * onContextItemSelected. Keep both methods' group numbers in step.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {    
        	menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType()
    {
        return "Photo";
    }
    
    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery98845_activity_title);
    }

    @Override
    public final void updateContentAd()
    {
		super.updateContentAd();
		ContentAdManager.loadContentAd();
    }    

    /**
     * Swaps each unpinned detail style for its pinned counterpart, e.g.
     * DetailOverrides_UnpinnedNoImage becomes DetailOverrides_PinnedNoImage; any other style
     * passes through unchanged.
     */
    @Override
    protected final int getStyleId()
    {
        int styleID = super.getStyleId();
        if (styleID == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            styleID = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (styleID == R.style.DetailOverrides_UnpinnedNoImage)
        {
            styleID = R.style.DetailOverrides_PinnedNoImage;
        }
        return styleID;
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_main);
    }
    
	@Override
    protected final boolean isDetailView() {
        return true;
    }
    
    @Override
    protected final boolean isAccessAllowed() {
        return accessChecker.isAllowed(this, "none");
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
        	// Read back with a default of true in both onCreate and onRestoreInstanceState.
        	outState.putBoolean("CaptionState", captionsVisible);
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
        	// Repeats onCreate's read of the same key; a bundle without it turns captions on.
        	captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
	
    @Override
    protected void onPause()
    {
    	super.onPause();
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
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
    public void onDestroy()
    {
    	super.onDestroy();
    	// Pairs with the registration in onCreate; each instance registers once, so each
    	// unregisters once.
    	unregisterReceiver(wallpaperChangeReceiver); 		
    }
	
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

	@Override
    public void onCreate(Bundle savedInstanceState)
    {    	
        super.onCreate(savedInstanceState);    
        setupActivity();
        
        int currentIndex = -1;
        
        if (savedInstanceState != null) {
        	captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
	    	captionsVisible = captionsEnabled;        	
        }

	    // Built before the adapter is created, because getItem passes it to every fragment.
	    imageLoader = ImageLoader.with(this);
	        
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
	    
        pager = findViewById(R.id.pager);

        // 16 dp converted to pixels for the screen density, e.g. 32 px at density 2.0.
        int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
      
        pager.setAdapter(pagerAdapter);  
        pager.setOnPageChangeListener(this);
        	    
	    // The starting page comes from the EXTRA_INDEX_POSITION extra. A missing extra or -1 leaves
	    // the pager on page 0.
	    if (restorePosition)
	    {
	    	Bundle bundle = getIntent().getExtras();
	        if (bundle != null) { 	
	        	currentIndex = bundle.getInt(Gallery98845.EXTRA_INDEX_POSITION, -1);
	        }
	        if (currentIndex != -1) {
	        	// false jumps straight to the page without the smooth-scroll animation; ViewPager
	        	// clamps an index past the last page to the last one.
	        	pager.setCurrentItem(currentIndex, false);
	        }
	    }

		ContentAdManager.loadContentAd();
    }

	/**
	 * Inflates the menu, drops the disabled captions and wallpaper items, and adds share as an
	 * always-shown action bar icon whose id R.id.share must match the case in
	 * onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		
		if (menu != null)
		{
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		
		if (shareEnabled)
		{
			MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareMenuItem != null)
			{
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
			}			
		}

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		    case R.id.captions:
		        // The visible page fades to the new state, while the others change at once through
		        // their weak references; positions never built, cleared or already collected are
		        // skipped.
		        captionsVisible = !captionsVisible;
	            int currentIndex = pager.getCurrentItem();
		        updateFragment(currentIndex, captionsVisible, true);
		    	for (int i = 0; i < pagerAdapter.getCount(); i++)
		    	{
		    		Fragment result = null;
		    		// fragmentRefs holds only positions instantiated so far, so get returns null
		    		// for the rest.
		    		WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
		    		if (fragmentRef != null) {
		    			result = fragmentRef.get();
		    		}
		    		PhotoViewerFragment fragment = (PhotoViewerFragment)result;
		    		if (i != currentIndex && fragment != null) {
		    			fragment.setCaptionsVisible(captionsVisible, false);
		    		}
		    	}
		        return true;
		    case R.id.set_as_wallpaper:
                // Same permission gate as the context menu's wallpaper item.
                ensureStoragePermission();
                return true;
        	case R.id.share:
        		startActivity(createShareIntent(pager.getCurrentItem()));
        		return true;
		}
		return super.onOptionsItemSelected(item);		
	}

	/**
	 * Builds one PhotoViewerFragment per photo_files entry; FragmentStatePagerAdapter destroys
	 * fragments that leave the offscreen window, so fragmentRefs keeps weak references by position
	 * that are cleared on destroy and replaced on instantiate, letting the activity reach
	 * fragments that are alive without holding them.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
	    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
	   
	    public PhotoPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }
	    
	    @Override
	    public final int getCount()
	    {
	    	// Reread from resources on each call; the count is the length of photo_files.
	    	return getResources().getStringArray(R.array.Gallery98845_photo_files).length;
	    }	
	
	    @Override
	    public final Fragment getItem(int position)
	    {
	        Fragment result = null;
	        Resources res = getResources();
	        
	        if (res != null)
	        {
	            // Titles and captions are read at the same position, so those arrays need at least
	            // as many entries as photo_files.
	            String[] photoFiles = res.getStringArray(R.array.Gallery98845_photo_files);
	            String[] photoTitles = res.getStringArray(R.array.Gallery98845_photo_titles);
	            String[] photoCaptions = res.getStringArray(R.array.Gallery98845_photo_captions);
	
	            if (photoFiles != null
	                && photoTitles != null
                    && photoCaptions != null)
	            {
	                String photoPath = "Gallery98845/gallery_651856_337735_98845/" + photoFiles[position];
	                String title = photoTitles[position];
	                String caption = photoCaptions[position];
	                // New fragments start with the current captionsVisible, so pages built after a
	                // toggle already match.
	                result = PhotoViewerFragment.newInstance(photoPath, title, caption, captionsVisible, imageLoader);
	            }
	        }
	        return result;
	    }
	    
	    @Override
	    public final void destroyItem(android.view.ViewGroup container, int position, Object object)
	    {
	        super.destroyItem(container, position, object);
	        
	        WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
	        if (fragmentRef != null) {
	            // Clearing leaves the map entry in place, but its get() then returns null, which
	            // the captions loop skips.
	            fragmentRef.clear();
	        }
	    }
	
	    @Override
	    public final Object instantiateItem(android.view.ViewGroup container, int position)
	    {
	        Object result = super.instantiateItem(container, position);
	        if (result != null)
	        {
	        	PhotoViewerFragment fragment = (PhotoViewerFragment)result;
	            
	        	// A reference stored earlier for this position is cleared before the new
	        	// fragment's reference replaces it.
	        	WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
	            if (fragmentRef != null) {
	                fragmentRef.clear();
	            }
	            fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
	        }	
	        return result;
	    }    
	}
	
    /**
     * An inner class so it can read and reset the activity's wallpaperPending; a wallpaper change
     * while the flag is false shows nothing.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
        	if (wallpaperPending)
        	{
        		Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        		wallpaperPending = false;
        	}
        }
    }
}
