/*
 * Runs the camera face-verification step of a bank card flow and then continues into card
 * authentication, cryptogram application and token binding. checkCameraPermission gets the CAMERA
 * permission and then starts the face SDK. On a server-side pass, the face image is fetched by
 * record id or by URL, re-encoded if it is large, and uploaded with BankApi.uploadFaceImage. The
 * LiveData observers set up in observeViewModels then move the flow forward: the auth check result
 * feeds a cryptogram request, and a bind-cards response leads to per-card token applies. Results
 * gather in shared success and failure lists that navigateToResult hands to the result route.
 * Outcomes are also broadcast as EventBus events.
 */
package com.vivo.pay.bank.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.event.BankFlowFinishedEvent;
import com.vivo.pay.bank.event.CryptogramAppliedEvent;
import com.vivo.pay.bank.event.FaceVerifyEvent;
import com.vivo.pay.bank.event.PermissionDeniedEvent;
import com.vivo.pay.bank.model.AuthenticationViewModel;
import com.vivo.pay.bank.model.InputBankCardNumViewModel;
import com.vivo.pay.bank.model.TokenApplyQueryViewModel;
import com.vivo.pay.bank.model.UnionCardViewModel;
import com.vivo.pay.bank.network.BankEventLogger;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.observer.OtpDataObserver;
import com.vivo.pay.bank.router.AuthFlowRouter;
import com.vivo.pay.bank.service.BankService;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.pay.base.bank.bean.AuthCheckResult;
import com.vivo.pay.base.bank.bean.FaceImageData;
import com.vivo.pay.base.bank.event.BindCardEvent;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.bank.http.entities.ApplyResult;
import com.vivo.pay.base.bank.http.entities.CryptogramApplyResponse;
import com.vivo.pay.base.bank.http.entities.HJBKBindCardsResponse;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.bank.http.entities.VirtualCardMetadata;
import com.vivo.pay.base.bank.tsm.AuthCacheManager;
import com.vivo.pay.base.common.dialog.AlertDialogBuilder;
import com.vivo.pay.base.common.util.ActivityNavigator;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.wallet.base.toast.IoUtils;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.service.h5.config.VerifyResult;
import com.vivo.wallet.service.h5.config.VerifyConfig;
import com.vivo.wallet.service.h5.utils.FaceVerifyManager;
import com.vivo.wallet.service.h5.utils.VerifyCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LiveDetectionActivity extends BaseCheckActivity {
    /**
     * Only read here, as arguments to the face image upload.
     */
    protected String appId;
    protected String sessionId;
    protected String bizType;
    protected String operation;

    /**
     * Sent with the upload as the flag "1" when true and "0" when false, through getFaceCheckFlag.
     */
    public boolean faceCheckEnabled;

    protected AuthenticationViewModel authViewModel;
    private UnionCardViewModel unionCardViewModel;
    private InputBankCardNumViewModel inputCardViewModel;
    private TokenApplyQueryViewModel tokenQueryViewModel;

    /**
     * Set only through setChannelCode; null gives the tracking scenario "1", and any non-null
     * value gives "2".
     */
    private String channelCode;
    /**
     * Built on first use and then reused, so repeated denials never stack a second dialog.
     */
    private AlertDialogBuilder permissionDialog;
    /**
     * Stays null unless the launching intent carries an IssuerInfo parcelable; with null, the
     * check-result and cryptogram handlers take their fallback paths.
     */
    private IssuerInfo issuerInfo;
    /**
     * Registered with observeForever, so it is not tied to the lifecycle and must be removed by
     * hand in onDestroy.
     */
    private Observer<ArrayList<SpanInfo>> tokenQueryObserver;
    /**
     * Read once in onCreate and passed to every applySpanTokens call.
     */
    private boolean useSecureChannel;
    /**
     * Holds the upload subscriptions so onDestroy can cancel any that are still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Cards from each bind-cards response are appended here and never cleared; apply results are
     * matched to them by position.
     */
    private final ArrayList<SpanInfo> tokenCards = new ArrayList<>();
    /**
     * successCards and failureCards are cleared at the start of each bind-cards response, filled
     * by the token-query and apply handlers, and passed to the result screen.
     */
    private final ArrayList<SpanInfo> successCards = new ArrayList<>();
    private final ArrayList<SpanInfo> failureCards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the extras "op" and "biz_type"; operation "6" later changes what happens after a
        // successful verification.
        IntentParams params = new IntentParams(getIntent());

        operation = params.getString("op");
        bizType = params.getString( "biz_type");

        LogUtil.d("PreviewLiveDetection", "onCreate");
        Parcelable cardParcelable = params.getParcelable("issuer_info");
        // The instanceof check makes a missing extra, or one of another type, leave issuerInfo
        // null instead of throwing.
        if (cardParcelable instanceof IssuerInfo) {
            issuerInfo = (IssuerInfo)cardParcelable;
        }

        useSecureChannel = VivoNfcPayApplication.getInstance().isSecureChannelEnabled();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("PreviewLiveDetection","permissions "+Arrays.toString(permissions)+" ,"+ Arrays.toString(grantResults));

        // 1001 is the code that checkCameraPermission uses, and one CAMERA request yields exactly
        // one grant result.
        if (requestCode == 1001 && grantResults.length == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startFaceVerify();
            } else {
                EventBus.getDefault().post(new PermissionDeniedEvent());
                // When rationale is not to be shown after a denial, the system will not prompt
                // again, so the dialog sends the user to app settings instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                    showPermissionDeniedDialog();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The observer was added with observeForever, so removing it here keeps this destroyed
        // activity from receiving later span-list updates.
        if (tokenQueryViewModel != null) {
            tokenQueryViewModel.getSpanListResult().removeObserver(tokenQueryObserver);
        }
        super.onDestroy();
        // Disposing stops pending upload callbacks from touching the UI after destruction.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        // Releases the face SDK singleton that startFaceVerify used.
        FaceVerifyManager.getInstance().release();
    }

    /**
     * Must run before any flow that emits on these view models, because it creates all three view
     * models and wires the chain check result, then cryptogram, then grant screen, and bind cards,
     * then token apply, then result.
     */
    protected void observeViewModels() {
        authViewModel = ViewModelProviders.of(this).get(AuthenticationViewModel.class);
        authViewModel.getLoadingStatus().observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                handleAuthStatus((Integer) value);
            }

            public void handleAuthStatus(Integer code) {
                // A status of 0 only hides the loading indicator, 2 closes the activity, and other
                // values are ignored.
                if (Integer.valueOf(0).equals(code)) {
                    dismissLoading();
                } else if (Integer.valueOf(2).equals(code)) {
                    finish();
                }
            }
        });
        authViewModel.getCheckResult()
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(Object value) {
                        handleCheckResult((AuthCheckResult) value);
                    }

                    public void handleCheckResult(AuthCheckResult result) {
                        // Copies the checked name, certify id and phone number into issuerInfo so
                        // the cryptogram request carries them.
                        if (result != null && issuerInfo != null) {
                            issuerInfo.name = result.name;
                            issuerInfo.certifyId = result.certifyId;
                            issuerInfo.phoneNo = result.phoneNo;

                            // Null check because inputCardViewModel is assigned further down in
                            // observeViewModels.
                            if (inputCardViewModel != null) {
                                inputCardViewModel.applyCryptogram(issuerInfo);
                            }
                        } else {
                            // A null result or a missing issuerInfo ends the flow here.
                            dismissLoading();
                            finish();
                        }
                    }
                });
        authViewModel.getLoadingFlag().observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                handleFailureStatus((Integer) value);
            }

            // Any emitted value, whatever its code, closes the activity.
            public void handleFailureStatus(Integer code) {
                dismissLoading();
                finish();
            }
        });
        authViewModel.getBindCardsResponse().observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                handleBindCardsResponse((HJBKBindCardsResponse) value);
            }

            public void handleBindCardsResponse(HJBKBindCardsResponse response) {
                // A null response ends the flow without touching the card lists.
                if (response == null) {
                    dismissLoading();
                    finish();
                    return;
                }

                // Only the per-run result lists are reset; tokenCards keeps what earlier responses
                // added.
                successCards.clear();
                failureCards.clear();

                ArrayList<String> cryptograms = response.encryptedDataList;
                ArrayList<SpanInfo> cardList = response.checkedList;
                ArrayList<SpanInfo> tokenCardList = response.tokenQrList;

                if (tokenCardList != null && !tokenCardList.isEmpty()) {
                    tokenCards.addAll(tokenCardList);
                }

                // With no encrypted data, the cards go straight to token application; otherwise
                // each checked card first gets a cryptogram and goes through the token query.
                if (cryptograms == null || cryptograms.isEmpty()) {
                    unionCardViewModel.applySpanTokens(tokenCards, useSecureChannel);
                } else {
                    ArrayList<SpanInfo> spanCards = new ArrayList<>();
                    int idx = 0;

                    // Hands cryptograms out in order, skipping cards whose supportedCardType is
                    // "10", and stops once every cryptogram is used. For example, types
                    // ["10","01","02"] with cryptograms [A,B] give the second card A and the third
                    // card B, and then the loop breaks.
                    for (int i = 0; i < cardList.size(); i++) {
                        SpanInfo info = cardList.get(i);
                        if (!"10".equals(info.supportedCardType)) {
                            info.encryptedData = cryptograms.get(idx++);
                            spanCards.add(info);
                            if (idx == cryptograms.size()) {
                                break;
                            }
                        }
                    }
                    // The token query's observer later calls applySpanTokens on tokenCards,
                    // joining the path taken when there is no encrypted data.
                    startTokenApply(spanCards);
                }
            }
        });

        inputCardViewModel = ViewModelProviders.of(this).get(InputBankCardNumViewModel.class);
        inputCardViewModel.getLoadingStatus().observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                handleInputStatus((Integer) value);
            }

            // Only code 0 reacts, by hiding the loading indicator and closing the activity.
            public void handleInputStatus(Integer code) {
                if (Integer.valueOf(0).equals(code)) {
                    dismissLoading();
                    finish();
                }
            }
        });
        inputCardViewModel.getCryptogramResult()
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(Object value) {
                        handleCryptogramResponse((CryptogramApplyResponse) value);
                    }

                    public void handleCryptogramResponse(CryptogramApplyResponse cryptogram) {
                        dismissLoading();
                        // When the cryptogram or issuerInfo is missing, only the loading indicator
                        // is hidden and the activity stays open.
                        if (cryptogram != null && issuerInfo != null) {
                            issuerInfo.encryptedData = cryptogram.encryptedData;
                            issuerInfo.trId = cryptogram.trId;
                            issuerInfo.tokenProdType = cryptogram.tokenProdType;

                            // The updated issuerInfo, now with encryptedData, trId and
                            // tokenProdType, goes to the authorization screen. The event is posted
                            // and this activity is closed.
                            Intent intent = new Intent(LiveDetectionActivity.this, GrantAuthorizationActivity.class);
                            intent.putExtra("CryptogramApply", issuerInfo);
                            startActivity(intent);
                            EventBus.getDefault().post(new CryptogramAppliedEvent());
                            finish();
                        }
                    }
                });

        unionCardViewModel = ViewModelProviders.of(this).get(UnionCardViewModel.class);
        unionCardViewModel.getApplyResultEvent().observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                handleApplyResults((List) value);
            }

            public void handleApplyResults(List<ReturnMsg<ApplyResult>> results) {
                ArrayList<SpanInfo> cards = tokenCards;

                // Results are paired with tokenCards by index, so a missing list or a count
                // mismatch skips pairing. The result screen is then shown with whatever the
                // success and failure lists already hold.
                if (results == null || results.isEmpty() || cards.size() != results.size()) {
                    LogUtil.d("PreviewLiveDetection", "bind result failure");
                    navigateToResult();
                    return;
                }

                // For example, with tokenCards [c0,c1] and results [ok, error], c0 gets the
                // qrTokenId from ok and joins successCards, and c1 joins failureCards.
                for (int i = 0; i < results.size(); i++) {
                    SpanInfo info = cards.get(i);
                    ReturnMsg<ApplyResult> item = results.get(i);

                    if (info != null) {
                        // Every paired card's status is reset to -2 before it is sorted, whatever
                        // the outcome.
                        info.resultStatus = -2;

                        boolean success = false;
                        // A result counts as a success only if its code is "0" and it carries
                        // virtual card metadata with a non-empty qrTokenId; anything else,
                        // including a null item, makes it a failure.
                        if (item != null && "0".equals(item.code)
                                && item.data != null && item.data.mVirtualCardMetadata != null) {
                            String qrToken = item.data.mVirtualCardMetadata.qrTokenId;
                            if (!TextUtils.isEmpty(qrToken)) {
                                info.qrTokenId = qrToken;
                                success = true;
                                successCards.add(info);
                            }
                        }

                        if (!success) {
                            failureCards.add(info);
                        }
                    }
                }

                // Runs once after all results are sorted.
                navigateToResult();
            }
        });
    }

    /**
     * Logs the biz type, then starts the SDK at once if the camera is already granted. Otherwise
     * it asks for permission, and onRequestPermissionsResult resumes the flow.
     */
    protected void checkCameraPermission() {
        BankEventLogger.logEvent(bizType, true);

        boolean granted = PackageManager.PERMISSION_GRANTED ==
                ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (granted) {
            startFaceVerify();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, 1001);
        }
    }

    private void startFaceVerify() {
        Map<String, String> params = new HashMap<>();
        VerifyConfig config = new VerifyConfig("36", "android", true, params);

        // Only channelCode picks the scenario for tracking: "2" when a channel was set, "1"
        // otherwise.
        String scenario = channelCode != null ? "2" : "1";
        String sceneType = TextUtils.equals(scenario, "3") ? "1" : "0";
        String flowType = TextUtils.equals(scenario, "3") ? "2" : "1";

        BankTrackUtil.trackFaceVerifyStart(flowType, scenario, sceneType);

        // The SDK reports through this callback: intermediate responses are only logged, a server
        // pass moves on to the image upload, and a failure hides the loading indicator.
        FaceVerifyManager.getInstance().startVerify(this, config, new VerifyCallback() {
            @Override
            public void onSDKResponse(Integer code, String stage, String message) {
                LogUtil.i("PreviewLiveDetection","onSDKResponse "+code+" ,"+stage+" ,"+message);
            }

            @Override
            public void onServerVerifySuccess(VerifyResult result) {
                LogUtil.i("PreviewLiveDetection","onServerVerifySuccess ");
                // The callback can arrive after the activity has started closing, so the image
                // query is skipped then.
                if (!isFinishing() && !isDestroyed()) {
                    queryFaceImage(result);
                }
            }

            @Override
            public void onVerifyFail(String code, String message) {
                LogUtil.i("PreviewLiveDetection","onVerifyFail "+code+" ,"+message);
                dismissLoading();
                // Code "1003" posts a failed FaceVerifyEvent and shows no toast. Other codes show
                // their message if one is present, and are otherwise silent.
                if (!TextUtils.equals(code, "1003") && !TextUtils.isEmpty(message)) {
                    ToastUtils.showMessage(message);
                } else if (TextUtils.equals(code, "1003")) {
                    FaceVerifyEvent event = new FaceVerifyEvent();
                    event.success = false;
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * Prefers the server record id: without one it falls back to loading the image URL with Glide,
     * and with neither it shows a toast.
     */
    private void queryFaceImage(VerifyResult data) {
        if (data == null) {
            LogUtil.d("PreviewLiveDetection","data null");
            ToastUtils.showToast(BankResources.StringRes.face_image_fetch_failed);
            return;
        }
        if (TextUtils.isEmpty(data.getRecordId())) {
            LogUtil.d("PreviewLiveDetection","record null");
            loadImageFromUrl(data.getImageUrl());
            return;
        }

        // The loading indicator is hidden again by the upload handlers in queryImageAndPost.
        showLoading();
        Observable<ReturnMsg<FaceImageData>> apiCall = BankApi.queryFaceImage(data.getRecordId());
        Observable<String> imageSource = apiCall.flatMap(new Function<ReturnMsg<FaceImageData>, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(ReturnMsg<FaceImageData> response) throws Exception {
                LogUtil.i("PreviewLiveDetection","query "+response);
                // A non-"0" response or an empty image yields an empty string, which still goes on
                // to the upload call.
                if ("0".equals(response.code)) {
                    FaceImageData info = response.data;
                    if (info == null || TextUtils.isEmpty(info.image)) {
                        return Observable.just("");
                    } else {
                        int length = info.image.length();
                        LogUtil.i("PreviewLiveDetection","query length "+length);
                        // Images shorter than 100000 characters go through ClickDebouncer.encode
                        // as they are. Longer ones are decoded to a bitmap and recompressed by
                        // encodeBitmapToBase64.
                        if (length < 100000) {
                            return Observable.just(ClickDebouncer.encode(info.image));
                        } else {
                            // Runs on the io scheduler, because queryImageAndPost adds
                            // subscribeOn(Schedulers.io()) to this chain.
                            byte[] decoded = android.util.Base64.decode(
                                    info.image.getBytes(StandardCharsets.UTF_8), android.util.Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
                            return Observable.just(LiveDetectionActivity.encodeBitmapToBase64(bitmap));
                        }
                    }
                } else {
                    return Observable.just("");
                }
            }
        });
        queryImageAndPost(imageSource);
    }

    /**
     * Downloads the image with Glide.submit() without any view target, so only the listener sees
     * the result; each outcome either starts the upload or hides loading and shows a toast.
     */
    private void loadImageFromUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            LogUtil.d("PreviewLiveDetection","url null");
            ToastUtils.showToast(BankResources.StringRes.face_image_fetch_failed);
            return;
        }
        showLoading();
        Glide.with(this)
                .load(imageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException glideException, Object o,
                                                    Target<Drawable> target, boolean b) {
                        dismissLoading();
                        ToastUtils.showToast(BankResources.StringRes.face_image_fetch_failed);
                        // Returning false lets Glide go on with its own failure handling after the
                        // toast.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resultDrawable, Object o,
                                                     Target<Drawable> target,
                                                     DataSource dataSource, boolean b) {
                        // Only a BitmapDrawable is turned into an upload; its bitmap is
                        // recompressed on the io thread through the chain that queryImageAndPost
                        // subscribes.
                        if (resultDrawable instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) resultDrawable).getBitmap();
                            if (bitmap != null) {
                                Observable imageSource = Observable.just(bitmap)
                                        .map(new Function<Bitmap, String>() {
                                            @Override
                                            public String apply(Bitmap bitmap) throws Exception {
                                                return LiveDetectionActivity.encodeBitmapToBase64(bitmap);
                                            }
                                        });
                                queryImageAndPost(imageSource);
                            } else {
                                dismissLoading();
                                ToastUtils.showToast(BankResources.StringRes.face_image_fetch_failed);
                            }
                        }
                        return false;
                    }
                }).submit();
    }

    private void queryImageAndPost(Observable<String> source) {
        // Chains the encoded image into the upload, sending appId, sessionId and the face check
        // flag, and handles the response on the main thread.
        Disposable subscription = source.flatMap(new Function<String, ObservableSource<ReturnMsg<Object>>>() {
            @Override
            public ObservableSource<ReturnMsg<Object>> apply(String encodedImage) throws Exception {
                return BankApi.uploadFaceImage("", appId, sessionId, "", encodedImage, getFaceCheckFlag());
            }
        }).subscribeOn(Schedulers.io()) // 子线程
                .observeOn(AndroidSchedulers.mainThread()) // UI线程
                .subscribe(new Consumer<ReturnMsg<Object>>() {
                    @Override
                    public void accept(ReturnMsg<Object> response) throws Exception {
                        LogUtil.i("PreviewLiveDetection","ImageQuery "+response);
                        // Only code "0" counts as success; any other code is tracked as a failure
                        // and posted as a failed FaceVerifyEvent.
                        if ("0".equals(response.code)) {
                            onVerifySuccess();
                        } else {
                            reportVerifyResult(false);
                            dismissLoading();
                            FaceVerifyEvent event = new FaceVerifyEvent();
                            event.success = false;
                            event.code = response.code;
                            // For "4028" the server message is shown as it is. Other codes get the
                            // code appended, so msg "X" with code "5001" becomes "X(5001)".
                            if ("4028".equals(response.code)) {
                                event.message = response.msg;
                            } else {
                                event.message = response.msg+"("+response.code+")";
                            }
                            EventBus.getDefault().post(event);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Network or encoding errors post a failure with a fixed local message; they
                    // are not passed to reportVerifyResult.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i("PreviewLiveDetection","ImageQuery "+throwable);
                        dismissLoading();
                        FaceVerifyEvent event = new FaceVerifyEvent();
                        event.success = false;
                        event.message = getResources().getString(BankResources.StringRes.face_image_upload_error);
                        EventBus.getDefault().post(event);
                    }
                });
        // Added so that onDestroy can dispose the subscription if the activity closes mid-upload.
        disposables.add(subscription);
    }

    private String getFaceCheckFlag() {
        return faceCheckEnabled ? "1" : "0";
    }

    /**
     * Posts success, shows a toast and tracks the result before picking the next step: operation
     * "6" starts BankService and closes the activity. Otherwise AuthFlowRouter.handleNextStep
     * decides, and when it returns false the activity finishes with RESULT_OK.
     */
    private void onVerifySuccess() {
        FaceVerifyEvent verified = new FaceVerifyEvent();
        verified.success = true;
        EventBus.getDefault().post(verified);
        ToastUtils.showMessageRes(BankResources.StringRes.face_verify_success);
        reportVerifyResult(true);

        if ("6".equals(operation)) {
            BankService.start(this);
            finish();
        } else if (!AuthFlowRouter.handleNextStep(this, getIntent(), authViewModel)) {
            dismissLoading();
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Reports 0 for success and 1 for failure, together with the same channel-based scenario that
     * startFaceVerify uses.
     */
    private void reportVerifyResult(boolean success) {
        String scenario = channelCode != null ? "2" : "1";
        String sdkType = !TextUtils.equals(scenario, "3") ? "0" : "1";

        BankTrackUtil.trackFaceVerifyResult(!success ? 1 : 0, "2", "", scenario, "", sdkType);
    }

    /**
     * Returns an empty string for a null bitmap or when closing the stream fails. Otherwise the
     * final Base64 text is returned through ClickDebouncer.encode.
     */
    private static String encodeBitmapToBase64(Bitmap bitmap) {
        String result = "";
        if (bitmap != null) {
            ByteArrayOutputStream stream = null;
            try {
                // Quality drops by 5 after each compression, so the tries run 95, 90 and so on
                // down to 65 at most, seven passes. The lowest quality actually used is 65,
                // because the loop stops once quality reaches 60.
                int quality = 95;
                stream = new ByteArrayOutputStream();
                String base64;
                // 逐步降低JPEG质量，直到Base64长度不超过100000或质量降到60
                do {
                    stream.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                    quality -= 5;
                    base64 = android.util.Base64.encodeToString(stream.toByteArray(), android.util.Base64.NO_WRAP);
                    stream.flush();
                } while (quality > 60 && base64.length() > 100000);
                // If the last attempt is still over 100000 characters, it is used anyway.
                result = ClickDebouncer.encode(base64);
            } catch (IOException e) {
                LogUtil.e("PreviewLiveDetection","ToBase64 "+e.getMessage());
            } finally {
                // Runs on both the success and the exception path.
                IoUtils.closeQuietly(stream);
            }
        }
        return result;
    }

    /**
     * Called only after a denial for which no rationale will be shown. The positive button opens
     * the app settings page.
     */
    private void showPermissionDeniedDialog() {
        if (permissionDialog == null) {
            permissionDialog = new AlertDialogBuilder(this)
                    .setTitle(BankResources.StringRes.camera_permission_title)
                    .setMessage(BankResources.StringRes.camera_permission_message)
                    .setPositiveButton(BankResources.StringRes.go_to_settings, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityNavigator.openAppSettings(LiveDetectionActivity.this);
                            permissionDialog.dismiss();
                        }
                    })
                    .setNegativeButton(BankResources.StringRes.cancel, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setButtonStyle(-2);
        }
        // Guards against showing the reused dialog twice.
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    /**
     * Creates the token query view model and its observers only on the first call, so repeated
     * bind responses reuse one observeForever registration. Each call re-inits the query with the
     * new cards and starts it with applyNextSpan.
     */
    private void startTokenApply(ArrayList<SpanInfo> pendingCards) {
        if (tokenQueryViewModel == null) {
            tokenQueryViewModel = ViewModelProviders.of(this).get(TokenApplyQueryViewModel.class);
            tokenQueryViewModel.getSpanNeedOtp().observe(this, new OtpDataObserver(this));
            tokenQueryObserver = new Observer<ArrayList<SpanInfo>>() {
                @Override
                public void onChanged(ArrayList<SpanInfo> spanList) {
                    handleSpanList(spanList);
                }

                public void handleSpanList(ArrayList<SpanInfo> spanList) {
                    if (spanList != null && spanList.size() > 0) {
                        for (SpanInfo card : spanList) {
                            if (card == null) continue;
                            // Status 2 goes to successCards and -1 to failureCards. Other statuses
                            // go to neither list, and every card is reset to -2 afterwards.
                            if (card.resultStatus == 2) {
                                successCards.add(card);
                            } else if (card.resultStatus == -1) {
                                failureCards.add(card);
                            }
                            card.resultStatus = -2;
                        }
                    }
                    // Runs on every span-list update, even an empty one, moving the flow on to
                    // token application.
                    unionCardViewModel.applySpanTokens(tokenCards, useSecureChannel);
                }
            };
            tokenQueryViewModel.getSpanListResult().observeForever(tokenQueryObserver);
        }

        // init must come before applyNextSpan so that the query walks the cards that were just
        // given cryptograms.
        tokenQueryViewModel.init(pendingCards, "11");
        tokenQueryViewModel.applyNextSpan();
    }

    /**
     * Ends the flow: clears the auth cache, announces completion, reports a bind outcome and
     * routes to the result screen with both lists before finishing.
     */
    private void navigateToResult() {
        AuthCacheManager.getInstance().clear();
        EventBus.getDefault().post(new BankFlowFinishedEvent());
        dismissLoading();

        ArrayList<SpanInfo> successList = successCards;
        ArrayList<SpanInfo> failureList = failureCards;

        // Flag 3 if any card succeeded, 2 if only failures exist, and no BindCardEvent at all when
        // both lists are empty.
        int flag = 0;
        if (successList.size() > 0) {
            flag = 3;
        } else if (failureList.size() > 0) {
            flag = 2;
        }
        if (flag != 0) {
            EventBus.getDefault().post(new BindCardEvent(flag));
        }

        // Passes the live success and failure lists straight into the route extras, along with the
        // apply channel "11".
        ARouter.getInstance()
                .build("/nfc_pay/result_route")
                .withParcelableArrayList("extra_key_success_card", successList)
                .withParcelableArrayList("extra_key_failure_card", failureList)
                .withString("extra_key_apply_channel", "11")
                .navigation(this);
        finish();
    }

    /**
     * Changes only the tracking scenario that startFaceVerify and reportVerifyResult compute.
     */
    protected void setChannelCode(String channel) {
        channelCode = channel;
    }
}
