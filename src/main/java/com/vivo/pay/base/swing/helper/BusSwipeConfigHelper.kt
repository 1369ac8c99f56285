/*
 * Tracks when a supported transit card enters and leaves the metro, decides whether a card has
 * stayed inside past a configured limit, and serves per-card swipe thresholds.
 * processBusSwipeError takes a StationInfo and finds the installed card. It stores an entry
 * timestamp, or "04" on exit, in prefs under a card-number key, and shows or cancels a reminder.
 * isCardNotExistSubway later reads that value and compares the elapsed time with
 * getEnterSubwayTimeout. A lazily created singleton holds the tips-switch string and configCache,
 * keyed by cardCode plus ruleType and filled from a JSON prefs entry on first miss.
 */
package com.vivo.pay.base.swing.helper

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.vivo.pay.base.VivoNfcPayApplication
import com.vivo.pay.base.bean.BusSwipeConfigBean
import com.vivo.pay.base.buscard.http.entities.InstallCardInfo
import com.vivo.pay.base.buscard.http.entities.StationInfo
import com.vivo.pay.base.buscard.utils.AidUtils
import com.vivo.pay.base.common.util.LogUtils
import com.vivo.pay.base.db.CardDbHelper
import com.vivo.pay.base.db.PrefsKeys
import com.vivo.pay.base.db.CardPrefs
import com.vivo.pay.base.http.util.JsonUtil
import kotlin.LazyThreadSafetyMode
import util.TimeUtil
import card.CardInfo

/**
 * The private constructor leaves the companion's lazy instance, created once under
 * synchronization, as the only instance, so the tips switch and configCache are shared by every
 * caller.
 */
