/*
 * Schedules and posts a delayed notification that shows a card's recorded subway entry time.
 * showNotExitSubwayNotify takes a timeout from BusSwipeConfigHelper and shifts it to fit a
 * 07:00–23:00 window. It packs the card fields into WorkManager Data with type 1 and enqueues a
 * one-time request under the name "notExitSubway" plus the aid, and cancelNotExitSubwayNotify
 * cancels by that same name. When the delay ends, doWork handles type 1 by reading the stored
 * entry time again, then building, posting and reporting the notification. The companion counter
 * is shared by every worker in the process.
 */
package com.vivo.pay.base.swing.helper

import android.content.Context
import android.text.TextUtils
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.vivo.pay.base.VivoNfcPayApplication
import com.vivo.pay.base.buscard.http.entities.InstallCardInfo
import com.vivo.pay.base.common.activity.NotificationControlActivity
import com.vivo.pay.base.common.util.LogUtils
import com.vivo.pay.base.common.util.NotifyHelper
import com.vivo.pay.base.db.CardDbHelper
import res.R
import work.WorkScheduler
import statistics.StatisticsReporter
import util.TimeUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The companion half runs on the caller's side to schedule the work, and the instance half runs
 * later on WorkManager's worker thread.
 */
class NotificationWorkHelper(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    companion object {
        private const val TAG = "NotificationWorkHelper"

        /**
         * The counter is process-wide and starts again at 1 when the process restarts, so it only
         * separates ids of notifications posted while the process lives.
         */
        private val uniqueNumber = AtomicInteger(1)

        /**
         * The delay is "now plus the timeout", moved out of the night window. At 06:00 with a
         * 30-minute timeout, 06:30 is before 07:00, so the delay is 1 h. At 06:50 it is 30 min. At
         * 12:00 it is 30 min. At 22:50, 23:20 is not before 23:00, so the delay runs to the next
         * day's 07:00.
         */
        private fun calculateDelayMillis(cardInfo: InstallCardInfo): Long {
            val response = BusSwipeConfigHelper.helper.getEnterSubwayTimeout(cardInfo)
            val currentTimeCalendar = Calendar.getInstance()
            val resetTimeCalendar = Calendar.getInstance() // 7点
            resetTimeCalendar[Calendar.HOUR_OF_DAY] = 7
            resetTimeCalendar[Calendar.MINUTE] = 0
            resetTimeCalendar[Calendar.SECOND] = 0
            resetTimeCalendar[Calendar.MILLISECOND] = 0
            // A non-negative value means the current time is at or before 07:00 today.
            val resetTimeMillis = resetTimeCalendar.timeInMillis - currentTimeCalendar.timeInMillis
            // 小于7点
            if (resetTimeMillis >= 0L) {
                // 超时时间在7点前到达，延迟到7点
                if (currentTimeCalendar.timeInMillis + response <= resetTimeCalendar.timeInMillis) {
                    return resetTimeMillis;
                } else {
                    // 直接按照超时时间延迟
                    return response;
                }
            }
            val todayStopTimeCalendar = Calendar.getInstance() //23点
            todayStopTimeCalendar[Calendar.HOUR_OF_DAY] = 23
            todayStopTimeCalendar[Calendar.MINUTE] = 0
            todayStopTimeCalendar[Calendar.SECOND] = 0
            todayStopTimeCalendar[Calendar.MILLISECOND] = 0
            // This branch is reached only after 07:00, and a non-negative value means the time is
            // still before 23:00.
            val todayStopTimeMillis = todayStopTimeCalendar.timeInMillis - currentTimeCalendar.timeInMillis
            if (todayStopTimeMillis >= 0L) {
                // 23点前且超时时间在23点前到达，按照超时时间延迟
                if (currentTimeCalendar.timeInMillis + response < todayStopTimeCalendar.timeInMillis) {
                    return response;
                }
            }
            // 否则延迟到明天7点
            resetTimeCalendar[Calendar.DAY_OF_MONTH] = currentTimeCalendar[Calendar.DAY_OF_MONTH] + 1
            // Calendar is lenient by default, so a day-of-month of 32 rolls into the next month.
            // At 23:30 this returns 7.5 h.
            return (resetTimeCalendar.timeInMillis - currentTimeCalendar.timeInMillis)
        }

        /**
         * The name must match the one built in showNotExitSubwayNotify for the cancel to hit that
         * card's request.
         */
        fun cancelNotExitSubwayNotify(aid: String) {
            WorkScheduler.cancelWork("notExitSubway$aid")
        }

        fun showNotExitSubwayNotify(cardInfo: InstallCardInfo) {
            val cardName = cardInfo.cardName
            // The keys and the type value 1 must match what doWork reads, or the worker does
            // nothing.
            val data = Data.Builder().putInt("type", 1).putString("cardNumber", cardInfo.cardNo)
                .putString("aid", cardInfo.aid).putString("cardName", cardName).build()

            val delay = calculateDelayMillis(cardInfo)

            val request = OneTimeWorkRequest.Builder(NotificationWorkHelper::class.java)
                .addTag("notExitSubway" + cardInfo.aid)
                .setInputData(data)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .build()
            WorkScheduler.enqueueWork("notExitSubway" + cardInfo.aid, request)


            LogUtils.d(TAG, "showNotExitSubwayNotify: delay secondMilliseconds = $delay  cardName = $cardName")
        }
    }

    /**
     * Every path returns success, so WorkManager never retries. A type other than 1 finishes
     * without showing anything.
     */
    override fun doWork(): Result {
        val inputData = inputData
        val type = inputData.getInt("type", 0)
        LogUtils.i(TAG, "start work. type = $type")
        if (type == 1) {
            realShowNotExitSubwayNotify(
                inputData.getString("cardNumber"),
                inputData.getString("aid"),
                inputData.getString("cardName")
            )
            return Result.success()
        }
        return Result.success()
    }

    private fun realShowNotExitSubwayNotify(cardNumber: String?, aid: String?, cardName: String?) {
        // A null card number is looked up as an empty string.
        val curEnterSubwayTime = BusSwipeConfigHelper.getEnterStationTime(cardNumber ?: "")
        // The reminder is dropped when no entry time is stored or it equals the literal "04".
        if (TextUtils.isEmpty(curEnterSubwayTime) || "04" == curEnterSubwayTime) {
            LogUtils.d(TAG, "realShowNotExitSubwayNotify: error notification, enterSubwayTime = $curEnterSubwayTime")
            return
        }
        // The value is treated as epoch milliseconds and formatted in the device's default time
        // zone.
        val enterSubwayTime = TimeUtil.parseLong(curEnterSubwayTime, 0L)
        val date = Date(enterSubwayTime)
        val measuredateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)

        val params: MutableMap<String, String> = HashMap()
        params["key_notification_id"] = "0058"
        params["key_notification_top"] = "false"
        var cardInfo: InstallCardInfo? = null
        // The tap target depends on whether the aid resolves to a stored card with a non-empty
        // aid. If it does, the card list opens with that aid. If not, the card selection page
        // opens with no aid.
        if (!TextUtils.isEmpty(aid)) {
            cardInfo = CardDbHelper.getInstance().getCardInfo(aid)
        }
        if (null != cardInfo && !TextUtils.isEmpty(cardInfo.getAid())) {
            params["key_notification_class"] = "/nfcbus/cardlistactivity"
            params["key_notification_aid"] = aid ?: ""
        } else {
            params["key_notification_class"] = "/nfc/selectbuscardactivity"
        }

        // 通知id = 当前秒数 + 递增的唯一数
        val uniqueId = uniqueNumber.getAndIncrement()
        // With uniqueId 3 at 1,700,000,000 seconds, the id is 1,700,000,003. This lets two
        // notifications in the same second get different ids.
        val notifyId = uniqueId + (System.currentTimeMillis() / 1000L).toInt()
        val context = VivoNfcPayApplication.getInstance().getVivoPayApplication()
        val title = context.getString(R.string.swing_bus_not_exit_subway_notification_title)
        // The content format receives the card name first and the formatted entry time second.
        val content = String.format(
            context.getString(R.string.swing_bus_not_exit_subway_notification_content),
            cardName, measuredateTime
        )
        NotifyHelper.showNotification(
            context,
            notifyId,
            "SwingActivityNoti",
            NotificationControlActivity::class.java,
            title,
            content,
            R.drawable.vivo_ic_swing_bus_rec,
            params
        )

        // 上报劳否下车通知弹框
        StatisticsReporter.reportNotifyShown(aid, context.getString(R.string.enter_subway_no_exit_subway))

        LogUtils.d(
            TAG,
            "realShowNotExitSubwayNotify: end. cardName = $cardName + uniqueNumber = $uniqueId + notifyId = $notifyId"
        )
    }
}
