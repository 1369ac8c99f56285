/*
 * Loads a native library by name, first through the normal system search, then from a copy kept in
 * app-private storage. When no copy exists, it is extracted from the APK's lib/abi folder. The
 * copy lives in the app's lib directory, or in a files-dir fallback when that volume has less free
 * space than the APK's size. Extraction tries ABIs in the device's order and throws
 * MissingLibraryException when none match. loadLibrary turns that error and any load failure into
 * false.
 */
package com.vivo.patch;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ReLinker {

    /**
     * 关闭Closeable，忽略异常
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1; neither stream is closed here, the caller
     * owns both.
     */
    private static void copyStream(InputStream from, OutputStream to) throws IOException {
        byte[] buffer = new byte[4096];
        int count;

        while ((count = from.read(buffer)) != -1) {
            to.write(buffer, 0, count);
        }
    }

    /**
     * The base APK's size is used as the free-space threshold in getLibraryFile.
     */
    private static File getApkFile(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return new File(info.sourceDir);
    }

    /**
     * 获取常规本地操作Library目录
     */
    private static File getLibDir(Context context) {
        // Mode 0 is MODE_PRIVATE; Android creates the directory as app_lib under the app's data
        // folder.
        return context.getDir("lib", 0);
    }

    /**
     * 获取加载的Library文件
     */
    private static File getLibraryFile(Context context, String name) {
        // On Android this maps "foo" to "libfoo.so".
        String mappedLibName = System.mapLibraryName(name);
        // 获取常规目录
        File libFile = getLibDir(context);
        File so = new File(libFile, mappedLibName);

        // An existing copy is returned without the space check, so an earlier extraction is
        // reused.
        if (so.exists()) {
            return so;
        }

        // 没有文件且剩余空间小于apk大小时，改用备用目录
        StatFs stats = new StatFs(libFile.getAbsolutePath());
        // Casting the first operand makes the product long, so 1,000,000 blocks of 4096 bytes give
        // 4,096,000,000 rather than overflowing int.
        long freeSpace = (long) stats.getFreeBlocks() * stats.getBlockSize();

        // For example, 50 MB free and an 80 MB APK switch to the fallback directory.
        if (freeSpace < getApkFile(context).length()) {
            libFile = getFallbackLibDir(context);
            so = new File(libFile, mappedLibName);
        }

        return so;
    }

    /**
     * 获取备用目录（应用私有）
     */
    private static File getFallbackLibDir(Context context) {
        File filesDir = context.getFilesDir();
        File theApp = new File(filesDir, context.getPackageName());
        File libs = new File(theApp, "libs");

        // If mkdirs fails, createNewFile in extractLibrary throws an IOException that is
        // swallowed, and the later System.load fails, giving false.
        if (!libs.exists()) {
            //noinspection ResultOfMethodCallIgnored
            libs.mkdirs();
        }

        return libs;
    }

    /**
     * 加载Library，失败时从apk中提取后再加载
     */
    public static boolean loadLibrary(Context context, String libraryName) {
        // Rejects a null context and a null or empty name.
        if (context == null || TextUtils.isEmpty(libraryName)) {
            return false;
        }

        try {
            System.loadLibrary(libraryName);
            return true;
        } catch (UnsatisfiedLinkError e) {
            File cache = getLibraryFile(context, libraryName);
            if (!cache.exists()) {
                try {
                    extractLibrary(context, libraryName, cache);
                } catch (MissingLibraryException missing) {
                    // Other extraction failures are swallowed inside extractLibrary and leave no
                    // file, so System.load below fails and returns false.
                    return false;
                }
            }
            try {
                System.load(cache.getAbsolutePath());
                return true;
            } catch (UnsatisfiedLinkError e1) {
                return false;
            }
        }
    }

    /**
     * 提取Library
     */
    private static void extractLibrary(Context context, String libName, File destination) {
        ZipFile apk = null;
        // Holds the last entry path tried, used as the exception message.
        String system = null;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            apk = new ZipFile(new File(info.sourceDir), ZipFile.OPEN_READ);

            String mappedLibName = System.mapLibraryName(libName);
            ZipEntry targetEntry = null;

            // The list is in the device's order, so ["arm64-v8a","armeabi-v7a"] tries
            // lib/arm64-v8a/libfoo.so before lib/armeabi-v7a/libfoo.so, and the first match wins.
            if (Build.SUPPORTED_ABIS.length > 0) {
                for (String abi : Build.SUPPORTED_ABIS) {
                    String name = "lib/" + abi + '/' + mappedLibName;
                    system = name;
                    targetEntry = apk.getEntry(name);
                    if (targetEntry != null) {
                        break;
                    }
                }
            } else {
                String name = "lib/" + Build.CPU_ABI + '/' + mappedLibName;
                system = name;
                targetEntry = apk.getEntry(name);
            }
            if (targetEntry == null) {
                if (system != null) {
                    throw new MissingLibraryException(system);
                }
                throw new MissingLibraryException(libName);
            }

            // 删除已有文件，再创建新文件
            destination.delete();
            if (!destination.createNewFile()) {
                return;
            }

            InputStream in = null;
            OutputStream out = null;
            try {
                in = apk.getInputStream(targetEntry);

                out = new FileOutputStream(destination);
                copyStream(in, out);

                // 设置读写及执行权限
                destination.setReadable(true, false);
                destination.setExecutable(true, false);
                destination.setWritable(true);
            } catch (FileNotFoundException ignored) {
                destination.delete();
            } catch (IOException ignored) {
                destination.delete();
            } finally {
                closeQuietly(in);
                closeQuietly(out);
            }
        } catch (IOException ignored) {

        } finally {
            // Runs on every path, including when MissingLibraryException passes through.
            closeQuietly(apk);
        }
    }

    /**
     * Unchecked, so extractLibrary needs no throws clause; loadLibrary catches it and returns
     * false.
     */
    public static class MissingLibraryException extends RuntimeException {
        public MissingLibraryException(String detailMessage) {
            super(detailMessage);
        }
    }
}
