package com.michael.diguet.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CachedFileProvider extends ContentProvider {

    private UriMatcher uriMatcher;
    
	/**
	 * Copies file into the cache directory under name, overwriting any earlier copy. It returns
	 * false on any I/O failure.
	 */
	public static boolean copyToCache(Context ctx, String name, File file) {
		boolean success = false;
		// create a file in the local cache
		// open a read stream
		// open a write stream on the cache stream
		// copy the streams
		File dstfile = new File(ctx.getCacheDir() + File.separator + name);
		try {
	    	dstfile.createNewFile();
			try (InputStream in = new FileInputStream(file);
					OutputStream out = new FileOutputStream(dstfile)) {
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, which ends the loop.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			}
			success = true;
		} catch (IOException e) {
			// copy failed, report it through the return value
		}
		return success;
	}
	
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Method not used
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Not used
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Method not used
        return null;
    }

    @Override
    public boolean onCreate() {
        // Initializing the Uri Matcher
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The "*" pattern matches exactly one path segment of any text under this authority.
        uriMatcher.addURI("com.example.mailattach.provider", "*", 1);
        
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
    	
    	Log.v("CachedFileProvider - openFile", "Called with uri: '" + uri + "'." + uri.getLastPathSegment());
    	
    	switch (uriMatcher.match(uri)) {

    	// The calling code is asking for a certain file in the cache.
    	case 1:
    		// Build the file name and path inside the cache directory
    		String segment = uri.getLastPathSegment();
    		// refuse names that would leave the cache directory
    		if (segment != null && (segment.contains(File.separator) || segment.equals(".."))) {
    			throw new FileNotFoundException("Unsupported uri: " + uri.toString());
    		}
    		String fName = getContext().getCacheDir() + File.separator + segment;
   			File f = new File(fName);
   			// Always opened read-only, whatever mode the caller asks for. A file missing from the
   			// cache raises FileNotFoundException.
   			return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
    	// Otherwise unrecognized.
    	default: 	
    		Log.v("CachedFileProvider - openFile", "Unsupported uri: '" + uri + "'.");
    		throw new FileNotFoundException("Unsupported uri: " + uri.toString());
    	}

    }

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Not used
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Not used
		return 0;
	}

}
