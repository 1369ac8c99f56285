/*
 * Demo screen that checks for, adds and reports on one home-screen shortcut through
 * WalletShortcutUtils. On creation it shows whether the launcher install and uninstall shortcut
 * permissions are granted, then runs one shortcut check whose callback fills resultText. Button
 * taps all reach onClick. Query repeats the check and inspects the returned skipUri, add builds an
 * icon and requests the shortcut, and close finishes the activity. Every callback writes into
 * mBinding, so the binding must exist before the first check in onCreate.
 */
package com.vivo.wallet.demo

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Base64
import android.view.View
import androidx.viewbinding.ViewBinding
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.vivo.wallet.ShortcutViewIds
import com.vivo.wallet.base.component.view.CommonTitleView
import com.vivo.wallet.base.utils.LogUtils
import com.vivo.wallet.base.utils.ToastUtils
import com.vivo.wallet.databinding.LayoutShortcutDemoActivityBinding
import com.vivo.wallet.resources.base.BaseVmVbActivity
import com.vivo.wallet.resources.utils.WalletShortcutUtils
import permission.PermissionManager
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Acts as the click listener itself, so one onClick serves all three buttons and tells them apart
 * only by view id.
 */
class ShortcutDemoActivity : BaseVmVbActivity<LayoutShortcutDemoActivityBinding>(), View.OnClickListener {
    /**
     * Created in onCreate after super.onCreate; reading it before that throws because it is
     * lateinit.
     */
    private lateinit var mPermissionManager: PermissionManager
    
    companion object {
        private const val TAG = "ShortcutDemoActivity" 
    } 
    
    /**
     * Casts titleView to CommonTitleView; the lint suppression covers that cast, which fails at
     * runtime if the layout uses a different view type.
     */
    @SuppressLint("TypeCastCheck")
    override fun initView() {
        (mBinding.titleView as CommonTitleView).setCommonTitle("桌面快捷方式测试")
        // Without these three registrations onClick is never called, and the buttons do nothing.
        mBinding.queryButton.setOnClickListener(this)
        mBinding.addButton.setOnClickListener(this)
        mBinding.closeButton.setOnClickListener(this)
        
    }
    
    /**
     * Returns the same TAG that the log calls use.
     */
    override fun getRequestTag(): String = TAG
    
    /**
     * Inflates from layoutInflater with no parent, so the base class decides how the root view is
     * attached.
     */
    override fun initViewBinding(): LayoutShortcutDemoActivityBinding = LayoutShortcutDemoActivityBinding.inflate(layoutInflater)
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPermissionManager = PermissionManager(this)
        // Permission state is read once here and is not refreshed if it changes while the screen
        // stays open.
        mBinding.installPermissionText.text = "添加桌面快捷方式权限: ${mPermissionManager.isPermissionGranted("com.android.launcher.permission.INSTALL_SHORTCUT")}"
        mBinding.uninstallPermissionText.text = "删除桌面快捷方式权限: ${mPermissionManager.isPermissionGranted("com.android.launcher.permission.UNINSTALL_SHORTCUT")}"
        
