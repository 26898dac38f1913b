/*
 * Handles the engine's file access on Android. Plain reads and writes go to the app's internal
 * files directory. Asset reads prefer a copy in that directory and otherwise fall back to the
 * packaged assets. Settings are key/value pairs in a properties file named settings.dat, loaded
 * lazily into one Properties object, and every load or store runs under the static lock that
 * getLock also hands out. The constructor first moves any files from an app-named folder on
 * external storage into internal storage and deletes that folder; copyToExternal copies internal
 * files the other way and deletes nothing.
 */
package com.solsadex.android.engine.io;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;

public class FilesManagerImpl implements FilesManager {

	private Context context;

	private Properties settings;
	/**
	 * Static, so every instance shares it and settings access is serialized across all of them.
	 */
	public static Object lock = new Object();
	
	public FilesManagerImpl(Context context) {
		this.context = context;
		initExternal();
	}	

	/** {@inheritDoc} */
	@Override
	public String[] dirList(String dir) {
		String[] result;
		try {
			result = context.getAssets().list(dir);
		} catch (IOException e) {
			L.error(this, "Error during dirList " + dir, e);
			// A failed listing gives an empty array, not null.
			result = new String[0];
		}
		return result;
	}
	
	/** {@inheritDoc} */
	@Override
	public InputStream openInputStream(String path) {
		// Stays null when the file cannot be opened, for example when it does not exist;
		// loadSettings relies on this to start from empty settings.
		InputStream result = null;
		try {
			result = new FileInputStream(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + path);
		} catch (IOException e) {
			L.error(this, "Error during openInputSream " + path, e);
		} 
		return result;
	}
	
	@Override
	public InputStream openAssetsInputStream(String path) {
		InputStream result = null;
		try {
			File assetFile = new File(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + path);
			// A file in the internal directory overrides the packaged asset with the same relative
			// path, e.g. "a/b.png" is read from filesDir/a/b.png if it exists there.
			if(assetFile.exists()) {
				result = new FileInputStream(assetFile);
			} else {
				result = context.getAssets().open(path);
			}
		} catch (IOException e) {
			L.error(this,"Error during openInputSream " + path, e);
		} 
		return result;
	}
	
	
	public void release() {
		context = null;
	}
	
	/** {@inheritDoc} */
	@Override
	public OutputStream openOutputStream(String path) {
		OutputStream result = null;
		try {
			File file = new File(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + path);
			File dir = file.getParentFile();
			// Creates missing parent directories; if a plain file sits where the parent directory
			// should be, it is deleted first so mkdirs can succeed. On FileNotFoundException the
			// method returns null.
			if(!dir.exists()) dir.mkdirs(); else if(!dir.isDirectory()) {
				dir.delete();
				dir.mkdirs();
			}
			L.d(this, "openOutputStream" + file.getAbsolutePath().toString());
			result = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			L.error(this, "Error during openOutputStream " + path, e);
		} 
		return result;
	}
		