class BusSwipeConfigHelper private constructor() {

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BusSwipeConfigHelper()
        }

        /**
         * 判断卡片是否支持通用提示功能
         */
        fun isSupportedAid(aid: String): Boolean {
            // The tips switch is checked first, so with the switch off every AID is unsupported.
            // The AID match is exact and case-sensitive against the fixed strings.
            return isTipsShow() &&
                    ("A00000063201010511005348454E474A" == aid || "A00000063201010510009156000014A1" == aid ||
                            "A0000006320101051500484145524249" == aid || "A0000000031500869807010000000000" == aid)
        }

        /**
         * 保存进站时间信息到SP中
         */
        private fun saveEnterStationTime(cardNo: String, time: String) {
            // getEnterStationTime reads the same prefix. The stored value is either a millisecond
            // timestamp string or "04".
            val key = "swipe_enter_station_time_" + cardNo
            PrefsHelper.putString(key, time)
        }


        /**
         * 是否展示开关
         *
         * @return true 展示  false 不展示
         */
        fun isTipsShow(): Boolean {
            // An empty in-memory value means the switch has not been loaded yet, so prefs are read
            // only on that path.
            var tipsShow = helper.getTipsSwitch()
            if (!TextUtils.isEmpty(tipsShow)) {
                return (tipsShow == "1")
            }

            // A missing pref defaults to "0", which turns tips off. The result is cached so later
            // calls skip prefs.
            tipsShow = PrefsHelper.getString("bus_error_tips_switch", "0")
            helper.setTipsSwitch(tipsShow)
            LogUtils.d("BusSwipeConfigHelper", "tipsShow get = $tipsShow")
            return (tipsShow == "1")
        }

        val helper: BusSwipeConfigHelper
            get() = lazyInstance.value

        /**
         * 判断卡片进站后是否超过进站时间阈值仍未出站（04 表示已出站）
         */
        fun isCardNotExistSubway(cardInfo: CardInfo) : Boolean {
            // Only InstallCardInfo carries the aid and cardNo used below. Any other CardInfo gives
            // false.
            if (cardInfo !is InstallCardInfo) {
                return false
            }
            if (!isSupportedAid(cardInfo.aid)) {
                return false
            }
            if (!TextUtils.isEmpty(cardInfo.cardNo)) {
                val enterSubwayTime = getEnterStationTime(cardInfo.cardNo)
                if (TextUtils.isEmpty(enterSubwayTime)) {
                    LogUtils.d("BusSwipeConfigHelper", "cardNotExistSubway: no enter subway record")
                    return false
                }
                val enterSubwayTimeout = helper.getEnterSubwayTimeout(cardInfo)
                LogUtils.d("BusSwipeConfigHelper", "cardNotExistSubway: enterSubwayTime = $enterSubwayTime timeout = $enterSubwayTimeout")
                // The exit marker is checked before parsing, because "04" would otherwise parse as
                // the number 4, a positive timestamp.
                if ("04" == enterSubwayTime) {
                    return false
                }
                // An unparseable value gives 0 and so never counts as timed out. Example: entry at
                // 1,000,000 with the default 10,800,000 timeout is true once the current time
                // passes 11,800,000.
                val enterSubwayTimeStamp = TimeUtil.parseLong(enterSubwayTime, 0)
                if (enterSubwayTimeStamp > 0 && System.currentTimeMillis() - enterSubwayTimeStamp > enterSubwayTimeout) {
                    return true
                }
            }
            return false
        }


        /**
         * 获取卡片记录的进站时间
         */
        fun getEnterStationTime(cardId: String) : String {
            if (TextUtils.isEmpty(cardId)) {
                return ""
            }
            // With tips off this returns empty, so callers behave as if no entry was ever
            // recorded.
            if (!isTipsShow()) {
                return ""
            }
            val key = "swipe_enter_station_time_" + cardId
            return PrefsHelper.getString(key, "")
        }

        /**
         * 坐地铁不刷出提醒功能
         * @param stationInfo
         */
        fun processBusSwipeError(stationInfo: StationInfo?) {
            if (stationInfo == null || TextUtils.isEmpty(stationInfo.aid)) {
                LogUtils.e("BusSwipeConfigHelper", "processBusSwipeError: stationInfo == null ? " + (stationInfo == null))
                return
            }
            if (!isSupportedAid(stationInfo.aid)) {
                return
            }
            // The lookup uses the station's AID first. If that finds no card with an AID, it falls
            // back to AidUtils.getRelatedAid before giving up.
            var cardInfo : InstallCardInfo? = CardDbHelper.getInstance().queryCardInfo(stationInfo.aid)
            if (cardInfo == null || TextUtils.isEmpty(cardInfo.getAid())) {
                val AID = AidUtils.getRelatedAid(stationInfo.aid)
                if (!TextUtils.isEmpty(AID)) {
                    cardInfo = CardDbHelper.getInstance().queryCardInfo(AID)
                }
                if (cardInfo == null || TextUtils.isEmpty(cardInfo.getAid())) {
                    LogUtils.e("BusSwipeConfigHelper", "processBusSwipeError: cardInfo == null ? " + (cardInfo == null))
                    return
                }
            }
            LogUtils.d("BusSwipeConfigHelper", "processBusSwipeError: stationStatus = ${stationInfo.stationStatus}  hciTime = ${stationInfo.hciTime}  transTime = ${stationInfo.transTime}")
            val enterStationTime = getEnterStationTime(cardInfo.cardNo)
            // The success-time guard runs only when a timestamp entry is pending and the new
            // status is not "04", so exit events always go through.
            if (!TextUtils.isEmpty(enterStationTime) && "04" != enterStationTime && "04" != stationInfo.stationStatus) {
                val enterSubwayTime = TimeUtil.parseLong(enterStationTime, 0)
                if (enterSubwayTime > 0) {
                    val application = VivoNfcPayApplication.getInstance().getVivoPayApplication()
                    CardPrefs.getInstance(application).let {
                        val busSwipeSuccessTime = it.getLong(PrefsKeys.BUS_SWIPE_SUCCESS_TIME, 0)
                        // Skips a non-exit update when an entry timestamp is pending and the last
                        // successful bus swipe is strictly earlier than it. With entry 1000 and
                        // success 900 it returns; with success 0 (none recorded) or 1000 and above
                        // it goes on.
                        if ((busSwipeSuccessTime in 1..(enterSubwayTime - 1))) {
                            LogUtils.e("BusSwipeConfigHelper", "processBusSwipeError: don't need update. enterTime = $enterSubwayTime  busSuccessTime = $busSwipeSuccessTime")
                            return
                        }
                    }
                }
            }
            // Only "03" (stores an entry time) and "04" (stores the exit marker) change state.
            // Other statuses do nothing.
            when(stationInfo.stationStatus) {
                "03" -> {
                    // transTime is preferred over hciTime, and the current time is used only when
                    // both are 0 or below. Example: transTime 0 and hciTime 5000 store "5000".
                    var swipeTime = System.currentTimeMillis().toString() + ""
                    if (stationInfo.transTime > 0) {
                        swipeTime = stationInfo.transTime.toString()
                    } else if (stationInfo.hciTime > 0) {
                        swipeTime = stationInfo.hciTime.toString()
                    }
                    saveEnterStationTime(cardInfo.cardNo, swipeTime)
                    NotificationWorkHelper.showNotExitSubwayNotify(cardInfo)
                }
                "04" -> {
                    saveEnterStationTime(cardInfo.cardNo, "04")
                    NotificationWorkHelper.cancelNotExitSubwayNotify(stationInfo.aid)
                }
            }
        }
    }

    // 闪过过程配置缓存
    private val configCache = mutableMapOf<String, BusSwipeConfigBean>()
    /**
     * Empty means not loaded. isTipsShow fills this from prefs with "1" or another value.
     */
    private var tipsSwitch: String = ""

    /**
     * 在内存中缓存tips开关
     *
     * @param value
     */
    fun setTipsSwitch(value: String?) {
        value?.let {
            tipsSwitch = it
        }
    }

    /**
     * 从内存中获取tips开关
     */
    fun getTipsSwitch(): String {
        return tipsSwitch
    }

    /**
     * 从缓存中获取配置的超时时间值
     *
     * @param cardInfo
     * @param ruleType
     */
    fun getSwipeTimeout(cardInfo: InstallCardInfo, ruleType: String): Long {
        val cardCode = cardInfo.cardCode
        // The key is cardCode and ruleType joined with no separator, the same form
        // setBusSwipeConfigCache writes.
        val key = cardCode + ruleType
        if (configCache.get(key) == null) {
            // On a miss this loads from prefs once. If the key is still absent, the 60000 ms
            // default is used.
            setBusSwipeConfigCache(cardInfo)
            if (configCache.get(key) == null) {
                return 60000L
            }
        }
        val timeStamp = configCache.get(key)?.timeThreshold ?: -1
        // The threshold is taken as seconds within 1 to 599 and turned into milliseconds. For
        // example, 30 gives 30000. Values of 0, 600 or more, or a missing value give 60000.
        return if (timeStamp in 1..599) {
            timeStamp * 1000L
        } else {
            60000L
        }
    }

    /**
     * 通过缓存 获取是否需要重刷的配置内容
     *
     * @param cardCode
     * @param ruleType
     */
    fun getConfigContent(cardCode: String, ruleType: String): String {
        // Unlike the timeout getters, this never loads from prefs. It returns empty unless an
        // earlier call already filled the cache for this card.
        val config = configCache[cardCode + ruleType] ?: return ""
        return config.content
    }

    /**
     * 通过缓存 获取连续误刷多少次的配置
     *
     * @param cardInfo
     * @param ruleType
     */
    fun getSwipeFailTimes(cardInfo: InstallCardInfo, ruleType: String): Int {
        val cardCode = cardInfo.cardCode
        val key = cardCode + ruleType
        if (configCache.get(key) == null) {
            setBusSwipeConfigCache(cardInfo)
            if (configCache.get(key) == null) {
                return 2
            }
        }
        val failTimes = configCache.get(key)?.swipeFailTimes ?: -1
        // Counts from 1 to 9 are kept. Anything else, including a missing value, gives the default
        // of 2.
        return if (failTimes in 1..9) {
            failTimes
        } else {
            2
        }
    }

    /**
     * 获取地铁的进站超时时间
     */
    fun getEnterSubwayTimeout(cardInfo: InstallCardInfo) : Long{
        // Rule type "1" holds the metro entry timeout in minutes.
        val key = cardInfo.cardCode + "1"
        if (configCache.get(key) == null) {
            setBusSwipeConfigCache(cardInfo)
            if (configCache.get(key) == null) {
                return 10800000L
            }
        }
        val timeout = configCache.get(key)?.timeThreshold ?: -1
        // 1 to 479 minutes becomes milliseconds, so 120 gives 7,200,000. Anything else gives
        // 10,800,000, which is 180 minutes.
        return if (timeout in 1..479) {
            timeout * 60 * 1000L
        } else {
            10800000L
        }
    }

    /**
     * 通过缓存 获取重刷配置的标题
     *
     * @param cardCode
     * @param ruleType
     */
    fun getConfigTitle(cardCode: String, ruleType: String): String {
        val config = configCache[cardCode + ruleType] ?: return ""
        return config.title
    }

    /**
     * 从SP中获取配置信息
     *
     * @param cardInfo
     */
    fun setBusSwipeConfigCache(cardInfo : InstallCardInfo) {
        // Unsupported AIDs, and any card while tips are off, never fill the cache, so the getters
        // fall back to their defaults.
        if (isSupportedAid(cardInfo.getAid())) {
            val cardCode = cardInfo.cardCode
            val key = cardCode + "1"
            // The presence of rule "1" is taken to mean this card is already loaded. If the JSON
            // has no rule "1" for the card, it is parsed again on every call.
            if (configCache.containsKey(key)) {
                return
            }

            val jsonStr = PrefsHelper.getString("swipe_subway_config", "")
            if (TextUtils.isEmpty(jsonStr)) {
                LogUtils.d("BusSwipeConfigHelper", "getBusSwipeConfig: config is empty.")
                return
            }
            val type = object : TypeToken<List<BusSwipeConfigBean>>() {}.type
            // The parsed list may be null, and only that case and an empty list are logged.
            val configBeanList = JsonUtil.fromJson(jsonStr, type) as List<BusSwipeConfigBean>?
            if (configBeanList != null && configBeanList.isNotEmpty()) {
                for (config in configBeanList) {
                    if (TextUtils.equals(config.cardCode, cardInfo.cardCode)) {
                        // Only entries for this card's cardCode are cached. When two entries share
                        // a cardCode and ruleType, the later one overwrites the earlier.
                        configCache[config.cardCode + config.ruleType] = config
                    }
                }
            } else {
                LogUtils.d("BusSwipeConfigHelper", "getBusSwipeConfig: configBeanList == null ? " + (configBeanList == null))
            }
        }
    }
}
