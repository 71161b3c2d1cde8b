/*
 * Stores image files in one cache directory and supplies the stream, bitmap and sizing helpers
 * around it. getIntence creates the single instance, and its constructor picks the directory once.
 * getFile maps a URL to a file in that directory, PutFile and putFile write bytes into the files
 * getFile names, and clear empties the directory.
 */
package com.syrario.banxue365.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.syrario.banxue365.utils.ConstantsHolder;
import com.syrario.banxue365.utils.MD5;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCache {
	
	private static FileCache intence = null;
	
	private FileCache(Context context){
		if (cacheDir == null){
			// External storage is used only when it is mounted; otherwise the app's private cache
			// directory is used, and either one is created if absent.
			if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				cacheDir = new File(android.os.Environment.getExternalStorageDirectory(),ConstantsHolder.LOCAL_IMAGE_CACHE_DIR);
			}else{
				cacheDir = context.getCacheDir();
			}
			if(!cacheDir.exists()){
				cacheDir.mkdirs();
			}
		}
	}
	
	public static FileCache getIntence(Context context){
		if(intence==null){
			intence = new FileCache(context.getApplicationContext());
		}
		return intence;
	}
	
	private File cacheDir = null;

	/**
	 * Copies until end of stream. A read or write error is thrown on to the caller.
	 * Neither stream is closed here; closing them belongs to the caller.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		// Uses a 10 KB buffer; each pass writes exactly the count that read returned, which can be
		// less than the buffer size.
		final byte[] bytes = new byte[1024 * 10];
		for (;;) {
			final int count = is.read(bytes, 0, bytes.length);
			if (count == -1) {
				break;
			}
			os.write(bytes, 0, count);
		}
	}
	
	/**
	 * Bitmap转byte[]
	 * 
	 * @param bitmap
	 * @return
	 */
	public static byte[] bitmap2byte(Bitmap bitmap) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
		return output.toByteArray();
	}

	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions; the stream is then reopened because this one
		// has been consumed.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeStream(in, null, options);
		in.close();

		int i = 0;
		while (true) {
			// Halves both sides until each fits within 1000 pixels: a 3000 x 2000 image needs i =
			// 2 (750 x 500), giving inSampleSize 4.
			if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
				break;
			}
			i++;
		}

		in = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
	
	public File getFile(String url) {
		// 以CDN地址开头的URL用其MD5作为缓存的文件名
		if (url == null) {
			return null;
		}

		String filename = url;
		// Only URLs starting with the CDN address are hashed into a file name; any other string is
		// used as the name exactly as given.
		if (url.startsWith(ConstantsHolder.HOST_CDN_ADDR)) {
			filename = MD5.getMD5(url);
		}
		
		return new File(cacheDir, filename);
	}
	//put the file bitmap
	public File PutFile(Bitmap bitmap){

		byte[] result =  bitmap2byte(bitmap);
		// The name comes from the JPEG bytes and is prefixed with the CDN address so that getFile
		// takes its hashing branch; on a write error the trace is printed and the File is still
		// returned.
		String fileName = MD5.encode(result);
		String url = ConstantsHolder.HOST_CDN_ADDR+fileName;
		File f = getFile(url);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			fos.write(result);

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return f;
	}
	/**
	 * Overwrites f with the contents of is. The caller keeps ownership of is. A failed copy
	 * deletes f, so no partial file is left to be read as a cached image.
	 */
	public File putFile(String url, InputStream is, File f) {
		
		FileOutputStream fos = null;
		try {
			
			fos = new FileOutputStream(f);
			CopyStream(is, fos);
		} catch (Exception ex) {
			ex.printStackTrace();
			f.delete();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return f;
	}
	
	public void clear() {
		// listFiles gives null when the directory is missing or unreadable; only direct entries
		// are deleted, and a non-empty subdirectory stays.
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}
	
}
