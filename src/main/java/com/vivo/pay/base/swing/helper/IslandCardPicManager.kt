/*
 * Builds small PNG card-face images in the app's private swipeImages directory and hands out
 * FileProvider content Uris for them, granting read access to each package in grantedPackages.
 * Every request goes through loadUri under the object lock. It checks uriCache, then a file on
 * disk marked saved in CardPrefs, then either waits on a load already in flight or starts one
 * through loadPicAsync. downloadAndSavePic renders or fetches the bitmap, writes the PNG, sets the
 * saved flag, caches the Uri and notifies waiting listeners. Lifecycle hooks run single loads or a
 * full refresh on AsyncRunner, and the full refresh also deletes files that no current card uses.
 */
package com.vivo.pay.base.swing.helper

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.vivo.pay.base.VivoNfcPayApplication
import com.vivo.pay.base.carkey.http.entities.CarKeyBleInstallCardItem
import com.vivo.pay.base.common.util.LogUtils
import com.vivo.pay.base.common.util.NfcDeviceUtils
import com.vivo.pay.base.common.util.ProcessUtils
import com.vivo.pay.base.db.CardPrefs
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo
import com.vivo.pay.base.util.FeatureUtils
import com.vivo.wallet.base.utils.PreferenceUtils
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import executor.AsyncRunner
import executor.ExecutorHolder
import cardinfo.CardInfo
import resource.R
import style.CardColors

object IslandCardPicManager {
    // 图片尺寸
    private const val PIC_WIDTH = 198.0f
    /**
     * These are the target size for every saved face: the Glide override for fetched pictures and
     * the canvas size for rendered car-key cards.
     */
    private const val PIC_HEIGHT = 126.0f

    /**
     * This one options object is reused for every URL, Mifare and local load in
     * downloadAndSavePic.
     */
    private val cardPicOptions = RequestOptions().override(PIC_WIDTH.toInt(), PIC_HEIGHT.toInt())

    private const val TAG = "IslandCardPicManager"
    private const val KEY_ON_FIRST_PROCESS_START = "IslandCardPic_onFirstProcessStart"
    /**
     * This is a prefix: the saved flag for a picture is stored under prefix plus file name, for
     * example "IslandCardPic_face.png". A file on disk without this flag counts as incomplete.
     */
    private const val KEY_PIC_SAVED = "IslandCardPic_"

    // 默认卡面
    private const val PIC_PATH =
        "file:///android_asset/mifare-bg/mifare_card_style_1.png"

    // 正在加载的图片文件名
    private val loadingFiles = ConcurrentHashMap.newKeySet<String>()

    /**
     * Entries are added only when a request hits a file that is already loading. An entry is
     * dropped after it is notified or once its listener has been garbage-collected. Because these
     * are weak references, a caller must keep its own strong reference to the listener, or the
     * callback is silently lost.
     */
    private val pendingListeners = arrayListOf<WeakReference<PicListener>>()

    // 文件名到Uri的缓存
    private val uriCache = ConcurrentHashMap<String, Uri>()

    // 是否正在刷新所有卡面图
    @Volatile
    private var refreshing = false

    /**
     * The first access throws NullPointerException when the application instance is unavailable;
     * later accesses reuse the resolved value.
     */
    private val context: Context by lazy {
        VivoNfcPayApplication.getInstance().getApplication()
            ?: throw NullPointerException("VivoNfcPayApplication is null")
    }

    private val prefs: CardPrefs by lazy {
        CardPrefs.getInstance(context)
    }

    private val grantedPackages = arrayOf(
        "com.vivo.cardassistant",
        "com.vivo.systemuiplugin"
    )

    /**
     * Makes two attempts. The caller's listener goes only to the first; the fallback requests the
     * default face with no listener. When the real face is still downloading, loadUri returns
     * null, so the caller gets the default face now and the real Uri later through onPicReady.
     * Returns null only when both attempts yield nothing. Exceptions from loading or from granting
     * are logged, never thrown.
     */
    fun getImageUri(cardInfo: CardInfo?, listener: PicListener?): Uri? {
        try {
            loadUri(cardInfo, listener)?.let { uri -> return grantPermissions(uri) }
        } catch (e: java.lang.Exception) {
            LogUtils.e(TAG, "getImageUri: $e")
        }
        // 加载失败时使用默认图
        try {
            loadUri(DefaultCardInfo(), null)?.let { defaultUri -> return grantPermissions(defaultUri) }
        } catch (e: java.lang.Exception) {
            LogUtils.e(TAG, "getImageUri: $e")
        }
        return null
    }

