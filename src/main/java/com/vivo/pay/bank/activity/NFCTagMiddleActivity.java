/*
 * Reads an NDEF text record from a scanned NFC tag, turns it into a tag URI and hands that URI to
 * NFCTagGuideActivity, finishing itself on every path. The launching intent is parsed on the main
 * thread in onCreate. While the activity is resumed, foreground dispatch sends further NDEF scans
 * to onNewIntent, which parses them on a background executor, and the synchronized parseNfcIntent
 * keeps the two from overlapping. buildTagUri picks the target URL from fixed positions in the tag
 * text, and a config flag chooses between routing directly with ARouter and going through the
 * start page with an encoded deep link.
 */
package com.vivo.pay.bank.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.base.common.util.AnalyticsUtils;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.util.ExecutorHelper;
import com.vivo.wallet.base.toast.ConfigManager;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

/**
 * <p>
 * 用来接收处理 NFC 贴纸
 */
public class NFCTagMiddleActivity extends BaseBankActivity {

    private static final String TAG = "NFCTagMiddleActivity";

    private static final String NFC_TAG_INDUSTRY_CODE = "vivoPayNfcTagIndustryCode";
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;

    private static IntentFilter[] intentFilters;
    private static String[][] techLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.i(TAG, "NFCTagMiddleActivity onCreate.");

        // Create a PendingIntent object so the Android system can populate it with the details
        // of the tag when it is scanned.
        Intent nfcIntent = new Intent(this, getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        nfcIntent.setClassName(this, getClass().getName());
        nfcIntent.setAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        // From API 31 a mutability flag is required, and the system must fill the tag extras into
        // this intent, so it is mutable; earlier versions pass no flags.
        int flag = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0;
        pendingIntent = PendingIntent.getActivity(this, 0, nfcIntent, flag);

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        parseNfcIntent(getIntent());

    }

