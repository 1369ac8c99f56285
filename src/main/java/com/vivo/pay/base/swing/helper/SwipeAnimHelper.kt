/*
 * Keeps the local swipe-animation directory in line with the animation list from AnimConfigManager
 * and downloads the entries that are missing. downloadSwipeAnims is the entry point: on the main
 * thread it hands the work to SimpleAsyncTask, and otherwise it runs realStartDownload inline.
 * realStartDownload matches each bean's status against the subdirectories under getSwipeAnimPath
 * and deletes loose files. It then downloads each needed zip, checks its SHA-256 against the
 * bean's name, unzips it into a directory of that name and records status 1. Any failure clears
 * the "download_anim_file_success" flag and is reported. The other functions parse stored show
 * times and group beans into maps by key.
 */
package com.vivo.pay.base.swing.helper

import android.os.Looper
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.vivo.pay.base.VivoNfcPayApplication
import com.vivo.pay.base.common.util.LogUtils
import com.vivo.pay.base.common.util.ResUtils
import com.vivo.pay.base.http.util.JsonUtil
import com.vivo.pay.base.util.FileUtils
import com.vivo.pay.base.util.SimpleAsyncTask
import config.AnimConfigManager
import res.R
import download.FileDownloader
import statistics.StatisticsReporter
import bean.AnimShowBean
import bean.SwipeAnimBean
import java.io.File
import java.io.IOException

object SwipeAnimHelper {
    private const val TAG = "SwipeAnimFile"

    /**
     * This moves the file scanning, deletion and downloads off the main thread.
     */
    private fun startDownloadAsync() {
        SimpleAsyncTask.getInstance().execute(Runnable { realStartDownload() })
    }

    /**
     * Status 1 is set after a successful unzip and reset to 0 here when the directory is missing.
     * The reset is written both to AnimConfigManager and to the in-memory bean.
     */
    private fun realStartDownload() {
        val animRootPathFile = getSwipeAnimPath()
        LogUtils.d(TAG, "realStartDownload  swipeAnimPath=" + animRootPathFile)
        // 保存本地的
        val originLocalBeanList = AnimConfigManager.getInstance().getAnimBeanList()
        // With no configured animations, nothing should exist on disk, so the whole root directory
        // is removed.
        if (originLocalBeanList == null || originLocalBeanList.isEmpty()) {
            val animRootPath = File(animRootPathFile)
            if (animRootPath.exists()) {
                FileUtils.deleteFile(animRootPath)
            }
            return
        }
        val needDownloadList = ArrayList<SwipeAnimBean>()
        val animRootDir = File(animRootPathFile)
        // listFiles returns null when the path cannot be listed, and that case is treated like an
        // empty directory.
        val fileArray = if (animRootDir.exists()) animRootDir.listFiles() else null
        if (fileArray == null || fileArray.isEmpty()) {
            // With nothing on disk, every bean is queued, and any bean marked downloaded is reset
            // first.
            for (localBean in originLocalBeanList) {
                // 本地没有文件，把已下载的状态重置为没有下载
                if (localBean.status == 1) {
                    AnimConfigManager.getInstance().updateAnimStatus(0, localBean.name)
                    localBean.status = 0
                }
            }
            needDownloadList.addAll(originLocalBeanList)
        } else {
            val localFiles = ArrayList<File>()
            // Only subdirectories count as downloaded animations, so any plain file in the root is
            // deleted.
            for (item in fileArray) {
                // 可能存在文件
                if (item.isFile) {
                    // 根目录下的文件清理掉
                    FileUtils.deleteFile(item)
                    continue
                }
                localFiles.add(item)
            }
            // With beans A (status 1) and B (status 0) and directories A and B on disk, A is kept
            // and B's directory is deleted and B is queued. If directory A were missing, A would
            // be reset to 0 and queued.
            for (localBean in originLocalBeanList) {
                // 本地没有文件，把已下载的状态重置为没有下载
                if (localBean.status == 1) {
                    var find = false
                    for (localFile in localFiles) {
                        if (localFile.name == localBean.name) {
                            // 找到了
                            find = true
                            break
                        }
                    }
                    if (!find) {
                        AnimConfigManager.getInstance().updateAnimStatus(0, localBean.name)
                        localBean.status = 0
                        needDownloadList.add(localBean)
                    }
                } else {
                    // 如果是没下载的，如果本地有，也要清理掉
                    for (localFile in localFiles) {
                        if (localFile.name == localBean.name) {
                            FileUtils.deleteFile(localFile)
                        }
                    }
                    // A bean not marked downloaded is always queued again, even if its directory
                    // was just deleted.
                    needDownloadList.add(localBean)
                }
            }
        }
        LogUtils.d(TAG, "realStartDownload -> needDownloadList size: " + needDownloadList.size)
        // When nothing needs downloading, the success flag is left as it was.
        if (needDownloadList.isEmpty()) {
            return
        }
        // Written before the downloads, which run on this thread: a failing one writes false after it.
        PrefsHelper.putBoolean("download_anim_file_success", true)
        for (item in needDownloadList) {
            // The bean's name serves as the zip name, the expected SHA-256 and the unzip directory
            // name.
            val fileName = item.name + ".zip"
            val downloadPath = animRootPathFile
            FileDownloader.download(
                item.url,
                downloadPath,
                fileName,
                object : FileDownloader.DownloadCallback {
                    override fun onDownloadError(errorCode: Int) {
                        LogUtils.e(TAG, "download file error: $errorCode")
                        // Plain concatenation works because getSwipeAnimPath ends with a
                        // separator. This removes whatever zip was partly written.
                        val zipAnimFile = File(animRootPathFile + item.name + ".zip")
                        FileUtils.deleteFile(zipAnimFile)
                        PrefsHelper.putBoolean("download_anim_file_success", false)
                        val params: MutableMap<String, String> = HashMap()
                        params["errorCode"] = errorCode.toString()
                        val nfcSource =
                            ResUtils.getString(R.string.open_value_download_anim_fail)
                        params["nfc_sc_from"] = nfcSource
                        StatisticsReporter.reportDownloadError(params)
                    }

                    @Throws(IOException::class)
                    override fun onDownloadSuccess(zipAnimFile: File) {
                        val calculateSha256 = FileUtils.getSha256(zipAnimFile)
                        val errorParams: MutableMap<String, String> = HashMap()
                        // The match is exact string equality, so the hash text must match the name
                        // character for character, including letter case.
                        if (calculateSha256 == item.name) {
                            var isUnzipSuccess = false
                            // An exception leaves isUnzipSuccess false, so the failure branch
                            // below also runs. The exception's source label is kept there instead
                            // of the generic unzip-failure label.
                            try {
                                isUnzipSuccess = FileUtils.unzip(
                                    zipAnimFile.absolutePath,
                                    animRootPathFile + item.name
                                )
                            } catch (e: java.lang.Exception) {
                                LogUtils.e(TAG, "onDownloadSuccess -> unzip file error: " + e.message)
                                val nfcSource =
                                    ResUtils.getString(R.string.open_value_nfc_source_unzip_anim_file_exception)
                                errorParams["nfc_sc_from"] = nfcSource
                                errorParams["error"] = if (e.message == null) "" else e.message!!
                            }
                            if (isUnzipSuccess) {
                                AnimConfigManager.getInstance().updateAnimStatus(1, item.name)
                            } else {
                                LogUtils.e(TAG, "onDownloadSuccess -> unzip file failed")
                                // Whatever was partly extracted is removed, so a later scan finds
                                // no directory and queues the bean again.
                                val animFile = File(animRootPathFile + item.name)
                                FileUtils.deleteFile(animFile)
                                PrefsHelper.putBoolean("download_anim_file_success", false)
                                if (!errorParams.containsKey("nfc_sc_from")) {
                                    val nfcSource =
                                        ResUtils.getString(R.string.open_value_nfc_source_unzip_anim_file_fail)
                                    errorParams["nfc_sc_from"] = nfcSource
                                }
                            }
                        } else {
                            PrefsHelper.putBoolean("download_anim_file_success", false)
                            LogUtils.e(
                                TAG,
                                ("onDownloadSuccess -> download file sha256 not match, calculateSha256="
                                        + calculateSha256))
                            val nfcSource =
                                ResUtils.getString(R.string.open_value_nfc_source_download_anim_file_sha_256_not_match)
                            errorParams["nfc_sc_from"] = nfcSource
                        }
                        // The zip is deleted in every outcome. Only the extracted directory is
                        // kept.
                        FileUtils.deleteFile(zipAnimFile)
                        // On success errorParams stays empty, so nothing is reported.
                        if (errorParams.isNotEmpty()) {
                            StatisticsReporter.reportDownloadError(errorParams)
                        }
                    }
                })
        }
    }