    /**
     * loadUri sets key to the file name being waited on, and notifyListeners matches on it.
     * onPicReady is posted to the main thread after a main-thread timeout, but when the listener
     * was queued in pendingListeners it runs on the thread that finished the download.
     */
    abstract class PicListener {
        // 等待加载的图片文件名
        var key: String? = null

        abstract fun onPicReady(uri: Uri?)
    }

    /**
     * Its type -1 is not in the supported list, so isSupportedCard accepts it by class instead.
     * Its cardPic supplies only the file name; the pixels come from the drawable in
     * loadDefaultPic. Every refresh includes it, so its file is never deleted as unused.
     */
    class DefaultCardInfo : CardInfo {
        override fun getCardType(): Int = -1

        override fun getCardId(): String = ""

        override fun getAid(): String = ""

        override fun getCardKeyPrimary(): String = ""

        override fun getCardName(): String = "ic_nfccard_bg.png"

        override fun getCardPic(): String = "ic_nfccard_bg.png"

        override fun getReportId(): String = ""

        override fun getBannerCode(): String = ""
    }

    /**
     * 生成卡片展示的bitmap
     */
    fun createCardBitmap(
        cardInfo: CarKeyBleInstallCardItem, width: Int, height: Int, radius: Float
    ): Bitmap {
        // Both Glide loads below wait synchronously with submit().get(), so this method blocks its
        // thread until the images arrive. A failed load propagates as an exception.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        // An empty string or an unparseable colour string falls back to the default colour
        // resource, because Color.parseColor throws IllegalArgumentException on bad input.
        val bgcColor = if (TextUtils.isEmpty(cardInfo.cardBgcColor)) {
            ContextCompat.getColor(context, R.color.biz_phone_default_nfc_color)
        } else {
            try {
                Color.parseColor(cardInfo.cardBgcColor)
            } catch (e: Exception) {
                ContextCompat.getColor(context, R.color.biz_phone_default_nfc_color)
            }
        }

        // With a radius of zero or less, the whole bitmap is filled; renderCard always passes 0.
        // Otherwise only the rounded rectangle is filled, and the corners keep the transparent
        // pixels of the new ARGB_8888 bitmap.
        if (radius <= 0) {
            canvas.drawColor(bgcColor)
        } else {
            // 创建 RectF 对象，表示要绘制的区域
            val rectF = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())

            // 创建 Paint 对象，用于绘制背景
            val paint = Paint()
            // This inner Paint only fills the background. The outer anti-aliased paint draws the
            // images below.
            paint.color = bgcColor
            paint.style = Paint.Style.FILL
            paint.isAntiAlias = true
            paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG
            // 使用 drawRoundRect 方法绘制具有圆角的矩形背景
            canvas.drawRoundRect(rectF, radius, radius, paint)
        }

        if (!TextUtils.isEmpty(cardInfo.img)) {
            // At 198 by 126, the image is 176 by 104: 198 × 0.89375 = 176.96 and 126 × 0.8267327 ≈
            // 104.17, both truncated. It is drawn at offset (11, 11), which centres it.
            val cardImgW = (width * 0.89375f).toInt()
            val cardImgH = (height * 0.8267327f).toInt()

            // 居中绘制卡面图
            val cardImg = Glide.with(context).asBitmap()
                .load(cardInfo.img)
                .apply(RequestOptions().override(cardImgW, cardImgH))
                .submit().get()
            // When Glide yields null, run is skipped and the background stays bare.
            cardImg?.run {
                canvas.drawBitmap(
                    this,
                    (width - cardImgW) / 2f,
                    (height - cardImgH) / 2f,
                    paint
                )
            }
        }

