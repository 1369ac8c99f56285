/*
 * Shows a list of cards that can be bound in one batch and drives the binding requests for the
 * cards the user checks. The card list, loading state and each stage's outcome arrive as LiveData
 * from UnionCardViewModel, AuthenticationViewModel, TokenApplyQueryViewModel and
 * BankCardListViewModel, and each observer starts the next request. A next-button click clears the
 * previous selection and runs the interceptor steps; onAllPassed then splits the checked cards
 * into checkedTokenCards and checkedRefIds and starts an auth check. The bind response leads to
 * extra verification, to per-card token apply with OTP, or straight to applySpanTokens. Outcomes
 * are collected in successCards and failureCards, and finishWithResult posts events, opens the
 * result screen with both lists and closes this one.
 */
package com.vivo.pay.bank.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.event.BankFlowFinishedEvent;
import com.vivo.pay.bank.event.FaceVerifyEvent;
import com.vivo.pay.bank.listener.SelectionListener;
import com.vivo.pay.bank.network.BankEventLogger;
import com.vivo.pay.bank.network.CardSourceHelper;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.KeyboardUtils;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.bank.holder.QuickBindViewHolder;
import com.vivo.pay.bank.model.AuthenticationViewModel;
import com.vivo.pay.bank.model.BankCardListViewModel;
import com.vivo.pay.bank.model.TokenApplyQueryViewModel;
import com.vivo.pay.bank.model.UnionCardViewModel;
import com.vivo.pay.bank.observer.OtpDataObserver;
import com.vivo.pay.bank.widget.IconSpan;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.bean.AuthCheckResult;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.event.BindCardEvent;
import com.vivo.pay.base.bank.http.entities.ApplyResult;
import com.vivo.pay.base.bank.http.entities.HJBKBindCardsResponse;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.bank.http.entities.VirtualCardMetadata;
import com.vivo.pay.base.common.dialog.AlertDialogBuilder;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.opensdk.remote.interceptor.step.InitStep;
import com.vivo.pay.opensdk.remote.interceptor.step.FinishStep;
import com.vivo.pay.opensdk.remote.interceptor.step.NotifyStep;
import com.vivo.pay.opensdk.remote.interceptor.FifthPayStep;
import com.vivo.pay.opensdk.remote.interceptor.PollStep;
import com.vivo.wallet.base.toast.StatusBarUtils;
import com.vivo.wallet.base.component.view.vivo.WalletBlankView;
import com.vivo.wallet.resources.event.PayResultEvent;
import com.vivo.wallet.resources.utils.AmountFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickBindCardActivity extends BaseInterceptorActivity implements View.OnClickListener,SelectionListener<SpanInfo>{
    private static final String TAG = "QuickBindViewHolder";
    protected AuthenticationViewModel authViewModel;
    private TextView hintView;
    private RecyclerView cardRecyclerView;
    private NFCButton nextButton;
    private TextView addCardView;
    private CardAdapter cardAdapter;
    /**
     * Every card the user checked, in list order; the encrypted-data pairing in
     * handleBindCardsResponse relies on that order.
     */
    private final ArrayList<SpanInfo> checkedCards = new ArrayList<>();
    /**
     * Checked cards whose supportedCardType is "10". handleApplyResults pairs them by index with
     * the apply results, so their order must match the order used in applySpanTokens.
     */
    private final ArrayList<SpanInfo> checkedTokenCards = new ArrayList<>();
    /**
     * Cards that ended as successes across all stages; cleared in onAllPassed and read by
     * finishWithResult.
     */
    private final ArrayList<SpanInfo> successCards = new ArrayList<>();
    /**
     * Cards that ended as failures, filled by the bind, token-apply and apply-result handlers.
     */
    private final ArrayList<SpanInfo> failureCards = new ArrayList<>();
    /**
     * spanRefId of each checked card whose supportedCardType is not "10", in selection order.
     */
    private final List<String> checkedRefIds = new ArrayList<>();
    private TokenApplyQueryViewModel tokenViewModel;
    /**
     * Held so onDestroy can remove it, since it is registered with observeForever and is not tied
     * to the lifecycle.
     */
    private Observer<ArrayList<SpanInfo>> tokenObserver;
    private UnionCardViewModel unionCardViewModel;
    private String activityType;
    private String cardType;
    private String applyChannel;
    private RelativeLayout containerLayout;
    private AlertDialogBuilder exitDialog;
    /**
     * Last face-verification status from the view model or a FaceVerifyEvent; null until one
     * arrives. The analytics calls log 1 when it equals 4 and 0 otherwise.
     */
    private Integer faceVerifyStatus;
    /**
     * Mirrors the adapter's selectedCount so the next and back handlers can log it without asking
     * the adapter.
     */
    private int checkedCount=0;
    /**
     * Read once in onCreate and passed to every token-apply call.
     */
    private boolean skipAuth;

    @Override
    protected int getBackgroundColorRes() {
        return BankResources.ColorRes.pageBackground;
    }

    @Override
    protected void onCreate(Bundle bundle){
        // The window background is removed so that getBackgroundColorRes and the layout supply the
        // page colour.
        super.onCreate(bundle);
        getWindow().setBackgroundDrawable(null);
        IntentParams intentParams = new IntentParams(getIntent());
        activityType = intentParams.getString("activity_type");
        cardType = intentParams.getString("extra_key_hjbk_card_type");
        setContentView(BankResources.LayoutRes.activityQuickBind);
        // cardType "02" selects apply channel "15"; any other value, including null, selects "11".
        // The channel is passed to the token flow and to the result screen.
        if("02".equals(cardType)){
            BankEventLogger.logCardTypeHjbk();
            applyChannel = "15";
        }else {
            BankEventLogger.logCardTypeDefault();
            applyChannel = "11";
        }
        skipAuth = VivoNfcPayApplication.getInstance().isAuthSkipped();
        ToolbarHelper.findToolbar(this, BankResources.IdRes.toolbar).setBackground(null);
        containerLayout = findViewById(BankResources.IdRes.containerLayout);
        hintView = findViewById(BankResources.IdRes.hintView);
        RecyclerView recyclerView = findViewById(BankResources.IdRes.cardList);
        cardRecyclerView = recyclerView;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // 1 is LinearLayoutManager.VERTICAL.
        linearLayoutManager.setOrientation(1);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Runs after hintView and cardRecyclerView are assigned; it returns early when the list is
        // null, so calling it earlier would add no spacing.
        setupCardList();
        cardAdapter = new CardAdapter(this);
        recyclerView.setAdapter(cardAdapter);
        nextButton = findViewById(BankResources.IdRes.nextButton);
        nextButton.setOnClickListener(this);
        AmountFormatter.adjustButton(this,nextButton);
        TextView textView = findViewById(BankResources.IdRes.addCardButton);
        addCardView = textView;
        textView.setOnClickListener(this);
        // Registered last, so that every view the observers touch already exists when LiveData
        // delivers a stored value.
        observeViewModels();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Margins are only recomputed on tablets, where a configuration change can alter the
        // margin from KeyboardUtils.getMargin.
        if(DeviceUtils.isTablet()){
            setupCardList();
            AmountFormatter.adjustButton(this,nextButton);
        }
    }

    /**
     * Applies the same side margin to the hint text and to every list row, and adds a fixed top
     * gap between rows. It is safe to call repeatedly.
     */
    private void setupCardList(){
        int elementMargin = KeyboardUtils.getMargin(this);
        if(hintView != null){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hintView.getLayoutParams();
            layoutParams.leftMargin = elementMargin;
            layoutParams.rightMargin = elementMargin;
            hintView.setLayoutParams(layoutParams);
        }
        RecyclerView recyclerView = cardRecyclerView;
        if(recyclerView == null){
            return;
        }
        // Old decorations are removed from the last index down, because offsets from each
        // decoration add up; without this, a second call on a tablet would double the spacing.
        int i = recyclerView.getItemDecorationCount();
        while (i-- > 0) {
            cardRecyclerView.removeItemDecorationAt(i);
        }
        final int topMargin = getResources().getDimensionPixelOffset(BankResources.DimenRes.itemTopSpacing);
        cardRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                super.getItemOffsets(rect, view, recyclerView, state);
                // Each row gets the top gap and both side margins and no bottom offset. For
                // example, a margin of 24 px and a spacing of 12 px give every row a 12 px gap
                // above it and 24 px on each side.
                if(recyclerView.getLayoutManager() != null){
                    rect.top = topMargin;
                    rect.left = elementMargin;
                    rect.right = elementMargin;
                    rect.bottom = 0;
                }
            }
        });
    }

    private void observeViewModels(){
        unionCardViewModel = ViewModelProviders.of(this).get(UnionCardViewModel.class);
        // Receives the card list to offer. A non-empty list fills the adapter and shows the next
        // button; a null or empty list replaces the page content with an empty-state view.
        unionCardViewModel.getSpanListEvent().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                updateCardList((List<SpanInfo>) o);
            }
            public void updateCardList(List<SpanInfo> list) {
                dismissLoading();
                boolean z = "02".equals(cardType);
                if(list != null && list.size() != 0){
                    if (cardAdapter != null) {
                        cardAdapter.setItems(list);
                    }
                    if(z){
                        showAddCardHint();
                    }else {
                        // For cards other than "02", the hint shows the number of offered cards
                        // and is not clickable.
                        hintView.setText(getString(BankResources.StringRes.hintCardCount, list.size()));
                        hintView.setOnClickListener(null);
                    }
                    hintView.setVisibility(View.VISIBLE);
                    nextButton.setEnabled(true);
                    // The tag holds the full list; onAllPassed later picks the entries whose
                    // isChecked is set. Every entry is counted as selected, because setItems sets
                    // selectedCount to the list size.
                    nextButton.setTag(list);
                    nextButton.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
                    // Without "02", the add-card link stays visible under the button. With "02",
                    // the link is hidden and the button is moved from above it to the parent's
                    // bottom edge.
                    if (!z) {
                        addCardView.setVisibility(View.VISIBLE);
                        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(BankResources.DimenRes.nextBottomMargin);
                    } else {
                        addCardView.setVisibility(View.GONE);
                        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(BankResources.DimenRes.nextBottomMarginAlt);
                        layoutParams.removeRule(RelativeLayout.ABOVE);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    nextButton.setLayoutParams(layoutParams);
                    return;
                }
                // Walks backwards because removing a child shifts the indexes of the ones after
                // it. Only the toolbar and the hint view are kept.
                for (int i = containerLayout.getChildCount() - 1; i >= 0; i--) {
                    View childView = containerLayout.getChildAt(i);
                    if (childView != null && childView.getId() != BankResources.IdRes.toolbar && childView.getId() != BankResources.IdRes.hintView) {
                        containerLayout.removeView(childView);
                    }
                }
                if(z){
                    showAddCardHint();
                    hintView.setVisibility(View.VISIBLE);
                }
                // With a non-null root, inflate attaches the layout and returns the root itself.
                // view is therefore containerLayout, so the background colour applies to the whole
                // container and findViewById searches it.
                View view = LayoutInflater.from(QuickBindCardActivity.this).inflate(BankResources.LayoutRes.emptyStateLayout, containerLayout);
                int color = ContextCompat.getColor(getApplicationContext(), BankResources.ColorRes.emptyBackground);
                view.setBackgroundColor(color);
                StatusBarUtils.setColor(QuickBindCardActivity.this, color, true);
                WalletBlankView blankView = view.findViewById(BankResources.IdRes.blankView);
                blankView.setBlankText(getString(BankResources.StringRes.blankText));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) blankView.getLayoutParams();
                // The blank view is placed below the hint, which stays visible for "02" cards.
                layoutParams.addRule(RelativeLayout.BELOW, BankResources.IdRes.hintView);
                blankView.setLayoutParams(layoutParams);
                blankView.show();
            }
        });
        unionCardViewModel.getLoadingStatus().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleViewState((Integer) o);
            }
            public void handleViewState(Integer integer) {
                // Status 0 hides the loading indicator and 1 shows it; any other value is ignored.
                if (Integer.valueOf(0).equals(integer)) {
                    dismissLoading();
                } else if (Integer.valueOf(1).equals(integer)) {
                    showLoading();
                }
            }
        });
        unionCardViewModel.getApplyResultEvent().observe(this, new Observer<List<ReturnMsg<ApplyResult>>>() {
            @Override
            public void onChanged(List<ReturnMsg<ApplyResult>> list) {
                handleApplyResults(list);
            }
            // Matches apply results to checkedTokenCards by position, so result i belongs to token
            // card i. A null or empty result list, or a count mismatch, skips classification and
            // goes straight to the card refresh.
            public void handleApplyResults(List<ReturnMsg<ApplyResult>> list) {
                ArrayList<SpanInfo> spanList = QuickBindCardActivity.this.checkedTokenCards;
                if (list == null || list.isEmpty() || spanList.size() != list.size()) {
                    LogUtil.d(TAG, "bind result failure");
                    queryBankCards();
                    return;
                }
                for (int i = 0; i < list.size(); i++) {
                    SpanInfo spanInfo = spanList.get(i);
                    ReturnMsg<ApplyResult> applyResult = list.get(i);
                    if (spanInfo != null) {
                        // The status is reset on every matched card before it is sorted.
                        spanInfo.resultStatus = -2;
                        // A card succeeds only when code is "0" and the result carries a non-empty
                        // qrTokenId. A missing data object, missing metadata or empty token all
                        // count as failure.
                        if (applyResult != null && "0".equals(applyResult.code)) {
                            ApplyResult result = applyResult.data;
                            if (result != null) {
                                VirtualCardMetadata metadata = result.mVirtualCardMetadata;
                                if (metadata != null) {
                                    String str = metadata.qrTokenId;
                                    if (!TextUtils.isEmpty(str)) {
                                        // The token id is copied onto the card so the result
                                        // screen receives it with the success list.
                                        spanInfo.qrTokenId = str;
                                        QuickBindCardActivity.this.successCards.add(spanInfo);
                                        continue;
                                    }
                                }
                            }
                        }
                        QuickBindCardActivity.this.failureCards.add(spanInfo);
                    }
                }
                // Whatever the outcome, the flow ends by refreshing the bank card list, which then
                // leads to finishWithResult.
                QuickBindCardActivity.this.queryBankCards();
            }
        });
        unionCardViewModel.getBindCardsEvent().observe(this, new Observer<HJBKBindCardsResponse>() {
            @Override
            public void onChanged(HJBKBindCardsResponse HJBKBindCardsResponse) {
                handleBindCardsResponse(HJBKBindCardsResponse);
            }

            // Handles the response to the applyTokenFlow call made in onAllPassed. Null marks the
            // ref-id cards as failed; needEnhance "1" hands off to extra verification; encrypted
            // data starts per-card token apply; anything else goes on to applySpanTokens.
            public void handleBindCardsResponse(HJBKBindCardsResponse hJBKBindCardsResponse) {
                ArrayList<SpanInfo> list = QuickBindCardActivity.this.checkedCards;
                int i = 0;
                if (hJBKBindCardsResponse == null) {
                    List<String> refIds = QuickBindCardActivity.this.checkedRefIds;
                    // For each non-empty ref id, only the first checked card that is not "10" and
                    // has that spanRefId is marked failed. A ref id that matches nothing is
                    // skipped, and a duplicate ref id marks the same card again.
                    if (!refIds.isEmpty() && !list.isEmpty()) {
                        while (i < refIds.size()) {
                            String refId = refIds.get(i);
                            if (!TextUtils.isEmpty(refId)) {
                                Iterator listIterator = list.iterator();
                                while (true) {
                                    if (!listIterator.hasNext()) {
                                        break;
                                    }
                                    SpanInfo spanInfo = (SpanInfo) listIterator.next();
                                    if (!"10".equals(spanInfo.supportedCardType) && refId.equals(spanInfo.spanRefId)) {
                                        spanInfo.resultStatus = -2;
                                        QuickBindCardActivity.this.failureCards.add(spanInfo);
                                        break;
                                    }
                                }
                            }
                            i++;
                        }
                    }
                    // The "10" cards are still applied after a failed bind, so their results still
                    // reach handleApplyResults.
                    QuickBindCardActivity.this.unionCardViewModel.applySpanTokens(QuickBindCardActivity.this.checkedTokenCards, QuickBindCardActivity.this.skipAuth);
                    return;
                }
                else if ("1".equals(hJBKBindCardsResponse.needEnhance)) {
                    // The loading indicator is hidden and the flow stops here; no apply call is
                    // made after routing to the verification screen.
                    dismissLoading();
                    LogUtil.i(TAG, "enhance");
                    ARouter.getInstance().build("/nfc_pay/auth_route").withString("op", "2").withString("biz_type", "4").navigation(QuickBindCardActivity.this);
                    return;
                }
                ArrayList<String> encryptedList = hJBKBindCardsResponse.encryptedDataList;
                // Hands encrypted entries in order to the checked cards that are not "10",
                // skipping "10" cards. For example, with checked cards A("10"), B and C and
                // entries e1, e2: B gets e1, C gets e2, and the loop stops once j reaches 2.
                if (encryptedList != null && encryptedList.size() > 0) {
                    ArrayList<SpanInfo> tokenCards = new ArrayList();
                    int j = 0;
                    while (i < list.size()) {
                        SpanInfo spanInfo = list.get(i);
                        if (!"10".equals(spanInfo.supportedCardType)) {
                            spanInfo.encryptedData = encryptedList.get(j);
                            tokenCards.add(spanInfo);
                            j = j + 1;
                            // Stops once every entry is used. If there are fewer non-"10" cards
                            // than entries, the loop ends at the list's end and the extra entries
                            // are not used.
                            if (j == encryptedList.size()) {
                                break;
                            }
                        }
                        i = i + 1;
                    }
                    // The "10" cards are applied only after token apply reports back through
                    // tokenObserver.
                    QuickBindCardActivity.this.startTokenApply(tokenCards);
                    return;
                }
                // An empty or null encrypted list goes straight to applying the "10" cards.
                QuickBindCardActivity.this.unionCardViewModel.applySpanTokens(QuickBindCardActivity.this.checkedTokenCards, QuickBindCardActivity.this.skipAuth);
            }
        });
        unionCardViewModel.getStatusEvent().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer o) {
                handleFaceStatus(o);
            }

            public void handleFaceStatus(Integer integer) {
                faceVerifyStatus = integer;
                // Logs 1 only when the status is 4; null or any other value logs 0.
                int value = integer!=null && integer == 4?1:0;
                BankEventLogger.logFaceStatus(value);
            }
        });
        showLoading();
        // Both observers are registered before checkAuth is called, so no emitted value can be
        // missed.
        unionCardViewModel.checkAuth(cardType);
    }

    /**
     * Shows the add-card hint with an icon on its last character and makes the hint open the exit
     * dialog. If the drawable is missing, the text is left as it was but the click listener is
     * still set.
     */
    private void showAddCardHint() {
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), BankResources.DrawableRes.spanIcon);
        if (drawable != null) {
            // A drawable inside a span needs explicit bounds, or it draws at zero size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            IconSpan iconSpan = new IconSpan(drawable);
            SpannableString spannableString = new SpannableString(getString(BankResources.StringRes.addCardHint));
            int length = spannableString.length();
            // 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE. The span covers only the final character of
            // the string.
            spannableString.setSpan(iconSpan, length - 1, length, 17);
            hintView.setText(spannableString);
        }
        hintView.setOnClickListener(this);
    }

    @Override
    public void onSelectionChanged(List<SpanInfo> data, int count, int index) {
        // The next button is disabled when nothing is checked; a count of 0 prevents an empty
        // batch.
        nextButton.setEnabled(count > 0);
        nextButton.setTag(data);
        this.checkedCount = count;
        if ("02".equals(this.cardType)) {
            BankEventLogger.logCardCount(count, this.cardAdapter.getItemCount(), getString(BankResources.StringRes.nextButtonSelected));
        } else {
            int faceStatus = this.faceVerifyStatus != null && this.faceVerifyStatus.equals(Integer.valueOf(4))?1:0;
            BankEventLogger.logButtonClick(faceStatus, getString(BankResources.StringRes.nextButtonSelected));
        }
    }

    @Override
    protected void startInterceptors() {
        // The step list is built only on the first run. Later runs reuse the same step objects,
        // and runNextStep starts the chain again.
        if (tasks == null) {
            tasks = new ArrayList<>();
            tasks.add(new InitStep(this));
            tasks.add(new PollStep(this,false));
            tasks.add(new FifthPayStep(this));
            tasks.add(new NotifyStep(this));
            tasks.add(new FinishStep(this));
        }
        runNextStep();
    }

    @Override
    protected void onAllPassed(){
        if (nextButton == null) {
            return;
        }
        Object tag = nextButton.getTag();
        if (tag instanceof List) {
            List<SpanInfo> spans = (List<SpanInfo>) tag;
            int size = spans.size()-1;
            for (int i = 0; i <= size; i++) {
                SpanInfo spanInfo = spans.get(i);
                // Only checked entries are taken: "10" cards go to checkedTokenCards, the others
                // contribute their ref id, and every checked card also goes to checkedCards.
                if (spanInfo.isChecked) {
                    if ("10".equals(spanInfo.supportedCardType)) {
                        checkedTokenCards.add(spanInfo);
                    } else {
                        checkedRefIds.add(spanInfo.spanRefId);
                    }
                    checkedCards.add(spanInfo);
                }
            }
        }
        // Results from a previous attempt are dropped, so finishWithResult reports only this run.
        successCards.clear();
        failureCards.clear();
        LogUtil.d(TAG,"position list " + checkedRefIds.size() + "," + checkedTokenCards.size());
        // The observers are attached only once, because authViewModel is kept between runs;
        // attaching them on every run would make each state change fire several times.
        if (authViewModel == null) {
            authViewModel = ViewModelProviders.of(this).get(AuthenticationViewModel.class);
            authViewModel.getLoadingFlag().observe(this, new Observer() {
                @Override
                public void onChanged(Object o) {
                    handleProgress((Integer) o);
                }

                public void handleProgress(Integer integer) {dismissLoading();}
            });
            authViewModel.getLoadingStatus().observe(this, new Observer() {
                @Override
                public void onChanged(Object o) {
                    handleViewState((Integer) o);
                }

                public void handleViewState(Integer integer) {
                    if (Integer.valueOf(0).equals(integer)) {
                        dismissLoading();
                    } else if (Integer.valueOf(1).equals(integer)) {
                        showLoading();
                    }
                }
            });
            authViewModel.getAuthState().observe(this, new Observer() {
                @Override
                public void onChanged(Object o) {
                    handleAuthState((Integer) o);
                }

                public void handleAuthState(Integer integer) {
                    // Auth state 1 or 0 opens the real-name screen with the checked cards instead
                    // of continuing the bind. Other values leave the loading indicator as it is.
                    if (Integer.valueOf(1).equals(integer) || Integer.valueOf(0).equals(integer)) {
                        dismissLoading();
                        Intent intent = new Intent(QuickBindCardActivity.this, RealNameActivity.class);
                        intent.putParcelableArrayListExtra("extra_key_yjbk_checked_list", checkedCards);
                        intent.putExtra("op", "7");
                        startActivity(intent);
                    }
                }
            });
            authViewModel.getCheckResult().observe(this, new Observer<AuthCheckResult>() {
                @Override
                public void onChanged(AuthCheckResult authCheckResult) {
                    handleCheckResult(authCheckResult);
                }

                public void handleCheckResult(AuthCheckResult result) {
                    // A non-null check result starts the bind request with both lists; its
                    // response arrives in handleBindCardsResponse.
                    if (result != null) {
                        unionCardViewModel.applyTokenFlow(checkedRefIds, checkedTokenCards, applyChannel, skipAuth);
                    }
                }
            });
        }
        showLoading();
        // The state check runs on every attempt, even when the observers already exist.
        authViewModel.checkAuthState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10000 carries the OTP for token apply. RESULT_OK (-1) with data passes the code
        // and time on (time defaults to 0), so the token view model can continue. A cancel or
        // missing data only hides the loading indicator, which leaves the flow stopped.
        if(requestCode == 10000){
            if(resultCode == -1 && data != null){
                if(tokenViewModel != null){
                    IntentParams intentParams = new IntentParams(data);
                    tokenViewModel.setOtp(intentParams.getString("verifyCode"), intentParams.getLong("verifyTime", 0L));
                }
            }else {dismissLoading();}
        }
    }

    @Override
    protected void onDestroy() {
        if(tokenViewModel != null){
            // observeForever registrations outlive the activity unless they are removed
            // explicitly.
            tokenViewModel.getSpanListResult().removeObserver(tokenObserver);
        }
        super.onDestroy();
    }

    /**
     * Starts per-card token apply for the cards that carry encrypted data. The view model and its
     * observers are created once; each later call re-initialises it with the new list and the
     * apply channel.
     */
    private void startTokenApply(ArrayList<SpanInfo> list){
        if(tokenViewModel == null){
            tokenViewModel = ViewModelProviders.of(this).get(TokenApplyQueryViewModel.class);
            // OTP requests are passed to OtpDataObserver, whose answer comes back through
            // onActivityResult.
            tokenViewModel.getSpanNeedOtp().observe(this,new OtpDataObserver(this));
            tokenObserver = new Observer() {
                @Override
                public void onChanged(Object o) {
                    handleSpanList((ArrayList<SpanInfo>) o);
                }

                public void handleSpanList(ArrayList<SpanInfo> spans) {
                    // Status 2 records a success and -1 a failure; other statuses are recorded as
                    // neither. Every non-null card is then reset to -2.
                    if (spans != null && spans.size() > 0) {
                        for (SpanInfo spanInfo : spans) {
                            if (spanInfo == null) {
                                continue;
                            }
                            if (spanInfo.resultStatus == 2) {
                                successCards.add(spanInfo);
                            } else if (spanInfo.resultStatus == -1) {
                                failureCards.add(spanInfo);
                            }
                            spanInfo.resultStatus = -2;
                        }
                    }
                    // Whatever the outcome, the flow continues with the "10" cards.
                    unionCardViewModel.applySpanTokens(checkedTokenCards, skipAuth);
                }
            };
            tokenViewModel.getSpanListResult().observeForever(tokenObserver);
        }
        showLoading();
        tokenViewModel.init(list, applyChannel);
        tokenViewModel.applyNextSpan();
    }

    private void queryBankCards(){
        BankCardListViewModel cardListViewModel = ViewModelProviders.of(this).get(BankCardListViewModel.class);
        // The observer below ignores the list content; its only role is to close the flow once the
        // refresh completes.
        cardListViewModel.requestBankData(3);
        cardListViewModel.getBankCardList().observe(this, new Observer<List<NfcBankCardInfo>>() {
            @Override
            public void onChanged(List<NfcBankCardInfo> o) {
                handleBankCards((List<NfcBankCardInfo>) o);
            }

            public void handleBankCards(List<NfcBankCardInfo> list) {
                finishWithResult();
            }
        });
    }

    /**
     * Ends the batch. Success takes priority: BindCardEvent(3) is posted if any card succeeded,
     * BindCardEvent(2) if only failures exist, and no bind event if both lists are empty. The
     * result screen always opens.
     */
    private void finishWithResult(){
        EventBus.getDefault().post(new BankFlowFinishedEvent());
        dismissLoading();
        ArrayList<SpanInfo> spanInfo = successCards;
        ArrayList<SpanInfo> failure = failureCards;
        if(spanInfo.size() > 0){
            EventBus.getDefault().post(new BindCardEvent(3));
        }else if(failure.size() > 0){
            EventBus.getDefault().post(new BindCardEvent(2));
        }
        Intent intent = new Intent(this,QuickBindResultActivity.class);
        intent.putExtra("extra_key_success_card", spanInfo);
        intent.putExtra("extra_key_failure_card", failure);
        intent.putExtra("extra_key_apply_channel", applyChannel);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickDebouncer reports as too fast are dropped, so one tap cannot start two
        // batches.
        if(ClickDebouncer.isFastClick(v)){
            return;
        }
        if(v.getId() == BankResources.IdRes.addCardButton){
            int faceStatus = faceVerifyStatus != null && faceVerifyStatus.equals(Integer.valueOf(4))?1:0;
            BankEventLogger.logButtonClick(faceStatus, getString(BankResources.StringRes.addCardClicked));
            Intent intent = new Intent(this,InputBankCardNumActivity.class);
            intent.putExtra("activity_type", activityType);
            // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's pending result to the card-number
            // screen, since this one finishes right away.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
        }else if(v.getId() == BankResources.IdRes.nextButton){
            if ("02".equals(cardType)) {
                BankEventLogger.logCardCount(checkedCount, cardAdapter.getItemCount(), getString(BankResources.StringRes.nextButtonClicked));
            } else {
                int faceStatus = faceVerifyStatus != null && faceVerifyStatus.equals(Integer.valueOf(4))?1:0;
                BankEventLogger.logButtonClick(faceStatus, getString(BankResources.StringRes.nextButtonClicked));
            }
            // The lists must be emptied before the steps run, because onAllPassed only appends to
            // them.
            checkedCards.clear();
            checkedTokenCards.clear();
            checkedRefIds.clear();
            startInterceptors();
        } else if (v.getId() == BankResources.IdRes.hintView) {
            showExitDialog();
        }
    }

    private void showExitDialog(){
        // The dialog is built once and reused; the check on isShowing prevents stacking it on
        // repeated hint taps.
        if(exitDialog == null){
            AlertDialogBuilder builder = new AlertDialogBuilder(this)
                    .setTitle(BankResources.StringRes.exitDialogTitle)
                    .setMessage(BankResources.StringRes.exitDialogMessage)
                    .setPositiveButton(BankResources.StringRes.exitDialogConfirm, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onButtonClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setButtonStyle(-1);
            exitDialog = builder;
        }
        if(exitDialog != null && !exitDialog.isShowing()){
            exitDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceVerifyEvent(FaceVerifyEvent event){
        boolean flag = event.success;
        LogUtil.i(TAG, "onFaceEvent " + flag);
        // Only a success changes the status, to 4; a failure leaves the previous value.
        if(flag){
            faceVerifyStatus = 4;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayResultEvent paymentResultEvent) {
        LogUtil.i(TAG, "onPayEvent: " + paymentResultEvent);
        // A result is set only when the card source is "1". In every case the activity then
        // finishes, unless it is already finishing or destroyed.
        if("1".equals(CardSourceHelper.getCardSource())){
            Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA_KEY_ADD_PAY_RESULT", paymentResultEvent.getResult());
            setResult(-1, intent);
        }
        if(!isFinishing() && !isDestroyed()){
            finish();
        }
    }

    @Override
    public void onBackPressed(){
        CardAdapter adapter = cardAdapter;
        // The selection count is logged on back only for "02" cards.
        if ("02".equals(cardType) && adapter != null) {
            BankEventLogger.logCardCount(checkedCount, adapter.getItemCount(), getString(BankResources.StringRes.backPressed));
        }
        super.onBackPressed();
    }

    /**
     * Holds the offered cards and tracks how many are checked. Each toggle updates the item's
     * isChecked, reports the list and count to the listener, and rebinds the row.
     */
    static class CardAdapter extends RecyclerView.Adapter<QuickBindViewHolder>{
        private final List<SpanInfo> items = new ArrayList<>();
        private final SelectionListener<SpanInfo> selectionListener;
        private int selectedCount = 0;
        private final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The row index is read from the checkIndexTag view tag; a toggle without an
                // Integer tag is ignored.
                Object tag = buttonView.getTag(BankResources.IdRes.checkIndexTag);
                if (tag instanceof Integer) {
                    int index = (Integer) tag;
                    if(isChecked){
                        // The count changes by one per call and is not bounded, so it stays
                        // correct only if each call matches a real change of state.
                        selectedCount += 1;
                    }else {
                        selectedCount -= 1;
                    }
                    items.get(index).isChecked = isChecked;
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(items, selectedCount, index);
                    }
                    // Rebinding the row brings the checkbox and the rest of the row in line with
                    // the updated item.
                    notifyItemChanged(index);
                }
            }
        };

        public CardAdapter(SelectionListener<SpanInfo> listener) {
            selectionListener = listener;
        }

        public void setItems(List<SpanInfo> data){
            // Every new item is counted as selected, matching the next button being enabled in
            // updateCardList.
            selectedCount = data.size();
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public QuickBindViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(BankResources.LayoutRes.itemQuickBind, parent, false);
            view.setAccessibilityDelegate(new View.AccessibilityDelegate());
            // A tap anywhere on the row is treated as a toggle: the listener is called with the
            // inverted checkbox state, and the rebind from notifyItemChanged then updates the row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CompoundButton checkedView = v.findViewById(BankResources.IdRes.checkBox);
                    checkListener.onCheckedChanged(checkedView, !checkedView.isChecked());
                }
            });
            return new QuickBindViewHolder(view);
        }

        @Override
        public void onBindViewHolder(QuickBindViewHolder holder, int position){
            // The listener is detached while binding, so any checked-state change made by bind
            // does not reach checkListener and change selectedCount.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.bind(items.get(position), position, getItemCount());
            holder.checkBox.setOnCheckedChangeListener(checkListener);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