    /**
     * An empty input or a null or empty parsed list gives a new empty list. A non-empty parsed
     * list is returned as it is.
     */
    fun getPrevShowTimes(prevShowTimesStr: String): List<AnimShowBean> {
        if (TextUtils.isEmpty(prevShowTimesStr)) {
            return ArrayList()
        }
        val animShowBeanList: List<AnimShowBean>? =
            JsonUtil.fromJson(prevShowTimesStr, object : TypeToken<List<AnimShowBean>>() {}.type) as List<AnimShowBean>?
        if (animShowBeanList != null && !animShowBeanList.isEmpty()) {
            return animShowBeanList
        }
        return ArrayList()
    }

    /**
     * The trailing separator lets callers append names directly.
     */
    fun getSwipeAnimPath(): String {
        return FileUtils.getRootDir(VivoNfcPayApplication.getInstance().getVivoPayApplication()) + "swipe_anim" + File.separator
    }

    /**
     * The same bean is appended to all five keyed lists every time, whatever its contents.
     */
    fun classifyAnim(allAnimMap: MutableMap<String, MutableList<SwipeAnimBean>>, localBean: SwipeAnimBean) {
        addToList("102", localBean, allAnimMap)
        addToList("101", localBean, allAnimMap)
        addToList("104", localBean, allAnimMap)
        addToList("105", localBean, allAnimMap)
        addToList("106", localBean, allAnimMap)
    }

    /**
     * The bean with the smaller showTime wins, and a tie keeps the existing one. With a stored 500
     * and a new 300 the entry is replaced, but a new 500 leaves it as it is.
     */
    fun keepEarliest(animKey: String, localBean: SwipeAnimBean, showAnimMap: MutableMap<String, SwipeAnimBean>) {
        val lastTimeBean = showAnimMap.get(animKey)
        if (lastTimeBean == null) {
            showAnimMap.put(animKey, localBean)
        } else {
            if (localBean.showTime < lastTimeBean.showTime) {
                showAnimMap.put(animKey, localBean)
            }
        }
    }

    fun addToList(
        animKey: String,
        localBean: SwipeAnimBean,
        allAnimMap: MutableMap<String, MutableList<SwipeAnimBean>>
    ) {
        // The list is created on first use, and later puts store the same list again.
        var animList = allAnimMap.get(animKey)
        if (animList == null) {
            animList = ArrayList()
        }
        animList.add(localBean)
        allAnimMap.put(animKey, animList)
    }

    fun downloadSwipeAnims() {
        // myLooper is null on a thread without a looper, so such threads run the download inline.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            startDownloadAsync()
        } else {
            realStartDownload()
        }
    }
}
