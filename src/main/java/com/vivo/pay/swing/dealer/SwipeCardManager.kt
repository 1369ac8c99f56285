/*
 * Runs the card pages of a payment window built on a ViewPager2. Page 0 is usually a header card
 * holding either a bank card or one of the types 117 and 118, and one page follows for each
 * installed car key. bindView builds the pages and restores the last chosen card and page from
 * SharedPreferences. After that, verification results, app launches and their timeouts, pay-code
 * replies and page scrolls move the header between numbered showState values, and each move is
 * followed by a rebind of page 0. A pay-card sheet lets the user switch the header's card, and the
 * choice is saved for the next launch; delayed rebinds and relaunches are posted on the pager's
 * handler, which onFinishingWindow clears.
 */
package com.vivo.pay.swing.dealer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.launcher.ARouter
import com.torviria.widget.button.VShadowLayout
import com.torviria.widget.recyclerview.VRecyclerView
import com.torviria.widget.tabs.internal.VTabLayoutInternal
import com.torviria.widget.tabs.internal.VTabLayoutMediatorInternal
import com.vivo.pay.base.bean.CarKeyBleCarkeyListChange
import com.vivo.pay.base.bean.SwipeEntryItemData
import com.vivo.pay.base.cardbag.http.entities.CardsBannerRspInfosBean
import com.vivo.pay.base.carkey.http.entities.CarKeyBleInstallCardItem
import com.vivo.pay.base.common.util.AppLogger
import com.vivo.pay.base.common.util.KeyguardUtils
import com.vivo.pay.base.common.util.NestedScrollHelper
import com.vivo.pay.base.common.util.NumberUtils
import com.vivo.pay.base.common.util.SpUtils
import com.vivo.pay.base.common.view.BottomItemDecoration
import com.vivo.pay.base.http.entities.ReturnMsg
import com.vivo.pay.base.util.PayConfigUtils
import com.vivo.pay.swing.activity.NewSwipeActivity
import com.vivo.pay.swing.adapter.DoubleClickSwipeAdapter
import com.vivo.pay.swing.adapter.SelectPayCardAdapter
import com.vivo.springkit.nestedScroll.NestedScrollLayout
import com.vivo.wallet.base.component.view.vivo.WalletButton
import com.vivo.wallet.base.component.view.vivo.WalletDivider
import com.vivo.wallet.base.component.view.vivo.WalletTabLayout
import com.vivo.wallet.base.component.view.vivo.WalletToolBar
import com.vivo.wallet.resources.bean.vivopay.NfcBankCardInfo
import com.vivo.wallet.walletresources.route.WalletScanService

import popup.TipsPopupWindow

import res.Colors
import res.Dimens
import res.Drawables
import res.Ids
import res.Layouts
import res.Strings

import swipedata.BankSwipeCard
import swipedata.CarKeySwipeCard
import swipedata.HeaderCardData

import swipeicon.SwipeIcon

import keyguard.SimpleKeyguardDismissCallback

import ui.HoleBackgroundDrawable
import ui.ToastHelper

import helper.JumpHelper
import helper.KeyguardHelper
import helper.VerifyCounter
import helper.WalletLauncher

import widget.GuidePopupWindow
import widget.PayCardSheetDialog

import executor.TaskExecutor

import cardinfo.PayCodeResult
import cardinfo.SwipeCard

import scene.VerifySceneHelper

import iconutil.SwipeIconUtils

import intent.SafeIntent

import report.SwipeReporter

import screen.ScreenUtils

import reach.AppReachChecker