        // 绘制厂商LOGO
        if (!TextUtils.isEmpty(cardInfo.manufactureLogo)) {
            // At a width of 198, the logo is a 14-pixel square (198 × 0.075 = 14.85, truncated).
            // It is drawn at x = 198 − 13.6125 − 14 ≈ 170.39 and y = 13.6125, so both margins are
            // taken from the width.
            val cardManufactureW = (width * 0.075f).toInt()
            val cardManufactureH = cardManufactureW

            val logo = Glide.with(context).asBitmap()
                .load(cardInfo.manufactureLogo)
                .apply(RequestOptions().override(cardManufactureW, cardManufactureH))
                .submit().get()
            logo?.run {
                canvas.drawBitmap(
                    this,
                    width - width * 0.06875f - cardManufactureW,
                    width * 0.06875f,
                    paint
                )
            }
        }
        return bitmap
    }

    /**
     * 加卡或卡片移入时
     */
    fun onCardsAdded(vararg cardInfo: CardInfo) {
        if (cardInfo.isEmpty()) {
            return
        }
        // The try wraps the whole loop, so one exception ends loading for the remaining cards in
        // this call. Unsupported cards are skipped without a load.
        AsyncRunner.execute {
            try {
                LogUtils.i(TAG, "onCardAddOrShiftIn")
                // 生成卡面图
                for (item in cardInfo) {
                    if (isSupportedCard(item)) {
                        loadUri(item, null)
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "onCardAddOrShiftIn error: $e")
            }
        }
    }

    /**
     * 卡面图变化时
     */
    fun onCardPicChanged(vararg cardInfo: CardInfo) {
        if (cardInfo.isEmpty()) {
            return
        }
        // loadUri returns any cached or saved file with the same name, so only a picture whose
        // file name differs is fetched again here.
        AsyncRunner.execute {
            try {
                LogUtils.i(TAG, "onCardPicChanges")
                // 生成卡面图
                for (item in cardInfo) {
                    if (isSupportedCard(item)) {
                        loadUri(item, null)
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "onCardPicChanges error: $e")
            }
        }
    }

    /**
     * 进入首页
     */
    fun onHomepageGetData() {
        // Does nothing when a refresh is already running or when swipe or the feature is off.
        LogUtils.i(TAG, "onHamepageGetData")
        scheduleRefreshAll()
    }

    /**
     * 第一次进程启动
     */
    fun onAppStart(context: Context) {
        // Returns unless this preference flag is true. After that, KEY_ON_FIRST_PROCESS_START
        // keeps the work to a single run.
        if (!PreferenceUtils.getBoolean("vivo_wallet_start_security", false, true)) {
            return
        }

        if (prefs.getBoolean(KEY_ON_FIRST_PROCESS_START, false)) {
            return
        }

        // handleFirstProcessStart sets the done flag only on devices without swipe support or in
        // the main process. A non-main process on a swipe device leaves it unset, so a later start
        // can try again.
        AsyncRunner.execute {
            handleFirstProcessStart()
        }
    }

    /**
     * 获取卡面图Uri，本地没有时触发加载
     */
    @Synchronized
    private fun loadUri(cardInfo: CardInfo?, listener: PicListener? = null): Uri? {
        // The whole load runs under the object lock, so other loadUri calls wait behind a
        // download that runs off the main thread.
        if (cardInfo == null) {
            return null
        }
        if (!isSupportedCard(cardInfo)) {
            return null
        }
        // 获取图片名称
        val fileName = getPicName(cardInfo)
        val cardName = cardInfo.cardName

        // The name is empty when the picture field is null or ends with '/'. For example, "a/b/"
        // gives an empty name after substringAfterLast.
        if (TextUtils.isEmpty(fileName)) {
            LogUtils.e(TAG, "parse fileName error, cardName = $cardName")
            return null
        }

        // 1. 如果缓存中有，直接返回
        uriCache[fileName]?.let { return it }

        // picDir creates the directory when it is missing, so this path is always inside an
        // existing swipeImages folder.
        val targetFile = File(picDir, fileName)

        // 如果文件已存在
        if (targetFile.exists()) {
            // 未标记为保存完成的文件需要删除后重新加载
            if (isPicSaved(fileName)) {
                // A saved flag means the PNG was fully written, so it is reused without fetching.
                return cacheUri(cardName, fileName, targetFile)
            } else if (!loadingFiles.contains(fileName)) {
                // The file exists but has no saved flag, and no load is in flight, so it is
                // removed and a fresh load below rewrites it. If a load is in flight, the file is
                // left alone and the listener branch applies.
                targetFile.delete()
                clearPicSaved(fileName)
            }
        }

        // 2. 图片正在加载中，注册监听
        if (loadingFiles.contains(fileName)) {
            // The listener is queued and null is returned at once. This caller receives the Uri
            // only through onPicReady, when the running download calls notifyListeners.
            listener?.let {
                it.key = fileName

                // 保存listener, 等待加载完成后再通知
                pendingListeners.add(WeakReference(it))
            }
            return null
        }

        // 标记为正在加载
        loadingFiles.add(fileName)
        // On the main thread the name leaves loadingFiles only when the background download
        // ends, even after a timeout.
        return try {
            loadPicAsync(cardInfo, fileName, targetFile, listener)
        } catch (e: Exception) {
            null
        } finally {
            if (Looper.getMainLooper() != Looper.myLooper()) loadingFiles.remove(fileName)
        }
    }

    /**
     * 加载图片；主线程中异步加载，超时后通过监听器回调结果
     */
    private fun loadPicAsync(
        cardInfo: CardInfo?,
        fileName: String,
        file: File,
        listener: PicListener?
    ): Uri? {
        LogUtils.d(TAG, "LoadStart: cardName = ${cardInfo?.cardName}, fileName = $fileName")

        // 主线程异步加载, 并尝试同步获取
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // The finally block clears the loading mark whether the download succeeds or throws,
            // even after the caller has stopped waiting.
            val future = CompletableFuture.supplyAsync({
                try {
                    downloadAndSavePic(cardInfo, fileName, file)
                } finally {
                    loadingFiles.remove(fileName)
                }
            }, ExecutorHolder.ioExecutor)

            // The main thread holds the loadUri lock for up to 500 ms here. A timeout, a failed
            // download or an interrupt all land in the catch. thenAcceptAsync runs only if the
            // future completes normally, and then posts the Uri (null when no bitmap was made). A
            // download that fails never reaches this listener.
            return try {
                // 最多等待500毫秒
                future.get(500L, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                // 加载完成后在主线程回调监听器
                future.thenAcceptAsync({
                    listener?.run { Handler(Looper.getMainLooper()).post { onPicReady(it) } }
                }, ExecutorHolder.ioExecutor)
                null
            }
        } else {
            // Off the main thread the download runs inline, still under the loadUri lock, so other
            // loads wait behind it.
            return downloadAndSavePic(cardInfo, fileName, file)
        }
    }

    /**
     * A radius of 0 gives a plain rectangle with no transparent corners.
     */
    private fun renderCard(cardInfo: CarKeyBleInstallCardItem): Bitmap =
        createCardBitmap(cardInfo, PIC_WIDTH.toInt(), PIC_HEIGHT.toInt(), 0f)

    // 默认卡面图
    private fun loadDefaultPic(): Bitmap? {
        // decodeResource can return null. Exceptions are logged and turned into null, which makes
        // downloadAndSavePic write no file.
        try {
            context.resources?.let { resources ->
                return BitmapFactory.decodeResource(
                    resources,
                    R.drawable.ic_nfccard_bg
                )
            }
        } catch (e: java.lang.Exception) {
            LogUtils.e(TAG, "load default pic error: $e")
        }
        return null
    }

    /**
     * 加载卡面图并保存到本地文件，返回文件的Uri
     */
    private fun downloadAndSavePic(cardInfo: CardInfo?, fileName: String, file: File): Uri? {
        // The bitmap source depends on the card type: car-key cards are rendered, the default card
        // is decoded from a drawable, and every other card loads its picture address.
        val bitmap: Bitmap? = when (cardInfo) {
            is CarKeyBleInstallCardItem -> {
                renderCard(cardInfo)
            }

            is DefaultCardInfo -> {
                loadDefaultPic()
            }

            else -> {
                // 按图片地址加载，本地不存在时使用默认卡面
                val cardPic = cardInfo?.cardPic ?: ""
                // A path such as "/sdcard/missing.png" that does not exist is replaced by the
                // bundled asset PIC_PATH.
                val url = normalizePicUrl(cardPic)

                // Remote pictures are fetched at the fixed target size. Glide errors surface as
                // exceptions and are caught in loadUri.
                if (url.startsWith(("http://")) || url.startsWith("https://")) {
                    Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .apply(cardPicOptions)
                        .submit().get()
                } else {
                    // Mifare cards ignore the normalized address and load by card colour. The
                    // saved file name still comes from cardPic.
                    if (cardInfo is MifareCardInfo) {
                        val assertBackground = CardColors.getBackgroundPath(cardInfo.cardColor)
                        Glide.with(context)
                            .asBitmap()
                            .load(assertBackground)
                            .apply(cardPicOptions)
                            .submit()
                            .get()
                    } else {
                        // This is an asset URL or an existing local path, parsed directly into a
                        // Uri.
                        Glide.with(context)
                            .asBitmap()
                            .load(Uri.parse(url))
                            .apply(cardPicOptions)
                            .submit()
                            .get()
                    }
                }
            }
        }

        // Order matters: compress, then mark saved, then recycle, then cache and notify. The mark
        // only means complete once the PNG is fully written. Only a bitmap made here is recycled;
        // one from the image library stays in its cache. A null bitmap writes no file and returns
        // null.
        bitmap?.run {
            file.outputStream().use {
                // 压缩图片
                compress(Bitmap.CompressFormat.PNG, 100, it)

                markPicSaved(fileName)
                if (cardInfo is CarKeyBleInstallCardItem || cardInfo is DefaultCardInfo) recycle()

                // 保存uri到map中
                val uri = cacheUri(cardInfo?.cardName, fileName, file)

                // 通知监听器
                notifyListeners(fileName, uri)
                return uri
            }
        }
        return null
    }

    // 非网络、非assets且本地不存在的图片使用默认卡面
    private fun normalizePicUrl(picUrl: String): String {
        // Only web URLs, asset URLs and local files that exist are kept as they are; anything else
        // falls back to PIC_PATH.
        if (picUrl.startsWith("http://") || picUrl.startsWith("https://") ||
            picUrl.startsWith("file:///android_asset") || File(picUrl).exists()
        ) {
            return picUrl
        }
        return PIC_PATH
    }

    // 通知等待该图片的监听器
    private fun notifyListeners(fileName: String, uri: Uri?) {
        // Runs on the thread that finished the download. Each listener whose key matches is called
        // once and removed, and cleared references are pruned as the loop passes them. An
        // exception from one listener is logged and the loop continues.
        if (pendingListeners.isEmpty()) {
            return
        }

        val iterator = pendingListeners.iterator()
        while (iterator.hasNext()) {
            try {
                val ref = iterator.next()
                val listener = ref.get()
                if (listener == null) {
                    iterator.remove()
                    continue
                }

                if (TextUtils.equals(fileName, listener.key)) {
                    listener.onPicReady(uri)
                    iterator.remove()
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "notifyTempListener error: $e")
            }
        }
    }

    private fun cacheUri(cardName: String?, fileName: String, file: File): Uri {
        // putIfAbsent keeps one Uri per file name when two threads race. The losing thread returns
        // the winner's Uri, and only the winner logs.
        if (uriCache.containsKey(fileName)) {
            return uriCache[fileName]!!
        }

        // 获取uri
        val uri = getFileUri(file)
        uriCache.putIfAbsent(fileName, uri)?.let { return it }

        LogUtils.i(TAG, "saveUriToMap: cardName = $cardName, fileName = $fileName")
        return uri
    }

    /**
     * The authority must match a FileProvider declared for the app, and the file must lie under
     * one of its configured paths; otherwise getUriForFile throws IllegalArgumentException.
     */
    private fun getFileUri(file: File): Uri =
        FileProvider.getUriForFile(
            VivoNfcPayApplication.getInstance().getApplication(),
            "com.vivo.pay.swipe.fileProvider", file
        )

    private fun markPicSaved(fileName: String) {
        // This is set only after the PNG has been compressed to the file; isPicSaved and
        // deleteUnusedPics rely on that.
        prefs.put("$KEY_PIC_SAVED$fileName", true)
    }

    private fun isPicSaved(fileName: String): Boolean =
        prefs.getBoolean("${KEY_PIC_SAVED}$fileName", false)

    @Synchronized
    private fun clearPicSaved(fileName: String) {
        prefs.remove("$KEY_PIC_SAVED$fileName")
    }

    /**
     * 获取文件夹
     */
    private val picDir: File
        get() = File(
            VivoNfcPayApplication.getInstance().getApplication().filesDir, "swipeImages"
        ).apply {
            // The getter runs on every access and recreates the folder when it is missing. The
            // result of mkdirs is not checked.
            if (!exists()) {
                // 记得创建文件夹
                mkdirs()
            }
        }

    /**
     * Deletes files no current card uses, and files no longer marked saved (unless still loading),
     * dropping their cached Uri as well. A null listing deletes nothing.
     */
    private fun deleteUnusedPics(cacheNames: HashSet<String>) {
        val childFiles = picDir.listFiles()
        if (childFiles != null) {
            for (f in childFiles) {
                try {
                    if (f.isDirectory) {
                        continue
                    }

                    // 当前卡片不再使用的文件
                    if (!cacheNames.contains(f.name)) {
                        LogUtils.i(TAG, "deleteUnusedPics: ${f.name}")
                        f.delete()
                        uriCache.remove(f.name)
                        clearPicSaved(f.name)
                    } else if (!isPicSaved(f.name) && !loadingFiles.contains(f.name)) {
                        LogUtils.i(TAG, "deleteErrorPics: ${f.name}")
                        f.delete()
                        uriCache.remove(f.name)
                        clearPicSaved(f.name)
                    }
                } catch (e: java.lang.Exception) {
                    LogUtils.e(TAG, "deleteUnusedPics error: $e")
                }
            }
        }
    }

    @AnyThread
    @Synchronized
    private fun scheduleRefreshAll() {
        // 不支持刷卡或功能未开启时不刷新
        if (!NfcDeviceUtils.isSwipeSupport() || !FeatureUtils.isEnabled()) {
            return
        }

        // Calls made during a refresh are dropped, not queued. The flag is set under the object
        // lock and reset in the finally block under the same lock, so only one refresh runs at a
        // time.
        if (refreshing) {
            return
        }
        refreshing = true

        AsyncRunner.execute {
            try {
                refreshAllCards()
            } catch (e: Exception) {
                LogUtils.e(TAG, "refreshAllCardsPic error: $e")
            } finally {
                synchronized(this) {
                    refreshing = false
                }
            }
        }
    }

    @WorkerThread
    private fun refreshAllCards() {
        val time = System.currentTimeMillis()
        // 1.拿到所有的卡
        val cards = CardRepository.queryCards(
            null, 0, null,
            "2", null, true
        )

        // 加入默认卡面
        cards += DefaultCardInfo()
        val time2 = System.currentTimeMillis()

        if (cards.isNotEmpty()) {
            // 2.拿到缓存的文件名称
            val cacheNames = HashSet<String>()
            // Each name is recorded before its load, so a card whose load fails still keeps its
            // file from deletion. The per-card try lets one bad card skip only itself.
            for (card in cards) {
                try {
                    // 2.1 获取图片名称
                    val picName = getPicName(card)
                    cacheNames += picName

                    // 2.2 执行加载
                    loadUri(card, null)
                } catch (e: java.lang.Exception) {
                    LogUtils.e(TAG, "savePic error: $e")
                }
            }
            val time3 = System.currentTimeMillis()

            // 3.删除不存在的缓存
            deleteUnusedPics(cacheNames)

            // 4.刷新完成
            val time4 = System.currentTimeMillis()
            // All three values are wall-clock milliseconds: the card query, the per-card loading,
            // and the deletion of unused files.
            val query = time2 - time
            val save = time3 - time2
            val delete = time4 - time3
            LogUtils.i(
                TAG,
                "refresh: query cost = $query, " +
                        "save cost = $save, " +
                        "delete cost = $delete, "
            )
        }
    }

    private fun handleFirstProcessStart() {
        // 不支持刷卡时直接标记为已处理
        if (!NfcDeviceUtils.isSwipeSupport()) {
            // Devices without swipe support are marked done without any refresh.
            prefs.put(KEY_ON_FIRST_PROCESS_START, true)
        } else if (ProcessUtils.isMainProcess()) {
            // 主进程中触发刷新
            LogUtils.i(TAG, "onFirstProcessStart")
            // The flag is set before the refresh is scheduled. It stays set even if
            // scheduleRefreshAll then returns early because the feature is disabled.
            prefs.put(KEY_ON_FIRST_PROCESS_START, true)
            scheduleRefreshAll()
        }
    }

    private fun getPicName(cardInfo: CardInfo): String {
        // Car-key cards take their name from img, all other cards from cardPic; a null field gives
        // an empty name. For example, "img/cards/blue.png" gives "blue.png", so two cards with the
        // same last segment share one file.
        val raw = (if (cardInfo is CarKeyBleInstallCardItem) cardInfo.img else cardInfo.cardPic) ?: return ""
        return if (raw.contains('/')) raw.substringAfterLast("/") else raw
    }

    private fun grantPermissions(uri: Uri): Uri {
        // 授予cardassistant和systemuiplugin 对这个Uri的读取权限
        for (p in grantedPackages) {
            // Read permission is granted again on every call, once for each listed package.
            VivoNfcPayApplication.getInstance().getApplication()
                .grantUriPermission(p, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        LogUtils.i(TAG, "grantUriPermission: $uri")
        return uri
    }

    private fun isSupportedCard(cardInfo: CardInfo?) =
        cardInfo is DefaultCardInfo || cardInfo != null && when (cardInfo.cardType) {
            1, 2, 5, 7, 102 -> true

            else -> {
                LogUtils.d(TAG, "not support：" + cardInfo.cardType)
                false
            }
        }
}