	/** {@inheritDoc} */
	@Override
	public void saveSetting(String key, String value) {
		synchronized (lock) {
			OutputStream os = null;
			try {
				// Ensures settings is populated before the change; store then rewrites the whole
				// property set, not just this key.
				loadSettings();
				settings.setProperty(key, value);
				os = openOutputStream("settings.dat");
				settings.store(os, "");
			} catch (Exception e) {
				L.error(this, "Error during saving setting", e);
			} finally {
				IOUtil.closeQuietly(os);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public String readSetting(String key, String defaultValue) {
		synchronized (lock) {
			try {
				loadSettings();
				// A missing key yields defaultValue, and so does any exception during loading.
				if(!settings.containsKey(key)) {
					return defaultValue;
				}
				defaultValue = settings.getProperty(key);
			} catch (Exception e) {
				L.error(this, "Error during loading setting, returning default value.", e);
			}
			return defaultValue;
		}
	}
	
	private void loadSettings() throws IOException {
		synchronized (lock) {
			// Loaded only once per instance; later changes to settings.dat made outside this
			// object are not re-read.
			if(settings == null) {
				settings = new Properties();
				InputStream is = openInputStream("settings.dat");
				try {
					// no settings file yet: start with empty settings
					if(is != null) {
						settings.load(is);
					}
				} finally {
					IOUtil.closeQuietly(is);
				}
			}
		}
	}

	private OutputStream getExternalOutputStream(String path, File directory) throws FileNotFoundException {
		File res = new File(directory.getAbsolutePath() + "/" + path);
		// Creates the parent directories under the destination, so paths with subfolders can be
		// written.
		res.getParentFile().mkdirs();
		return new FileOutputStream(res);
	}
	
	private void initExternal() {
		try {
			L.d(this, "copy from External");
			String state = Environment.getExternalStorageState();

			// Runs only when the SDK level is above Cupcake and external storage is mounted.
			if (Integer.valueOf(Build.VERSION.SDK).intValue() > Build.VERSION_CODES.CUPCAKE && Environment.MEDIA_MOUNTED.equals(state)) {
				File externalRoot = Environment.getExternalStorageDirectory();
				File externalDir = new File(externalRoot.getAbsolutePath() + "/" + FilesManagerHelper.getAppName(context));
				if(externalDir.exists()) {
					// move files from external storage back into internal storage
					for(String path : externalDir.list()) {
						
						File testFile =  new File(externalDir.getAbsolutePath() + "/" + path);
						// Only top-level regular files are copied back; subdirectories are
						// skipped, and deleteRecursive afterwards removes them along with the
						// folder.
						if(testFile.isDirectory()) {
							L.d(this, "skip directory " + path);
							continue;
						}
						
						L.d(this, "copy file " + path);
						File file = new File(externalDir.getAbsolutePath() + "/" + path);
						InputStream fis = new FileInputStream(file);
						OutputStream dos = openOutputStream(path);
						int nbyte;
						byte[] buf = new byte[1024];
						// Copies in 1024-byte chunks until read returns -1 at end of stream.
						while ((nbyte = fis.read(buf)) > 0) {
							dos.write(buf, 0, nbyte);
						}
						fis.close();
						dos.close();
						// The external copy is deleted once it has been written internally.
						file.delete();
					}
					deleteRecursive(externalDir);
				}
			} else {
				L.d(this, "not writebale");
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.error(this, "exception", e);
		}
	}

	public void copyToExternal() {
		try {
			L.d(this, "copy to External");
			String state = Environment.getExternalStorageState();

			if (Integer.valueOf(Build.VERSION.SDK).intValue() > Build.VERSION_CODES.CUPCAKE && Environment.MEDIA_MOUNTED.equals(state)) {
				File externalRoot = Environment.getExternalStorageDirectory();
				File destinationDir = new File(externalRoot.getAbsolutePath() + "/" + FilesManagerHelper.getAppName(context));
				if(!destinationDir.exists()) {
					destinationDir.mkdirs();
				}
				if(destinationDir.exists()) {
					// fileList gives the top-level names in the internal files directory;
					// directories among them are skipped.
					for(String path : context.fileList()) {
						File testFile =  new File(context.getFilesDir().getAbsolutePath() + "/" + path);
						if(testFile.isDirectory()) {
							L.d(this, "skip directory " + path);
							continue;
						}
						
						L.d(this, "copy file " + path);
						
						InputStream fis = new DataInputStream(context.openFileInput(path));			
						OutputStream dos = getExternalOutputStream(path, destinationDir);
						
						int nbyte;
						byte[] buf = new byte[1024];
						while ((nbyte = fis.read(buf)) > 0) {
							dos.write(buf, 0, nbyte);
						}
						fis.close();
						dos.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.error(this, "exception", e);
		}

	}

	@Override
	public Object getLock() {
		return lock;
	}
	
	static public boolean deleteRecursive(File path) throws FileNotFoundException{
		// Fails with FileNotFoundException when the path is missing.
		if (!path.exists()) throw new FileNotFoundException(path.getAbsolutePath());
		boolean ret = true;
		if (path.isDirectory()){
		    for (File f : path.listFiles()){
		        // After the first failed deletion, ret is false and the && short-circuits, so the
		        // remaining children and the path itself are not deleted.
		        ret = ret && deleteRecursive(f);
		        
		    }
		}
	    return ret && path.delete();
	}
	
	/**
	 * Deletes internal files that are not in currentFileNames and end in .png, .list, .tileset or
	 * .factors, except promo.list. For example, old.png is removed if it is not listed, while
	 * settings.dat is always kept.
	 */
	public void removeUnusedFiles(ArrayList<String> currentFileNames) {
		for(String path : context.fileList()) {
			if(!currentFileNames.contains(path)) {
				if((path.endsWith(".png") || path.endsWith(".list") || path.endsWith(".tileset") || path.endsWith(".factors")) && !path.equals("promo.list")) {
					context.deleteFile(path);
					L.d(this, "remove unused file " + path);
				}
			}
		}
	}

}