class SwipeCardManager(
    private val context: Context,
    private val activity: Activity,
    private val windowManager: WindowViewManager?,
    cardList: List<SwipeCard>
) : BaseSwipeManager(context, activity, windowManager), DoubleClickSwipeAdapter.Callback {
    /**
     * Adapter of the pay-card sheet, created together with payDialog in showPayCardDialog and
     * given new data on every call.
     */
    private var cardAdapter: SelectPayCardAdapter? = null
    private var payDialog: PayCardSheetDialog? = null
    /**
     * Rows listed in the pay-card sheet. onSwitchCardClick builds them once and reuses them; later
     * calls only change the checked marks. The last row is the add entry, which onPayCardItemClick
     * handles separately.
     */
    private var cardItems: MutableList<SwipeCard>? = null
    /**
     * Index of the page shown in viewPager. onPageSelected updates it, and currentCard and
     * updateCardState read it.
     */
    private var currentPageIndex: Int = 0
    private var viewPager: ViewPager2? = null
    private var tipPopup: TipsPopupWindow? = null
    private var hintPopup: GuidePopupWindow? = null
    /**
     * Header page built in bindView. It stays null when there are no bank cards and no supported
     * types, and page 0 is then a car-key card. Tab labels and page restore shift indexes by one
     * when it is set.
     */
    private var headerCard: HeaderCardData? = null
    /**
     * Mask drawn behind the window. refreshBackground cuts a rounded hole in it or clears the
     * hole.
     */
    private val background = HoleBackgroundDrawable(getResColor(Colors.window_mask), 0f)
    private val allCards: List<SwipeCard> = cardList
    /**
     * Offsets last reported by onPageScrolled. The value -1 marks that no scroll has been reported
     * since the last reset, so an idle state is not taken for a settled page.
     */
    private var pageOffset = -1f
    private var scrollOffsetPx = -1
    /**
     * Keeps the header in step with paging: it settles the header when idle on page 0, disturbs it
     * while moving, and rebinds it when page 0 is selected again.
     */
    private val pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            AppLogger.d(TAG, "onPageScrollStateChanged: $state, $currentPageIndex, $pageOffset, $scrollOffsetPx")
            // State 0 is ViewPager2's idle state. Settling exactly on a page means an offset of 0
            // and 0 px.
            if (state == 0) {
                if (pageOffset == 0f && scrollOffsetPx == 0) {
                    val currentCard: SwipeCard? = this@SwipeCardManager.currentCard
                    // Only page 0 holds the header. For types 117 and 118, a header in state 9
                    // returns to 8 after 350 ms. The call is tried with 117 first and then 118,
                    // because updateCardState only acts on the type the header currently has.
                    if (currentPageIndex == 0 && (currentCard?.cardType == 117 || currentCard?.cardType == 118) && !updateCardState(9, 117, 8, 350L)) {
                        updateCardState(9, 118, 8, 350L)
                    }
                    return
                }
            }
            // Every other case (dragging, settling, or idle with a leftover offset) resets the
            // offsets, clears the mask hole and moves a header in state 8 to state 9. This is the
            // reverse of the idle step above.
            pageOffset = -1f
            scrollOffsetPx = -1
            refreshBackground(false, null, 0f)
            if (!updateCardState(8, 117, 9)) {
                updateCardState(8, 118, 9)
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // These values are only recorded here. onPageScrollStateChanged reads them to tell a
            // settled page from one that is still moving.
            pageOffset = positionOffset
            scrollOffsetPx = positionOffsetPixels
        }

        override fun onPageSelected(position: Int) {
            AppLogger.d(TAG, "onPageSelected: $position")
            currentPageIndex = position
            SwipeReporter.reportCardShow(currentCard)
            // Changing page counts as activity, so the window's finish timer restarts.
            windowManager?.restartFinishTimer()
            if (currentPageIndex == 0) {
                val currentCard: SwipeCard? = this@SwipeCardManager.currentCard
                if ((currentCard?.cardType == 117 || currentCard?.cardType == 118 || currentCard?.cardType == 3) && currentCard is HeaderCardData) {
                    // updateCardState stores in pageIndex the page that was current when the
                    // header last changed state. If that was not page 0, applying the same state
                    // again stores the new index and rebinds page 0.
                    if (currentCard.pageIndex != 0) {
                        updateCardState(currentCard.showState, currentCard.cardType, currentCard.showState)
                    }
                }
            }
        }
    }
    /**
     * Types passed to bindView. They are filled there before createHeaderCard and
     * onSwitchCardClick read them.
     */
    private val supportedCardTypes = ArrayList<Int>()
    private var extraAid: String? = null
    /**
     * Set from the launching intent in init. The value is 3, 102 or null.
     */
    private var swingType: Int? = null

    init {
        val carryData = SafeIntent(activity.intent)
        extraAid = carryData.getString("extra.aid")
        val cardType = carryData.getString("swing_type")
        val lbFrom = carryData.getString("lb_from")
        // lb_from must parse to 104 to force type 3. A missing or non-numeric value falls back to
        // 111, which matches no branch.
        val lbType = NumberUtils.parseInt(lbFrom, 111)
        // Example: swing_type "2" with lb_from "104" still gives swingType 3, and swing_type "102"
        // with lb_from "104" also gives 3, because this branch is checked first.
        if (cardType == "3" || lbType == 104) {
            swingType = 3
        } else if (cardType == "102") {
            swingType = 102
        }
        AppLogger.d(TAG, "cardType =$cardType, $swingType, $extraAid, $lbFrom, $lbType")
    }

    /**
     * Handles a click on a row of the pay-card sheet. A normal row either switches the header to
     * the chosen card or leaves it unchanged, and in both cases the choice is saved. The last row
     * starts adding a card instead.
     */
    private fun onPayCardItemClick(card: SwipeCard, position: Int) {
        val size = cardItems?.size
        AppLogger.d(TAG, "onItemClick: $position, $size")
        // Ignores clicks that arrive before cardItems exists or that carry a stale position.
        if (size == null || position < 0 || position >= size) {
            return
        }
        // The last row is the trailing entry added by onSwitchCardClick. It has type 104 when the
        // header had no bank cards and -1 otherwise.
        if (position == size - 1) {
            payDialog?.dismiss()
            if (card.cardType == 104) {
                jumpTo(2, "vivowallet://com.vivo.wallet/nfc_bankcard/cardlist_activity?ig=1&tsd=1&jpsf=1&dcg=30&activity_type=1&EXTRA_KEY_SWIPE_ADD_CARD=1&i_spm=9_1_326_332_31_20220117")
            } else {
                openAddCardPage()
                SwipeReporter.reportCardClick(card, getResString(Strings.add_card))
            }
            return
        }
        val adapter = viewPager?.adapter as? DoubleClickSwipeAdapter
        if (adapter != null) {
            val header = adapter.data?.get(0) as? HeaderCardData
            val payCardType = header?.payCardType
            val payCardId = header?.payCardId
            val cardType = card.cardType
            // The header changes only when the type or the id actually differs. Picking the
            // current card again skips straight to saving and reporting.
            if ((payCardType != cardType || payCardId != card.cardKeyPrimary) && header != null) {
                // Cancels a pending app-launch timeout posted by onAppLaunchStart, since that
                // timeout belongs to the previous choice.
                windowManager?.handler?.removeMessages(MSG_APP_JUMP_TIMEOUT)
                header.showState = resolveShowState(card.cardType)
                header.payCardId = card.cardKeyPrimary
                header.payCardType = card.cardType
                refreshBackground(false, null, 0f)
                // When the header's cardType is 3 and the new state is 5, onLockVerifyResult(true)
                // requests a pay code for the chosen card at once.
                if (header.cardType == 3 && header.showState == 5) {
                    onLockVerifyResult(true)
                }
                AppLogger.d(TAG, "cardType = $payCardType, cardType = ${card.cardType}")
                // Switching from type 117 or 118 to a bank card relaunches NewSwipeActivity.
                if ((payCardType == 118 || payCardType == 117) && card.cardType == 3) {
                    scheduleSwipeLaunch()
                }
                adapter.notifyItemChanged(0)
                SwipeReporter.reportCardShow(card)
            }
            // The choice is saved even when it did not change. createHeaderCard and bindView read
            // these keys on the next start.
            val editor = SpUtils.getInstance(context).editor
            if (editor != null) {
                editor.putInt(SP_KEY_PAY_CARD_TYPE, card.cardType)
                editor.putString(SP_KEY_PAY_CARD_ID, card.cardKeyPrimary)
                editor.apply()
            }
        }
        payDialog?.dismiss()
        windowManager?.restartFinishTimer()
        // Types 117 and 118 are reported with fixed resource labels. Other cards use cardName, or
        // an empty string when it is null.
        val cardName = when (card.cardType) {
            117 -> getResString(Strings.wechat_pay_name)
            118 -> getResString(Strings.alipay_name)
            else -> card.cardName ?: ""
        }
        SwipeReporter.reportCardClick(card, cardName)
    }

    /**
     * Fallback icon list used by createHeaderCard when no usable type-3 icons are configured. It
     * has two fixed entries, plus a scan entry between them only when hasQrScanPlugin is true;
     * null counts as false. Example: null gives 2 icons and true gives 3.
     */
    private fun buildDefaultCards(hasQrScanPlugin: Boolean?): ArrayList<SwipeIcon> {
        val cards = ArrayList<SwipeIcon>()
        val benefitCard = SwipeIcon()
        benefitCard.iconRes = Drawables.ic_benefit_zone
        benefitCard.title = "\u798F\u5229\u4E13\u533A"
        benefitCard.picLink = "vivowallet://com.vivo.wallet/nfc_bankcard/tag_pay_web_view?web_url=https%3A%2F%2Fmobilepay.95516.com%2Fhome%2Findex.html%3Fsource_code%3D000002%26in_times%3D&INTENT_EXTRA_PAY_SOURCE=4"
        benefitCard.jumpType = 5
        cards.add(benefitCard)

        if (hasQrScanPlugin == true) {
            val scanPayCard = SwipeIcon()
            scanPayCard.iconRes = Drawables.ic_scan_pay
            scanPayCard.title = "\u626B\u7801\u4ED8"
            scanPayCard.picLink = "vivowallet://com.vivo.wallet/scan/capture_activity"
            scanPayCard.jumpType = 2
            cards.add(scanPayCard)
        }

        val moreCard = SwipeIcon()
        moreCard.iconRes = Drawables.ic_more_service
        moreCard.title = "\u66F4\u591A\u670D\u52A1"
        moreCard.picLink = "vivowallet://com.vivo.wallet/wallet/home?source=com.vivo.browser&page=com.vivo.browser.activity&i_spm=9_1_349_1_12_20220715&hbti=0"
        moreCard.jumpType = 5
        moreCard.spm = "9_1_349_1_12_20220715"
        cards.add(moreCard)

        return cards
    }

    /**
     * Starts NewSwipeActivity from a TaskExecutor task. Any failure is logged and dropped, so
     * callers never see it.
     */
    private fun scheduleSwipeLaunch() {
        TaskExecutor.execute {
            try {
                val intent = Intent(context, NewSwipeActivity::class.java)
                intent.addFlags(268435456)
                context.startActivity(intent)
            } catch (t: Throwable) {
                AppLogger.e("Nfc.Safe", "$t, ")
            }
        }
    }

    /**
     * Derives the header's showState for cardType from the activity's fingerCycle flags, the
     * verify counter and the keyguard.
     */
    private fun resolveShowState(cardType: Int): Int {
        var showState = 1
        (activity as? NewSwipeActivity)?.let { swipeActivity ->
            swipeActivity.fingerCycle?.let { fingerCycle ->
                val verifyCount = VerifyCounter.getInstance().verifyCount
                AppLogger.d(TAG, "verify count = $verifyCount")
                // Flag 256 only counts while fewer than 5 verifications have been made, which
                // matches the cap in onLockVerifyResult. With no NewSwipeActivity or no
                // fingerCycle, the base state stays 1.
                showState = when {
                    fingerCycle.hasFlag(256) && verifyCount < 5 -> 4
                    fingerCycle.hasFlag(16777216) -> 3
                    else -> 1
                }
            }
        }
        // Examples: keyguard locked, base 1, type 117 gives 5; locked with base 4 gives 4.
        // Unlocked, type 3, verify-free disabled keeps the base. Unlocked, type 3, verify-free
        // enabled, base 4 gives 5. Unlocked with type 117 always gives 5.
        return if (KeyguardUtils.isKeyguardLocked(context)) {
            if (showState != 1 || cardType == 3) showState else 5
        } else {
            if (cardType == 3 && (!PayConfigUtils.isVerifyFreeEnabled() || showState == 1)) showState else 5
        }
    }

    private fun configureTab(tabLayout: WalletTabLayout, tabLabelList: List<String>, tab: VTabLayoutInternal.Tab, position: Int) {
        // With a header on page 0, tab 0 gets the bank-card label and tab n takes aidNameList[n -
        // 1], because car-key pages start at page 1. Without a header, tab n takes aidNameList[n].
        if (position == 0 && headerCard != null) {
            tabLayout.updateTabText(tab, getResString(Strings.tab_bank_card))
        } else {
            tabLayout.updateTabText(tab, tabLabelList[if (headerCard == null) position else position - 1])
        }
    }

    /**
     * Chooses the header's type and card id, saves them when they differ from what is stored, and
     * builds the header with its icon lists.
     */
    private fun createHeaderCard(cardList: List<BankSwipeCard>, currentCardId: String, currentCard: BankSwipeCard?): HeaderCardData {
        val storedCardType = SpUtils.getInstance(context).getInt(SP_KEY_PAY_CARD_TYPE, -1)
        val isTypeChanged = SpUtils.getInstance(context).getBoolean(SP_KEY_CHANGE_PAY_CARD_TYPE, false)
        // A stored type of 117 or 118 marks the change hint as seen. showGuidePopup sets the same
        // flag.
        if (!isTypeChanged && (storedCardType == 117 || storedCardType == 118)) {
            SpUtils.getInstance(context).putBoolean(SP_KEY_CHANGE_PAY_CARD_TYPE, true)
        }

        val resolvedCardType: Int
        var resolvedCardId = ""
        // Order of choice: the card picked in bindView; then a stored type 3 with the first bank
        // card; then a stored supported 117/118; otherwise the first bank card, or else the first
        // supported type. Example: stored 118, supported [117, 118] and no bank cards give 118.
        // Stored -1 with no bank cards gives supportedCardTypes[0].
        if (currentCard != null) {
            resolvedCardType = 3
            resolvedCardId = currentCard.cardKeyPrimary
        } else if (storedCardType == 3 && cardList.isNotEmpty()) {
            resolvedCardType = storedCardType
            resolvedCardId = cardList[0].cardKeyPrimary
        } else if (!supportedCardTypes.contains(storedCardType) || (storedCardType != 117 && storedCardType != 118)) {
            if (cardList.isNotEmpty()) {
                resolvedCardType = 3
                resolvedCardId = cardList[0].cardKeyPrimary
            } else {
                // Neither a saved type nor a bank card: fall back to the first supported third-party type.
                resolvedCardType = supportedCardTypes[0]
            }
        } else {
            resolvedCardType = storedCardType
        }

        // A changed type rewrites both keys. With the same type, only the id is rewritten, and
        // only when it differs from currentCardId. Example: stored id "" and a resolved id taken
        // from the first bank card.
        if (resolvedCardType != storedCardType) {
            val editor = SpUtils.getInstance(context).editor
            if (editor != null) {
                editor.putInt(SP_KEY_PAY_CARD_TYPE, resolvedCardType)
                editor.putString(SP_KEY_PAY_CARD_ID, resolvedCardId)
                editor.apply()
            }
        } else if ((currentCardId.isNotEmpty() && currentCardId != resolvedCardId) || (currentCardId.isEmpty() && resolvedCardId.isNotEmpty())) {
            val editor = SpUtils.getInstance(context).editor
            if (editor != null) {
                editor.putString(SP_KEY_PAY_CARD_ID, resolvedCardId)
                editor.apply()
            }
        }
        AppLogger.d(TAG, "cardType = $resolvedCardType, $storedCardType, id = $resolvedCardId, $currentCardId")

        // Icons are fetched for every supported type plus type 3. The type-3 list is then
        // filtered.
        val allCardTypes = ArrayList<Int>(supportedCardTypes)
        allCardTypes.add(3)
        val cardItemMap = SwipeIconUtils.getSwipeIconListByType(allCardTypes)
        val defaultScanCards = cardItemMap[3]
        val defaultPayCards = ArrayList<SwipeIcon>()

        // The scan service is looked up through ARouter. If it is absent, hasScanPlugin is null
        // and is treated as unsupported below.
        val scanService = ARouter.getInstance().build("/scan/wallet_scan_service").navigation() as? WalletScanService
        scanService?.init(context)
        val hasScanPlugin: Boolean? = scanService?.isScanSupported

        if (!defaultScanCards.isNullOrEmpty()) {
            for (card in defaultScanCards) {
                // Icons without an iconUrl are dropped. A scan-capture link is also dropped unless
                // scanning is reported as supported.
                if (!card.iconUrl.isNullOrEmpty()) {
                    val picLink = card.picLink
                    if (picLink != null && picLink.contains("/scan/capture_activity") && hasScanPlugin != true) {
                        continue
                    }
                    defaultPayCards.add(card)
                }
            }
        }
        cardItemMap[3] = if (defaultPayCards.isEmpty()) buildDefaultCards(hasScanPlugin) else defaultPayCards

        val headerCard = HeaderCardData(resolvedCardId, resolvedCardType, cardList, cardItemMap)
        // The initial state uses the resolved type, so a header restored as 117 or 118 starts from
        // resolveShowState as well.
        headerCard.showState = resolveShowState(resolvedCardType)
        return headerCard
    }

    /**
     * Shows the change-pay-type hint anchored to imageView. The popup is created once and reused.
     */
    private fun showGuidePopup(imageView: ImageView) {
        if (hintPopup == null) {
            val popup = GuidePopupWindow(context)
            popup.setGravity(8388693)
            popup.windowLayoutType = WindowViewManager.getWindowType()
            popup.setTipsText(getResString(Strings.change_pay_type_tips))
            hintPopup = popup
        }
        // A navigation-bar height of zero or less falls back to a dimension resource.
        var navigationBarHeight = ScreenUtils.getNavigationBarHeight(context)
        if (navigationBarHeight <= 0) {
            navigationBarHeight = getResDimension(Dimens.default_navigation_bar_height)
        }
        val popup = hintPopup
        if (popup != null && !popup.isShowing) {
            // Marks the hint as shown before it appears. The hint closes after 5 s.
            SpUtils.getInstance(context).putBoolean(SP_KEY_CHANGE_PAY_CARD_TYPE, true)
            val offsetX = context.resources.getDimensionPixelSize(Dimens.guide_popup_offset_x)
            // Both offsets are negated. The popup moves up by the bar height plus the configured
            // gap, and the arrow is shifted by -offsetX.
            val offsetY = navigationBarHeight * -1 - context.resources.getDimensionPixelSize(Dimens.guide_popup_offset_y)
            hintPopup?.setArrowOffset(offsetX * -1)
            hintPopup?.showAt(imageView, offsetX, offsetY)
            hintPopup?.dismissDelayed(5000L)
        }
    }

    /**
     * Shows the pay-card sheet with cardList. The dialog and its adapter are built on the first
     * call; later calls only replace their data.
     */
    private fun showPayCardDialog(cardList: List<SwipeCard>) {
        windowManager?.restartFinishTimer()
        if (payDialog == null) {
            val view = LayoutInflater.from(context).inflate(Layouts.dialog_select_pay_card, null)
            val recyclerView: RecyclerView = view.findViewById<VRecyclerView>(Ids.rv_pay_card)!!
            recyclerView.addItemDecoration(BottomItemDecoration(getResDimension(Dimens.card_list_bottom_space)))
            recyclerView.layoutManager = LinearLayoutManager(context)
            val adapter = SelectPayCardAdapter { card, position -> onPayCardItemClick(card, position) }
            cardAdapter = adapter
            recyclerView.adapter = adapter
            val dialog = PayCardSheetDialog(context)
            dialog.setSheetTitle(getResString(Strings.select_pay_card_title))
            dialog.setContentView(view)
            dialog.setButtonClickListener {
                dialog.dismiss()
                windowManager?.restartFinishTimer()
                SwipeReporter.reportCardClick(null, getResString(Strings.cancel))
            }
            dialog.applyStyle()
            // Gives the dialog the same window type as the hint popup, taken from
            // WindowViewManager.getWindowType().
            dialog.window?.setType(WindowViewManager.getWindowType())
            payDialog = dialog
        }
        cardAdapter?.setData(cardList)
        // The isShowing check prevents showing the sheet twice and reporting it twice while it is
        // open.
        val showing = payDialog?.isShowing ?: return
        if (!showing) {
            payDialog?.show()
            SwipeReporter.reportCardDialogShow()
        }
    }

    // Moves the header card to newShowState only if it is currently in showState for the given card type.
    private fun updateCardState(showState: Int, cardType: Int, newShowState: Int, delay: Long = 0L): Boolean {
        // Returns false when the pager has no DoubleClickSwipeAdapter or page 0 is not a header,
        // so callers can try the other type. The delayed notify is posted on viewPager's handler,
        // which onFinishingWindow clears.
        val adapter = viewPager?.adapter as? DoubleClickSwipeAdapter ?: return false
        val headerCard = adapter.data[0] as? HeaderCardData ?: return false
        if (showState == headerCard.showState && cardType == headerCard.cardType) {
            headerCard.showState = newShowState
            // Records which page was current. onPageSelected uses this to rebind page 0 when the
            // user returns to it.
            headerCard.pageIndex = currentPageIndex
            if (delay > 0L) {
                viewPager?.handler?.postDelayed({ adapter.notifyItemChanged(0, Any()) }, delay)
            } else {
                adapter.notifyItemChanged(0, Any())
            }
            return true
        }
        return false
    }

    /**
     * Headers of types other than 117 and 118 verify inside the app: state 4 adds flag 16 and
     * starts fingerCycle verification, state 3 starts lock verification, and other states do
     * nothing. Types 117 and 118 instead ask to dismiss the keyguard on API 26+ and treat success
     * as a verification.
     */
    override fun onVerifyClick(data: HeaderCardData) {
        val cardType = data.cardType
        if (cardType != 117 && cardType != 118) {
            VerifySceneHelper.setScene(context, 1)
            val swipeActivity = activity as? NewSwipeActivity ?: return
            if (data.showState == 4) {
                swipeActivity.fingerCycle?.let { fingerCycle ->
                    fingerCycle.addFlag(16)
                    fingerCycle.startVerify()
                }
            } else if (data.showState == 3) {
                swipeActivity.startLockVerify()
            }
            return
        }
        if (Build.VERSION.SDK_INT >= 26) {
            VerifySceneHelper.setScene(context, 0)
            KeyguardHelper.requestDismissKeyguard(activity, object : SimpleKeyguardDismissCallback() {
                override fun onDismissSucceeded() {
                    super.onDismissSucceeded()
                    onLockVerifyResult(true)
                }
            })
        }
    }

    /**
     * Fades backgroundView out over 300 ms and closes the window only when the fade ends.
     */
    override fun dismissWithAnimation() {
        val animator = ObjectAnimator.ofFloat(backgroundView, "alpha", 1f, 0f)
        animator.setDuration(300L)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                windowManager?.finishWindow()
            }
        })
        animator.start()
    }

    /**
     * Does nothing when the hint is already up. Otherwise showGuidePopup runs 100 ms later from
     * imageView's message queue.
     */
    override fun showChangeTips(imageView: ImageView) {
        if (hintPopup?.isShowing == true) {
            return
        }
        imageView.postDelayed({ showGuidePopup(imageView) }, 100L)
    }

    /**
     * A null action or URL makes this a no-op. Otherwise JumpHelper gets a fixed 300 ms delay.
     */
    override fun jumpTo(targetAction: Int?, targetUrl: String?) {
        if (targetAction == null || targetUrl == null) {
            return
        }
        JumpHelper.jump(activity, windowManager, targetAction, targetUrl, 300L)
    }

    override fun postponeFinish(delay: Long) {
        windowManager?.postponeFinish(delay)
    }

    /**
     * With showBackground true and a rect, a hole of the given radius is cut around the rect. True
     * with a null rect keeps the previous hole, and false clears it. The drawable is assigned to
     * backgroundView again each time.
     */
    override fun refreshBackground(showBackground: Boolean, viewRect: RectF?, radius: Float) {
        if (showBackground) {
            if (viewRect != null) {
                background.setHole(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom, radius)
            }
        } else {
            background.clearHole()
        }
        val backgroundView: View? = backgroundView
        backgroundView?.background = background
    }

    override fun finishWindow(delay: Long) {
        windowManager?.finishWindow(delay)
    }

    /**
     * Arms a 7 s timeout message that carries data, on the window handler. onPayCardItemClick
     * removes it when the choice changes, and onActivityResumed removes it when the app is
     * reached.
     */
    override fun onAppLaunchStart(data: HeaderCardData) {
        val handler = windowManager?.handler ?: return
        val message = handler.obtainMessage(MSG_APP_JUMP_TIMEOUT)
        message.obj = data
        handler.sendMessageDelayed(message, 7000L)
    }

    /**
     * A refresh is handled as a successful verification, which requests the pay code again.
     */
    override fun onRefreshClick(data: HeaderCardData) {
        onLockVerifyResult(true)
    }

    /**
     * Shows the open-app tip for type 117 or 118 at most 5 times in total, counted in
     * SharedPreferences. postponeFinish runs even when the cap is reached. Example: a count of 4
     * shows the tip and stores 5, so the next call returns early.
     */
    override fun showThirdPayTips(enlargeView: ImageView, cardType: Int) {
        val count = SpUtils.getInstance(context).getInt("key_sp_show_wechat_alipay_tips_count", 0)
        AppLogger.d(TAG, "count = $count")
        postponeFinish()
        if (count >= 5) {
            return
        }
        if (tipPopup == null) {
            val popup = TipsPopupWindow(context)
            popup.setGravity(8388661)
            popup.isOutsideTouchable = false
            tipPopup = popup
        }
        if (cardType == 117) {
            tipPopup?.setTipsText(formatResString(Strings.open_app_tips_format, getResString(Strings.wechat_app_name)))
        } else if (cardType == 118) {
            tipPopup?.setTipsText(formatResString(Strings.open_app_tips_format, getResString(Strings.alipay_app_name)))
        }
        val popup = tipPopup
        if (popup != null && !popup.isShowing) {
            tipPopup?.showAt(enlargeView, 0, 0)
            // The tip closes after 3 s. Each showing counts towards the cap of 5.
            tipPopup?.dismissDelayed(3000L)
            SpUtils.getInstance(context).editor.putInt("key_sp_show_wechat_alipay_tips_count", count + 1).apply()
        }
    }

    /**
     * On API 31+, unlocks and opens the wallet directly. Below that, an unlocked device opens it
     * at once. A locked device has the keyguard dismissed first on API 26+, and below API 26 a
     * locked device gets no action.
     */
    override fun onUnlockClick() {
        if (Build.VERSION.SDK_INT >= 31) {
            KeyguardHelper.unlockScreen(activity)
            WalletLauncher.open(activity)
            finishWindow()
            return
        }
        if (!KeyguardUtils.isKeyguardLocked(activity)) {
            WalletLauncher.open(activity)
            finishWindow()
            return
        }
        if (Build.VERSION.SDK_INT >= 26) {
            KeyguardHelper.requestDismissKeyguard(activity, object : KeyguardManager.KeyguardDismissCallback() {
                override fun onDismissSucceeded() {
                    super.onDismissSucceeded()
                    WalletLauncher.open(activity)
                    this@SwipeCardManager.finishWindow()
                }
            })
        }
    }

    /**
     * Saves the visible card's id only for type 102 and clears it otherwise; bindView reads this
     * key to restore the page. Also releases the hint, dismisses the sheet and detaches the page
     * callback.
     */
    override fun onDestroy() {
        super.onDestroy()
        hintPopup?.release()
        hintPopup = null
        val currentCard: SwipeCard? = currentCard
        if (currentCard != null && currentCard.cardType == 102) {
            AppLogger.d(TAG, "onDestroy currentCard = " + currentCard.cardType + ", " + currentCard.cardKeyPrimary)
            SpUtils.getInstance(context).putString(SP_KEY_ORDINARY_CARD_ID, currentCard.cardKeyPrimary)
        } else {
            SpUtils.getInstance(context).putString(SP_KEY_ORDINARY_CARD_ID, "")
        }
        payDialog?.dismiss()
        payDialog = null
        viewPager?.unregisterOnPageChangeCallback(pageChangeCallback)
        viewPager = null
    }

    /**
     * Only request 201 with result -1 counts as success. The card list and data are not used.
     */
    fun onSwipeResult(filterCardList: List<SwipeCard>?, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 201 && resultCode == -1) {
            onLockVerifyResult(true)
        }
    }

    /**
     * Reacts to app resumes while the header waits on type 117 or 118. If AppReachChecker reports
     * the app as reached and the header is in state 5, the header moves to 8, the launch timeout
     * is cancelled and the window kept open. Page 0 is then rebound and NewSwipeActivity
     * relaunched after 1000 ms for 117, or 800 ms otherwise.
     */
    fun onActivityResumed(taskId: Int, requestCode: Int, componentName: ComponentName?) {
        if (componentName == null) return

        val adapter = viewPager?.adapter as? DoubleClickSwipeAdapter ?: return
        val currentCard = adapter.data[0] as? HeaderCardData ?: return

        if (currentCard.cardType == 117 || currentCard.cardType == 118) {
            val reachResult = AppReachChecker.isReached(currentCard.cardType, componentName)
            AppLogger.d(TAG, "onActivityResumed: reachResult = " + reachResult + ", " + currentCard.showState + ", " + windowManager?.isWindowShowing + ", ")

            if (reachResult && currentCard.showState == 5) {
                currentCard.showState = 8
                windowManager?.handler?.removeMessages(MSG_APP_JUMP_TIMEOUT)
                postponeFinish()

                var delayTime = APP_JUMP_WAIT
                if (currentCard.cardType == 117) {
                    delayTime = APP_JUMP_WAIT_LONG
                }
                // Runs on viewPager's handler, so onFinishingWindow cancels it if the window
                // closes first.
                viewPager?.handler?.postDelayed({
                    adapter.notifyItemChanged(0, Any())
                    scheduleSwipeLaunch()
                }, delayTime)
            }
        }
    }

    /**
     * Forwards car-key list changes to the pager. A single page passes only when it has type 102.
     * Event 1 rebinds the car-key pages with the event as payload, and event 2 only shows its
     * toast.
     */
    fun onBleCarKeyChanged(event: CarKeyBleCarkeyListChange) {
        val adapter = viewPager?.adapter as? DoubleClickSwipeAdapter ?: return
        val itemCount = adapter.data.size

        AppLogger.i(TAG, "onBleCarKeyListChange currentItem = ${viewPager?.currentItem}, size = $itemCount, eventType = ${event.eventType}")

        if ((itemCount != 1 || (adapter.data[0] as SwipeCard).cardType == 102)) {
            when (event.eventType) {
                // Example: 3 pages (a header and 2 car keys) give start 1 and count 2. A single
                // type-102 page gives start 0 and count 1.
                1 -> adapter.notifyItemRangeChanged(if (itemCount == 1) 0 else 1, itemCount - if (itemCount == 1) 0 else 1, event)
                2 -> if (!TextUtils.isEmpty(event.toastMsg)) {
                    ToastHelper.getInstance().show(event.toastMsg)
                }
            }
        }
    }

    /**
     * Handles the timeout posted by onAppLaunchStart. It acts only if page 0 still has the same
     * type and is still in state 5, which onActivityResumed leaves once the app is reached. It
     * then relaunches NewSwipeActivity and moves the header to state 7.
     */
    fun onAppLaunchTimeout(currentCard: HeaderCardData?) {
        AppLogger.d(TAG, "onAppLaunchTimeout: " + currentCard?.cardType)
        if (currentCard == null) {
            return
        }

        if (currentCard.cardType != 118 && currentCard.cardType != 117) {
            return
        }

        val adapter = viewPager?.adapter as? DoubleClickSwipeAdapter ?: return
        val firstCard = adapter.data[0] as? HeaderCardData ?: return

        AppLogger.d(TAG, "onAppLaunchTimeout: " + firstCard.cardType + ", " + firstCard.showState)

        if (firstCard.cardType != currentCard.cardType) {
            return
        }

        if (firstCard.showState == 5) {
            scheduleSwipeLaunch()
            firstCard.showState = 7
            adapter.notifyItemChanged(0, Any())
        }
    }

    /**
     * A missing or empty pay code sets state 6, otherwise state 8. Either way the code is stored
     * on the header and page 0 is rebound.
     */
    fun onGetPayCodeSuccess(paymentResult: ReturnMsg<PayCodeResult>?) {
        val adapter = viewPager?.adapter as? DoubleClickSwipeAdapter ?: return
        val currentCard = adapter.data[0] as? HeaderCardData ?: return

        val paymentData = paymentResult?.data?.payCode
        if (paymentData.isNullOrEmpty()) {
            currentCard.showState = 6
        } else {
            currentCard.showState = 8
        }
        currentCard.updatePayCode(paymentData)
        adapter.notifyItemChanged(0, Any())

        // For bank headers, the bank card is found by cardKeyPrimary, with the last match winning,
        // and the activity shows its code. No match shows nothing.
        if (currentCard.cardType == 3) {
            val activityInstance = activity as? NewSwipeActivity ?: return

            var currentCardInfo: BankSwipeCard? = null
            val cardInfos = currentCard.bankCards
            if (cardInfos != null) {
                for (cardInfo in cardInfos) {
                    if (cardInfo.cardKeyPrimary == currentCard.cardKeyPrimary) {
                        currentCardInfo = cardInfo
                    }
                }
            }

            AppLogger.d(TAG, "onGetPayCodeSuccess cardInfo = $currentCardInfo")
            if (currentCardInfo != null) {
                activityInstance.showPayCode(currentCardInfo.bankCardInfo, paymentData)
            }
        }
    }

    /**
     * Recomputes the state with resolveShowState and rebinds page 0 only when the state changed.
     */
    fun refreshShowState() {
        val adapter = viewPager?.adapter as? DoubleClickSwipeAdapter ?: return
        val headerCard = adapter.data[0] as? HeaderCardData ?: return

        val showState = resolveShowState(headerCard.cardType)
        AppLogger.d(TAG, "onActivityResult: showState = $showState, " + headerCard.showState)

        if (showState != headerCard.showState) {
            headerCard.showState = showState
            adapter.notifyItemChanged(0, Any())
        }
    }

    /**
     * Opens the pay-card sheet. The row list is built once: the header's bank cards, then 117 and
     * 118 when supported, then one trailing entry of -1 if bank cards exist and 104 otherwise.
     * Example: 2 bank cards with only 118 supported give 4 rows.
     */
    override fun onSwitchCardClick(headerCard: HeaderCardData?, cardType: Int) {
        if (headerCard == null) {
            return
        }
        if (this.cardItems == null) {
            val cardList = ArrayList<SwipeCard>()
            val cardInfos = headerCard.bankCards
            var hasCards = false
            if (cardInfos != null) {
                cardList.addAll(cardInfos)
                hasCards = cardInfos.isNotEmpty()
            }
            if (supportedCardTypes.contains(117)) {
                cardList.add(HeaderCardData("", 117))
            }
            if (supportedCardTypes.contains(118)) {
                cardList.add(HeaderCardData("", 118))
            }
            if (hasCards) {
                cardList.add(HeaderCardData("", -1))
            } else {
                cardList.add(HeaderCardData("", 104))
            }
            this.cardItems = cardList
        }

        val cardList = this.cardItems ?: return
        for (card in cardList) {
            when (card.cardType) {
                // Bank rows are checked by comparing ids with the header, and 117/118 rows by the
                // cardType argument. The trailing row is never marked.
                3 -> (card as? BankSwipeCard)?.markChecked(headerCard.cardKeyPrimary == card.cardKeyPrimary)
                117, 118 -> (card as? HeaderCardData)?.markChecked(cardType == card.cardType)
            }
        }
        showPayCardDialog(cardList)
    }

    /**
     * A failure changes the state only after 5 or more counted verifications, and then sets state
     * 3. A success sets state 5 if needed and requests a pay code.
     */
    fun onLockVerifyResult(verifySucceeded: Boolean) {
        val verifiedCount = VerifyCounter.getInstance().verifyCount
        AppLogger.d(TAG, "onLockVerifyResult: $verifySucceeded, count = $verifiedCount")

        val adapter = viewPager?.adapter as? DoubleClickSwipeAdapter ?: return
        val currentCard = adapter.data[0] as? HeaderCardData ?: return

        if (!verifySucceeded) {
            if (verifiedCount >= 5) {
                currentCard.showState = 3
                adapter.notifyItemChanged(0, Any())
            }
        } else {
            if (currentCard.showState != 5) {
                currentCard.showState = 5
                adapter.notifyItemChanged(0, Any())
            }
            onRefreshPaymentCode()
        }
    }

    /**
     * Only bank headers request a code. The bank card whose cardKeyPrimary matches the header is
     * used, with the last match winning. The activity's loading indicator is turned on and the
     * request is sent by cardId. Other types, or no match, do nothing.
     */
    fun onRefreshPaymentCode() {
        AppLogger.d(TAG, "onRefreshPaymentCode: ")
        val adapter = viewPager?.adapter as? DoubleClickSwipeAdapter ?: return
        val currentCard = adapter.data[0] as? HeaderCardData ?: return

        if (currentCard.cardType == 3) {
            val activityInstance = activity as? NewSwipeActivity ?: return

            var currentCardInfo: BankSwipeCard? = null
            val cardInfos = currentCard.bankCards
            if (cardInfos != null) {
                for (cardInfo in cardInfos) {
                    if (cardInfo.cardKeyPrimary == currentCard.cardKeyPrimary) {
                        currentCardInfo = cardInfo
                    }
                }
            }

            AppLogger.d(TAG, "onLockVerifySuccess cardInfo = $currentCardInfo")
            if (currentCardInfo != null) {
                activityInstance.setPayCodeLoading(true)
                activityInstance.bankSwipeViewModel?.requestPayCode(currentCardInfo.cardId)
            }
        }
    }

    /**
     * Card on the current page. It is null when the adapter is not a DoubleClickSwipeAdapter or
     * the index is out of range.
     */
    val currentCard: SwipeCard?
        get() {
            val adapter = viewPager?.adapter as? DoubleClickSwipeAdapter ?: return null
            val cardItems = adapter.data
            return if (cardItems.isNotEmpty() && currentPageIndex < cardItems.size && currentPageIndex >= 0) {
                cardItems[currentPageIndex]
            } else {
                null
            }
        }

    /**
     * Builds the pager. supportedCardTypes must be filled first, because createHeaderCard reads
     * it. Page 0 is the header when there are bank cards or supported types, and one page per car
     * key follows.
     */
    fun bindView(contentView: View, toolBar: WalletToolBar?, swingButton: WalletButton?, swipeEntryItemDataList: List<SwipeEntryItemData>?, supportThirdAppCardTypes: ArrayList<Int>, cardsBannerRspInfosBean: CardsBannerRspInfosBean?) {
        supportedCardTypes.addAll(supportThirdAppCardTypes)
        setContentView(contentView)
        setShadowLayout(contentView.findViewById<VShadowLayout>(Ids.shadow_layout))
        val stub: ViewStub? = contentView.findViewById(Ids.view_stub)
        stub?.inflate()
        val tabLayout: WalletTabLayout = contentView.findViewById<WalletTabLayout>(Ids.tab_layout)!!
        tabLayout.setBackgroundColorResId(Colors.window_mask)
        val nestedScroll: NestedScrollLayout = contentView.findViewById<NestedScrollLayout>(Ids.nested_scroll_layout)!!
        val vp: ViewPager2 = contentView.findViewById<ViewPager2>(Ids.view_pager)!!
        vp.registerOnPageChangeCallback(pageChangeCallback)
        viewPager = vp

        val savedPayCardId: String = SpUtils.getInstance(context).getString(SP_KEY_PAY_CARD_ID, "")
        // For swingType 3 the card comes from extra.aid; otherwise it comes from the saved pay id.
        val currentCardId: String = if (swingType == 3) extraAid ?: "" else savedPayCardId
        val cardList = ArrayList<BankSwipeCard>()
        val thirdPartyCardList = ArrayList<CarKeySwipeCard>()
        val aidNameList = ArrayList<String>()
        var currentCard: BankSwipeCard? = null
        for (card in allCards) {
            if (card is NfcBankCardInfo) {
                val nfcCard = BankSwipeCard(card)
                cardList.add(nfcCard)
                // Picks currentCard as the bank card whose id equals currentCardId. For swingType
                // 3 without extra.aid, the first bank card is taken, and a later card matching the
                // saved pay id replaces it.
                if (TextUtils.isEmpty(currentCardId) || currentCardId != card.cardKeyPrimary) {
                    if (swingType != 3 || !TextUtils.isEmpty(currentCardId) || ((TextUtils.isEmpty(savedPayCardId) || savedPayCardId != card.cardKeyPrimary) && currentCard != null)) {
                        continue
                    }
                }
                currentCard = nfcCard
            } else if (card is CarKeyBleInstallCardItem) {
                thirdPartyCardList.add(CarKeySwipeCard(card, cardsBannerRspInfosBean))
                aidNameList.add(card.cardName)
            }
        }
        // The adapter is attached first. Its data is set only after the tab mediator has been
        // attached.
        val swipeAdapter = DoubleClickSwipeAdapter(activity, this)
        vp.adapter = swipeAdapter
        val pageItems = ArrayList<SwipeCard>()

        if (cardList.isNotEmpty() || supportedCardTypes.isNotEmpty()) {
            val header = createHeaderCard(cardList, savedPayCardId, currentCard)
            pageItems.add(header)
            header.bindBanner(cardsBannerRspInfosBean)
            headerCard = header
        }
        pageItems.addAll(thirdPartyCardList)

        // There are three layouts. With no car keys, tabs are hidden, swiping is off and the title
        // is set. With a single car-key page and no header, tabs are hidden and swiping is off.
        // Otherwise tabs are shown, the swing button and divider are hidden, the container is
        // moved down and the mediator is attached.
        if (thirdPartyCardList.isEmpty()) {
            tabLayout.visibility = View.GONE
            vp.isUserInputEnabled = false
            toolBar?.setTitle(getResString(Strings.swipe_title))
            SwipeReporter.reportEntryShow(swipeEntryItemDataList, "2")
        } else if (headerCard == null && pageItems.size == 1) {
            tabLayout.visibility = View.GONE
            vp.isUserInputEnabled = false
            SwipeReporter.reportEntryShow(swipeEntryItemDataList, "2")
        } else {
            swingButton?.visibility = View.GONE
            val tabDivider: WalletDivider? = contentView.findViewById(Ids.divider)
            tabDivider?.visibility = View.GONE
            tabLayout.visibility = View.VISIBLE
            val containerLayout: FrameLayout? = containerLayout
            if (containerLayout != null) {
                val lp = containerLayout.layoutParams as? FrameLayout.LayoutParams
                lp?.topMargin = getResDimension(Dimens.tab_container_top_margin)
                containerLayout.layoutParams = lp
            }
            vp.isUserInputEnabled = true
            val mediator = VTabLayoutMediatorInternal(tabLayout, vp) { tab, position -> configureTab(tabLayout, aidNameList, tab, position) }
            if (!mediator.isAttached()) {
                mediator.attachToPager()
            }
        }
        swipeAdapter.setData(pageItems)

        // Restores the page from the id saved in onDestroy. swingType 102 uses extra.aid instead,
        // and swingType 3 skips the restore.
        var cardId: String = SpUtils.getInstance(context).getString(SP_KEY_ORDINARY_CARD_ID, "")
        AppLogger.d(TAG, "onViewCreated: save cardId: $cardId")
        if (swingType == 102) {
            cardId = extraAid ?: ""
        } else if (swingType == 3) {
            cardId = ""
        }

        if (!TextUtils.isEmpty(cardId)) {
            var index = 0
            while (index < thirdPartyCardList.size) {
                if (cardId == thirdPartyCardList[index].cardKeyPrimary) break
                index++
            }
            AppLogger.d(TAG, "onViewCreated: save position: $index")
            // A match is shifted by one when a header occupies page 0. Example: an id matching the
            // second car key gives index 1, which becomes page 2 when there is a header.
            if (index < thirdPartyCardList.size && cardId == thirdPartyCardList[index].cardKeyPrimary) {
                val header = headerCard
                if (header != null) {
                    index++
                    header.pageIndex = index
                }
                vp.setCurrentItem(index, false)
            }
        }

        NestedScrollHelper.bind(nestedScroll, vp)

        val header = headerCard
        // A bank header that starts in state 5 requests its pay code right away.
        if (header != null && header.cardType == 3 && header.showState == 5) {
            onLockVerifyResult(true)
        }
    }

    /**
     * Removes every runnable and message posted on viewPager's handler, including the delayed
     * rebinds from updateCardState and the relaunches from onActivityResumed.
     */
    fun onFinishingWindow() {
        AppLogger.d(TAG, "finishingWindow: " + viewPager?.handler)
        viewPager?.handler?.removeCallbacksAndMessages(null)
    }

    /**
     * SharedPreferences keys and timing values. MSG_APP_JUMP_TIMEOUT identifies the message that
     * onAppLaunchStart posts on the window handler.
     */
    companion object {
        private const val TAG = "CardSwipeManager"
        private const val SP_KEY_PAY_CARD_TYPE = "key_sp_double_click_swipe_card_pay_type"
        private const val SP_KEY_PAY_CARD_ID = "key_sp_double_click_swipe_card_pay_id"
        private const val SP_KEY_ORDINARY_CARD_ID = "key_sp_double_click_swipe_card_id"
        private const val SP_KEY_CHANGE_PAY_CARD_TYPE = "key_sp_change_double_click_swipe_card_type"
        private const val MSG_APP_JUMP_TIMEOUT = 12
        /**
         * Wait before rebinding once the app is reached: the long value applies to type 117, and
         * APP_JUMP_WAIT to the rest.
         */
        private const val APP_JUMP_WAIT_LONG = 1000L
        private const val APP_JUMP_WAIT = 800L
    }
}
