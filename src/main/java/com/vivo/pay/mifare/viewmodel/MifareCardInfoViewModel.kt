/*
 * Changes the tag of a stored Mifare card, and for vehicle keys can also change its style and
 * name, then reports the outcome through a LiveData. updateCardInfo loads the card by id from
 * CardDatabase, edits its fields and writes it back. It then calls CardRefresher and posts a
 * CardUpdateEvent on EventBus, and builds a result from the card's fields. The subscriber posts
 * that result's code to the LiveData from getResultData, or an empty string on error. The LiveData
 * is created on first access, so observers and the pipeline share one instance.
 */
package com.vivo.pay.mifare.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.vivo.pay.base.common.util.AppLogger
import com.vivo.pay.base.db.CardDatabase
import com.vivo.pay.base.http.entities.ReturnMsg
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo

import events.CardUpdateEvent

import results.MifareCardResults

import refresh.CardRefresher

import reactive.CardObservable

import schedulers.AppSchedulers

import resources.StringRes

import org.greenrobot.eventbus.EventBus

class MifareCardInfoViewModel(application: Application) :
    AndroidViewModel(application) {
    /**
     * Backing field for lazyResultData; it stays null until the LiveData is first requested.
     */
    private var resultLiveData: MutableLiveData<String>? = null

    companion object {
        private const val TAG = "MifareCardInfoViewModel"
    }

    /**
     * Creates the LiveData on first read and returns the same instance on every later read.
     */
    private val lazyResultData: MutableLiveData<String>?
        private get() {
            if (resultLiveData == null) {
                resultLiveData = MutableLiveData()
            }
            return resultLiveData
        }

    fun getResultData(): MutableLiveData<String>? {
        return lazyResultData
    }

    /**
     * cardId is the key passed to queryById. selectType "vehicleCarKey" is stored as the tag, and
     * any other value stores "door". isContainClose only matters for vehicle keys.
     */
    fun updateCardInfo(cardId: String, selectType: String, isContainClose: Boolean) {
        CardObservable.just(cardId)
            .map { aid: String ->
                val mifareCardInfo = CardDatabase.getInstance().queryById(
                    aid
                )
                // Example: "vehicleCarKey" with isContainClose true sets the asset background, the
                // vehicle card name and tag "vehicleCarKey". With false, only the tag changes. Any
                // other selectType stores tag "door".
                if (selectType == "vehicleCarKey") {
                    if (isContainClose) {
                        mifareCardInfo?.cardColor = "file:///android_asset/mifare-bg/mifare_card_style_7.webp"
                        mifareCardInfo?.cardName = getApplication<Application>().getString(StringRes.vehicleCardName)
                    }
                    mifareCardInfo.cardTag = selectType
                } else {
                    mifareCardInfo.cardTag = "door"
                }
                // The row is written before the refresh and the event are issued, so anything they
                // trigger that reads the card sees the new values.
                CardDatabase.getInstance().update<MifareCardInfo?>(mifareCardInfo)
                CardRefresher.refresh()
                EventBus.getDefault().post(CardUpdateEvent(mifareCardInfo.aid, false))
                MifareCardResults.create(
                    mifareCardInfo.aid,
                    mifareCardInfo.cardName,
                    mifareCardInfo.cardColor,
                    mifareCardInfo.coverNo,
                    1,
                    mifareCardInfo.getCardId(),
                    mifareCardInfo.cardTag
                )
            }
            .observeOn(AppSchedulers.io())
            .subscribe({ returnMsg: ReturnMsg<*>? ->
                AppLogger.d(
                    TAG,
                    "update card info: selectType = " + selectType + "  " + returnMsg?.code + " ," + returnMsg?.msg
                )
                // postValue is used because this runs on the io scheduler, off the main thread. A
                // null result posts null.
                val data = getResultData()
                data?.postValue(if (returnMsg != null) returnMsg.code else null)
            }) { throwable: Throwable? ->
                AppLogger.e(
                    TAG,
                    "update card info selectType = " + selectType + "  exception: " + throwable
                )
                // Any error posts an empty string, which observers can tell apart from the null
                // posted for a null result.
                val data = getResultData()
                data?.postValue("")
            }
    }
}
