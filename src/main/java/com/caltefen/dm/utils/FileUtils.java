/*
 * Resolves the app's cache, download and log directories, reads asset text, trims or empties cache
 * directories, reports cache size, and downloads files and bitmaps over HTTP. The directory
 * getters pass the relative path constants to StorageUtils.getOwnCacheDirectory and return
 * absolute paths ending in "/". The download methods expect that form for their path argument,
 * because they append the generated file name directly. Each download is named by the hash of URL
 * plus type, so checkFileByUrl and getFileByUrl agree on names. A repeated request for the same
 * URL therefore returns the existing file without network access. The class keeps no mutable
 * state, and every member is static.
 */
package com.caltefen.dm.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.caltefen.dm.hx.CommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 提供文件操作的工具类 包含目录获取、缓存清理、读取、下载等操作
 */
public class FileUtils {
    /**
     * 应用文件目录
     */
    final static public String APP_FILE_PATH = "PandaMusic";
    /**
     * 缓存目录
     */
    final static public String CACHE_PATH = APP_FILE_PATH + "/cache";
    /**
     * CACHE文本目录
     */
    final static public String Text_CACHE_PATH = CACHE_PATH + "/cache/text";
    /**
     * CACHE音频目录
     */
    final static public String MUSIC_CACHE_PATH = CACHE_PATH + "/cache/music";
    /**
     * CACHE图像目录
     */
    final static public String IMAGE_CACHE_PATH = CACHE_PATH + "/image";
    /**
     * Download Path
     */
    final static public String DOWNLOAD_PATH = APP_FILE_PATH + "/download";
    /**
     * Download文本目录
     */
    final static public String Text_DOWNLOAD_PATH = DOWNLOAD_PATH + "/text";
    /**
     * Download音频目录
     */
    final static public String MUSIC_DOWNLOAD_PATH = DOWNLOAD_PATH + "/music";
    /**
     * Download音频LRC目录
     */
    final static public String MUSIC_DOWNLOAD_LRC_PATH = DOWNLOAD_PATH
            + "/lrc";
    /**
     * Download图像目录
     */
    final static public String IMAGE_DOWNLOAD_PATH = DOWNLOAD_PATH + "/image";
    /**
     * LogCat目录
     */
    final static public String APP_LOGCAT = APP_FILE_PATH + "/logCat";

