/*
 * Runs the screen for entering or editing one expense or income bill: an amount typed on a
 * built-in calculator keypad, a category chosen from a paged grid, a date and time, and a note.
 * onCreate reads the starting bill from either a parcelled BillDetail or plain string extras, then
 * builds the views, creates the presenter and fills the form. The presenter answers through the
 * BillEditContract.IView callbacks for saves and for category loads and edits. currentTab (0
 * expense, 1 income) decides which category list, adapter and selected index each handler reads.
 * All save requests pass through optional guide and reminder dialogs to saveBill, and the action
 * code they carry later decides whether the screen closes or reopens empty.
 */
package com.vivo.wallet.bookkeep;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vivo.expose.ExposeHelper;
import com.vivo.ic.BaseLib;
import com.vivo.ic.VLog;
import com.vivo.wallet.base.account.info.AccountInfo;
import com.vivo.wallet.base.component.dialog.CommonDialog;
import com.vivo.wallet.base.referrer.ReferrerHelper;
import com.vivo.wallet.base.thread.ThreadUtils;
import com.vivo.wallet.base.utils.ClickUtils;
import com.vivo.wallet.base.utils.DataCacheUtils;
import com.vivo.wallet.base.utils.DensityUtils;
import com.vivo.wallet.base.utils.FontUtils;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.base.utils.NetworkUtils;
import com.vivo.wallet.base.utils.StatusBarUtils;
import com.vivo.wallet.base.utils.ToastUtils;
import com.vivo.wallet.base.utils.WindowModeUtils;
import com.vivo.wallet.bookkeep.activity.BookKeepMainActivity;
import com.vivo.wallet.bookkeep.adapter.BillEditEventAdapter;
import com.vivo.wallet.bookkeep.bean.BillCategoryBean;
import com.vivo.wallet.bookkeep.bean.BillDetail;
import com.vivo.wallet.bookkeep.contract.BillEditContract;
import com.vivo.wallet.bookkeep.presenter.BillEditPresenter;
import com.vivo.wallet.bookkeep.utils.AmountFormatter;
import com.vivo.wallet.bookkeep.utils.AmountUtils;
import com.vivo.wallet.bookkeep.utils.AnalyticsUtils;
import com.vivo.wallet.bookkeep.utils.BillEditCache;
import com.vivo.wallet.bookkeep.utils.BillingSettings;
import com.vivo.wallet.bookkeep.utils.BookKeepGuideHelper;
import com.vivo.wallet.bookkeep.utils.CalculatorUtils;
import com.vivo.wallet.bookkeep.utils.CategoryManager;
import com.vivo.wallet.bookkeep.utils.ResourceUtils;
import com.vivo.wallet.bookkeep.utils.ThirdPartyEntryHelper;
import com.vivo.wallet.bookkeep.widget.BillKeyboardAdapter;
import com.vivo.wallet.bookkeep.widget.CategoryNameDialog;
import com.vivo.wallet.bookkeep.widget.ScrollEditText;
import com.vivo.wallet.bookkeep.widget.TabSelector;
import com.vivo.wallet.bookkeep.widget.gridlayout.BillPagerGridLayoutManager;
import com.vivo.wallet.bookkeep.widget.gridlayout.BillPagerGridSnapHelper;
import com.vivo.wallet.bookkeep.widget.gridlayout.BillViewPagerIndicator;
import com.vivo.wallet.resources.component.BaseActivity;
import com.vivo.wallet.resources.component.CustomScrollView;
import com.vivo.wallet.resources.component.datetimepicker.CommonDatePicker;
import com.vivo.wallet.resources.component.datetimepicker.CommonDatePickerDialog;
import com.vivo.wallet.resources.component.datetimepicker.CommonTimePicker;
import com.vivo.wallet.resources.component.datetimepicker.CommonTimePickerDialog;
import com.vivo.wallet.resources.utils.AccessibilityUtils;
import com.vivo.wallet.resources.utils.AppUtils;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NotesBillEditActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, BillEditContract.IView {

    /**
     * Used as the log tag, as the caller tag passed to each presenter request, and as the page
     * name reported by getPageName.
     */
    private static final String TAG = "NotesBillEditActivity";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onRestoreInstanceState; the type
     * key stores the selected category index of whichever tab is current.
     */
    private static final String SAVE_TEMP_TAB_KEY = "save_temp_tab";
    private static final String SAVE_TEMP_TYPE_KEY = "save_temp_type";
    private static final String ADD_BILL_ACTION = "com.vivo.wallet.ACTION_ADD_BILL";
    /**
     * Note length cap enforced by contentWatcher and also shown in the note hint text.
     */
    private static final int MAX_CONTENT_LENGTH = 140;
    /**
     * Upper bound for the operand after the last operator when it holds a decimal point;
     * amountWatcher only warns past it. getDataFromIntent also uses it to shorten an over-long
     * amount extra.
     */
    private static final int MAX_AMOUNT_LENGTH = 11;
    private static final int MAX_DECIMAL_DIGITS = 2;
    private static final int MAX_CATEGORY_COUNT = 30;
    /**
     * Most digits the operand after the last operator may hold when it has no decimal point;
     * amountWatcher removes the ninth digit as soon as it is typed.
     */
    private static final int MAX_TOTAL_DIGITS = 8;
    /**
     * Delay before the keypad grid comes back once the note field loses focus.
     */
    private static final long FLOATING_CHECK_DELAY = 250L;

    private TabSelector tabSelector;
    private ImageView backButton;
    private TextView saveButton;
    private EditText amountEditText;
    private View amountContainer;
    private CustomScrollView scrollView;
    private LinearLayout inputPanel;
    private GridView keyboardGrid;
    private ArrayList<Map<String, String>> keyboardItems;
    private RecyclerView categoryRecyclerView;
    private BillViewPagerIndicator pageIndicator;
    private BillPagerGridLayoutManager pagerLayoutManager;
    CategoryNameDialog categoryDialog;
    private String dateTimeText;
    private TextView dateText;
    private TextView timeText;
    private LinearLayout suggestionLayout;
    private ScrollEditText contentEditText;
    private TextView saveAndCloseButton;
    private TextView saveAndAddButton;
    private LinearLayout dateLayout;
    private LinearLayout timeLayout;

    private List<BillCategoryBean> expenseCategories;
    private List<BillCategoryBean> incomeCategories;
    private BillEditEventAdapter expenseAdapter;
    private BillEditEventAdapter incomeAdapter;

    /**
     * Bill passed in the intent bundle; when non-null and it has an id, buildBillDetail updates
     * this same object instead of creating a new one.
     */
    private BillDetail editingBill;
    /**
     * Time of the bill as shown in the date and time labels; the pickers and updateDateTime keep
     * the two in step, and buildBillDetail stores it as the create timestamp.
     */
    private long selectedTimeMillis;
    private long createTime;
    private double amountValue;
    /**
     * Positions in expenseCategories and incomeCategories; they are set by item taps and long
     * presses and reset to 0 after category edits and deletes.
     */
    private int selectedExpenseIndex;
    private int selectedIncomeIndex;

    /**
     * Set to the current moment in initPresenter and used only by formatDate to decide whether a
     * day is shown as today.
     */
    private Time currentTime;

    /**
     * 0 means expense and 1 means income; the tab selector itself uses positions 0 and 2 for the
     * same two tabs.
     */
    private int currentTab;
    private String currencyUnit;

    /**
     * Set to true at the end of the prefilled-amount path in setupBillInfo; finishWithResult then
     * skips setResult.
     */
    private boolean hasSaved = false;

    private PopupWindow tipPopup;
    private String comeFrom;

    private BillEditPresenter billPresenter;

    private CommonDialog loadingDialog;

    /**
     * Ids copied from the parcelled bill, or the global id from the detail_id extra; isNewBill
     * treats values of 0 or below as no id.
     */
    private long billGlobalUid = 0L;
    private long billLocalId = 0L;

    /**
     * While true, amountWatcher skips its checks and the next keypad digit replaces the whole
     * amount. onCreate sets it for existing bills so the prefilled amount can be retyped from
     * scratch.
     */
    private boolean clearInputOnNextKey = false;
    private boolean fromThirdParty = false;

    private BillKeyboardAdapter keyboard;
    private LinearLayout keyboardContainer;

    private AnimatorSet animatorSet;
    /**
     * Bound to the main looper; only the delayed keypad reveal in focusListener is posted here,
     * which lets removeCallbacksAndMessages(null) cancel it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour is set before super.onCreate and setContentView.
        LogUtils.d(TAG, "---onCreate---");
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bill_edit_theme_color), true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_bill_edit);
        // Evaluated once here; later save and back handlers read this cached value, while
        // setupBillInfo calls isFromExternalApp again.
        fromThirdParty = isFromExternalApp();
        getDataFromIntent();
        initViews();
        // For an existing bill the prefilled amount should be replaced by the first digit typed
        // and should not trigger the length checks. This flag is raised before setupBillInfo
        // writes that amount.
        if (!isNewBill()) {
            clearInputOnNextKey = true;
        }
        // initPresenter must run before setupBillInfo, because it creates currentTime, which
        // formatDate reads through updateDateTime.
        initPresenter();
        setupBillInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.reportPageShow();
    }

    private void initViews() {
        backButton = findViewById(R.id.back_button);
        saveButton = findViewById(R.id.save_button);
        amountEditText = findViewById(R.id.amount_edit_text);
        saveButton.setTypeface(FontUtils.getTypeface(FontUtils.TITLE_WEIGHT, FontUtils.DEFAULT_FONT));
        tabSelector = findViewById(R.id.tab_selector);
        tabSelector.setTabText(0, getString(R.string.tab_expense));
        tabSelector.setTabText(2, getString(R.string.tab_income));
        // The income listener is registered on selector position 2; switchTab and
        // onRestoreInstanceState use the same 0/2 positions.
        tabSelector.setTabClickListener(0, new NotesBillEditActivity.ExpenseTabClickListener());
        tabSelector.setTabClickListener(2, new NotesBillEditActivity.IncomeTabClickListener());
        // Posted so the widths are read after the first layout pass, when getWidth no longer
        // returns 0.
        tabSelector.post(new Runnable() {
            @Override
            public void run() {
                View topView = findViewById(R.id.top_bar);
                int topViewWidth = topView.getWidth();
                int saveButtonWidth = saveButton.getWidth();
                int backButtonWidth = backButton.getWidth();
                // The space left between the back and save buttons is split into three, so each
                // tab gets a third: a 1080 px bar with 200 px and 160 px buttons gives (1080 - 200
                // - 160) / 3 = 240 px.
                int tabWidth = (int) ((topViewWidth - saveButtonWidth - backButtonWidth) / 3.0f);
                tabSelector.setTabWidth(tabWidth);
            }
        });
        amountEditText.setCursorVisible(false);
        // The bundled din font is tried first, with the FontUtils amount weight as fallback; any
        // exception only logs and leaves the default typeface.
        try {
            Typeface typefaceDin = ResourcesCompat.getFont(BaseLib.getContext(), R.font.din);
            if (typefaceDin != null) {
                amountEditText.setTypeface(typefaceDin);
            } else {
                Typeface typeface = FontUtils.getTypeface(FontUtils.AMOUNT_WEIGHT, FontUtils.DEFAULT_FONT);
                amountEditText.setTypeface(typeface);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "setCustomTypeface din error ", e);
        }
        amountContainer = findViewById(R.id.amount_container);
        scrollView = findViewById(R.id.scroll_view);
        inputPanel = findViewById(R.id.input_panel);
        keyboardGrid = findViewById(R.id.keyboard_grid);
        keyboardGrid.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        keyboard = new BillKeyboardAdapter(this);
        keyboardItems = keyboard.getKeyItems();
        keyboardGrid.setAdapter(keyboard);
        keyboard.setOnKeyClickListener(keyboardItemListener);
        String referrerStr = BillingSettings.getReferrer(this);
        LogUtils.d(TAG, "<initResources>, referrerStr: " + referrerStr);
        // When the referrer names the multi-window package, the whole input panel, keypad
        // included, is hidden. In every other case the system keyboard is suppressed so the amount
        // is typed on the built-in keypad.
        if (referrerStr != null && referrerStr.contains("com.vivo.smartmultiwindow")) {
            inputPanel.setVisibility(View.GONE);
        } else {
            hideSystemKeyboard(amountEditText);
        }
        suggestionLayout = findViewById(R.id.suggestion_layout);
        suggestionLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.suggestion_background));
        saveAndCloseButton = findViewById(R.id.save_and_close_button);
        saveAndAddButton = findViewById(R.id.save_and_add_button);
        saveAndCloseButton.setOnClickListener(this);
        saveAndAddButton.setOnClickListener(this);
        saveAndCloseButton.setTypeface(null, Typeface.BOLD);
        saveAndAddButton.setTypeface(null, Typeface.BOLD);
        // Only builds the panel's slide-in animation; it is started later by focusListener when
        // the note field loses focus.
        startEntranceAnimation();
        amountEditText.setFocusable(true);
        amountEditText.setFocusableInTouchMode(true);
        // The amount field takes focus first, so focusListener applies the focused container
        // height from the start.
        amountEditText.requestFocus();
        amountEditText.addTextChangedListener(amountWatcher);
        amountEditText.setOnFocusChangeListener(focusListener);
        contentEditText = findViewById(R.id.content_edit_text);
        // The hint is the base hint followed by the limit text formatted with 140.
        contentEditText.setHint(getResources().getString(R.string.content_hint) + getResources().getString(R.string.content_hint_limit, MAX_CONTENT_LENGTH));
        contentEditText.setOnFocusChangeListener(focusListener);
        contentEditText.addTextChangedListener(contentWatcher);
        timeText = findViewById(R.id.time_text);
        dateText = findViewById(R.id.date_text);
        dateLayout = findViewById(R.id.date_layout);
        timeLayout = findViewById(R.id.time_layout);
        dateLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        keyboardContainer = findViewById(R.id.keyboard_container);
        // Must run after keyboardContainer and the other views are found, and before
        // setupBillInfo, which relies on the adapters and layout manager created there.
        initRecyclerView();
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        if (BillingSettings.sUseThemeColorText) {
            amountEditText.setHintTextColor(getResources().getColor(R.color.bill_edit_theme_color));
            amountEditText.setTextColor(getResources().getColor(R.color.bill_edit_theme_color));
            contentEditText.setTextColor(getResources().getColor(R.color.bill_edit_theme_color));
        }
        View rootView = findViewById(R.id.root_view);
        // Pads the root view for the navigation bar; the second argument is passed as 0.
        BillingSettings.applyNavigationBarPadding(rootView, 0);
    }

    private void initRecyclerView() {
        categoryRecyclerView = findViewById(R.id.category_recycler_view);
        // Any scroll listeners already on the list are removed first, so this exposure listener is
        // the only one; exposure is reported once scrolling settles.
        categoryRecyclerView.clearOnScrollListeners();
        categoryRecyclerView.setNestedScrollingEnabled(false);
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ExposeHelper.onScrollIdle(recyclerView);
                }
            }
        });
        // The same layout manager serves both adapters, so page indicator setup is repeated after
        // each adapter swap.
        pagerLayoutManager = new BillPagerGridLayoutManager(this, 2, 5, 1);
        pageIndicator = findViewById(R.id.page_indicator);
        pageIndicator.setupWithLayoutManager(pagerLayoutManager);
        categoryRecyclerView.setLayoutManager(pagerLayoutManager);
        BillPagerGridSnapHelper pagerSnapHelper = new BillPagerGridSnapHelper();
        // RecyclerView's SnapHelper throws IllegalStateException when a fling listener is already
        // set, so it is cleared before attaching. A failure is still caught, and the grid then
        // just scrolls without snapping.
        categoryRecyclerView.setOnFlingListener(null);
        try {
            pagerSnapHelper.attachToRecyclerView(categoryRecyclerView);
        } catch (Exception e) {
            VLog.e(TAG, "attachToRecyclerView error " + e.getMessage());
        }
        // Only the expense adapter is attached now; the income adapter is built with its listeners
        // but shown only after switchTab, refreshCategoryAdapter or a restore swaps it in.
        expenseCategories = CategoryManager.getInstance().getExpenseCategories();
        expenseAdapter = new BillEditEventAdapter(this, expenseCategories);
        categoryRecyclerView.setAdapter(expenseAdapter);
        expenseAdapter.setOnItemSelectListener(position -> setSelectedExpenseIndex(position));
        expenseAdapter.setOnAddClickListener(() -> onAddExpenseCategory());
        // A long press reports the item position and its screen location, which showEditPopup uses
        // to place the edit or delete popup.
        expenseAdapter.setOnItemLongClickListener((position, rect) -> onExpenseCategoryClicked(position, rect));
        incomeCategories = CategoryManager.getInstance().getIncomeCategories();
        incomeAdapter = new BillEditEventAdapter(this, incomeCategories);
        incomeAdapter.setOnItemSelectListener(position -> setSelectedIncomeIndex(position));
        incomeAdapter.setOnAddClickListener(() -> onAddIncomeCategory());
        incomeAdapter.setOnItemLongClickListener((position, rect) -> onIncomeCategoryClicked(position, rect));
    }

    private void setSelectedExpenseIndex(int index) {
        selectedExpenseIndex = index;
    }

    private void onAddExpenseCategory() {
        List<BillCategoryBean> customCategories = CategoryManager.getInstance().getCustomCategories();
        // The cap of 30 is checked against the full custom-category list returned by
        // CategoryManager, not against expense entries alone; the income handler below checks the
        // same list.
        if (customCategories != null && customCategories.size() >= MAX_CATEGORY_COUNT) {
            ToastUtils.show(R.string.category_count_limit);
        } else {
            showCategoryDialog();
        }
    }

    private void onExpenseCategoryClicked(int position, int[] location) {
        // The index is stored even when the category cannot be edited, so the later edit or delete
        // popup actions read this position.
        selectedExpenseIndex = position;
        boolean isLocalCategory = CategoryManager.getInstance().isCustomCategory(expenseCategories.get(position).getCategoryName(), 0);
        // Only custom categories at a valid adapter position get the popup; built-in ones show a
        // toast instead. Tab code 0 selects the expense set in CategoryManager.
        if (isLocalCategory && position < expenseAdapter.getItemCount()) {
            showEditPopup(location);
        } else if (!isLocalCategory) {
            ToastUtils.show(getString(R.string.category_not_editable));
        }
    }

    private void setSelectedIncomeIndex(int index) {
        selectedIncomeIndex = index;
    }

    private void onAddIncomeCategory() {
        List<BillCategoryBean> customCategories = CategoryManager.getInstance().getCustomCategories();
        if (customCategories != null && customCategories.size() >= MAX_CATEGORY_COUNT) {
            ToastUtils.show(R.string.category_count_limit);
        } else {
            showCategoryDialog();
        }
    }

    private void onIncomeCategoryClicked(int position, int[] location) {
        selectedIncomeIndex = position;
        // Same as the expense handler, with tab code 1 for the income set.
        boolean isLocalCategory = CategoryManager.getInstance().isCustomCategory(incomeCategories.get(position).getCategoryName(), 1);
        if (isLocalCategory && position < incomeAdapter.getItemCount()) {
            showEditPopup(location);
        } else if (!isLocalCategory) {
            ToastUtils.show(getString(R.string.category_not_editable));
        }
    }

    private void showEditCategoryDialog(final String content) {
        // One dialog object is shared by rename and add; reset refills it, and the confirm
        // listener is replaced on each call so it always acts on the current request.
        if (categoryDialog == null) {
            categoryDialog = new CategoryNameDialog(this, content);
        } else {
            categoryDialog.reset(this, content);
        }
        categoryDialog.setOnConfirmListener(new CategoryNameDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String text) {
                if (currentTab == 0) {
                    // A rename sends the old name, the new text and the item's event code for the
                    // current tab. Duplicate names are refused locally before any presenter call;
                    // the result arrives in onCategoryEdited.
                    if (selectedExpenseIndex < expenseCategories.size()) {
                        if (CategoryManager.getInstance().isCategoryExist(text, currentTab)) {
                            ToastUtils.show(R.string.category_exists);
                        } else {
                            billPresenter.saveCategory(TAG, expenseCategories.get(selectedExpenseIndex).getCategoryName(),
                                    text, expenseCategories.get(selectedExpenseIndex).getEventCode(), 0);
                        }
                    }
                } else if (currentTab == 1) {
                    if (selectedIncomeIndex < incomeCategories.size()) {
                        if (CategoryManager.getInstance().isCategoryExist(text, currentTab)) {
                            ToastUtils.show(R.string.category_exists);
                        } else {
                            billPresenter.saveCategory(TAG, incomeCategories.get(selectedIncomeIndex).getCategoryName(),
                                    text, incomeCategories.get(selectedIncomeIndex).getEventCode(), 1);
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        });
        categoryDialog.show();
    }

    private void showCategoryDialog() {
        if (categoryDialog == null) {
            categoryDialog = new CategoryNameDialog(this);
        } else {
            categoryDialog.reset(this, "");
        }
        categoryDialog.setOnConfirmListener(new CategoryNameDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String text) {
                if (currentTab == 0) {
                    if (CategoryManager.getInstance().isCategoryExist(text, currentTab)) {
                        ToastUtils.show(R.string.category_exists);
                    } else {
                        // A new category is sent with an empty old name and an empty event code,
                        // which is how this request differs from a rename.
                        billPresenter.saveCategory(TAG, "", text, "", 0);
                    }
                } else {
                    if (CategoryManager.getInstance().isCategoryExist(text, currentTab)) {
                        ToastUtils.show(R.string.category_exists);
                    } else {
                        billPresenter.saveCategory(TAG, "", text, "", 1);
                    }
                }
            }

            @Override
            public void onCancel() {
                // On cancel the stored selection is reapplied and the adapter redrawn, so the grid
                // again highlights the category chosen before the add tile was tapped.
                if (currentTab == 0) {
                    expenseAdapter.setSelectedPosition(selectedExpenseIndex);
                    expenseAdapter.notifyDataSetChanged();
                } else {
                    incomeAdapter.setSelectedPosition(selectedIncomeIndex);
                    incomeAdapter.notifyDataSetChanged();
                }
            }
        });
        categoryDialog.show();
    }

    private void showEditPopup(int[] location) {
        // A location needs both x and y; anything shorter is ignored.
        if (location == null || location.length < 2) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_category_edit, null);
        // The popup and its click listeners are created once; the Edit and Delete taps go to
        // onClick under the popup_edit and popup_delete ids.
        if (tipPopup == null) {
            tipPopup = new PopupWindow(contentView);
            tipPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            tipPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            tipPopup.setOutsideTouchable(true);
            TextView editTextView = contentView.findViewById(R.id.popup_edit);
            TextView deleteTextView = contentView.findViewById(R.id.popup_delete);
            editTextView.setOnClickListener(this);
            deleteTextView.setOnClickListener(this);
        }
        if (NetworkUtils.isActivityValid(this) && !tipPopup.isShowing()) {
            // For a press in the left half the popup opens 20 dp to the right of the touch point,
            // otherwise 170 dp to its left, and always 22 dp above it. On a 1080 px wide screen, x
            // = 300 is below 540 and counts as left.
            if (isPopupOnLeft(location)) {
                tipPopup.showAtLocation(categoryRecyclerView,
                        Gravity.NO_GRAVITY,
                        location[0] + AccessibilityUtils.dp2px(BaseLib.getContext(), 20.0f),
                        location[1] - AccessibilityUtils.dp2px(BaseLib.getContext(), 22.0f));
            } else {
                tipPopup.showAtLocation(categoryRecyclerView,
                        Gravity.NO_GRAVITY,
                        location[0] - AccessibilityUtils.dp2px(BaseLib.getContext(), 170.0f),
                        location[1] - AccessibilityUtils.dp2px(BaseLib.getContext(), 22.0f));
            }
        }
    }

    private boolean isPopupOnLeft(int[] location) {
        return location[0] < DensityUtils.getScreenWidth(BaseLib.getContext()) / 2;
    }

    private void startEntranceAnimation() {
        // Measuring with unspecified specs gives the panel's natural height before layout has run,
        // so the slide can start exactly one panel height below its final position.
        inputPanel.measure(0, 0);
        int panelHeight = inputPanel.getMeasuredHeight();
        PathInterpolator bezierInterpolator = new PathInterpolator(0.3f, 0.977f, 0.32f, 1f);
        // Slides the panel up over 300 ms while it fades in over 150 ms; both play together from
        // the same set with the same curve.
        ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(inputPanel, "translationY", panelHeight, 0f).setDuration(300);
        translateAnimation.setInterpolator(bezierInterpolator);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(inputPanel, "alpha", 0f, 1f).setDuration(150);
        alphaAnimation.setInterpolator(bezierInterpolator);
        animatorSet = new AnimatorSet();
        animatorSet.play(translateAnimation);
        animatorSet.play(alphaAnimation);
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            LogUtils.i(TAG, "getDataFromIntent intent is null");
            return;
        }
        try {
            // Two input forms exist: a bundle holding a parcelled bill to edit, or separate string
            // extras describing an amount to prefill.
            comeFrom = intent.getStringExtra("come_from");
            Bundle bundle = intent.getBundleExtra("bill_bundle_key");
            if (bundle != null && bundle.containsKey("bill_key")) {
                editingBill = bundle.getParcelable("bill_key");
                // A bundle whose parcel is null leaves every id at 0, so isNewBill treats the
                // screen as a new bill.
                if (editingBill == null) {
                    return;
                }
                billGlobalUid = editingBill.getGlobalUid();
                billLocalId = editingBill.getLocalId();
            } else {
                String detailId = intent.getStringExtra("detail_id");
                if (!TextUtils.isEmpty(detailId)) {
                    // Only the global id comes from this path; editingBill stays null, so the bill
                    // is still built as new but carries this id.
                    billGlobalUid = Long.parseLong(detailId);
                }
                String currentData = intent.getStringExtra("currency_data");
                if (!TextUtils.isEmpty(currentData)) {
                    // An over-long amount string is shortened before parsing. A malformed number
                    // throws into the catch below, which keeps any fields already read and leaves
                    // the rest at their defaults.
                    if (currentData.length() > MAX_AMOUNT_LENGTH) {
                        currentData = currentData.substring(0, MAX_AMOUNT_LENGTH + 1);
                    }
                    amountValue = Double.parseDouble(currentData);
                }
                String createTimeStr = intent.getStringExtra("create_time");
                if (!TextUtils.isEmpty(createTimeStr)) {
                    createTime = Long.parseLong(createTimeStr);
                }
                currencyUnit = intent.getStringExtra("currency_unit");
                String ioType = intent.getStringExtra("io_ty");
                if (!TextUtils.isEmpty(ioType)) {
                    // io_ty is parsed straight into currentTab, so it is expected to be 0 or 1.
                    currentTab = Integer.parseInt(ioType);
                }
                LogUtils.i(TAG, "getDataFromIntent billInfo, mComeFrom: " + comeFrom
                        + ", detailId: " + detailId + ", currentData:" + currentData
                        + ", createTime: " + createTimeStr + ", mCurrencyUnit: "
                        + currencyUnit + ", mCurrentTab: " + currentTab);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromIntent error: ", e);
        }
    }

    private boolean isNewBill() {
        // A bill counts as new when nothing was parcelled, or when the parcelled bill has neither
        // a global nor a local id above 0.
        return editingBill == null || (billGlobalUid <= 0 && billLocalId <= 0);
    }

    private void setKeyboardVisible(EditText editText, boolean visible) {
        if (editText == null) {
            return;
        }
        // Returns quietly when the field or the input method service is missing. Shows or hides
        // the soft keyboard for that field's window.
        InputMethodManager imm = (InputMethodManager) BaseLib.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (visible) {
            imm.showSoftInput(editText, 0);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    // Keeps the system keyboard hidden so the built-in bill keyboard is used for the amount
    private void hideSystemKeyboard(EditText editText) {
        // Besides the window soft-input mode, setShowSoftInputOnFocus(false) is called through
        // reflection so focusing the field does not raise the keyboard; failures are only logged.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception e) {
            LogUtils.w(TAG, "hideSystemInputKeyBoard error: " + e);
        }
    }

    private void initPresenter() {
        // Both category lists are requested right away; the answers arrive in onCategoriesLoaded.
        billPresenter = new BillEditPresenter(this);
        currentTime = new Time();
        currentTime.setToNow();
        billPresenter.loadCategories(TAG, 0);
        billPresenter.loadCategories(TAG, 1);
    }

    private void setupBillInfo() {
        // The row holding the save-and-close and save-and-add buttons shows only when the screen
        // was opened from another app.
        keyboardContainer.setVisibility(isFromExternalApp() ? View.VISIBLE : View.GONE);
        // Callers other than the two listed packages get the normal path: today's time for a new
        // bill, or the stored bill's fields. The date and time text is captured afterwards so
        // saveBill can tell whether the user changed it.
        if (!"com.android.mms".equals(comeFrom) && !"com.vivo.wallet.housekeeper".equals(comeFrom)) {
            if (isNewBill()) {
                LogUtils.d(TAG, "this is new page.");
                updateDateTime(System.currentTimeMillis());
            } else {
                fillBillDetail(editingBill);
            }
            dateTimeText = formatDateTime(dateText, timeText);
            return;
        }
        // On the prefill path an amount of 0 means the extra was missing or unparsable, so only a
        // toast is shown and the field stays empty.
        if (amountValue == 0.0) {
            ToastUtils.show(R.string.sms_amount_empty);
        } else {
            amountEditText.setText(AmountFormatter.EDIT_FORMAT.format(amountValue), TextView.BufferType.EDITABLE);
            // The large-amount warning applies only to the first listed package, with a threshold
            // read from cache that defaults to 10000.
            float threshold = DataCacheUtils.getFloat("book_keep_large_amount_threshold_cache_key", 10000.0f, true);
            if ("com.android.mms".equals(comeFrom) && amountValue > threshold) {
                showLargeAmountDialog();
            }
            amountEditText.setSelection(amountEditText.getText().length());
            // When a unit is given and differs from the yuan string, the original amount plus its
            // unit is copied into the note, since the saved currency type is fixed.
            if (!TextUtils.isEmpty(currencyUnit)
                    && !getResources().getString(R.string.currency_unit_yuan).equals(currencyUnit)) {
                contentEditText.setText(AmountFormatter.DISPLAY_FORMAT.format(amountValue) + currencyUnit);
            }
        }
        // createTime stays 0 when no create_time extra was given. dateTimeText is never set on
        // this path, so saveBill's changed-time flag stays false.
        updateDateTime(createTime);
        refreshCategoryAdapter();
        // Marks the screen so finishWithResult does not set RESULT_OK for this prefilled entry.
        hasSaved = true;
    }

    private void showLargeAmountDialog() {
        // The dialog is built once and reused; it closes only through its button or back, not by
        // touching outside.
        if (loadingDialog == null) {
            loadingDialog = new CommonDialog(this);
            loadingDialog.setDialogMessage(getString(R.string.large_amount_tip));
            loadingDialog.setSingleButton(getString(R.string.i_know), view -> dismissLargeAmountDialog(view));
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.buildDialog();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLargeAmountDialog(View view) {
        loadingDialog.dismiss();
    }

    // True when opened from another app rather than the launcher or the wallet itself
    public boolean isFromExternalApp() {
        String callingPackage = ReferrerHelper.getLastReferrer();
        // An empty referrer counts as not external.
        return !TextUtils.isEmpty(callingPackage) && !"com.bbk.launcher2".equals(callingPackage)
                && !callingPackage.startsWith("com.vivo.wallet");
    }

    /**
     * Joins the trimmed date and time labels with one space; saveBill compares this string with
     * dateTimeText to detect a changed time.
     */
    public String formatDateTime(TextView dateTextView, TextView timeTextView) {
        if (dateTextView != null && timeTextView != null) {
            return dateTextView.getText().toString().trim() + " " + timeTextView.getText().toString().trim();
        }
        return "";
    }

    private void refreshCategoryAdapter() {
        if (currentTab == 0) {
            // The category index is looked up with an empty name; expense keeps the selector as it
            // is, while income also moves the selector to position 2.
            selectedExpenseIndex = CategoryManager.getInstance().getCategoryIndex("", 0);
            expenseAdapter.setSelectedPosition(selectedExpenseIndex);
            pageIndicator.setupWithLayoutManager(pagerLayoutManager);
            categoryRecyclerView.swapAdapter(expenseAdapter, false);
        } else {
            selectedIncomeIndex = CategoryManager.getInstance().getCategoryIndex("", 1);
            incomeAdapter.setSelectedPosition(selectedIncomeIndex);
            tabSelector.setSelectorTab(2);
            categoryRecyclerView.swapAdapter(incomeAdapter, false);
            pageIndicator.setupWithLayoutManager(pagerLayoutManager);
        }
    }

    private void fillBillDetail(BillDetail bill) {
        if (bill == null) {
            return;
        }
        updateDateTime(bill.getCreateTimestamp());
        // Bill type 0 is expense; the other tab's index is reset to 0 so a later tab switch starts
        // from its first category.
        if (bill.getBillType() == 0) {
            selectedExpenseIndex = CategoryManager.getInstance().getCategoryIndex(bill.getEventName(), 0);
            selectedIncomeIndex = 0;
            expenseAdapter.setSelectedPosition(selectedExpenseIndex);
        } else {
            selectedIncomeIndex = CategoryManager.getInstance().getCategoryIndex(bill.getEventName(), 1);
            selectedExpenseIndex = 0;
            incomeAdapter.setSelectedPosition(selectedIncomeIndex);
        }
        // switchTab clears the note field, so the bill's note must be written after this call or
        // it would be wiped.
        switchTab(bill.getBillType());
        if (amountEditText != null) {
            // Formatting with US symbols fixes the decimal separator to "."; the grouping commas
            // are then removed, so 1234.5 becomes "1,234.50" and then "1234.50".
            DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00", symbols);
            LogUtils.d(TAG, "updateBillInfo mAmountEditText.getText()" + amountEditText.getText()
                    + "  " + decimalFormat.format(AmountUtils.parseDouble(bill.getCurrentData())));
            String amountString = decimalFormat.format(AmountUtils.parseDouble(bill.getCurrentData())).replace(",", "");
            amountEditText.setText(amountString, TextView.BufferType.EDITABLE);
            amountEditText.setSelection(amountEditText.getText().length());
        }
        if (!TextUtils.isEmpty(bill.getBillContent())) {
            contentEditText.setText(bill.getBillContent(), TextView.BufferType.EDITABLE);
        }
    }

    private void updateDateTime(long timestamp) {
        // The timestamp is stored first so the pickers open on it even when the labels are
        // missing.
        selectedTimeMillis = timestamp;
        if (timeText != null) {
            timeText.setText(BillingSettings.formatTime(BaseLib.getContext(), timestamp));
        }
        if (dateText != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            // Calendar months start at 0; formatDate adds 1 for display.
            dateText.setText(formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
        }
    }

    /**
     * targetTab 1 maps to selector position 2; any other value is treated as expense.
     */
    private void switchTab(int targetTab) {
        int selectedColor = ResourceUtils.getColor(R.color.tab_selected_text);
        int defaultColor = ResourceUtils.getColor(R.color.tab_normal_text);
        currentTab = targetTab;
        if (targetTab == 1) {
            tabSelector.setSelectorTab(2);
            tabSelector.setTabTextColor(0, defaultColor);
            tabSelector.setTabTextColor(2, selectedColor);
        } else {
            tabSelector.setSelectorTab(0);
            tabSelector.setTabTextColor(0, selectedColor);
            tabSelector.setTabTextColor(2, defaultColor);
        }
        // The note is cleared on every tab switch.
        contentEditText.setText("");
        if (targetTab == 0) {
            categoryRecyclerView.swapAdapter(expenseAdapter, false);
            pageIndicator.setupWithLayoutManager(pagerLayoutManager);
        } else {
            categoryRecyclerView.swapAdapter(incomeAdapter, false);
            pageIndicator.setupWithLayoutManager(pagerLayoutManager);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Repeated fast taps on the same view id are dropped before any action.
        if (ClickUtils.isFastClick(viewId)) {
            return;
        }
        // All three save buttons share this path: the first-use guide takes priority, then the
        // notification reminder for callers from other apps, then a direct save. The button type
        // later tells onSaveBillResult whether to close or restart.
        if (R.id.save_and_close_button == viewId || R.id.save_and_add_button == viewId || R.id.save_button == viewId) {
            LogUtils.i(TAG, "updateBill mComeFrom " + comeFrom + " mIsFromThirdParty " + fromThirdParty);
            if (BookKeepGuideHelper.needShowGuide()) {
                BookKeepGuideHelper.getInstance().showGuide(this, comeFrom);
            } else if (fromThirdParty && ThirdPartyEntryHelper.shouldShowGuide(false)) {
                int buttonType = getButtonType(viewId);
                checkDailyRemindThenSave(buttonType);
            } else {
                saveBill(amountEditText.getText().toString().trim(), getButtonType(viewId));
            }
        } else if (R.id.back_button == viewId) {
            // The back button and onBackPressed behave alike: callers from other apps may get a
            // retain dialog instead of leaving.
            if (fromThirdParty && ThirdPartyEntryHelper.shouldShowGuide(true)) {
                ThirdPartyEntryHelper.showRetainDialog(this);
            } else if (!isFinishing()) {
                finish();
            }
        } else if (R.id.date_layout == viewId) {
            // The soft keyboard is hidden before a picker dialog opens.
            setKeyboardVisible(contentEditText, false);
            showDatePicker();
        } else if (R.id.time_layout == viewId) {
            setKeyboardVisible(contentEditText, false);
            showTimePicker();
        } else if (R.id.popup_edit == viewId) {
            if (tipPopup != null && tipPopup.isShowing()) {
                tipPopup.dismiss();
            }
            // The selected index comes from the long press that opened the popup.
            if (currentTab == 0) {
                showEditCategoryDialog(expenseCategories.get(selectedExpenseIndex).getCategoryName());
            } else {
                showEditCategoryDialog(incomeCategories.get(selectedIncomeIndex).getCategoryName());
            }
        } else if (R.id.popup_delete == viewId) {
            if (currentTab == 0) {
                // Deletion sends the category name and event code for the current tab;
                // onCategoryDeleted handles the reply.
                billPresenter.deleteCategory(TAG, expenseCategories.get(selectedExpenseIndex).getCategoryName(),
                        expenseCategories.get(selectedExpenseIndex).getEventCode(), 0);
            } else {
                billPresenter.deleteCategory(TAG, incomeCategories.get(selectedIncomeIndex).getCategoryName(),
                        incomeCategories.get(selectedIncomeIndex).getEventCode(), 1);
            }
        }
    }

    /**
     * Maps the bottom and top save buttons to action codes 5, 4 and 3; the keypad uses 1 and 2
     * directly. Any other id gives -1.
     */
    private int getButtonType(int viewId) {
        if (R.id.save_and_close_button == viewId) {
            return 5;
        }
        if (R.id.save_and_add_button == viewId) {
            return 4;
        }
        if (R.id.save_button == viewId) {
            return 3;
        }
        return -1;
    }

    private boolean isDifferentNonEmpty(String a, String b) {
        // True only when both strings are non-empty and differ, so an unset dateTimeText never
        // counts as a change.
        return !TextUtils.isEmpty(a) && !TextUtils.isEmpty(b) && !a.equals(b);
    }

    @Override
    public void onSaveBillResult(boolean success, int action) {
        // Actions 2, 3 and 5 close the screen, and for the widget caller the main bookkeeping
        // screen is opened with the bf extra. Actions 1 and 4 open a fresh entry screen instead.
        if (3 == action || 2 == action || 5 == action) {
            finishWithResult();
            if ("com.vivo.wallet.appwidget".equals(comeFrom)) {
                try {
                    Intent intent = new Intent(this, BookKeepMainActivity.class);
                    intent.putExtra("bf", "1");
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtils.e(TAG, "error:", e);
                }
            }
        } else if (1 == action || 4 == action) {
            startNewBill();
        }
        BillingSettings.onBillSaved(this);
    }

    @Override
    public void onCategoriesLoaded(List<BillCategoryBean> categories, int tabType) {
        // The list passed in is not used; the field's list is refilled in place from
        // CategoryManager, keeping the same object that was handed to the adapter's constructor.
        if (categories != null) {
            if (tabType == 0) {
                expenseCategories.clear();
                expenseCategories.addAll(CategoryManager.getInstance().getExpenseCategories());
                expenseAdapter.notifyDataSetChanged();
            } else {
                incomeCategories.clear();
                incomeCategories.addAll(CategoryManager.getInstance().getIncomeCategories());
                incomeAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCategoryEdited(String returnCode, String returnMessage, String category, String iconPath) {
        // The toast is shown for any result; only return code "0" updates the grid.
        ToastUtils.show(returnMessage);
        if ("0".equals(returnCode)) {
            if (categoryDialog != null) {
                categoryDialog.dismiss();
            }
            if (currentTab == 0) {
                expenseCategories.clear();
                expenseCategories.addAll(CategoryManager.getInstance().getExpenseCategories());
                if (!TextUtils.isEmpty(iconPath)) {
                    // A non-empty icon path triggers a removal notice at the old position before
                    // the insert at 0. In both cases selection moves to the first item and the
                    // pager returns to page 0.
                    expenseAdapter.notifyItemRemoved(selectedExpenseIndex);
                }
                selectedExpenseIndex = 0;
                expenseAdapter.setSelectedPosition(0);
                expenseAdapter.notifyItemInserted(0);
            } else {
                incomeCategories.clear();
                incomeCategories.addAll(CategoryManager.getInstance().getIncomeCategories());
                if (!TextUtils.isEmpty(iconPath)) {
                    incomeAdapter.notifyItemRemoved(selectedIncomeIndex);
                }
                selectedIncomeIndex = 0;
                incomeAdapter.setSelectedPosition(0);
                incomeAdapter.notifyItemInserted(0);
            }
            pagerLayoutManager.scrollToPage(0);
        }
    }

    @Override
    public void onCategoryDeleted(String returnCode, String returnMessage) {
        ToastUtils.show(returnMessage);
        if ("0".equals(returnCode)) {
            if (tipPopup != null && tipPopup.isShowing()) {
                tipPopup.dismiss();
            }
            if (currentTab == 0) {
                expenseCategories.clear();
                expenseCategories.addAll(CategoryManager.getInstance().getExpenseCategories());
                // After a delete the first category becomes the selection; the removal is
                // announced at the old index before that index is reset.
                expenseAdapter.setSelectedPosition(0);
                expenseAdapter.notifyItemRemoved(selectedExpenseIndex);
                selectedExpenseIndex = 0;
            } else {
                incomeCategories.clear();
                incomeCategories.addAll(CategoryManager.getInstance().getIncomeCategories());
                incomeAdapter.setSelectedPosition(0);
                incomeAdapter.notifyItemRemoved(selectedIncomeIndex);
                selectedIncomeIndex = 0;
            }
        }
    }

    private void saveBill(String amountText, int buttonType) {
        AnalyticsUtils.reportSaveClick(buttonType);
        // The text may be an expression such as "12+3"; it is evaluated first, and the
        // "over_the_limit" marker clears the field and stops the save.
        String calculated = CalculatorUtils.calculate(amountText);
        if (isOverLimit(calculated)) {
            amountEditText.setText("");
            return;
        }
        String formatted = CalculatorUtils.formatResult(calculated);
        // The formatted result is written back before the sign check, so the user sees the
        // negative total that was refused.
        amountEditText.setText(formatted);
        if (formatted.startsWith("-")) {
            LogUtils.w(TAG, "isSaveBill : result num a negative number, return!");
            ToastUtils.show(R.string.amount_negative);
            return;
        }
        BillDetail bill = buildBillDetail(formatted);
        // The last flag tells the presenter whether the date or time text differs from the text
        // captured in setupBillInfo.
        billPresenter.saveBill(TAG, bill, isNewBill(), buttonType,
                isDifferentNonEmpty(dateTimeText, formatDateTime(dateText, timeText)));
    }

    private void checkDailyRemindThenSave(int buttonType) {
        boolean userConfirmed = BookKeepGuideHelper.isDailyNotifyChecked();
        boolean notificationEnabled = AppUtils.getInstance().isNotificationsEnabledForPackage("com.vivo.wallet");
        LogUtils.i(TAG, "showDailyRemindGuideDialog isDailyNotifyChecked: "
                + userConfirmed + " isSettingNotifyEnabled " + notificationEnabled);
        // The dialog is skipped only when the daily reminder was accepted and notifications are
        // enabled for the package.
        if (userConfirmed && notificationEnabled) {
            saveBill(amountEditText.getText().toString().trim(), buttonType);
            return;
        }
        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogTitle(getString(R.string.daily_remind_title)).setDialogMessage(getString(R.string.daily_remind_message));
        String positiveLabel = getString(R.string.daily_remind_open);
        // Opening the settings closes the dialog and does not save; the bill is saved only through
        // the skip button.
        dialog.setPositiveButton(positiveLabel, new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(NotesBillEditActivity.this, NotificationManagerSettingActivity.class);
                intent.putExtra("extra_is_daily_alarm_key", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                AnalyticsUtils.reportDailyRemindClick(positiveLabel);
            }
        });
        String negativeLabel = getString(R.string.daily_remind_skip);
        dialog.setNegativeButton(negativeLabel, new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                saveBill(amountEditText.getText().toString().trim(), buttonType);
                AnalyticsUtils.reportDailyRemindClick(negativeLabel);
            }
        });
        dialog.setCancelable(false);
        dialog.buildDialog();
        if (!dialog.isShowing()) {
            dialog.show();
            // The moment the reminder was shown is cached, alongside the show report.
            DataCacheUtils.putLong("book_keep_show_daily_remind_dia_cache_key", System.currentTimeMillis(), true);
            AnalyticsUtils.reportDailyRemindShow();
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    private boolean isOverLimit(String amount) {
        // "over_the_limit" is the marker string CalculatorUtils returns in place of a number;
        // other strings pass.
        if ("over_the_limit".equals(amount)) {
            ToastUtils.show(R.string.amount_over_limit);
            return true;
        }
        return false;
    }

    private BillDetail buildBillDetail(String amount) {
        BillDetail bill;
        // New bills get the stored ids and the manual source. Existing bills reuse the parcelled
        // object, so its fields are changed in place.
        if (isNewBill()) {
            bill = new BillDetail();
            bill.setLocalId(billLocalId);
            bill.setGlobalUid(billGlobalUid);
            bill.setBillSource("manual");
        } else {
            bill = editingBill;
        }
        bill.setOpenId(AccountInfo.getOpenId());
        bill.setUid(AccountInfo.getUid(BaseLib.getContext()));
        if (currentTab == 0) {
            // An out-of-range selection falls back to the first category, so the tab's category
            // list must hold at least one entry here.
            if (selectedExpenseIndex < 0 || selectedExpenseIndex >= expenseCategories.size()) {
                LogUtils.w(TAG, "SaveBillTask getBillDetail, mSelectCategory: " + selectedExpenseIndex);
                selectedExpenseIndex = 0;
            }
            bill.setEventName(expenseCategories.get(selectedExpenseIndex).getCategoryName());
        } else {
            if (selectedIncomeIndex < 0 || selectedIncomeIndex >= incomeCategories.size()) {
                LogUtils.w(TAG, "SaveBillTask getBillDetail, mSelectIncomeCategory: " + selectedIncomeIndex);
                selectedIncomeIndex = 0;
            }
            bill.setEventName(incomeCategories.get(selectedIncomeIndex).getCategoryName());
        }
        bill.setCurrentType("vnd.android.cursor.dir/cny");
        bill.setCreateTimestamp(selectedTimeMillis);
        bill.setBillType(currentTab);
        // An empty amount is stored as "0".
        bill.setCurrentData(TextUtils.isEmpty(amount) ? "0" : amount);
        bill.setUpdateTimestamp(System.currentTimeMillis());
        bill.setBillContent(contentEditText.getText().toString());
        return bill;
    }

    private void finishWithResult() {
        // In a floating window outside multi-window mode, the whole task is finished via
        // finishAffinity and no result is set.
        if (BillingSettings.isFloatingWindow(this) && !WindowModeUtils.isInMultiWindowMode(this)) {
            LogUtils.d(TAG, "is Floating Window, finishAffinity");
            finishAffinity();
            return;
        }
        if (!hasSaved) {
            setResult(RESULT_OK, new Intent());
        }
        // finish is posted to the main thread, so it also works when the presenter reports from
        // another thread.
        ThreadUtils.runOnMain(() -> {
            finish();
        });
    }

    private void startNewBill() {
        // A new instance is started with the add action before this one finishes, giving an empty
        // form.
        Intent intent = new Intent(this, NotesBillEditActivity.class);
        intent.setAction(ADD_BILL_ACTION);
        startActivity(intent);
        BillingSettings.onNewBillStarted((Context) this);
        finish();
    }

    private void makeAmountPositive() {
        String content = amountEditText.getText().toString();
        // Only a plain number is changed; an expression with an operator is left as it is. In
        // either of those cases the category pager still goes back to page 0 whenever the text is
        // a number.
        if (CalculatorUtils.isNumber(content)) {
            if (content.startsWith("-")) {
                LogUtils.d(TAG, "changeToPositive : result num a negative number, change to positive!");
                String positiveAmount = content.substring(1);
                amountEditText.setText(positiveAmount);
            }
            pagerLayoutManager.scrollToPage(0);
        }
    }

    private String formatDate(int year, int month, int day) {
        // A date equal to currentTime shows the today string, otherwise year, month and day with
        // month raised by 1, so month index 0 shows as 1.
        boolean sameDay = currentTime.year == year && currentTime.month == month && currentTime.monthDay == day;
        return sameDay ? getResources().getString(R.string.today)
                : year + "年" + (month + 1) + "月" + day + "日";
    }

    /**
     * Minutes are padded to two digits. In 12-hour mode, hours below 12 get the morning marker
     * and the others the afternoon one, on a 12-hour clock: 13:05 shows as 1:05, 12:30 as 12:30
     * and 0:05 as 12:05.
     */
    private String formatTime(boolean is24Hour, int hour, int minute) {
        String minuteStr = Integer.toString(minute);
        if (minute < 10) {
            minuteStr = "0" + minute;
        }
        if (is24Hour) {
            return new StringBuilder().append(hour).append(":").append(minuteStr).toString();
        }
        if (hour < 12) {
            return "上午" + (hour == 0 ? 12 : hour) + ":" + minuteStr;
        } else {
            return "下午" + (hour == 12 ? 12 : hour - 12) + ":" + minuteStr;
        }
    }

    private void showDatePicker() {
        if (!NetworkUtils.isActivityValid(this)) {
            return;
        }
        final Calendar calendar = Calendar.getInstance();
        // The picker opens on the bill's current date; the calendar is captured, so the chosen
        // date keeps the time of day already set.
        calendar.setTimeInMillis(selectedTimeMillis);
        CommonDatePickerDialog datePicker = new CommonDatePickerDialog(
                this,
                (view, year, month, day) -> onDatePicked(calendar, view, year, month, day),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePicker.show();
    }

    private void onDatePicked(Calendar calendar, CommonDatePicker picker, int year, int month, int day) {
        if (dateText != null) {
            dateText.setText(formatDate(year, month, day));
        }
        // Only the date fields change; hour, minute and second stay as they were in
        // selectedTimeMillis.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        selectedTimeMillis = calendar.getTimeInMillis();
    }

    private void showTimePicker() {
        if (!NetworkUtils.isActivityValid(this)) {
            return;
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectedTimeMillis);
        // The 24-hour choice follows the system setting and is also passed to formatTime for the
        // label.
        boolean is24Hour = DateFormat.is24HourFormat(BaseLib.getContext());
        CommonTimePickerDialog timePicker = new CommonTimePickerDialog(
                this,
                (view, hour, minute) -> onTimePicked(is24Hour, calendar, view, hour, minute),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                is24Hour
        );
        timePicker.show();
    }

    private void onTimePicked(boolean is24Hour, Calendar calendar, CommonTimePicker picker, int hour, int minute) {
        if (timeText != null) {
            timeText.setText(formatTime(is24Hour, hour, minute));
        }
        // Only hour and minute change; the date and the seconds carried in selectedTimeMillis
        // stay.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        selectedTimeMillis = calendar.getTimeInMillis();
    }

    private TextWatcher contentWatcher = new TextWatcher() {
        public void afterTextChanged(Editable editable) {
            // Once the note passes 140 characters, the character just before the cursor is
            // removed. Editing the Editable calls this watcher again, so the trim repeats while
            // the text is still too long and the cursor is past 0.
            if (editable.toString().length() > MAX_CONTENT_LENGTH) {
                int selection = contentEditText.getSelectionStart();
                if (selection > 0) {
                    editable.delete(selection - 1, selection);
                    try {
                        ToastUtils.show(R.string.content_too_long);
                    } catch (Exception e) {
                        LogUtils.d(TAG, "Toast Exception:" + e);
                    }
                }
            }
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    };

    // Limits the last operand to 8 integer digits or 2 decimal places
    private TextWatcher amountWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                // Skips every check while the existing bill's prefilled amount is shown; the first
                // keypad digit clears the flag.
                if (clearInputOnNextKey) {
                    return;
                }
                String inputText = editable.toString();
                int length = inputText.length();
                // The cursor is kept at the end, since the keypad always appends.
                amountEditText.setSelection(editable.length());
                LogUtils.d(TAG, "mAccountEditWatcher totalLength: " + length);
                String numericPart = inputText;
                // A leading minus is a sign, not an operator, so it is dropped first. The text
                // after the first "+" or "-" is then the operand being typed: "-5+12.345" becomes
                // "5+12.345" and then "12.345".
                if (numericPart.startsWith("-")) {
                    numericPart = numericPart.substring(1);
                }
                if (numericPart.contains("+")) {
                    numericPart = numericPart.substring(numericPart.indexOf("+") + 1);
                } else if (numericPart.contains("-")) {
                    numericPart = numericPart.substring(numericPart.indexOf("-") + 1);
                }
                int dotPosition = numericPart.indexOf(".");
                LogUtils.d(TAG, "AccountEditWatcher posDot: " + dotPosition);
                int numericLength = numericPart.length();
                // Without a dot, a ninth digit is removed at once: "123456789" loses its last "9".
                // Removing a character runs this watcher again on the shorter text.
                if (dotPosition < 0) {
                    if (numericLength > MAX_TOTAL_DIGITS) {
                        editable.delete(length - 1, length);
                        LogUtils.d(TAG, "no dot, more than 8 digits");
                        ToastUtils.show(R.string.amount_too_many_digits);
                    }
                    return;
                }
                // Digits after the dot are length minus dot position minus 1: "12.345" gives 6 - 2
                // - 1 = 3, which is above 2, so the "5" is removed.
                if (numericLength - dotPosition - 1 > MAX_DECIMAL_DIGITS) {
                    editable.delete(length - 1, length);
                    LogUtils.d(TAG, "has dot, more than 2 digits after dot");
                    ToastUtils.show(R.string.amount_too_many_decimals);
                    return;
                }
                // Past 11 characters with a dot, only a toast is shown; nothing is removed here.
                if (numericLength > MAX_AMOUNT_LENGTH) {
                    LogUtils.d(TAG, "has dot, more than 11 digits");
                    ToastUtils.show(R.string.amount_too_many_digits);
                }
            } catch (Exception e) {
                LogUtils.w(TAG, "mAccountEditWatcher e: " + e);
            }
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == contentEditText) {
                if (hasFocus) {
                    // Pending reveals are cancelled first so a delayed task cannot bring the
                    // keypad back while the note is being edited.
                    mainHandler.removeCallbacksAndMessages(null);
                    keyboardGrid.setVisibility(View.GONE);
                    suggestionLayout.setVisibility(View.VISIBLE);
                } else {
                    setKeyboardVisible(contentEditText, false);
                    suggestionLayout.setVisibility(View.GONE);
                    mainHandler.removeCallbacksAndMessages(null);
                    // The keypad comes back 250 ms after the note loses focus, together with the
                    // slide-in animation built in startEntranceAnimation.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            keyboardGrid.setVisibility(View.VISIBLE);
                            animatorSet.start();
                        }
                    }, FLOATING_CHECK_DELAY);
                }
            } else if (v == amountEditText) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) amountContainer.getLayoutParams();
                if (hasFocus) {
                    // The amount area uses a focused height and a normal height, both from
                    // dimension resources.
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.amount_container_focused_height);
                } else {
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.amount_container_normal_height);
                }
                amountContainer.setLayoutParams(layoutParams);
            }
        }
    };

    // Key mode 1 makes the equal_or_save key calculate the expression instead of saving
    private void updateSaveButtonState(String selectedText) {
        // A null text, such as after a failed calculation, resets the key to save mode.
        if (selectedText == null) {
            keyboard.setKeyMode(0);
            return;
        }
        if (!CalculatorUtils.isNumber(selectedText)) {
            keyboard.setKeyMode(1);
        } else {
            keyboard.setKeyMode(0);
        }
    }

    private BillKeyboardAdapter.OnKeyClickListener keyboardItemListener = new BillKeyboardAdapter.OnKeyClickListener() {
        @Override
        public void onKeyClick(View view, int position) {
            LogUtils.d(TAG, "BillKeyBoard, onItemClick position: " + position);
            // Each key item holds either a number entry or a symbol entry; digits are appended and
            // symbols are handled in the switch below.
            String inputNumber = keyboardItems.get(position).get("number");
            String inputSymbol = keyboardItems.get(position).get("symbol");
            String currentText = amountEditText.getText().toString().trim();
            if (inputNumber != null) {
                // After the prefilled amount of an existing bill, the first digit starts a new
                // amount instead of adding to it.
                if (clearInputOnNextKey) {
                    clearInputOnNextKey = false;
                    currentText = "";
                }
                // A second zero on a lone "0" is ignored; another digit replaces it, so "0"
                // followed by "5" gives "5".
                if ("0".equals(currentText)) {
                    if ("0".equals(inputNumber)) {
                        return;
                    }
                    currentText = "";
                }
                currentText += inputNumber;
                amountEditText.setText(currentText);
                updateSaveButtonState(currentText);
            } else if (inputSymbol != null) {
                String newText = null;
                // The first symbol key also ends the prefill state, but keeps the existing text.
                if (clearInputOnNextKey) {
                    clearInputOnNextKey = false;
                }
                int textLength = currentText.length();
                switch (inputSymbol) {
                    case "again_btn":
                        if (ClickUtils.isFastClick(view.getId())) {
                            return;
                        }
                        if (BookKeepGuideHelper.needShowGuide()) {
                            BookKeepGuideHelper.getInstance().showGuide(NotesBillEditActivity.this, comeFrom);
                        } else if (fromThirdParty && ThirdPartyEntryHelper.shouldShowGuide(false)) {
                            // Action 1 is sent with this key, so onSaveBillResult opens a new
                            // empty entry after saving.
                            checkDailyRemindThenSave(1);
                        } else {
                            saveBill(amountEditText.getText().toString().trim(), 1);
                        }
                        break;
                    case "equal_or_save_btn":
                        if (ClickUtils.isFastClick(view.getId())) {
                            return;
                        }
                        // In mode 1 the key evaluates the expression. On overflow newText stays
                        // null, so the field is cleared and the key goes back to save mode.
                        if (1 == keyboard.getKeyMode()) {
                            String result = CalculatorUtils.calculate(currentText);
                            if ("over_the_limit".equals(result)) {
                                ToastUtils.show(R.string.amount_over_limit);
                            } else {
                                newText = result;
                            }
                            amountEditText.setText(newText);
                            updateSaveButtonState(newText);
                        } else if (BookKeepGuideHelper.needShowGuide()) {
                            BookKeepGuideHelper.getInstance().showGuide(NotesBillEditActivity.this, comeFrom);
                        } else if (fromThirdParty && ThirdPartyEntryHelper.shouldShowGuide(false)) {
                            // Action 2 is sent with this key, so onSaveBillResult closes the
                            // screen after saving.
                            checkDailyRemindThenSave(2);
                        } else {
                            saveBill(amountEditText.getText().toString().trim(), 2);
                        }
                        break;
                    case ".":
                        // CalculatorUtils decides whether a dot may follow the current text; if
                        // not, the key does nothing.
                        if (!CalculatorUtils.canAppendDot(currentText)) {
                            return;
                        } else {
                            currentText = currentText + ".";
                        }
                        amountEditText.setText(currentText);
                        break;
                    case "minus_btn":
                        // Nothing happens on empty text or after an existing minus. A trailing
                        // plus is swapped for minus ("12+" becomes "12-"), and an unfinished
                        // expression is first evaluated ("12+3" becomes "15-"), so only one
                        // operator is ever pending.
                        if (textLength > 0 && !currentText.endsWith("-")) {
                            if (currentText.endsWith("+")) {
                                currentText = currentText.substring(0, textLength - 1);
                            } else if (!CalculatorUtils.isNumber(currentText)) {
                                currentText = CalculatorUtils.calculate(currentText);
                            }
                            if ("over_the_limit".equals(currentText)) {
                                ToastUtils.show(R.string.amount_over_limit);
                                amountEditText.setText(null);
                            } else {
                                currentText += "-";
                                amountEditText.setText(currentText);
                                updateSaveButtonState(currentText);
                            }
                        }
                        break;
                    case "plus_btn":
                        // Mirrors the minus key: "12-" becomes "12+", and "12-3" is evaluated to
                        // "9+".
                        if (textLength > 0 && !currentText.endsWith("+")) {
                            if (currentText.endsWith("-")) {
                                currentText = currentText.substring(0, textLength - 1);
                            } else if (!CalculatorUtils.isNumber(currentText)) {
                                currentText = CalculatorUtils.calculate(currentText);
                            }
                            if ("over_the_limit".equals(currentText)) {
                                ToastUtils.show(R.string.amount_over_limit);
                                amountEditText.setText(null);
                            } else {
                                currentText += "+";
                                amountEditText.setText(currentText);
                                updateSaveButtonState(currentText);
                            }
                        }
                        break;
                    case "remove_btn":
                        // A lone negative sign with one digit, such as "-5", is cleared completely
                        // instead of being left as "-".
                        if (textLength <= 2 && currentText.startsWith("-")) {
                            amountEditText.setText(null);
                            break;
                        }
                        if (textLength > 0) {
                            currentText = currentText.substring(0, textLength - 1);
                            amountEditText.setText(currentText);
                        } else {
                            amountEditText.setHint("0.00");
                        }
                        updateSaveButtonState(currentText);
                        break;
                }
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(SAVE_TEMP_TAB_KEY, currentTab);
        // Only the current tab's index is saved; the other tab comes back at index 0.
        if (currentTab == 0) {
            outState.putInt(SAVE_TEMP_TYPE_KEY, selectedExpenseIndex);
        } else {
            outState.putInt(SAVE_TEMP_TYPE_KEY, selectedIncomeIndex);
        }
        LogUtils.d(TAG, "---onSaveInstanceState---outState=" + outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentTab = savedInstanceState.getInt(SAVE_TEMP_TAB_KEY, 0);
        if (currentTab == 0) {
            tabSelector.setSelectorTab(0);
            selectedExpenseIndex = savedInstanceState.getInt(SAVE_TEMP_TYPE_KEY, 0);
            selectedIncomeIndex = 0;
            expenseAdapter.setSelectedPosition(selectedExpenseIndex);
            // Uses setAdapter rather than swapAdapter; the page indicator is attached again
            // afterwards for the restored adapter.
            categoryRecyclerView.setAdapter(expenseAdapter);
            pageIndicator.setupWithLayoutManager(pagerLayoutManager);
        } else {
            selectedIncomeIndex = savedInstanceState.getInt(SAVE_TEMP_TYPE_KEY, 0);
            selectedExpenseIndex = 0;
            tabSelector.setSelectorTab(2);
            incomeAdapter.setSelectedPosition(selectedIncomeIndex);
            categoryRecyclerView.setAdapter(incomeAdapter);
            pageIndicator.setupWithLayoutManager(pagerLayoutManager);
        }
        LogUtils.d(TAG, "---onRestoreInstanceState---mCurrentTab="
                + currentTab + ", mSelectCategory=" + selectedExpenseIndex
                + ", mSelectIncomeCategory=" + selectedIncomeIndex);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the panel animation if it is still running when the screen goes to the
        // background.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared edit cache, drops any pending keypad reveal and detaches the presenter
        // before the activity is destroyed.
        BillEditCache.clear();
        mainHandler.removeCallbacksAndMessages(null);
        if (billPresenter != null) {
            billPresenter.detach();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (fromThirdParty && ThirdPartyEntryHelper.shouldShowGuide(true)) {
            ThirdPartyEntryHelper.showRetainDialog(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public class ExpenseTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (currentTab == 0) {
                return;
            }
            // Before switching, a plain negative amount loses its minus sign. switchTab then
            // clears the note.
            makeAmountPositive();
            switchTab(0);
        }
    }

    public class IncomeTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Same steps as the expense listener, with income code 1.
            if (currentTab == 1) {
                return;
            }
            makeAmountPositive();
            switchTab(1);
        }
    }

}
