/*
 * Loads images into ImageViews from a local cache file named by a digest of the URI, and downloads
 * on a new background thread when no cached file exists. The worker posts its result to a static
 * handler. The handler sets the bitmap on the view when asked and, when a field name is given,
 * also calls the view's public setter for that field through reflection. The static flagMap, keyed
 * by view id plus URI, links the two sides: Load marks a key pending and the handler marks it
 * done. Load shows the default image or a cached decode only while the key is still pending.
 */
package com.caltefen.dm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.caltefen.dm.utils.AndroidUtils;
import com.caltefen.dm.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class ImageAsyncLoader
{
	/**
	 * Suffixes used by getThumbImageUri: index 1 is appended to "filerequest.do?" URIs, and index
	 * 0 is inserted before a file extension.
	 */
	private static String[] thumbStrings = {".thumb",".7468756D62"};
	/**
	 * Holds "0" while a load is pending and "1" once the handler has received the background
	 * result, whether or not a bitmap came back.
	 */
	private static Map<String,String> flagMap = new HashMap<String,String>();
	@SuppressLint("HandlerLeak")
	private static Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try
			{
				// Array order is view, bitmap, callback name, URI, key, isLoadImage, matching what
				// makeAsyncLocalFileByUri builds.
				Object[] objs = (Object[]) msg.obj;
				ImageView view = (ImageView) objs[0];
				Bitmap bitmap = (Bitmap) objs[1];
				String callBackFieldName = (String) objs[2];
				String uri = (String) objs[3];
				String keyId = (String) objs[4];
				Boolean isLoadImage = (Boolean) objs[5];
				// The key is marked done before the null test, so a failed download still keeps
				// Load from showing the default image after this point.
				flagMap.put(keyId+uri, "1");
				if (bitmap != null)
					callbackFillBitmap(view, callBackFieldName, bitmap,
							isLoadImage);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	public static Bitmap Load(Context context, String uri)
	{
		return Load(context,uri,false);
	}
	
	public static Bitmap Load(Context context, String uri,boolean isShowThumbImage)
	{
		Bitmap bitmap = null;
		if(uri == null || uri.trim().length() == 0)
			return bitmap;
		if(isShowThumbImage)
			uri = getThumbImageUri(uri);
		String filePath = FileUtils.getImageCachePath(context);
		String fileCachePath = checkIsExistsCacheFile(uri,filePath);
		if (fileCachePath == null)
		{
			// 同步获取图片
			getBitemapByUrl(context, uri, filePath);
		}
		return bitmap;
	}

	public static void Load(ImageView view, String uri, int defaultImageId,
			String callBackFieldName)
	{
		Load(view, uri, defaultImageId, callBackFieldName, true);
	}
	
	public static void Load(ImageView view, String uri, int defaultImageId,
			String callBackFieldName,boolean isLoadImage)
	{
		Load(view, uri, defaultImageId, callBackFieldName, isLoadImage,false);
	}


	public static void Load(ImageView view, String uri, int defaultImageId,
			String callBackFieldName,boolean isLoadImage,boolean isShowThumbImage)
	{
		if (view == null || uri == null || uri.trim().length() == 0)
			return;
		if(isShowThumbImage)
			uri = getThumbImageUri(uri);
		String filePath = FileUtils.getImageCachePath(view.getContext());
		Bitmap bitmap = null;
		// Views with the same id share keys when they load the same URI.
		String keyId = view.getId()+"";
		String fileCachePath = checkIsExistsCacheFile(uri,filePath);
		// Set to "0" before the worker thread starts, so this call cannot overwrite the handler's
		// later "1".
		flagMap.put(keyId+uri, "0");
		if (fileCachePath == null)
		{
			// 异步获取图片
			makeAsyncLocalFileByUri(view.getContext(), view, uri, filePath
					+ "/", callBackFieldName,keyId,isLoadImage);
			// Only off the UI thread can the handler mark the key done while this waits; the UI
			// thread does not wait.
			if (Looper.myLooper() != Looper.getMainLooper())
			{
				try
				{
					Thread.sleep(600);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			// If the handler has not marked this key done by now, the default image is shown
			// first. The downloaded image replaces it later.
			if (flagMap.get(keyId+uri).equals("0"))
				bitmap = BitmapFactory.decodeResource(view.getResources(),
						defaultImageId);
		} else
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 4 decodes at a quarter of each side, e.g. 800x600 becomes 200x150;
			// getBitemapByUrl uses the same setting.
			options.inSampleSize = 4;
			bitmap = BitmapFactory.decodeFile(fileCachePath, options);
		}
		// In the download case this skips the default image when the downloaded one has already
		// been delivered, so the downloaded image is not overwritten.
		if (flagMap.get(keyId+uri).equals("0"))
			callbackFillBitmap(view, callBackFieldName, bitmap, isLoadImage);
	}

	/**
	 * 下载指定路径的图片,通过线程启用异步
	 */
	private static void makeAsyncLocalFileByUri(final Context context,
			final ImageView view, final String uri, final String filePath,
			final String callBackFieldName,final String keyId,final boolean isLoadImage)
	{
		// One new thread per uncached load. It posts a message even when the bitmap is null, so
		// the flag is still set.
		Thread mThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// 同步获取图片
				Bitmap bitmap = getBitemapByUrl(context, uri, filePath);
				Message msg = new Message();
				msg.obj = new Object[]
				{ view, bitmap, callBackFieldName, uri, keyId, isLoadImage};
				ImageAsyncLoader.handler.sendMessage(msg);
			}

		});
		mThread.start();
	}

	private static Bitmap getBitemapByUrl(Context context, String uri,
			String filePath)
	{
		Bitmap bitmap = null;
		String md5FileName = FileUtils.getFileByUrl(context, uri, filePath,
				false);
		// A null result from FileUtils.getFileByUrl means no file name came back; otherwise the
		// name is read under filePath.
		if (md5FileName == null)
			return bitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		bitmap = BitmapFactory.decodeFile(filePath + md5FileName, options);
		return bitmap;
	}
	
	private static String getThumbImageUri(String uri)
	{
		// Matching ignores case and needs "filerequest.do?" to start after the first character.
		if(uri.toLowerCase().indexOf("filerequest.do?")>0)
			uri = uri+thumbStrings[1];
		else
		{
			int index = uri.lastIndexOf(".");
			// Inserts the suffix before the last dot, so "a/b.jpg" becomes "a/b.thumb.jpg".
			// Without a dot in the file name the URI is left unchanged.
			if(index > 0 && index > uri.lastIndexOf("/"))
				uri = uri.substring(0,index)+thumbStrings[0]+uri.substring(index,uri.length());
		}
		return uri;
	}

	private static void callbackFillBitmap(ImageView view,
			String callBackFieldName, Bitmap bitmap, boolean isLoadImage)
	{
		try
		{
			// With isLoadImage false, only the reflective setter receives the bitmap.
			if(isLoadImage)
				view.setImageBitmap(bitmap);
			if (callBackFieldName == null || callBackFieldName.trim().length() == 0)
				return;
			// getDeclaredField searches only the view's own runtime class, and getMethod finds
			// only public methods. For example, "orignalBitmap" on AnimationRoundImageView
			// resolves to setOrignalBitmap(Bitmap). Any lookup failure lands in the catch and is
			// printed.
			Field f = view.getClass().getDeclaredField(callBackFieldName);
			if (f == null)
				return;
			Method m = view.getClass().getMethod(
					"set" + captureName(callBackFieldName), f.getType());
			m.invoke(view, bitmap);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private static String checkIsExistsCacheFile(String uri,String filePath)
	{
		// The name comes from AndroidUtils.getMd5MessageDigest over the URI bytes, so the same URI
		// always maps to the same cache file.
		String md5FileName = AndroidUtils.getMd5MessageDigest(uri.getBytes());
		File file = new File(filePath + md5FileName);
		return (file.exists()) ? file.getPath() : null;
	}

	private static String captureName(String chars)
	{
		char[] cs = chars.toCharArray();
		// Subtracts 32 from a first character above 'Z', which turns ASCII lowercase into
		// uppercase, e.g. 'o' (111) becomes 'O' (79). Blank names never get here, because
		// callbackFillBitmap rejects them.
		if (cs[0] > 'Z')
			cs[0] -= 32;
		return String.valueOf(cs);
	}
}
