/*
 * Handles a swing-scene broadcast on a supported device. It records the scene type and, for types
 * 3 to 8, asks the server whether to push a notification for the user's current area. reportScene
 * waits five seconds, then requires fine-location permission. It skips the request if a server
 * code saved today is one of a fixed set. Otherwise it gets coordinates, from the AI SDK awareness
 * frame or a fallback, turns them into an address and sends the area text with the scene type. A
 * successful reply stores the returned code and time in PreferenceStore, where the same-day check
 * reads them, and may start a usage-tips notification through TipsSdk.
 */
package com.vivo.pay.swing.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;

import androidx.core.app.ActivityCompat;

import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.awareness.AwarenessFrame;
import com.vivo.aisdk.awareness.api.ResponseResult;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.buscard.http.api.SceneReportApi;
import com.vivo.pay.base.common.util.DeviceSupport;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.db.PreferenceStore;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.util.AppUtil;
import com.vivo.pay.swing.utils.SwingSceneUtils;
import com.vivo.tipssdk.TipsSdk;
import com.vivo.wallet.base.thread.ObserverUtil;
import com.vivo.wallet.base.utils.FontUtils;
import com.vivo.wallet.base.utils.ConfigManager;
import com.vivo.wallet.resources.utils.AppUtils;

import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthSwitchReceiver extends BroadcastReceiver {

    /**
     * Formats dates only, in the default locale and time zone, so isToday compares calendar days
     * rather than 24-hour spans.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    public void onReceive(Context context, Intent intent) {
        IntentParams intentParams = new IntentParams(intent);
        String action = intentParams.getAction();
        LogUtil.i("AuthSwitchReceiver","receive action: " + action);
        // On an unsupported device nothing is recorded or reported, whatever the action.
        if(!DeviceSupport.isSupported()){
            return;
        }
        // Any other action is only logged.
        if ("swing.event.success.action".equals(action)) {
            int swingType = intentParams.getInt("swingType", 0);
            LogUtil.i("AuthSwitchReceiver","scene type: " + swingType);
            // Types 1 and 2 record the scene and build a distance tip without reporting. Types 3
            // to 8 also report. Any other value, including 0 when the extra is missing, does
            // nothing.
            switch (swingType) {
                case 1:
                    // 离家
                    SwingSceneUtils.recordScene(String.valueOf(1), 0);
                    String distanceFromHome = intentParams.getString("swingDistance");
                    showTip("这是离家距离","这是" + AppUtil.getCurrentTime() + "时，距家：" + distanceFromHome);
                    break;
                case 2:
                    // 离公司
                    SwingSceneUtils.recordScene(String.valueOf(2), 0);
                    String distanceFromCompany = intentParams.getString("swingDistance");
                    showTip("这是离公司距离","这是" + AppUtil.getCurrentTime() + "时，距公司：" + distanceFromCompany);
                    break;
                case 3:
                    // 回家
                    SwingSceneUtils.recordScene(String.valueOf(3), 0);
                    // Returns at once; the report itself is scheduled and runs later.
                    reportScene(3);
                    showTip("这是回家","这是回家内容时间：" + AppUtil.getCurrentTime());
                    break;
                case 4:
                    // 进公司
                    SwingSceneUtils.recordScene(String.valueOf(4), 0);
                    reportScene(4);
                    showTip("这是进公司","这是进公司时间：" + AppUtil.getCurrentTime());
                    break;
                case 5:
                    // 进地铁
                    SwingSceneUtils.recordScene(String.valueOf(5), 0);
                    reportScene(5);
                    showTip("这是进地铁","这是地铁时间：" + AppUtil.getCurrentTime());
                    break;
                case 6:
                    // 出地铁
                    SwingSceneUtils.recordScene(String.valueOf(6), 0);
                    reportScene(6);
                    showTip("这是出地铁","这是出地铁时间：" + AppUtil.getCurrentTime());
                    break;
                case 7:
                    // 进CBD
                    SwingSceneUtils.recordScene(String.valueOf(7), 0);
                    reportScene(7);
                    showTip("这是进CBD","这是进CBD时间：" + AppUtil.getCurrentTime());
                    break;
                case 8:
                    // 进机场
                    SwingSceneUtils.recordScene(String.valueOf(8), 0);
                    reportScene(8);
                    showTip("这是进机场","这是进机场时间：" + AppUtil.getCurrentTime());
                    break;
            }
        }
    }

    /**
     * Callers still build the title and message strings, including the current time, but they are
     * discarded here.
     */
    private void showTip(String title, String message) {
        // No tip is shown.
    }

    /**
     * 上报数据到后台
     *
     * @param type 类型
     */
    private void reportScene(final int type) {
        // Nothing is scheduled unless this config flag reads true.
        if (!ConfigManager.getInstance().getBoolean("vivo_wallet_start_security", false,true)) {
            LogUtil.d("AuthSwitchReceiver", "no verified: ");
            return;
        }


        // Everything below runs 5000 ms after the broadcast, so a quick burst of scene events
        // schedules one delayed run per event.
        ObserverUtil.executeDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("AuthSwitchReceiver", "type: " + type + ", mIsInitAiSdk:" + VivoNfcPayApplication.getInstance().isInitAiSdk());
                // Without fine-location permission the run ends here, with no request and no
                // change to stored values.
                if (ActivityCompat.checkSelfPermission(VivoNfcPayApplication.getInstance().getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(VivoNfcPayApplication.getInstance().getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.e("AuthSwitchReceiver", "has permission");
                } else {
                    LogUtil.e("AuthSwitchReceiver", "has not permission");
                    return;
                }

                PreferenceStore preferenceStore = PreferenceStore.getInstance(VivoNfcPayApplication.getInstance().getContext());
                // These hold the code and time saved by the last successful report, with 0 when
                // nothing is stored. The casts assume the stored values are an int and a long.
                int cardCode = (int) preferenceStore.get("push_card_code", 0);
                long cardCodeTime = (long) preferenceStore.get("push_card_code_time", 0L);
                LogUtil.d("AuthSwitchReceiver", "code : " + cardCode);
                LogUtil.d("AuthSwitchReceiver", "time : " + cardCodeTime);

                // Example: a code saved at 23:59 and checked at 00:01 the next day gives two
                // different date strings, so it counts as not today. The default time of 0 formats
                // to a 1970 date and is never today.
                boolean isToday = isToday(cardCodeTime);
                LogUtil.d("AuthSwitchReceiver", "是不是今天呀: " + isToday);
                if (isToday) {
                    // Example: code 4 saved today skips the request, while code 0, 2 or 5 saved
                    // today still sends it.
                    if (cardCode == 1 || cardCode == 3 || cardCode == 6 || cardCode == 4 || cardCode == 7 || cardCode == 8) {
                        LogUtil.d("AuthSwitchReceiver", "是今天呀: code 是1,3,4,6,7,8 不需要再请求接口了" );
                        return;
                    }
                } else {
                    //重置恢复状态
                    LogUtil.d("AuthSwitchReceiver", " 重置恢复状态");
                    // Clearing a previous day's values means a failed request today leaves nothing
                    // that could suppress later requests.
                    preferenceStore.remove("push_card_code");
                    preferenceStore.remove("push_card_code_time");
                }
                // This emits at most one address and then completes.
                Observable.create(new ObservableOnSubscribe<Address>() {
                    @Override
                    public void subscribe(ObservableEmitter<Address> emitter) throws Exception {
                        String latitude = "", longitude = "";
                        // If the SDK is not initialised, the fallback location is used directly.
                        if (VivoNfcPayApplication.getInstance().isInitAiSdk()) {
                            LogUtil.d("AuthSwitchReceiver", "AISdk init is ok");

                            AwarenessFrame awarenessFrame = (AwarenessFrame) AISdkManager.useAwareness();
                            JSONObject position = new JSONObject();
                            try {
                                position.put("abilityId", "0010-1_4_1");
                                ResponseResult responseResult = awarenessFrame.syncRequest(position.toString());
                                if (responseResult != null) {
                                    LogUtil.d("AuthSwitchReceiver", "responseResult.ResultCode: " + responseResult.getCode());
                                    // Only code 200 reads coordinates from the reply's params
                                    // object, lng as longitude and lat as latitude.
                                    if (responseResult.getCode() == 200) {
                                        LogUtil.d("AuthSwitchReceiver", "AISdkConstant.ResultCode is 200");
                                        JSONObject contentObj = new JSONObject(responseResult.getData());
                                        JSONObject paramsObj = contentObj.getJSONObject("params");
                                        if (paramsObj != null) {
                                            longitude = paramsObj.optString("lng");
                                            latitude = paramsObj.optString("lat");
                                        }
                                    } else {
                                        LogUtil.d("AuthSwitchReceiver", "AISdkConstant.ResultCode is not 200");

                                        // The fallback array is read as longitude then latitude.
                                        // An array of any other length leaves both as empty
                                        // strings.
                                        String[] latLng = FontUtils.getLocation();
                                        if (latLng.length == 2) {
                                            longitude = latLng[0];
                                            latitude = latLng[1];
                                        }
                                    }
                                } else {
                                    // A null result gets no fallback, so both coordinates stay
                                    // empty strings.
                                    LogUtil.d("AuthSwitchReceiver", "responseResult is null: ");
                                }
                            } catch (JSONException exception) {
                                // After a JSON error the run continues with whatever coordinates
                                // were already set.
                                LogUtil.d("AuthSwitchReceiver", "push jSON exception" + exception.getMessage());
                            }

                        } else {
                            LogUtil.d("AuthSwitchReceiver", "AISdk init is not ok");

                            String[] latLng = FontUtils.getLocation();
                            if (latLng.length == 2) {
                                longitude = latLng[0];
                                latitude = latLng[1];
                            }
                        }


                        // When no address is produced, nothing is emitted, flatMap never runs and
                        // nothing is reported or stored.
                        final Address lastAddress = AppUtils.convertAddress(latitude, longitude);
                        if (lastAddress != null) {
                            LogUtil.d("AuthSwitchReceiver", "push has address");
                            emitter.onNext(lastAddress);
                        } else {
                            LogUtil.d("AuthSwitchReceiver", "push address is null");
                        }
                        emitter.onComplete();

                    }
                }).flatMap(new Function<Address, ObservableSource<ReturnMsg<Object>>>() {
                    @Override
                    public ObservableSource<ReturnMsg<Object>> apply(Address address) throws Exception {

                        // The area text joins admin area, locality and sub-locality with no
                        // separator, and a null locality or sub-locality adds nothing. Example:
                        // admin area "X", locality "Y" and a null sub-locality give "XY".
                        return SceneReportApi.reportScene(address.getAdminArea() + (address.getLocality() == null ? "" : address.getLocality()) +
                                (address.getSubLocality() == null ? "" : address.getSubLocality()), type);
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<ReturnMsg<Object>>() {
                    @Override
                    public void accept(ReturnMsg<Object> returnMsg) throws Exception {
                        LogUtil.d("AuthSwitchReceiver", "reportScene accept: code = " + returnMsg.code + ", msg = " + returnMsg.msg);

                        try {
                            // Code "0" with no data ends the handling without storing anything.
                            if ("0".equals(returnMsg.code) && null == returnMsg.data ) {
                                LogUtil.d("AuthSwitchReceiver", "report result error:: data is null");
                                return;
                            }
                            if ("0".equals(returnMsg.code) && null != returnMsg.data) {
                                // The data object's string form is parsed as JSON; any parse
                                // failure is caught below and nothing is stored.
                                JSONObject jsonObj = new JSONObject(returnMsg.data.toString());
                                int code = jsonObj.optInt("code");
                                int pushChn = jsonObj.optInt("pushChn");
                                String appPkg = jsonObj.optString("appPkg");
                                String jumpUrl = jsonObj.optString("jumpUrl");
                                int quotaMonth = jsonObj.optInt("quotaMonth");
                                LogUtil.d("AuthSwitchReceiver", "code: " + code +
                                        "  pushChn: " + pushChn +
                                        "  appPkg: " + appPkg +
                                        "  jumpUrl: " + jumpUrl +
                                        "  quotaMonth: " + quotaMonth);

                                // The code and time are stored before the push branch, so they are
                                // saved whatever pushChn says. This is the pair the same-day check
                                // reads next time.
                                preferenceStore.put("push_card_code", code);
                                preferenceStore.put("push_card_code_time", System.currentTimeMillis());
                                // Channel 1 is only logged; no notification is started here.
                                if (pushChn == 1) {
                                    LogUtil.d("AuthSwitchReceiver", "report result:: 钱包push");


                                } else if (pushChn == 2) {
                                    LogUtil.d("AuthSwitchReceiver", "report result:: 使用技巧push");

                                    try {
                                        // A TipsSdk failure is caught here, after the code and
                                        // time are already stored.
                                        TipsSdk.getInstance().smartNotiExcute(jumpUrl, appPkg, quotaMonth);
                                    } catch (Exception e) {
                                        LogUtil.d("AuthSwitchReceiver", "TipsSdk.init error  " + e.getMessage());
                                    }
                                } else {
                                    LogUtil.d("AuthSwitchReceiver", "report result:: 无push");
                                }
                            } else {
                                // A non-"0" code stores nothing, so the next scene event today
                                // sends the request again.
                                LogUtil.d("AuthSwitchReceiver", "report result error:: code is not 0");
                            }
                        } catch (Exception e) {
                            LogUtil.d("AuthSwitchReceiver", "report result json error  " + e.getMessage());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures in location, conversion or the request are only logged; stored
                        // values stay unchanged.
                        LogUtil.i("AuthSwitchReceiver", "error: " + throwable.getMessage());
                    }
                });

            }
        },5000);
    }

    /**
     * Formats with the shared dateFormat, giving a yyyy-MM-dd string.
     */
    public String formatDate(long time) {
        String date = dateFormat.format(new Date(time));
        return date;
    }

    /**
     * Both times go through the same format, so equal strings mean the same calendar day in the
     * default time zone.
     */
    public boolean isToday(long time) {
        String dateMonth = formatDate(time);
        String Today = formatDate(Calendar.getInstance().getTimeInMillis());
        return dateMonth.equals(Today);
    }
}
