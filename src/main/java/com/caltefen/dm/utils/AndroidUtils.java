/*
 * Static helpers used across the app: MD5 hashing and hex encoding, AES encryption keyed by a
 * seed's MD5, a digit check, device and version lookups, and a zodiac sign from a birthday. It
 * also builds a blurred background from an image already in the ImageLoader disk cache. That blur
 * works on a screen-width bitmap shrunk by scale, and boxBlur runs two blurPass calls over its
 * pixel array.
 */
package com.caltefen.dm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.provider.Settings;

import com.caltefen.dm.ui.MusicApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import org.json.JSONArray;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AndroidUtils {

	/** 星座名称，下标 0 为摩羯座，依次为每月下半月起的星座 */
	private static final String[] STARS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座" };
	/** 每月中下一个星座开始的日子 */
	private static final int[] STAR_START_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	/**
	 * MD5 摘要，32 位小写十六进制
	 */
	public static String getMd5MessageDigest(byte[] data) {
		try {
			return toHexString(MessageDigest.getInstance("MD5").digest(data));
		} catch (NoSuchAlgorithmException e) {
			// MD5 is a required algorithm on Java platforms, so the checked exception is rethrown
			// unchecked instead of being declared.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 用种子加密（AES，密钥为种子的 MD5），服务端用同一种子解密
	 */
	public static byte[] encrypt(String plain, String seed) throws Exception {
		// The MD5 of the seed is 16 bytes, giving an AES-128 key. With PKCS5 padding, the output
		// is the input rounded up to the next multiple of 16: 5 bytes of UTF-8 give 16, and 16
		// bytes give 32.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5")
				.digest(seed.getBytes("UTF-8")), "AES"));
		return cipher.doFinal(plain.getBytes("UTF-8"));
	}

	public static String toHexString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// Masking with 0xff stops negative bytes from sign-extending, so byte -1 becomes ff
			// and every byte gives exactly two digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static boolean isNumeric(String str) {
		// The whole string must be one or more ASCII digits, so an empty string, -1 or 1.5 all
		// give false; str must not be null.
		return str.matches("[0-9]+");
	}

	/**
	 * 设备标识
	 */
	public static String getClientId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 由生日 yyyy-MM-dd 得星座
	 */
	public static String getConstellation(String birthday) {
		// Expects yyyy-MM-dd. For 1990-01-10, day 10 is before 20, so the index is 0. For a 12-25
		// birthday, 25 is not before 22, so 12 % 12 wraps to index 0.
		String[] date = birthday.split("-");
		int month = Integer.parseInt(date[1]);
		int day = Integer.parseInt(date[2]);
		return getStar(day < STAR_START_DAYS[month - 1] ? month - 1 : month % 12);
	}

	public static String getStar(int index) {
		// index must be 0 to 11.
		return STARS[index];
	}

	public static void deleteJsonArray(JSONArray array, int index) {
		array.remove(index);
	}

	/**
	 * 高斯模糊背景：把缓存的封面缩小 scale 倍后模糊，再盖上 maskColor；没有缓存时只有 maskColor
	 */
	public static Bitmap ApplyGaussian(Context context, String imgUrl, int radius, int scale,
			int top, int height, int maskColor) {
		// scale must be positive. For a 1080-pixel screen and scale 4 the bitmap is 270 wide, and
		// Math.max keeps both sides at least 1.
		int width = Math.max(1, MusicApp.screenWidth / scale);
		int h = Math.max(1, height / scale);
		Bitmap out = Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		File cached = imgUrl == null ? null : DiskCacheUtils.findInCache(imgUrl,
				ImageLoader.getInstance().getDiskCache());
		Bitmap cover = cached == null ? null : BitmapFactory.decodeFile(cached.getPath());
		if (cover != null) {
			// The cover is stretched to the small bitmap's width and shifted up by top/scale, so
			// the slice shown matches the area starting top pixels down.
			canvas.drawBitmap(cover, null, new Rect(0, -top / scale, width, h - top / scale), null);
			int[] pixels = new int[width * h];
			out.getPixels(pixels, 0, width, 0, 0, width, h);
			// The radius shrinks with the bitmap too: radius 20 at scale 4 blurs over 5 pixels.
			boxBlur(pixels, width, h, Math.max(1, radius / scale));
			out.setPixels(pixels, 0, width, 0, 0, width, h);
		}
		// The mask is drawn after blurring, so it stays even, and it is the only content when no
		// cached cover is found.
		canvas.drawColor(maskColor);
		return out;
	}

	/** 横竖两遍均值模糊，两遍相当于近似的高斯模糊 */
	private static void boxBlur(int[] pixels, int w, int h, int r) {
		int[] tmp = new int[pixels.length];
		blurPass(pixels, tmp, h, w, r, 1, w);
		blurPass(tmp, pixels, w, h, r, w, 1);
	}

	private static void blurPass(int[] in, int[] out, int lines, int length, int r, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges and n counts only the pixels actually summed,
				// so with r 2 the first pixel averages 3 values, not 5.
				for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++, n++) {
					int p = in[base + k * step];
					// Each channel is summed separately, and >>> keeps alpha unsigned.
					a += p >>> 24;
					red += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
				}
				out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | b / n;
			}
		}
	}
}