        // Uses the same id, title and escaped URI as the query button, and differs only by passing
        // false instead of true as the last argument.
        WalletShortcutUtils.getInstance().checkShortcut(
                this,
                "wallet_h5_recharge",
                "充值中心",
                "vivowallet://com.vivo.wallet/common/base_web_activity?source=com.vivo.browser&page=com.vivo.browser.activity&ig=1&deep_link_green=1&tsd=1&web_url=https://m.recharge.example/recharge/mobile/center.html?type=mobileTab%26sink=1%26h5_spm=3_1_440_1_6_20221025%26channelId=18800000102",
                false
        ) { hasShortcut, shortcutInfo ->
            LogUtils.i(TAG, "onCreate onCheckShortcut, hasShortcut=$hasShortcut")
            // With no shortcut info only the boolean is shown; otherwise id, title and the raw
            // skipUri are added.
            mBinding.resultText.text = if(shortcutInfo == null){
                "$hasShortcut"
            }else {
                "$hasShortcut, id=${shortcutInfo.id}, title=${shortcutInfo.title}, skipUri=${shortcutInfo.skipUri}"
            }
        }
    }

    override fun onClick(view: View?) {
        // A null view yields a null id, matches no branch, and the tap is ignored.
        when(view?.id) {
            ShortcutViewIds.queryButton -> {
                WalletShortcutUtils.getInstance().checkShortcut(
                    this,
                    "wallet_h5_recharge",
                    "充值中心",
                    "vivowallet://com.vivo.wallet/common/base_web_activity?source=com.vivo.browser&page=com.vivo.browser.activity&ig=1&deep_link_green=1&tsd=1&web_url=https://m.recharge.example/recharge/mobile/center.html?type=mobileTab%26sink=1%26h5_spm=3_1_440_1_6_20221025%26channelId=18800000102",
                    true
                ) { hasShortcut, shortcutInfo ->
                    LogUtils.i(TAG, "onCheckShortcut, hasShortcut=$hasShortcut")
                    // The toast shows only the boolean, even when details are available.
                    ToastUtils.showToast("onCheckShortcut, isSuccess=$hasShortcut")
                    val resultString = if (shortcutInfo == null) {
                        "$hasShortcut"
                    } else {
                        // Any decode or parse failure lands in the catch below and leaves
                        // resultText empty.
                        try {
                            val originStringTwo = shortcutInfo.skipUri
                            // Treats skipUri as URL-safe Base64 text; input that is not valid
                            // Base64 makes decode throw.
                            val originTextTwo = Base64.decode(originStringTwo.toByteArray(StandardCharsets.UTF_8), Base64.URL_SAFE)
                            val originDecodeUriTwo = String(originTextTwo, StandardCharsets.UTF_8)
                            val originString = GsonBuilder().disableHtmlEscaping().create().toJson(shortcutInfo)
                            // Parses the JSON back into a new WalletShortcutInfo, so the decoded
                            // skipUri before and after the Gson round trip can be compared in the
                            // output.
                            val resultShortcutInfo = Gson().fromJson(originString, WalletShortcutUtils.WalletShortcutInfo::class.java)
                            val originString0 = resultShortcutInfo.skipUri
                            // Same decode as above, applied to the round-tripped copy; if the
                            // round trip changed skipUri, the two decoded strings differ.
                            val originText0 = Base64.decode(originString0.toByteArray(StandardCharsets.UTF_8), Base64.URL_SAFE)
                            val originDecodeUri0 = String(originText0, StandardCharsets.UTF_8)
                            "originString=$originString, \noriginDecodeUri=$originDecodeUriTwo, \n resultDecodeUri=$originDecodeUri0"
                        } catch (e: Exception) {
                            // Logs the failure; the empty string returned here then replaces the
                            // previous result text.
                            LogUtils.e(TAG, "click query_shortcut_button exception ", e)
                            ""
                        }
                    }
                    // Runs for every outcome, so each query overwrites whatever onCreate or an
                    // earlier query displayed.
                    mBinding.resultText.text = resultString
                    LogUtils.i(TAG, "resultString=$resultString")
                }
            }
            // The add request uses the same id and title as the checks, but a different web_url
            // query than they pass.
            ShortcutViewIds.addButton -> {
                // Shortcut icon as a URL-encoded PNG data URI
                val icon = try {
                    // Percent-encodes the whole data URI, including "data:", ';', ',', '+' and
                    // '/', so it can travel as one encoded value.
                    URLEncoder.encode("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAL4AAAC+CAMAAAC8qkWvAAAAnFBMVEUAAABFb/9Eb/9IcP9Fb/9EcP9AcP9Fb/9FcP9Eb/9Fbv9Fb/9Eb/9Ebv9Fb/9Fb/9Eb/9Ebv9FcP9Fb/9Fb/9Eb/9Fbv9AcP9Eb/9EcP9AaP9Fb/////+OqP/S3P+Xrv/k6v+qvv/z9v/b4//o7f+twP+gtv+5yf9cgf9QeP/I1f+xwv/Q2/+Lpf+AnP90k/9dgf+Urf/5+/9zk/9HUP4oAAAAG3RSTlMA338gr0AQnmDvj7++b1Cf7qAw7s7PXyDOPyDY3aEPAAAErklEQVR42u3d6VriMBiG4XRnh0FcxjdabUsXVh3P/9wGoQULqE2gQz4n9z//PY0hbb0kYVXdDnuNrtnv2+32tbGGs2ka79rttt3vm2bDcVx2PreNlm008W9d263e8PT0rt3ExTTtG4tJc802Lm4keQXOrybU0Be/AOsXFCJ4Aa6pysgXTJF5Y0A5hlN16FtQkllt1l9DUYZVYeKoNus/MHrsG10o7ZsJZEJxJul6wCRdD5ik64EuO6oHIpyj672Ct9rjrix2iEw9MHLZPkWfFI5rsT0OSHHoTp13hktxzfxk9bdATWn1UerNsBqP8uCvWJQHH/BIDz6uisWnAZKKxUfZl9uvdU6cO9nbOAz4SYLZeAFZ96fMnSwO+FlEcQoJxYO/DRl+wM8mmkOGvc5vQsKYn9UYEq7YyhASEn5mCSTcy7wjFmN/+fFvyL2nzHkNfAhrSX1y04jXIMggypa6acW8FjFEGat8CKs8+E/T2J+G8sNfYelxIWrBK5r4axNe0RtE3Uu8o495NaGfe6pt8RlK5M94NdMif1r1eiGqJ/HEE/Bq/ELMqwkgqsFMiOIVxX6BVwRRXZl8iclTU74p8Z5bedks8sPa8j2ZfImFs7Z8G6J4ZeHUj6dPvL58m7UhitcGojo6/4L5I2aghFa+ofN1/n+b30QJtXyU0cqHztf5Oj+n83X+hs7X+Tpf5+t8nV9vfop06U8ifiBI/EWavSiej41lwksmS2zQyAfShG8lKUAsH5jnUyhaAgTzkYZ8JUxBMx9IOE8ykM3HJAQo5acoyfZ+Vn3h5MEsWXz+n2+q37bWojkO+AGFu25ulqIkndF4aChEpf6XiMgzz1aUYSei8si2k2ArJvPE+cEbci90HpiD5LnwitzrcyEJFM+PH3aQe9iJFc9/OJq/o/N1/k/Nf6WdP/k6f6J4Pn/aQe5pK1L9tnWshtCfqajnR0cnT0H1fOIf3W/W/Vfa+aqv+zr/A53/X72uBMnzFnLPdF4Wqd91df6Wztf5RPNfsPZCNL+g83W+ztf5Oj+n83V+mc7X+Rs6X+fXmE/7O4tXtPPJf2NU5+t86fxrlNDKJ75PA/l8GyW08u39DW5o5XvU802U0Mo3WRcl1PIbKKGVfyOxHWfAaxJAlCOxGWrIazKDKEdiG+Mxr8kYolyJnXSX/MCf8FFQ+IcfWECUzLkHWcD3hY/CQr4vgqiR1GauMd/3KIHviyHKltpKNwvqGP0ohaiW3B7efh1zfw5hvU92UCeyD/Pws028SeyCffXFFuoE9iC3TzifbR7xswleIePmlOMD0jg6U3ycQYrF1tqQtBjPghPTw/Eyg5wR1RN7irmz4Sp8tGKVc2P6IMj7KYf2UBx+j+1Y9Ga/9XOOC2MutcPaaB+V95v0QYUm2+eOQIbBDlkDELE5pJnsSZE9kgcz/4wDdmkfb0z7cGnaR3t32Td6Cj8+DPZutrQOaR4V6z3JCdRyWTWOgr8AI584JH8BA9NlIiyl3h+99ayneQGDVbwMq3GHi+vk00byCuwBLmZgd2/ZqYa9ln2Hf2tg2K2bw3R5ruM0TNPz7E6nY7wb4GyMtbtOx/Y8s9voDSuH/wX2kEhJqwHjhgAAAABJRU5ErkJggg==", "UTF-8")
                } catch (e: java.lang.Exception) {
                    // If encoding throws, the same data URI is passed on unencoded instead.
                    LogUtils.e(TAG, "icon encode exception ", e)
                    "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAL4AAAC+CAMAAAC8qkWvAAAAnFBMVEUAAABFb/9Eb/9IcP9Fb/9EcP9AcP9Fb/9FcP9Eb/9Fbv9Fb/9Eb/9Ebv9Fb/9Fb/9Eb/9Ebv9FcP9Fb/9Fb/9Eb/9Fbv9AcP9Eb/9EcP9AaP9Fb/////+OqP/S3P+Xrv/k6v+qvv/z9v/b4//o7f+twP+gtv+5yf9cgf9QeP/I1f+xwv/Q2/+Lpf+AnP90k/9dgf+Urf/5+/9zk/9HUP4oAAAAG3RSTlMA338gr0AQnmDvj7++b1Cf7qAw7s7PXyDOPyDY3aEPAAAErklEQVR42u3d6VriMBiG4XRnh0FcxjdabUsXVh3P/9wGoQULqE2gQz4n9z//PY0hbb0kYVXdDnuNrtnv2+32tbGGs2ka79rttt3vm2bDcVx2PreNlm008W9d263e8PT0rt3ExTTtG4tJc802Lm4keQXOrybU0Be/AOsXFCJ4Aa6pysgXTJF5Y0A5hlN16FtQkllt1l9DUYZVYeKoNus/MHrsG10o7ZsJZEJxJul6wCRdD5ik64EuO6oHIpyj672Ct9rjrix2iEw9MHLZPkWfFI5rsT0OSHHoTp13hktxzfxk9bdATWn1UerNsBqP8uCvWJQHH/BIDz6uisWnAZKKxUfZl9uvdU6cO9nbOAz4SYLZeAFZ96fMnSwO+FlEcQoJxYO/DRl+wM8mmkOGvc5vQsKYn9UYEq7YyhASEn5mCSTcy7wjFmN/+fFvyL2nzHkNfAhrSX1y04jXIMggypa6acW8FjFEGat8CKs8+E/T2J+G8sNfYelxIWrBK5r4axNe0RtE3Uu8o495NaGfe6pt8RlK5M94NdMif1r1eiGqJ/HEE/Bq/ELMqwkgqsFMiOIVxX6BVwRRXZl8iclTU74p8Z5bedks8sPa8j2ZfImFs7Z8G6J4ZeHUj6dPvL58m7UhitcGojo6/4L5I2aghFa+ofN1/n+b30QJtXyU0cqHztf5Oj+n83X+hs7X+Tpf5+t8nV9vfop06U8ifiBI/EWavSiej41lwksmS2zQyAfShG8lKUAsH5jnUyhaAgTzkYZ8JUxBMx9IOE8ykM3HJAQo5acoyfZ+Vn3h5MEsWXz+n2+q37bWojkO+AGFu25ulqIkndF4aChEpf6XiMgzz1aUYSei8si2k2ArJvPE+cEbci90HpiD5LnwitzrcyEJFM+PH3aQe9iJFc9/OJq/o/N1/k/Nf6WdP/k6f6J4Pn/aQe5pK1L9tnWshtCfqajnR0cnT0H1fOIf3W/W/Vfa+aqv+zr/A53/X72uBMnzFnLPdF4Wqd91df6Wztf5RPNfsPZCNL+g83W+ztf5Oj+n83V+mc7X+Rs6X+fXmE/7O4tXtPPJf2NU5+t86fxrlNDKJ75PA/l8GyW08u39DW5o5XvU802U0Mo3WRcl1PIbKKGVfyOxHWfAaxJAlCOxGWrIazKDKEdiG+Mxr8kYolyJnXSX/MCf8FFQ+IcfWECUzLkHWcD3hY/CQr4vgqiR1GauMd/3KIHviyHKltpKNwvqGP0ohaiW3B7efh1zfw5hvU92UCeyD/Pws028SeyCffXFFuoE9iC3TzifbR7xswleIePmlOMD0jg6U3ycQYrF1tqQtBjPghPTw/Eyg5wR1RN7irmz4Sp8tGKVc2P6IMj7KYf2UBx+j+1Y9Ga/9XOOC2MutcPaaB+V95v0QYUm2+eOQIbBDlkDELE5pJnsSZE9kgcz/4wDdmkfb0z7cGnaR3t32Td6Cj8+DPZutrQOaR4V6z3JCdRyWTWOgr8AI584JH8BA9NlIiyl3h+99ayneQGDVbwMq3GHi+vk00byCuwBLmZgd2/ZqYa9ln2Hf2tg2K2bw3R5ruM0TNPz7E6nY7wb4GyMtbtOx/Y8s9voDSuH/wX2kEhJqwHjhgAAAABJRU5ErkJggg=="
                }
                // In this URI, sink, h5_spm, channelId and snl are joined with %26, so they stay
                // inside web_url, like the escaped URI used for the check.
                WalletShortcutUtils.addShortcut(
                    this,
                    "wallet_h5_recharge",
                    "充值中心",
                    "vivowallet://com.vivo.wallet/common/base_web_activity?source=com.vivo.browser&page=com.vivo.browser.activity&ig=1&deep_link_green=1&tsd=1&web_url=https://m.recharge.example/recharge/mobile/center.html?sink=1%26h5_spm=1_1_50_1_19_20230130%26channelId=18800000109%26snl=1",
                    icon
                ) { isSuccess, internalMsg ->
                    LogUtils.i(TAG, "onAddShortcut isSuccess=$isSuccess, internalMsg=$internalMsg")
                    // Shows the internal message as well as the flag, so a failed add gives some
                    // reason on screen.
                    ToastUtils.showToast("onAddShortcut, isSuccess=$isSuccess, internalMsg=$internalMsg")
                }
            }
            ShortcutViewIds.closeButton -> {
                // Skips finish when the activity is already finishing, so repeated taps do not
                // call it again.
                if (!isFinishing) {
                    finish()
                }
            }
        }
    }
}