    static {
        // Shared by every instance: accept NDEF_DISCOVERED with any MIME type, from tags that
        // support Ndef. The pattern is constant, so the MalformedMimeTypeException branch only
        // logs.
        IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            LogUtil.i(TAG, "static " + e.getMessage());
        }
        intentFilters = new IntentFilter[]{filter};
        techLists = new String[][]{new String[]{Ndef.class.getName()}};
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG, "NFCTagMiddleActivity onResume.");
        if (nfcAdapter != null) {
            // Enabled only while resumed and disabled again in onPause; with no NFC adapter on the
            // device both steps are skipped. The SINGLE_TOP pending intent makes scans reach
            // onNewIntent instead of a new instance.
            nfcAdapter.enableForegroundDispatch(this,pendingIntent, intentFilters, techLists);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(TAG, "NFCTagMiddleActivity onPause.");
        if(nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i(TAG, "onNewIntent");
        // Parsing does tag I/O, so scans that arrive while the activity is in front are handled
        // off the main thread.
        ExecutorHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                parseNfcIntent(intent);
            }
        });
    }

    /**
     * Every path ends in finishSafely: missing intent, wrong action, no Tag, no Ndef support, I/O
     * failure, bad data, or success after navigation.
     */
    private synchronized void parseNfcIntent(Intent nfcIntent) {
        LogUtil.i(TAG, "parseNFCData " + Thread.currentThread().getName());
        if(nfcIntent == null) {
            LogUtil.i(TAG, "parseNFCData intent is null.");
            finishSafely();
            return;
        }
        String action = nfcIntent.getAction();
        if (!NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            LogUtil.i(TAG, "parseNFCData action is not " + action);
            finishSafely();
            return;
        }

        Parcelable parcelable = null;
        try {
            parcelable = nfcIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        } catch (Exception e) {
            // treated as no tag below
        }
        if (!(parcelable instanceof Tag)) {
            finishSafely();
            return;
        }

        Tag myTag = (Tag) parcelable;
        Ndef ndef = Ndef.get(myTag);
        if (ndef == null) {
            LogUtil.i(TAG, "parseNFCData ndef is null.");
            finishSafely();
            return;
        }
        // A tag whose ID is the single byte 0 is rejected before any I/O.
        if (Arrays.equals(new byte[]{0}, myTag.getId())) {
            LogUtil.i(TAG, "parseNFCData ndef is mock tag.");
            finishSafely();
            return;
        }
        //扫描NFC卡片
        AnalyticsUtils.report("00022|033", new HashMap<String, String>(), 1);

        try {
            ndef.connect();
            NdefMessage ndefMessage = ndef.getNdefMessage();
            if (ndefMessage != null) {
                NdefRecord[] records = ndefMessage.getRecords();

                String nfcTagData = "";  //卡片信息
                // If several text records exist the last one wins; records of other types are
                // ignored.
                for (NdefRecord record : records) {
                    short tnf = record.getTnf();
                    byte[] type = record.getType();
                    byte[] payload = record.getPayload();
                    if (tnf == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(NdefRecord.RTD_TEXT, type)) {
                        // Per the NDEF text record layout, bit 7 of the status byte selects UTF-16
                        // instead of UTF-8 and the low 6 bits give the language code length; e.g.
                        // status 0x02 means UTF-8 with a 2-byte code, so the text starts at index
                        // 3.
                        Charset charset = (payload[0] & 0x80) == 0 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16;
                        int langCodeLen = payload[0] & 0x3f;
                        nfcTagData = new String(payload,langCodeLen + 1,payload.length - langCodeLen - 1, charset);
                    }
                }
                // The text must be longer than 21 characters: characters 0–13 become nfcTagID,
                // 15–20 become nfcTagCount, and everything from 21 on is the tag body passed to
                // buildTagUri; character 14 is not used.
                if (TextUtils.isEmpty(nfcTagData) || nfcTagData.length() <= 21) {
                    LogUtil.i(TAG, "parseNFCData nfcTagData is ");
                    finishSafely();
                    return;
                }
                String nfcTag = nfcTagData.substring(21);
                Uri.Builder builder = buildTagUri(nfcTag);
                if (builder == null) {
                    LogUtil.i(TAG, "parseNFCData nfcTag is ");
                    finishSafely();
                    return;
                }
                String nfcId = nfcTagData.substring(0, 14);
                String nfcTagCount = nfcTagData.substring(15, 21);
                final Uri tagUri = builder.appendQueryParameter("nfcTagID", nfcId)
                        .appendQueryParameter("nfcTagCount", nfcTagCount).build();

                // With the flag on, routes straight to the guide with the URI as a Parcelable and
                // finishes at the end of the method; with it off, the URI is URL-encoded into a
                // deep link query for the start page, which NFCTagGuideActivity decodes.
                boolean security = ConfigManager.getInstance().getBoolean("vivo_wallet_start_security", false, true);
                if(security) {
                    LogUtil.d(TAG, "跳转");
                    ARouter.getInstance().build("/nfc_bankcard/vivo_pay_tag_guide")
                            .withParcelable("INTENT_EXTRA_KEY_TAG_URI", tagUri).navigation();
                } else {
                    Uri.Builder uriBuilder = new Uri.Builder().scheme("vivowallet")
                            .authority("com.vivo.wallet")
                            .path("/nfc_bankcard/vivo_pay_tag_guide")
                            .appendQueryParameter("INTENT_EXTRA_KEY_TAG_URI", URLEncoder.encode(tagUri.toString(), "UTF-8"));
                    Intent intent = new Intent();
                    intent.setClassName("com.vivo.wallet", "com.vivo.wallet.StartPageActivity");
                    intent.putExtra("uripath", uriBuilder.build());
                    startActivity(intent);
                    finishSafely();
                    return;
                }
            }
        } catch (Exception e) {
            // Connect, read and parse errors, including a bad length inside buildTagUri, all land
            // here, and the activity finishes after the tag is closed.
            LogUtil.i(TAG, "parseNFCData: connect " + e.getMessage());
        } finally {
            try {
                // Closing is attempted on every path, even when connect failed.
                ndef.close();
            } catch (Exception e) {
                LogUtil.i(TAG, "parseNFCData: close " + e.getMessage());
            }
        }
        LogUtil.i(TAG, "parseNFCData: " + action);
        finishSafely();
    }

    /**
     * Needs a body that starts with "00" and is longer than 12 characters, otherwise returns null;
     * characters 4–5 give the tag type.
     */
    private Uri.Builder buildTagUri(String nfcTag) {
        if(nfcTag.startsWith("00") && nfcTag.length() > 12) {
            String tagType = nfcTag.substring(4,6);
            LogUtil.i(TAG, "tagType: " + tagType);
            // type 02 tags marked 90 carry their own URL after a two-digit length
            if(TextUtils.equals("02", tagType)) {
                String nTagNfcPayType = nfcTag.substring(12, 14);
                LogUtil.i(TAG, "mark: " + nTagNfcPayType);
                if(TextUtils.equals(nTagNfcPayType, "90")) {
                    // For type 02 with mark 90, characters 14–15 give the URL length in decimal;
                    // e.g. "25" takes characters 16–40 as the URL, tagged with industry code 1 so
                    // the guide fetches an auth code. A non-numeric length or a body that is too
                    // short throws, which parseNfcIntent catches.
                    int length = Integer.parseInt(nfcTag.substring(14, 16));
                    String tagUrl = nfcTag.substring(16, 16 + length);
                    return Uri.parse(tagUrl).buildUpon().appendQueryParameter(NFC_TAG_INDUSTRY_CODE, "1");
                }
            }
            // Any other valid body is sent as the nfcTag parameter to a fixed endpoint with
            // industry code 0, which the guide opens without fetching an auth code.
            Uri uri = Uri.parse("https://qr.95516.com/qrcGtwWeb-web/frontJump/v2/nfctag/getNfcTagInfo");
            return uri.buildUpon().appendQueryParameter("nfcTag", nfcTag).appendQueryParameter(NFC_TAG_INDUSTRY_CODE, "0");
        }
        return null;
    }

    /**
     * Swallows any exception from finish; this also runs on the executor thread when parsing was
     * started from onNewIntent.
     */
    private void finishSafely() {
        try {
            finish();
        } catch (Exception e) {
            // ignore
        }
    }
}
