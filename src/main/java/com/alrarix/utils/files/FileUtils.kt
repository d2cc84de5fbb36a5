/*
 * Helpers for files: choosing a cache directory that falls back from external to internal storage,
 * reading a raw resource into one string, and writing a bitmap as a PNG in the internal cache,
 * shared through a FileProvider URI.
 */
package com.alrarix.utils.files

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import com.alrarix.common.utils.GeneralLog
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

object FileUtils {
    private const val TAG = "FileUtils"

    private fun getCacheDirectory(context: Context): File {
        var cacheDir: File? = null
        try {
            // External cache is used only when storage is mounted. Otherwise, or if the lookup
            // throws, the internal cache and then a fixed package path are tried, so the result is
            // never null.
            cacheDir = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                getExternalCacheDir(context)
            } else {
                null
            }
        } catch (e: Exception) {
            GeneralLog.e(e)
        }


        if (cacheDir == null) {
            cacheDir = context.cacheDir
        }

        if (cacheDir == null) {
            cacheDir = File("/data/data/${context.packageName}/cache/")
        }

        return cacheDir
    }

    private fun getExternalCacheDir(context: Context): File? {
        return context.externalCacheDir
    }

    @JvmStatic
    fun getFromResources(mContext: Context, idResource: Int): String? {
        val text = StringBuilder()
        try {
            val br = BufferedReader(InputStreamReader(mContext.resources.openRawResource(idResource), StandardCharsets.UTF_8))
            var line: String?
            while (br.readLine().also { line = it } != null) {
                // Lines are appended without their line breaks, so a resource with lines "a" and
                // "b" yields "ab".
                text.append(line)
            }
            br.close()
        } catch (e: Exception) {
            GeneralLog.e(TAG, "Error reading file" + e.localizedMessage)
            // Any read failure returns null instead of partial text.
            return null
        }
        return text.toString()
    }

    @JvmStatic
    fun getNamedCacheDir(context: Context, cacheFileName: String?): File {
        val eventFileDir: File
        val basicCacheDir = getCacheDirectory(context)
        eventFileDir = File(basicCacheDir, cacheFileName)

        // If the named subdirectory can neither be found nor created, the base cache directory is
        // returned instead.
        return if (eventFileDir.exists() || eventFileDir.mkdir()) {
            eventFileDir
        } else basicCacheDir
    }

    @JvmStatic
    fun saveStickerFile(mContext: Context, bitmapSticker: Bitmap): Uri {
        val sharePath = File(mContext.cacheDir, "story")
        if (!sharePath.exists()) {
            sharePath.mkdirs()
        }
        val shareFile = File("$sharePath/share.png")
        val out = FileOutputStream(shareFile)
        // use closes the stream even if compress or the URI lookup throws. Each call overwrites
        // the same share.png, and the authority must match a provider declared as the package name
        // plus ".provider".
        return out.use {
            bitmapSticker.compress(Bitmap.CompressFormat.PNG, 0, it)
            FileProvider.getUriForFile(mContext, "${mContext.packageName}.provider", shareFile)
        }
    }
}