    /**
     * 读取Assets目录下的文件
     *
     * @param context  上下文
     * @param fileName 路径及名称
     * @return 读取到的String, 文件名为空返回null
     */
    public static String getStringFromAssets(Context context, String fileName) {
        // Stays null for a null or empty name. Otherwise the result is whatever was read, so an
        // open or read failure gives an empty or partial string rather than null.
        String Result = null;
        if (fileName != null && fileName.length() > 0) {
            StringBuilder builder = new StringBuilder();
            BufferedReader bufReader = null;
            try {
                bufReader = new BufferedReader(new InputStreamReader(context
                        .getAssets().open(fileName, AssetManager.ACCESS_UNKNOWN), "utf-8"));
                String line = "";
                // readLine drops line terminators, so lines are joined with nothing between them:
                // an asset holding "a\nb" comes back as "ab".
                while ((line = bufReader.readLine()) != null)
                    builder.append(line);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the reader also closes the asset stream it wraps. bufReader is still
                // null here only if opening the asset threw.
                if (bufReader != null) {
                    try {
                        bufReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Result = builder.toString();
        }
        return Result;
    }

    /**
     * 获取缓存目录
     *
     * @return 缓存目录绝对路径
     */
    public static String getCachePath(Context context) {
        // StorageUtils places the relative path under external storage when it is usable and falls
        // back to the app's own cache directory otherwise. The trailing slash lets callers append
        // a file name directly.
        final File dir = StorageUtils.getOwnCacheDirectory(
                context.getApplicationContext(), CACHE_PATH);
        return dir.getAbsolutePath() + "/";
    }

    /**
     * 获取CACHE文本目录
     *
     * @return 缓存目录绝对路径
     */
    public static String getTextCachePath(Context context) {
        final File dir = StorageUtils.getOwnCacheDirectory(
                context.getApplicationContext(), Text_CACHE_PATH);
        return dir.getAbsolutePath() + "/";
    }

    /**
     * 获取CACHE音频目录
     *
     * @return 缓存目录绝对路径
     */
    public static String getMusicCachePath(Context context) {
        final File dir = StorageUtils.getOwnCacheDirectory(
                context.getApplicationContext(), MUSIC_CACHE_PATH);
        return dir.getAbsolutePath() + "/";
    }

    /**
     * 获取CACHE图像目录
     *
     * @return 缓存目录绝对路径
     */
    public static String getImageCachePath(Context context) {
        final File dir = StorageUtils.getOwnCacheDirectory(
                context.getApplicationContext(), IMAGE_CACHE_PATH);
        return dir.getAbsolutePath() + "/";
    }

    /**
     * 获取Download目录
     *
     * @return 下载目录绝对路径
     */
    public static String getDowloadPath(Context context) {
        // Download directories are resolved with the same cache-directory call, so they share a
        // root with the cache paths and are placed the same way.
        final File dir = StorageUtils.getOwnCacheDirectory(
                context.getApplicationContext(), DOWNLOAD_PATH);
        return dir.getAbsolutePath() + "/";
    }

    /**
     * 获取Download文本目录
     *
     * @return 下载目录绝对路径
     */
    public static String getTextDowloadPath(Context context) {
        final File dir = StorageUtils.getOwnCacheDirectory(
                context.getApplicationContext(), Text_DOWNLOAD_PATH);
        return dir.getAbsolutePath() + "/";
    }

    /**
     * 获取Download音频目录
     *
     * @return 下载目录绝对路径
     */
    public static String getMusicDowloadPath(Context context) {
        final File dir = StorageUtils.getOwnCacheDirectory(
                context.getApplicationContext(), MUSIC_DOWNLOAD_PATH);
        return dir.getAbsolutePath() + "/";
    }

    /**
     * 获取Download图像目录
     *
     * @return 下载目录绝对路径
     */
    public static String getImageDowloadPath(Context context) {
        final File dir = StorageUtils.getOwnCacheDirectory(
                context.getApplicationContext(), IMAGE_DOWNLOAD_PATH);
        return dir.getAbsolutePath() + "/";
    }

    /**
     * 获取LogCat目录
     *
     * @return LogCat目录绝对路径
     */
    public static String getLogCatPath(Context context) {
        final File dir = StorageUtils.getOwnCacheDirectory(
                context.getApplicationContext(), APP_LOGCAT);
        return dir.getAbsolutePath() + "/";
    }

    /**
     * 获取Download音频LRC歌词目录
     *
     * @return 歌词目录绝对路径
     */
    public static String getMusicLrcPath(Context context) {
        final File dir = StorageUtils.getOwnCacheDirectory(
                context.getApplicationContext(), MUSIC_DOWNLOAD_LRC_PATH);
        return dir.getAbsolutePath() + "/";
    }

    /**
     * 总大小超过设定的字节数时，按修改时间将最早的20%文件标记为退出时删除
     *
     * @param filePath  目录
     * @param cachesize 设定的总字节数
     */
    public static void ClearCache(String filePath, long cachesize) {
        // The list holds directories as well as files, each directory after its children and the
        // root last. Only regular files add to the total, but the 20% count below includes the
        // directories.
        List<File> tmplist = getAllFiles(filePath);
        long totalsize = 0;
        for (File file : tmplist) {
            if (file.exists() && file.isFile()) {
                totalsize += file.length();
            }
        }
        // Example: with cachesize 1000 and files of 600 and 500 bytes, the total of 1100 exceeds
        // it and trimming starts; a total equal to cachesize does not.
        if (totalsize > cachesize) {

            // Sorts oldest first by last-modified time, so the entries at the front are the ones
            // marked below.
            Collections.sort(tmplist, new Comparator<File>() {

                @Override
                public int compare(File lhs, File rhs) {
                    long left = lhs.lastModified();
                    long right = rhs.lastModified();
                    return left < right ? -1 : (left == right ? 0 : 1);
                }
            });

            int i = 0;

            for (File file : tmplist) {
                // The limit is recomputed with integer division on every pass but never changes.
                // For example, 12 entries give 12*20/100 = 2, so the two oldest are marked, and
                // fewer than 5 entries mark none.
                if (i < tmplist.size() * 20 / 100) {
                    // deleteOnExit only registers the path; nothing is removed until the VM shuts
                    // down normally, so the directory stays over size for the rest of this run.
                    file.deleteOnExit();
                    i++;
                }
            }
        }
    }

    /**
     * Depth-first walk that returns every descendant and then the path itself. An empty path gives
     * an empty list, and a non-directory path gives a one-element list even if it does not exist.
     */
    private static ArrayList<File> getAllFiles(String filePath) {
        ArrayList<File> filelist = new ArrayList<File>();
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.isDirectory()) {
                File[] tmpFile = file.listFiles();
                for (int i = 0; i < tmpFile.length; i++) {
                    filelist.addAll(getAllFiles(tmpFile[i].getAbsolutePath()));
                }
            }
            filelist.add(file);
        }
        return filelist;
    }

    /**
     * 删除文件缓存
     *
     * @param context
     */
    public static void deleteCacheFiles(Context context) {
        // A null filter deletes every file under the image, music and text cache directories, then
        // removes any directory left empty, the three roots included.
        deleteCacheFileByFilter(null, getImageCachePath(context),
                getMusicCachePath(context), getTextCachePath(context));

    }

    /**
     * 过滤器接口类
     */
    private interface CacheFileFilter {
        /**
         * @param url
         * @return false 表示不过滤，true表示过滤
         */
        public boolean doFilter(String url);
    }

    /**
     * 删除缓存文件
     *
     * @param cff       过滤类
     * @param filePaths
     */
    private static void deleteCacheFileByFilter(CacheFileFilter cff,
                                                String... filePaths) {
        // Nothing to do for a missing or empty varargs array.
        if (null == filePaths || filePaths.length == 0) {
            return;
        }
        for (String filePath : filePaths) {
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            File file = new File(filePath);
            // Children are handled first so that a directory can be found empty and removed in the
            // same pass.
            if (file.isDirectory()) {
                File[] tmpFile = file.listFiles();
                for (int i = 0; i < tmpFile.length; i++) {
                    deleteCacheFileByFilter(cff, tmpFile[i].getAbsolutePath());
                }
            }
            if (!file.isDirectory()) {
                // A file is kept only when a filter is given and doFilter returns true for its
                // absolute path.
                if (null == cff || !cff.doFilter(file.getAbsolutePath())) {
                    file.delete();
                }
            } else {
                // A directory is removed only when nothing is left in it, so a file kept by the
                // filter also keeps its parent directories.
                if (file.listFiles().length == 0) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 获得缓存大小
     */
    public static String getCacheSize(Context context) {
        // Only the image cache is measured, and for a directory getFolderSizeByFilter returns
        // kilobytes.
        long size = 0;
        size += getFolderSizeByFilter(
                new File(getImageCachePath(context)), null);
        // The size is in KB, so each threshold steps by 1024. For example, 2048 gives "2MB",
        // 3145728 gives "3G", 500 gives "500K" and 0 gives "0". Division truncates, so 2047 gives
        // "1MB".
        return size > 1024 * 1024 ? size / 1024 / 1024 + "G" : size > 1024 ? size / 1024 + "MB" : size > 0 ? size + "K" : "0";
    }

    /**
     * 获得文件大小，过滤部分文件类型
     *
     * @param file
     * @param cff
     */
    private static long getFolderSizeByFilter(File file,
                                              CacheFileFilter cff) {
        if (null == file) {
            return 0;
        }
        // For a directory the result is kilobytes rounded down: files of 1500 and 700 bytes give
        // 2200/1024 = 2. A single file returns its length in bytes.
        if (!file.isFile()) {
            long size = 0;
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    // Each subdirectory loses up to 1023 bytes to truncation before being scaled
                    // up again.
                    size += getFolderSizeByFilter(fileList[i], cff) * 1024; // back to bytes
                } else {
                    if (null == cff || !cff.doFilter(fileList[i].getAbsolutePath())) {
                        size += fileList[i].length();
                    }
                }
            }
            return size / 1024;
        } else {
            return file.length();
        }
    }

    /**
     * 保存文件到指定路径
     *
     * @param urlStr 请求的网址
     * @param path   路径
     * @return
     */
    public static String getFileByUrl(Context context, String urlStr, String path, boolean isOnlyPermissionWiFiDownload) {
        // These convenience overloads fill in an empty type, a 1024-byte buffer and, unless given,
        // a controller of true. A true controller lets the download run to completion and keep the
        // file.
        return getFileByUrl(context, urlStr, path, "", 1024, isOnlyPermissionWiFiDownload, true);
    }

    public static String getFileByUrl(Context context, String urlStr, String path, boolean isOnlyPermissionWiFiDownload, Boolean ISBGDownloadCrontroler) {
        return getFileByUrl(context, urlStr, path, "", 1024, isOnlyPermissionWiFiDownload, ISBGDownloadCrontroler);
    }

    public static String getFileByUrl(Context context, String urlStr, String path, String type, boolean isOnlyPermissionWiFiDownload) {
        return getFileByUrl(context, urlStr, path, type, 1024, isOnlyPermissionWiFiDownload, true);
    }

    public static String getFileByUrl(Context context, String urlStr, String path, String type,
                                      boolean isOnlyPermissionWiFiDownload, Boolean ISBGDownloadCrontroler) {
        return getFileByUrl(context, urlStr, path, type, 1024, isOnlyPermissionWiFiDownload, ISBGDownloadCrontroler);
    }

    /**
     * Reports whether path + hash(urlStr + type) exists, where path must already end with a
     * separator. A blank URL returns IsHave false without setting FileName.
     */
    public static FileExists checkFileByUrl(Context context, String urlStr, String path, String type) {
        FileExists fileExistsResult = new FileExists(false);
        if (urlStr == null || urlStr.trim().length() == 0) {
            return fileExistsResult;
        }
        // 判断文件是否已存在
        String fileName = String.valueOf((urlStr + type).hashCode());
        // The name is the decimal hashCode, which can be negative, e.g. "-1234567". Different URLs
        // whose strings hash alike map to the same file.
        fileExistsResult.FileName = fileName;
        File fileCheck = new File(path + fileName);
        if (fileCheck.exists()) {
            fileExistsResult.IsHave = true;
        } else {
            fileExistsResult.IsHave = false;
        }
        return fileExistsResult;
    }

    /**
     * Returns null for a blank URL and an empty string when the network check fails. It returns
     * the bare file name (not the full path) when the file already exists or the download
     * completes, and null when the download fails or is cancelled.
     */
    public static String getFileByUrl(Context context, String urlStr, String path, String type, int bufferSize, boolean isOnlyPermissionWiFiDownload, Boolean ISBGDownloadCrontroler) {
        if (urlStr == null || urlStr.trim().length() == 0)
            return null;

        //要求只在有网络时下载而当前网络不可用 则返回空字符串
        if (isOnlyPermissionWiFiDownload && !CommonUtils.isNetWorkConnected(context)) {
            com.lidroid.xutils.util.LogUtils.e("getFileByUrl ===== WIFI比可用");
            return "";
        }

        // 判断文件是否已存在
        String fileName = String.valueOf((urlStr + type).hashCode());
        // checkFileByUrl derives the same name as fileName above, so currrentName equals fileName
        // and the early return skips any network access.
        FileExists fileExistsResult = checkFileByUrl(context, urlStr, path, type);
        String currrentName = fileExistsResult.FileName;
        if (fileExistsResult.IsHave)
            return currrentName;
        URL url = null;
        HttpURLConnection httpUrl = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;

        String resultName = "";

        // The buffer is at least 1024 bytes: a request for 512 gets 1024, while 8192 is used as
        // given.
        int BUFFER_SIZE = bufferSize < 1024 ? 1024 : bufferSize;

        byte[] buf = new byte[BUFFER_SIZE];
        int size = 0;
        boolean isDone = false;

        try {
            url = new URL(urlStr);
            httpUrl = (HttpURLConnection) url.openConnection();
            httpUrl.connect();
            bis = new BufferedInputStream(httpUrl.getInputStream());
            // Writing goes straight to the final name, with no temporary file, so cleanup after a
            // failure has to delete this same path.
            fos = new FileOutputStream(path + fileName);
            while ((size = bis.read(buf)) != -1) {
                // 下载被撤销时继续读完，结束后删除该文件
                if (!ISBGDownloadCrontroler) {
                    com.lidroid.xutils.util.LogUtils.e("主线程撤销文件下载！ =====" + path + fileName);
                    resultName = path + fileName;
                    isDone = true;
                }
                fos.write(buf, 0, size);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed or cut-off download leaves no partial file behind.
            resultName = path + fileName;
            isDone = true;
        } finally {
            // Streams are closed before the delete below runs. A failure while closing is only
            // logged and does not stop the delete.
            try {
                if (fos != null)
                    fos.close();
                if (bis != null)
                    bis.close();
                if (httpUrl != null)
                    httpUrl.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isDone) {
                new File(resultName).delete();
            }
        }
        // 下载被撤销或失败
        if (isDone) {
            // null tells the caller the download was cancelled or failed.
            fileName = null;
        }
        return fileName;
    }


    /**
     * 根据URL从网络获取图片
     */
    public static Bitmap getBitmap(String imageURL) {
        // Returns null when the URL is malformed, the connection fails, or BitmapFactory cannot
        // decode the response.
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageURL);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // The image is requested with POST without writing a body, with a 100-second connect
            // timeout and no read timeout set.
            con.setConnectTimeout(100000);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            bitmap = BitmapFactory.decodeStream(con.getInputStream());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * 测试是否目录是否存在
     *
     * @param imgPath Image文件夹地址
     * @return
     */
    public static boolean isDownPath(String imgPath) {
        // True only when external storage is mounted and the path exists; the path may be a file
        // or a directory.
        boolean result = false;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = new File(imgPath);
            if (file.exists())
                result = true;
        }
        return result;
    }

    /**
     * 保存图片到制定路径
     *
     * @param bitName  保存文件名称
     * @param mBitmap  图片对象
     */
    public static void saveMyBitmap(String bitName, Bitmap mBitmap) {
        File f = new File(bitName);
        try {
            // A failed create is ignored because the FileOutputStream below either creates the
            // file itself or fails with its own exception.
            f.createNewFile();
        } catch (IOException e) {

        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return; // nowhere to write the bitmap
        }
        // PNG is lossless, so the quality argument of 100 has no effect.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
