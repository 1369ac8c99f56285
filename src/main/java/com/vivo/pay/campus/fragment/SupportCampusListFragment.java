/*
 * Shows the campus cards a user can open. They appear as a letter-indexed list with a search mode,
 * a header holding shareable and downloadable sub-lists, and a footer link to a wish dialog.
 * onCreateView loads cached campuses and requests the user's cloud cards. Each cloud-card result
 * is pruned against local cards and then triggers the support-list request. That response is
 * turned into pinyin-sorted models, split by type, bound to the adapters and written back to the
 * database on a disk thread. Search input is debounced through a handler message, and item taps,
 * EventBus events and package install or removal all lead back into these refresh and routing
 * methods.
 */
package com.vivo.pay.campus.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.components.indexbar.VIndexBarContent;
import com.torviria.widget.components.indexbar.VThumbSelector;
import com.torviria.widget.components.indexbar.VToastThumb;
import com.torviria.widget.dialog.VCustomViewDialog;
import com.torviria.widget.edittext.VEditText;
import com.torviria.widget.search.VSearchView;
import com.torviria.widget.vclickdrawable.ClickableSpanTextView;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bean.BatchShiftResultEvent;
import com.vivo.pay.base.bean.RemoteDeleteRefreshEvent;
import com.vivo.pay.base.buscard.http.entities.UserCloudCardInfo;
import com.vivo.pay.base.campus.http.entities.CampusCardInfo;
import com.vivo.pay.base.campus.http.entities.CampusInfoModel;
import com.vivo.pay.base.campus.http.entities.CampusModel;
import com.vivo.pay.base.campus.http.entities.SupportCampus;
import com.vivo.pay.base.campus.http.entities.WishModel;
import com.vivo.pay.base.campus.viewmodel.SupportCampusViewModel;
import com.vivo.pay.base.cardbag.viewmodel.RemoteDeleteViewModel;
import com.vivo.pay.base.common.base.BaseFragment;
import com.vivo.pay.base.common.pinyin.PinyinException;
import com.vivo.pay.base.common.pinyin.PinyinFormat;
import com.vivo.pay.base.common.util.AppLogger;
import com.vivo.pay.base.common.util.ClickUtils;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.ImageViewUtils;
import com.vivo.pay.base.common.util.MultiWindowUtils;
import com.vivo.pay.base.common.view.CardBagWrapRecyclerView;
import com.vivo.pay.base.common.view.WrapLinearLayoutManager;
import com.vivo.pay.base.common.wiget.WalletDivider;
import com.vivo.pay.base.db.CampusDbManager;
import com.vivo.pay.base.db.UserPreferences;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.mifare.bean.ReserveDeleteResult;
import com.vivo.pay.base.receiver.SilentShiftReceiver;
import com.vivo.pay.campus.activity.CampusCardGuidanceActivity;
import com.vivo.pay.campus.activity.CampusInstallListActivity;
import com.vivo.pay.campus.activity.CampusShiftActivity;
import com.vivo.pay.campus.adapter.CampusDownLoadAdapter;
import com.vivo.pay.campus.adapter.CampusNormalAdapter;
import com.vivo.pay.campus.adapter.CampusSearchAdapter;
import com.vivo.pay.campus.adapter.CampusShiftAdapter;
import com.vivo.pay.campus.view.CampusItemDecorationView;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.wallet.base.component.view.vivo.WalletBlankView;
import com.vivo.wallet.base.component.view.vivo.WalletToolBar;
import com.vivo.wallet.base.utils.StatisticsUtils;
import com.vivo.wallet.base.utils.TypefaceUtils;
import com.vivo.wallet.resources.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import account.UserUtils;

import apdu.CampusApduResultEvent;

import constant.CampusSkipType;

import dialog.CarKeyDialogBuilder;

import event.SilentCardFetchedEvent;
import event.SilentShiftResultEvent;

import executor.AppExecutors;

import listener.OnDownLoadCampusClickListener;
import listener.OnNormalCampusClickListener;
import listener.OnSearchCampusClickListener;
import listener.OnShiftCampusClickListener;

import manager.ActivityStackManager;

import pinyin.PinyinHelper;

import report.CampusReporter;

import res.Colors;
import res.Dimens;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

import ui.DialogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支持校园卡列表
 * 包含全校园列表、可分享的校园列表、可添加的校园列表
 */

public class SupportCampusListFragment extends CampusBaseFragment {
    private static final String TAG = "SupportCampusListFragment";

    /**
     * 30秒内不能重复点击
     */
    private static final long WISH_LIMIT_TIME_30_SECOND = 30 * 1000;

    /**
     * Length in milliseconds of the window in which isRecentClick still reports a pending keyboard
     * request; tryShowSoftInput keeps retrying only inside it.
     */
    private static final long REMOTE_DELETE_TIME = 1000;

    /**
     * Delay in milliseconds between a successful remote delete and the toast, the
     * RemoteDeleteRefreshEvent and the new request for pending-delete cards.
     */
    private static final long REMOTE_DELETE_SUCCESS_FINISH_DELAY = 500;

    /**
     * Letters of the side index bar in bar order. Position 0 is "#" and positions 1 to 26 are A to
     * Z, so the index the slide listener reports can be used directly as a position here;
     * reordering this list would shift every jump made by scrollToIndex.
     */
    private final List<String> indexLetters = Arrays.asList("#", "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z");

    /**
     * Day-only pattern used by isToday, so two timestamps compare equal when they fall on the same
     * calendar day in the default locale and time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale
            .getDefault());

    /**
     * Main letter-grouped list. Its adapter, item decoration, header view (shareable and
     * downloadable sub-lists) and footer (wish link) are attached once, in
     * setupDownloadAndNormalList.
     */
    private CardBagWrapRecyclerView campusRecycler;

    /**
     * Search result list. It replaces campusRecycler and the index bar only while a non-blank
     * search key has at least one match.
     */
    private CardBagWrapRecyclerView searchResultList;

    /**
     * Right-side letter bar. It is shown and hidden together with campusRecycler, since it only
     * scrolls that list.
     */
    private VToastThumb indexThumb;

    /**
     * Overlay shown when the search box gains focus. Typing or arriving results hide it, and
     * lifting a finger on it while the search text is empty closes search mode.
     */
    private View searchMask;

    /**
     * Full-page blank that showRetryBlank fills with a load-failure message and a retry button
     * when no campus data can be shown.
     */
    private WalletBlankView searchBlankView;

    /**
     * Shown while the cached database list is empty, and hidden as soon as any support-list
     * response arrives.
     */
    private View emptyView;

    /**
     * Blank view inside blankContainerView that showEmptyBlank fills with the no-result icon and
     * texts; updateTopMargin sets its top margin.
     */
    private WalletBlankView blankView;

    /**
     * Tip text under the no-result blank; initViews gives it a clickable span that opens the wish
     * dialog.
     */
    private ClickableSpanTextView blankText;

    /**
     * Wrapper of the no-result blank and its tip; its visibility is what every state change
     * toggles.
     */
    private View blankContainerView;

    /**
     * Source of every LiveData this fragment observes. It is created in onCreateView, so event
     * handlers and the receiver that can run before or without a view check it for null.
     */
    private SupportCampusViewModel viewModel;

    /**
     * Used by onCampusClick to get the launch intent of an installed campus app.
     */
    private PackageManager packageManager;

    private VSearchView searchView;

    /**
     * Header of campusRecycler that holds the shareable and downloadable titles and sub-lists.
     */
    private View normalHeaderView;

    /**
     * Title above search results; visible only while results for a non-blank key are shown.
     */
    private TextView searchHeaderText;

    private View searchHeaderView;

    /**
     * Footer below search results, toggled together with searchHeaderText.
     */
    private TextView searchFooterText;

    private View searchFooterView;

    private TextView cloudHeaderText;

    private TextView downloadHeaderText;

    /**
     * Header sub-list of type 1 entries; updateShiftAndDownloadLists gives it a fresh adapter on
     * every rebuild.
     */
    private RecyclerView cloudRecycler;

    /**
     * Header sub-list of type 2 entries; rebuilt the same way as cloudRecycler.
     */
    private RecyclerView downloadRecycler;

    private CampusSearchAdapter searchAdapter;

    /**
     * Layout manager of campusRecycler, kept so scrollToIndex can jump to an exact position.
     */
    private LinearLayoutManager linearLayoutManager;

    private View footerView;

    private ClickableSpanTextView footerText;

    /**
     * Per-user preference store keyed by the open ID. It keeps the time of the last wish attempt
     * and the JSON list of today's successful wishes that showWishDialog uses for its limits.
     */
    private UserPreferences campusCache;

    /**
     * Input field of the wish dialog currently shown; each showWishDialog call inflates a new one
     * and replaces this reference.
     */
    private VEditText wishEditText;

    /**
     * Holds the wish dialog built by showWishDialog. The text watcher enables and disables its
     * positive button, the inset callback moves its panel, and onDestroy dismisses it.
     */
    private VCustomViewDialog deleteDialog;

    /**
     * Listens for package added and removed broadcasts; registered on the activity in onCreateView
     * and unregistered in onDestroy.
     */
    private AppChangedReceiver appChangedReceiver;

    /**
     * Last install dialog shown; showInstallDialog dismisses it before building a new one, so at
     * most one stays open.
     */
    private CarKeyDialogBuilder installDialog;

    /**
     * Created on the first deleteCloudCard call, together with its two observers, so later deletes
     * reuse the same observers instead of adding more.
     */
    private RemoteDeleteViewModel remoteDeleteViewModel;

    /**
     * Typeface set in initViews and applied to the section titles in the header and search header.
     */
    private Typeface typeface;

    /**
     * Current search text. The handler reads it when the delayed message fires, so the search
     * always uses the latest text rather than the text at the time the message was scheduled.
     */
    private String searchKey = "";

    /**
     * Last list delivered by the database LiveData. A failed or empty support-list response checks
     * it to decide between keeping the cached page and showing the retry blank.
     */
    private List<CampusInfoModel> dbCampusList = new ArrayList<>();

    /**
     * Type 0 copies from the last classification, that is, the supported schools with pinyin
     * fields.
     */
    private List<CampusInfoModel> allNormalCampus = new ArrayList<>();

    /**
     * allNormalCampus minus entries whose package name also appears in downloadCampus.
     */
    private List<CampusInfoModel> filterDownloadNormalCampus = new ArrayList<>();

    /**
     * filterDownloadNormalCampus minus entries whose aid also appears in cloudCampus.
     */
    private List<CampusInfoModel> filterCloudAndDownloadNormalCampus = new ArrayList<>();

    /**
     * Final list of the main recycler, the index bar and the header decoration. Each entry carries
     * num, the count of entries sharing its sortId, and the list is sorted by sortName. It is
     * cleared and refilled in place, never replaced.
     */
    private List<CampusInfoModel> newFilterCampus = new ArrayList<>();

    /**
     * Type 1 copies, built from the user's cloud cards, shown in the shareable header sub-list.
     */
    private List<CampusInfoModel> cloudCampus = new ArrayList<>();

    /**
     * Type 2 copies, built from supported campuses whose app is installed, shown in the
     * downloadable header sub-list.
     */
    private List<CampusInfoModel> downloadCampus = new ArrayList<>();

    /**
     * One CampusModel per entry of the last support-list response, in response order.
     */
    private List<CampusModel> supportCampusModels = new ArrayList<>();

    /**
     * One CampusModel per remaining cloud card, filled by buildCardCampusModels.
     */
    private List<CampusModel> cardCampusModels = new ArrayList<>();

    /**
     * CampusModels of supported campuses whose package is installed on the device.
     */
    private List<CampusModel> installedCampusModels = new ArrayList<>();

    /**
     * The user's cloud cards after removeInstalledCards has pruned them. It is replaced by each
     * cloud-card LiveData value and is also passed to the adapters.
     */
    private List<UserCloudCardInfo> userCloudCards = new ArrayList<>();

    /**
     * Cloud cards with cardStatus 2 and moduleType 106 from the new-cloud-card LiveData. A tap on
     * a campus whose aid matches one of them opens the delete confirmation.
     */
    private List<UserCloudCardInfo> newCloudCards = new ArrayList<>();

    /**
     * Matches of the current search key, reused as the search adapter's list and cleared whenever
     * the key changes.
     */
    private List<CampusInfoModel> searchCampusList = new ArrayList<>();

    /**
     * Today's successful wishes. showWishDialog loads it from campusCache, and the wish observer
     * appends the current open ID on success and writes the whole list back as JSON.
     */
    private List<WishModel> wishList = new ArrayList<>();

    /**
     * Text of the wish input, updated by editTextWatcher on every change and sent by the submit
     * button.
     */
    private String editCampusKey = "";

    /**
     * Uptime in milliseconds of the last keyboard request, or -1 when none is pending; read by
     * isRecentClick.
     */
    private long actionStartTime = -1;

    /**
     * Runs the debounced search message and the delayed remote-delete result; onDestroy removes
     * everything queued on it.
     */
    private final FragmentHandler handler = new FragmentHandler(this);

    /**
     * What value of the debounced search message; FragmentHandler ignores any other value.
     */
    private final static int MSG_SEARCH = 0x01;

    /**
     * Sum of vertical scroll deltas of the search list since search mode last closed. A positive
     * value shows the divider under the search box.
     */
    private int scrollOffset = 0;

    /**
     * Connects the search view to the lists. Focus shows the mask, closing search mode restores
     * the main list and clears results, and each text change restarts a 500 ms delayed search.
     */
    private final VSearchView.SearchListener searchListener = new VSearchView.SearchListener() {
        /**
         * 开始切换搜索状态时回调
         * @param isHasFocus
         */
        @Override
        public void onSwitchStart(boolean isHasFocus) {
            AppLogger.d(TAG, "onSwitchStart search： " + isHasFocus + " mSearchKey: " + searchKey);
            // Focus alone only shows the mask; the lists stay as they are until text is typed.
            if (isHasFocus) {
                if (searchMask != null && searchMask.getVisibility() == View.GONE) {
                    searchMask.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * 切换搜索状态结束时回调
         * @param show
         * true 搜索框列表展开状态
         * false 搜索框列表收起状态
         */
        @Override
        public void onSwitchEnd(boolean show) {
            AppLogger.d(TAG, "onSwitchEnd search： " + show + " mSearchKey: " + searchKey);
            // In the expanded state a touch listener goes on whichever of the result list or the
            // mask is visible, so a tap on either can close an empty search.
            if (show) {
                if (searchResultList != null && searchResultList.getVisibility() == View.VISIBLE) {
                    searchResultList.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Lifting a finger with empty search text closes search mode.
                            // Returning false leaves the touch to the list, so scrolling and item
                            // clicks still work.
                            if (event.getAction() == MotionEvent.ACTION_UP && TextUtils.isEmpty(searchView.getSearchText())) {
                                searchView.closeSearchMode();
                            }
                            return false;

                        }
                    });
                } else {
                    if (searchMask != null && searchMask.getVisibility() == View.VISIBLE) {
                        searchMask.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP && TextUtils.isEmpty(searchView.getSearchText())) {
                                    searchView.closeSearchMode();
                                }
                                return false;
                            }
                        });
                    }
                }
            } else {
                //清空搜索词
                searchKey = "";
                // Stops any fling and resets the offset count, so the divider starts hidden the
                // next time search opens.
                searchResultList.stopScroll();
                scrollOffset = 0;
                if (divider != null && divider.getVisibility() == View.VISIBLE) {
                    divider.setVisibility(View.GONE);
                }
                // The main list is restored only when it has entries; with an empty list the retry
                // or empty state stays in place.
                if (newFilterCampus != null && newFilterCampus.size() > 0) {
                    campusRecycler.setVisibility(View.VISIBLE);
                    indexThumb.setVisibility(View.VISIBLE);
                    searchResultList.setVisibility(View.GONE);
                    if (searchHeaderText != null) {
                        searchHeaderText.setVisibility(View.GONE);
                    }
                    if (searchFooterText != null) {
                        searchFooterText.setVisibility(View.GONE);
                    }
                    searchBlankView.setVisibility(View.GONE);
                    blankContainerView.setVisibility(View.GONE);
                }
                // Clearing the adapter's list and key keeps old results and highlights out of the
                // next search session.
                if (searchAdapter != null) {
                    searchCampusList.clear();
                    searchAdapter.setCampusList(searchCampusList);
                    searchAdapter.setSearchKey(searchKey);
                    searchAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * 搜索框内容变化时回调
         * @param text
         */
        @Override
        public void onSearchTextChanged(String text) {
            AppLogger.d(TAG, "onSearchTextChanged key： " + text);
            // Typing hides the mask so the result list or the no-result blank can show underneath.
            if (searchMask != null) {
                searchMask.setVisibility(View.GONE);
            }
            searchKey = text;
            // Removing the pending message before scheduling a new one debounces input: a search
            // runs only once the text has stayed unchanged for 500 ms. For example, three
            // characters typed 200 ms apart send one search, 500 ms after the last.
            handler.removeMessages(MSG_SEARCH);
            if (!TextUtils.isEmpty(searchKey) && !isBlankKey(searchKey)) {
                handler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
            } else {
                // Empty or whitespace-only text goes straight back to the main list without any
                // query.
                if (newFilterCampus != null && newFilterCampus.size() > 0) {
                    campusRecycler.setVisibility(View.VISIBLE);
                    indexThumb.setVisibility(View.VISIBLE);
                    searchResultList.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    searchBlankView.setVisibility(View.GONE);
                    blankContainerView.setVisibility(View.GONE);
                }
            }
            // Results are cleared on every change, so old matches never stay visible under new
            // text while the next search is pending.
            if (searchHeaderText != null) {
                searchHeaderText.setVisibility(View.GONE);
            }
            if (searchAdapter != null) {
                searchCampusList.clear();
                searchAdapter.setCampusList(searchCampusList);
                searchAdapter.setSearchKey(searchKey);
                searchAdapter.notifyDataSetChanged();
            }
            if (searchFooterText != null) {
                searchFooterText.setVisibility(View.GONE);
            }
        }


        @Override
        public boolean processSearchClick() {
            AppLogger.d(TAG, "processSearchClick");
            if (newFilterCampus == null || newFilterCampus.size() <= 0) {
                return false;
            }
            return true;
        }

    };

    /**
     * Keeps the wish dialog's submit button enabled only while the input holds at least one
     * non-whitespace character.
     */
    private final TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (null != wishEditText) {
                editCampusKey = wishEditText.getText().toString();
                // Whitespace-only input is cleared from the field, so a wish can never start with
                // blanks. The clear runs this watcher again with empty text, which just disables
                // the button again.
                if (TextUtils.isEmpty(editCampusKey) || isBlankKey(editCampusKey)) {
                    AppLogger.d(TAG, "mEditCampusKey: " + editCampusKey);
                    wishEditText.getText().clear();
                    // The dialog may not have created its buttons yet, hence the null check before
                    // each use.
                    if (null != deleteDialog.getDialogButton(DialogInterface.BUTTON_POSITIVE)) {
                        deleteDialog.getDialogButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    }
                } else {
                    AppLogger.d(TAG, "mEditCampusKey value : " + editCampusKey);
                    if (null != deleteDialog.getDialogButton(DialogInterface.BUTTON_POSITIVE)) {
                        deleteDialog.getDialogButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    }
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * True when the search view reports that the system search view is used; the custom search box
     * is then hidden.
     */
    private boolean showSysSearchView;

    /**
     * Adapter of the main list; its null state also marks whether setupDownloadAndNormalList has
     * already run.
     */
    private CampusNormalAdapter normalAdapter;

    /**
     * Line under the search box, shown only while the search list is scrolled away from its top.
     */
    private WalletDivider divider;

    /**
     * Shows the no-result blank with its wish link. It returns without effect if called before
     * initViews has bound the views.
     */
    private void showEmptyBlank() {
        if (blankContainerView == null || blankView == null) {
            return;
        }
        blankContainerView.setVisibility(View.VISIBLE);
        new VBlankView.Builder(blankView).clear().setIcon(Drawables.campus_search_empty)
                .setTitle(getString(Strings.campus_search_empty_title))
                .setMessage(getString(Strings.campus_search_empty_tip))
                .build();
        blankView.showContent();
    }

    /**
     * Splits the input by type into shareable (1), downloadable (2) and normal (0) copies and
     * refreshes the header sub-lists. It then builds the main list from the normal ones, dropping
     * entries whose package is downloadable or whose aid is shareable. Example: normal A (package
     * p1), B (aid x) and C, with a downloadable entry for p1 and a shareable card with aid x,
     * leaves C alone in the main list. Entries of any other type are ignored.
     */
    private void classifyCampuses(List<CampusInfoModel> campusInfoModels) {
        allNormalCampus.clear();
        downloadCampus.clear();
        cloudCampus.clear();
        // Copies are stored rather than the input objects, so later changes made through these
        // lists never reach the caller's list, which buildCampusInfoList also saves to the
        // database.
        for (int i = 0; i < campusInfoModels.size(); i++) {
            if (campusInfoModels.get(i).type == 1) {
                CampusInfoModel cloudInfoModel = copyCampusInfo(campusInfoModels, i);
                cloudCampus.add(cloudInfoModel);
            } else if (campusInfoModels.get(i).type == 2) {
                CampusInfoModel downLoadInfoModel = copyCampusInfo(campusInfoModels, i);
                downloadCampus.add(downLoadInfoModel);
            } else if (campusInfoModels.get(i).type == 0) {
                CampusInfoModel normalInfoModel = copyCampusInfo(campusInfoModels, i);
                allNormalCampus.add(normalInfoModel);
            }
        }
        AppLogger.d(TAG, "mCloudCampus: " + new Gson().toJson(cloudCampus));
        AppLogger.d(TAG, "mDownLoadCampus: " + new Gson().toJson(downloadCampus));
        AppLogger.d(TAG, "mAllNormalCampus: " + new Gson().toJson(allNormalCampus));
        //可分享和可下载校园
        updateShiftAndDownloadLists();
        //过滤后的正常校园, 不同展示的校园
        if (allNormalCampus != null && allNormalCampus.size() > 0) {
            filterDownloadNormalCampus.clear();
            for (int i = 0; i < allNormalCampus.size(); i++) {
                CampusInfoModel infoModel = allNormalCampus.get(i);
                //可下载校园与所有正常展示的校园合并，过滤掉重复的
                if (!containsPkgName(downloadCampus, infoModel.pkgName)) {
                    filterDownloadNormalCampus.add(infoModel);
                }
            }
        }
        AppLogger.d(TAG, "mFilterDownLoadNormalCampus: " + new Gson().toJson(filterDownloadNormalCampus));
        if (filterDownloadNormalCampus != null && filterDownloadNormalCampus.size() > 0) {
            //所有正常展示的校园和可分享校园中和可下载校园合并，过滤掉重复卡片的
            filterCloudAndDownloadNormalCampus.clear();
            for (int i = 0; i < filterDownloadNormalCampus.size(); i++) {
                CampusInfoModel infoModel = filterDownloadNormalCampus.get(i);
                // A normal campus whose aid already belongs to a shareable card is dropped, so the
                // same card is not listed both in the header and in the main list.
                if (!containsAid(cloudCampus, infoModel.aid)) {
                    filterCloudAndDownloadNormalCampus.add(infoModel);
                }
            }
        }
        AppLogger.d(TAG, "mFilterCloudAndDownLoadNormalCampus: " + new Gson().toJson(filterCloudAndDownloadNormalCampus));
        if (filterCloudAndDownloadNormalCampus != null && filterCloudAndDownloadNormalCampus.size() > 0) {
            // 对所有字段进行赋值一次
            newFilterCampus.clear();
            // Each entry is rebuilt field by field so that num can hold the number of entries
            // sharing its sortId; for example, three campuses with sortId "b" each get num 3.
            for (int i = 0; i < filterCloudAndDownloadNormalCampus.size(); i++) {
                CampusInfoModel infoNew = new CampusInfoModel();
                CampusInfoModel infoOld = filterCloudAndDownloadNormalCampus.get(i);
                infoNew.type = infoOld.type;
                infoNew.schoolName = infoOld.schoolName;
                infoNew.sortId = infoOld.sortId;
                infoNew.sortName = infoOld.sortName;
                infoNew.cityPinyin = infoOld.cityPinyin;
                infoNew.cityPinyinFirst = infoOld.cityPinyinFirst;
                infoNew.cityPinyinAll = infoOld.cityPinyinAll;
                infoNew.cardPicUrl = infoOld.cardPicUrl;
                infoNew.schoolLogoUrl = infoOld.schoolLogoUrl;
                infoNew.pkgName = infoOld.pkgName;
                infoNew.aid = infoOld.aid;
                infoNew.spId = infoOld.spId;
                infoNew.schoolId = infoOld.schoolId;
                infoNew.appDownloadUrl = infoOld.appDownloadUrl;
                infoNew.officialWebsite = infoOld.officialWebsite;
                infoNew.skipType = infoOld.skipType;
                //同sortId个数
                infoNew.num = countBySortId(filterCloudAndDownloadNormalCampus, infoOld.sortId);
                infoNew.cardPicType = infoOld.cardPicType;
                infoNew.schoolRemarks = infoOld.schoolRemarks;
                infoNew.schoolRemarksUrl = infoOld.schoolRemarksUrl;
                infoNew.installPopupTitle = infoOld.installPopupTitle;
                infoNew.installPopupInfo = infoOld.installPopupInfo;
                infoNew.installPopupButton = infoOld.installPopupButton;
                newFilterCampus.add(infoNew);
            }
        }
        AppLogger.d(TAG, "mNewFilterCloudAndDownLoadNormalCampus: " + new Gson().toJson(newFilterCampus));

        // With content, the page switches to its normal state: search box and main list on,
        // blanks, search list and divider off.
        if (newFilterCampus != null && newFilterCampus.size() > 0) {
            searchView.setVisibility(View.VISIBLE);
            searchBlankView.setVisibility(View.GONE);
            campusRecycler.setVisibility(View.VISIBLE);
            indexThumb.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.GONE);
            blankContainerView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // Any classification, from cache or network, hides the mask, even if search mode is open.
        if (searchMask != null) {
            searchMask.setVisibility(View.GONE);
        }
        // Orders entries by sortName with String.compareTo, that is, by UTF-16 code units. Pairs
        // where either sortName is empty or an entry is null are treated as equal.
        Collections.sort(newFilterCampus, new Comparator<CampusInfoModel>() {
            @Override
            public int compare(CampusInfoModel firstInfo, CampusInfoModel secondInfo) {
                if (firstInfo != null && !TextUtils.isEmpty(firstInfo.sortName)
                        && secondInfo != null && !TextUtils.isEmpty(secondInfo.sortName)) {
                    return firstInfo.sortName.compareTo(secondInfo.sortName);
                }
                return 0;
            }
        });
        // The adapter also receives the current cloud cards together with the sorted list.
        if (null != normalAdapter) {
            normalAdapter.setData(newFilterCampus, userCloudCards);
            normalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the view model's search results. With matches and a non-blank key, the search list
     * with header and footer replaces the main list. With no matches, all lists are hidden and
     * showEmptyBlank offers the wish link.
     */
    private void updateSearchResults(List<CampusInfoModel> campusInfoModelList) {
        if (searchMask != null && searchMask.getVisibility() == View.VISIBLE) {
            searchMask.setVisibility(View.GONE);
        }
        searchCampusList.clear();
        searchCampusList.addAll(campusInfoModelList);
        AppLogger.d(TAG, "changeSearchData mSearchCampusList  : " + new Gson().toJson(searchCampusList));
        if (searchCampusList != null && !searchCampusList.isEmpty()) {
            // If the key has been cleared by the time results arrive, the main list is restored
            // instead of showing the matches.
            if (TextUtils.isEmpty(searchKey) || isBlankKey(searchKey)) {
                searchBlankView.setVisibility(View.GONE);
                campusRecycler.setVisibility(View.VISIBLE);
                indexThumb.setVisibility(View.VISIBLE);
                searchResultList.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                if (searchHeaderText != null) {
                    searchHeaderText.setVisibility(View.VISIBLE);
                }
                searchBlankView.setVisibility(View.GONE);
                campusRecycler.setVisibility(View.GONE);
                indexThumb.setVisibility(View.GONE);
                blankContainerView.setVisibility(View.GONE);
                searchResultList.setVisibility(View.VISIBLE);
                if (searchFooterText != null) {
                    searchFooterText.setVisibility(View.VISIBLE);
                }
                if (searchAdapter != null) {
                    searchAdapter.setData(searchCampusList, userCloudCards);
                    searchAdapter.setSearchKey(searchKey);
                    searchAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // No matches: header, footer, lists and divider are hidden before the no-result blank
            // appears.
            if (searchHeaderText != null) {
                searchHeaderText.setVisibility(View.GONE);
            }
            if (searchFooterText != null) {
                searchFooterText.setVisibility(View.GONE);
            }
            searchBlankView.setVisibility(View.GONE);
            campusRecycler.setVisibility(View.GONE);
            indexThumb.setVisibility(View.GONE);
            searchResultList.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            showEmptyBlank();
        }

    }

    /**
     * Linear scan for a local card with the given aid. A null or empty list gives false and null
     * elements are skipped. TextUtils.equals treats two nulls as equal, so a null aid matches a
     * card whose aid is null.
     */
    private boolean containsCardAid(List<CampusCardInfo> cardInfoList, String aid) {
        if (null == cardInfoList || cardInfoList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < cardInfoList.size(); i++) {
            CampusCardInfo cardInfo = cardInfoList.get(i);
            if (null != cardInfo && TextUtils.equals(aid, cardInfo.aid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as containsCardAid, over campus models; classifyCampuses uses it to drop normal
     * campuses that already have a shareable card.
     */
    private boolean containsAid(List<CampusInfoModel> campusInfoModelList, String aid) {
        if (campusInfoModelList == null || campusInfoModelList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < campusInfoModelList.size(); i++) {
            CampusInfoModel campusInfoModel = campusInfoModelList.get(i);
            if (null != campusInfoModel && TextUtils.equals(aid, campusInfoModel.aid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan over cloud cards; onCampusClick uses it to detect a card waiting for deletion.
     */
    private boolean containsCloudCardAid(List<UserCloudCardInfo> cardInfoList, String aid) {
        if (cardInfoList == null || cardInfoList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < cardInfoList.size(); i++) {
            UserCloudCardInfo userCloudCardInfo = cardInfoList.get(i);
            if (userCloudCardInfo != null && TextUtils.equals(aid, userCloudCardInfo.aid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the aid scans, an empty or null package name never matches, so campuses without a
     * package are never dropped as downloadable.
     */
    private boolean containsPkgName(List<CampusInfoModel> campusInfoModelList, String pkgName) {
        if (null == campusInfoModelList || campusInfoModelList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < campusInfoModelList.size(); i++) {
            CampusInfoModel campusInfoModel = campusInfoModelList.get(i);
            if (!TextUtils.isEmpty(pkgName) && TextUtils.equals(pkgName, campusInfoModel.pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds supportCampusModels from the server response, one model per entry in the same
     * order; the argument order here is the order in which the other builders pass their fields.
     */
    private void convertToCampusModels(List<SupportCampus> supportCampusList) {
        supportCampusModels.clear();
        for (SupportCampus supportCampus : supportCampusList) {
            supportCampusModels.add(
                    new CampusModel(
                            supportCampus.aid,
                            supportCampus.spId,
                            supportCampus.schoolId,
                            supportCampus.schoolName,
                            supportCampus.schoolLogoUrl,
                            supportCampus.pkgName,
                            supportCampus.appDownloadUrl,
                            supportCampus.cardPicUrl,
                            supportCampus.officialWebsite,
                            supportCampus.skipType,
                            supportCampus.cardPicType,
                            supportCampus.schoolRemarks,
                            supportCampus.schoolRemarksUrl,
                            supportCampus.installPopupTitle,
                            supportCampus.installPopupInfo,
                            supportCampus.installPopupButton
                    )
            );
        }

    }

    /**
     * Turns each remaining cloud card into a CampusModel so it can be listed like a campus.
     * Matched by position with convertToCampusModels, cupsCode fills the spId slot, appCode the
     * schoolId slot and cardCompanyName the school name. Fields with no card value are empty and
     * skipType is 0. A keyCardArtUrl of "1" gives cardPicType 1; any other value gives 0.
     */
    private void buildCardCampusModels() {
        cardCampusModels.clear();
        // No cloud cards leaves cardCampusModels empty, so no type 1 entries are built.
        if (userCloudCards == null || userCloudCards.isEmpty()) {
            return;
        }
        for (UserCloudCardInfo cardInfo : userCloudCards) {
            cardCampusModels.add(
                    new CampusModel(
                            cardInfo.aid,
                            cardInfo.cupsCode,
                            cardInfo.appCode,
                            cardInfo.cardCompanyName,
                            "",
                            "",
                            "",
                            cardInfo.cardPicUrl,
                            "",
                            0,
                            TextUtils.equals("1", cardInfo.keyCardArtUrl) ? 1 : 0,
                            "",
                            "",
                            "", "", ""
                    )
            );
        }
    }

    /**
     * Finds the cloud card for a campus by comparing the campus schoolId with each card's appCode,
     * the same field buildCardCampusModels places in schoolId. It returns the first match, or null
     * when there is none or the list is empty.
     */
    private UserCloudCardInfo findCloudCardByModel(CampusInfoModel campusInfoModel) {
        if (null == userCloudCards || userCloudCards.size() <= 0) {
            return null;
        }
        for (UserCloudCardInfo cardInfo : userCloudCards) {
            if (TextUtils.equals(campusInfoModel.schoolId, cardInfo.appCode)) {
                return cardInfo;
            }
        }
        return null;
    }

    /**
     * Removes from userCloudCards every card whose aid belongs to a local database card in shift
     * state "-10", "-11" or "-12". Database cards in other states are dropped from the local list
     * first, so they remove nothing. It then requests the support list in every case, and that
     * response rebuilds the page using the pruned cards.
     */
    private void removeInstalledCards() {
        if (null != userCloudCards && !userCloudCards.isEmpty()) {
            List<CampusCardInfo> cardInfoList = CampusDbManager.getInstance().getCampusCards();
            if (null != cardInfoList && !cardInfoList.isEmpty()) {
                Iterator<CampusCardInfo> infoIterator = cardInfoList.iterator();
                while (infoIterator.hasNext()) {
                    CampusCardInfo next = infoIterator.next();
                    if (null != next) {
                        String enable = SilentShiftReceiver.getInstance().getShiftCardState(106, next.aid);
                        AppLogger.i(TAG, "SilentCardFetchedEvent shiftCardState(campus):: " + enable);
                        if (TextUtils.equals("-10", enable) || TextUtils.equals("-11", enable) || TextUtils.equals("-12", enable)) {
                            continue;
                        }
                        infoIterator.remove();
                    }
                }
            }
            if (null != userCloudCards && !userCloudCards.isEmpty()) {
                for (Iterator<UserCloudCardInfo> it2 = userCloudCards.iterator(); it2.hasNext(); ) {
                    UserCloudCardInfo info = it2.next();
                    boolean containsCard = containsCardAid(cardInfoList, info.aid);
                    if (containsCard) {
                        it2.remove();
                    }
                }
            }
        }
        // Called once per cloud-card update, so every refresh that starts with
        // requestUserCloudCards ends in a new support list and a rebuilt page.
        viewModel.requestSupportCampusList();
    }

    /**
     * Collects the supported campuses that have a non-empty package name installed on the device;
     * buildCampusInfoList turns them into the type 2 entries of the download sub-list.
     */
    private void filterInstalledCampuses(List<SupportCampus> supportCampusList) {
        installedCampusModels.clear();
        for (SupportCampus supportCampus : supportCampusList) {
            if (!TextUtils.isEmpty(supportCampus.pkgName) && AppUtils.isAppInstalled(supportCampus.pkgName)) {
                installedCampusModels.add(
                        new CampusModel(
                                supportCampus.aid,
                                supportCampus.spId,
                                supportCampus.schoolId,
                                supportCampus.schoolName,
                                supportCampus.schoolLogoUrl,
                                supportCampus.pkgName,
                                supportCampus.appDownloadUrl,
                                supportCampus.cardPicUrl,
                                supportCampus.officialWebsite,
                                supportCampus.skipType,
                                supportCampus.cardPicType,
                                supportCampus.schoolRemarks,
                                supportCampus.schoolRemarksUrl,
                                supportCampus.installPopupTitle,
                                supportCampus.installPopupInfo,
                                supportCampus.installPopupButton
                        )
                );
            }
        }
    }

    /**
     * Returns the index in newFilterCampus of the first entry whose cityPinyin starts with the
     * given letter, ignoring case, or -1. scrollToIndex uses it to move on to a later letter when
     * the chosen one has no entries.
     */
    private int findCityPinyinIndex(String indexLetterStr) {
        if (newFilterCampus == null) {
            return -1;
        }
        for (int i = 0; i < newFilterCampus.size(); i++) {
            String cityPinyin = newFilterCampus.get(i).cityPinyin;
            if (!TextUtils.isEmpty(cityPinyin)) {
                String cityPy = String.valueOf(cityPinyin.charAt(0));
                if (indexLetterStr.equalsIgnoreCase(cityPy)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Runs the same pruning as removeInstalledCards after a fetched-card event. It re-requests the
     * cloud cards only when some remain after pruning, and it returns early if the view model has
     * not been created yet.
     */
    private void removeShiftedCards() {
        List<CampusCardInfo> cardInfoList = CampusDbManager.getInstance().getCampusCards();
        if (null != cardInfoList && !cardInfoList.isEmpty()) {
            Iterator<CampusCardInfo> infoIterator = cardInfoList.iterator();
            while (infoIterator.hasNext()) {
                CampusCardInfo next = infoIterator.next();
                if (null != next) {
                    String enable = SilentShiftReceiver.getInstance().getShiftCardState(106, next.aid);
                    AppLogger.i(TAG, "SilentCardFetchedEvent shiftCardState(campus):: " + enable);
                    if (TextUtils.equals("-10", enable) || TextUtils.equals("-11", enable) || TextUtils.equals("-12", enable)) {
                        continue;
                    }
                    infoIterator.remove();
                }
            }
        }

        if (null != userCloudCards && !userCloudCards.isEmpty()) {
            for (Iterator<UserCloudCardInfo> it2 = userCloudCards.iterator(); it2.hasNext(); ) {
                UserCloudCardInfo info = it2.next();
                boolean containsCard = containsCardAid(cardInfoList, info.aid);
                if (containsCard) {
                    it2.remove();
                }
            }
        }

        if (null != userCloudCards && !userCloudCards.isEmpty()) {
            if (null == viewModel) {
                return;
            }
            viewModel.requestUserCloudCards();
        }
    }

    /**
     * Counts the entries whose sortId equals the given one; for sortIds a, b, a and key "a" it
     * returns 2. The key must not be null, since equals is called on it.
     */
    private int countBySortId(List<CampusInfoModel> campusInfoModels, String sortId) {
        int count = 0;
        if (null == campusInfoModels || campusInfoModels.size() <= 0) {
            return count;
        }
        for (CampusInfoModel campusInfoModel : campusInfoModels) {
            if (sortId.equals(campusInfoModel.sortId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * One-time setup of the main list, guarded by normalAdapter being null. It adds the
     * letter-header decoration, the adapter, a header view with the two sub-lists and a footer
     * with a clickable wish link. It must run after initViews, which binds campusRecycler and sets
     * the typeface; until it runs, updateShiftAndDownloadLists skips the sub-lists because their
     * views are still null.
     */
    private void setupDownloadAndNormalList() {
        if (normalAdapter == null) {
            // The header tag of a position is the upper-cased sortId of the entry at that
            // position; any failure, such as a null sortId or an index outside the list, gives an
            // empty tag.
            CampusItemDecorationView itemDecorationView = new CampusItemDecorationView(mActivity, newFilterCampus,
                    new CampusItemDecorationView.HeaderTagProvider() {
                        @Override
                        public String getHeaderTag(View view, int position) {
                            String tag = "";
                            try {
                                CampusInfoModel campusInfoModel = newFilterCampus.get(position);
                                tag = (campusInfoModel.sortId).toUpperCase();
                            } catch (Exception e) {
                                return "";
                            }
                            return tag;
                        }
                    });
            campusRecycler.addItemDecoration(itemDecorationView);
            normalAdapter = new CampusNormalAdapter(mActivity);
            normalAdapter.setOnItemClickListener(new OnNormalCampusClickListener() {
                @Override
                public void onItemClick(CampusInfoModel campusInfoModel, String currentTab) {
                    AppLogger.d(TAG, "normal campusInfoModel: " + new Gson().toJson(campusInfoModel));
                    onCampusClick(campusInfoModel, currentTab);
                }
            });
            campusRecycler.setAdapter(normalAdapter);

            LayoutInflater inflater = LayoutInflater.from(mActivity);
            normalHeaderView = inflater.inflate(Layouts.campus_normal_header, campusRecycler, false);
            // With this single header in place, scrollToIndex adds 1 to a list index to get the
            // matching adapter position.
            campusRecycler.addHeaderView(normalHeaderView);
            cloudHeaderText = normalHeaderView.findViewById(Ids.tv_shift_title);
            downloadHeaderText = normalHeaderView.findViewById(Ids.tv_download_title);
            cloudRecycler = normalHeaderView.findViewById(Ids.rv_shift_campus);
            downloadRecycler = normalHeaderView.findViewById(Ids.rv_download_campus);

            footerView = inflater.inflate(Layouts.campus_normal_footer, campusRecycler, false);
            campusRecycler.addFooterView(footerView);
            footerText = footerView.findViewById(Ids.tv_campus_footer);
            if (typeface != null) {
                cloudHeaderText.setTypeface(typeface);
                downloadHeaderText.setTypeface(typeface);
            }
            String wishStr = mActivity.getString(Strings.campus_wish_entry);
            // The footer format must contain the wish entry text, because its indexOf position
            // bounds both spans set below.
            String footerStr = String.format(mActivity.getString(Strings.campus_list_footer_format), wishStr);
            SpannableStringBuilder footerSpanStr = new SpannableStringBuilder();
            footerSpanStr.append(footerStr);
            int startPos = footerStr.indexOf(wishStr);
            int endPos = startPos + wishStr.length();
            footerSpanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    showWishDialog();
                }

                @Override//设置点击文字下划线
                public void updateDrawState(TextPaint paint) {
                    paint.setUnderlineText(false);
                    // 设置是否要下划线
                }
            }, startPos, endPos
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Same link color as the tip of the no-result blank set up in initViews.
            int mForegroundColor = mActivity.getResources().getColor(Colors.campus_link_color, null);
            footerSpanStr.setSpan(new ForegroundColorSpan(mForegroundColor),
                    startPos, endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            footerText.setText(footerSpanStr);
            footerText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts the stored wishes made under the given open ID; showWishDialog compares the result
     * with the daily limit of five.
     */
    private int countWishByOpenId(List<WishModel> wishModels, String openId) {
        int count = 0;
        if (null == wishModels || wishModels.size() <= 0) {
            return count;
        }
        for (WishModel wishModel : wishModels) {
            if (TextUtils.equals(openId, wishModel.openId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 判断记录的时间是否在1秒内
     *
     * @return true 1秒内, false 超过1秒或未记录
     */
    private boolean isRecentClick() {
        // uptimeMillis counts from boot and ignores wall-clock changes. Example: recorded at 5000
        // ms, a check at 5800 ms is inside the window and one at 6000 ms is not.
        return actionStartTime != -1 && (actionStartTime + REMOTE_DELETE_TIME) > SystemClock.uptimeMillis();
    }

    /**
     * True when the text is empty or only whitespace. The text must not be null; callers test
     * TextUtils.isEmpty first, which also covers null.
     */
    private boolean isBlankKey(String searchKey) {
        Pattern pattern = Pattern.compile("\\s*");//表示匹配任意多个空白字符
        Matcher matcher = pattern.matcher(searchKey);
        return matcher.matches();
    }

    /**
     * Fills the index bar with "#" and then A to Z, in the order of indexLetters, so a slide index
     * maps directly onto that list, and sends both slide moves and slide ends to scrollToIndex. It
     * also attaches the search listener and the scroll listener that drives the divider, so it
     * must run after initViews.
     */
    private void setupIndexBar() {
        List<VIndexBarContent> contentList = new ArrayList<>();
        contentList.add(new VIndexBarContent("#", true));
        int size = indexLetters.size();
        // 右边字母列表忽略 '#' 号
        for (int i = 1; i < size; i++) {
            contentList.add(new VIndexBarContent(indexLetters.get(i), false));
        }
        // The letter toast stays for 500 ms after a slide.
        indexThumb.setToastDelayedTime(500L);
        indexThumb.setAlphabetContent(contentList);
        indexThumb.setToastFixed(false);
        indexThumb.setFollowRadius(true);
        indexThumb.setEnableAutoSwitchMode(true);
        indexThumb.setSlideListener(new VThumbSelector.OnSlideListener() {
            @Override
            public void onSlideStart(View view) {
            }

            @Override
            public void onSlideTo(View view, int index) {
                scrollToIndex(index);
            }

            @Override
            public void onSlideEnd(View view, int index) {
                scrollToIndex(index);
            }
        });
        searchView.setSearchListener(searchListener);
        // Adds up dy so the divider shows only while the search list is away from its top;
        // scrolling down 40 px and back up 40 px returns the sum to 0 and hides it.
        searchResultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                if (divider != null) {
                    divider.setVisibility(scrollOffset > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * One-time setup of the search list, guarded by searchAdapter being null. It sets the adapter,
     * whose taps go through onCampusClick, and adds a header and footer that stay hidden until
     * updateSearchResults shows matches.
     */
    private void setupSearchList() {
        if (searchAdapter == null) {
            searchAdapter = new CampusSearchAdapter(mActivity);
            searchAdapter.setOnItemClickListener(new OnSearchCampusClickListener() {
                @Override
                public void onItemClick(CampusInfoModel campusInfoModel, String currentTab) {
                    AppLogger.d(TAG, "search campusInfoModel: " + new Gson().toJson(campusInfoModel));
                    onCampusClick(campusInfoModel, currentTab);
                }
            });
            searchResultList.setAdapter(searchAdapter);
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            searchHeaderView = inflater.inflate(Layouts.campus_search_header, searchResultList, false);
            searchResultList.addHeaderView(searchHeaderView);
            searchHeaderText = searchHeaderView.findViewById(Ids.tv_search_header);
            searchHeaderText.setTypeface(typeface);
            searchHeaderText.setVisibility(View.GONE);

            searchFooterView = inflater.inflate(Layouts.campus_search_footer, searchResultList, false);
            searchResultList.addFooterView(searchFooterView);
            searchFooterText = searchFooterView.findViewById(Ids.tv_search_footer);
            searchFooterText.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the views and sets their starting state: both lists, the index bar, the empty view and
     * the no-result container start hidden until data arrives. It also builds the clickable wish
     * link in the no-result tip and connects the search view to the activity toolbar, the header
     * and the mask. setupIndexBar, setupDownloadAndNormalList and setupSearchList depend on the
     * views and typeface set here.
     */
    private void initViews(View rootView) {
        searchView = rootView.findViewById(Ids.search_view);
        // The collapsing toolbar belongs to the activity layout, so it is looked up on the
        // activity rather than in the fragment root.
        WalletToolBar collapsingToolbar = mActivity.findViewById(Ids.tool_bar);
        View headerView = rootView.findViewById(Ids.campus_header);
        searchView.setBackgroundColor(VResUtils.getColor(mActivity, Colors.campus_search_background));
        searchView.setSearchHint(mActivity.getString(Strings.campus_search_hint));
        campusRecycler = rootView.findViewById(Ids.rv_campus_list);
        searchResultList = rootView.findViewById(Ids.rv_search_result);
        indexThumb = rootView.findViewById(Ids.index_thumb);
        indexThumb.setToastBgColor(getResources().getColor(Colors.campus_toast_background));
        searchMask = rootView.findViewById(Ids.search_mask);
        searchBlankView = rootView.findViewById(Ids.blank_view);
        emptyView = rootView.findViewById(Ids.empty_view);
        emptyView.setVisibility(View.GONE);
        blankContainerView = rootView.findViewById(Ids.search_empty_container);
        blankView = blankContainerView.findViewById(Ids.search_empty_blank);
        blankText = blankContainerView.findViewById(Ids.tv_search_empty_tip);
        blankContainerView.setVisibility(View.GONE);
        // Needs blankView, which is bound just above; onConfigurationChanged calls it again later.
        updateTopMargin();
        showSysSearchView = searchView.usesSystemSearchView();
        AppLogger.d(TAG, "mShowSysSearchView: " + showSysSearchView);
        searchView.setVisibility(showSysSearchView ? View.GONE : View.VISIBLE);
        NestedScrollLayout nestedScrollLayout = rootView.findViewById(Ids.nested_scroll_layout);
        nestedScrollLayout.setBottomOverScrollEnable(false);
        nestedScrollLayout.setVelocityMultiplier(0);
        typeface = TypefaceUtils.getTypeface(65, TypefaceUtils.SYSTEM_FONT);
        String supportStr = mActivity.getString(Strings.campus_wish_entry);
        // The blank format must contain the wish entry text, since its indexOf position bounds the
        // clickable and color spans.
        String underLineStr = String.format(mActivity.getString(Strings.campus_search_blank_format), supportStr);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(underLineStr);
        int startLinePos = underLineStr.indexOf(supportStr);
        int endLinePos = startLinePos + supportStr.length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                showWishDialog();
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setUnderlineText(false);
            }
        }, startLinePos, endLinePos
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int mForegroundColor = mActivity.getResources().getColor(Colors.campus_link_color, null);
        builder.setSpan(new ForegroundColorSpan(mForegroundColor),
                startLinePos, endLinePos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        blankText.setText(builder);
        searchView.bindSearchModeViews(collapsingToolbar, headerView, null, null, Colors.campus_search_background);
        searchView.setSearchListMask(searchMask);
        // If binding the result list to the search view fails, the failure is logged and the page
        // carries on.
        try {
            searchView.setSearchList(searchResultList);
        } catch (Exception e) {
            AppLogger.e(TAG, "setSearchList e: " + e.getMessage());
        }
        campusRecycler.setVisibility(View.GONE);
        searchResultList.setVisibility(View.GONE);
        indexThumb.setVisibility(View.GONE);
        // The main list keeps its manager in a field for scrollToIndex; the search list gets a
        // separate manager of its own.
        linearLayoutManager = new WrapLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        campusRecycler.setLayoutManager(linearLayoutManager);
        WrapLinearLayoutManager wrapLinearLayoutManager = new WrapLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        searchResultList.setLayoutManager(wrapLinearLayoutManager);

        divider = rootView.findViewById(Ids.search_divider);


    }

    private void jumpToDownload(CampusInfoModel infoModel) {
        AppLogger.d(TAG, "jumpToDownLoadApp: skipType: " + infoModel.skipType + " appDownloadUrl: " + infoModel.appDownloadUrl);
        if (CampusSkipType.SKIP_MARKET == infoModel.skipType) {
            try {
                AppLogger.d(TAG, "jump to vivo app store to download app: " + infoModel.pkgName);
                // 跳转到应用详情
                Uri uri = Uri.parse("market://details?id=" + infoModel.pkgName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                AppLogger.e(TAG, "failed to jump to app store e: " + e.getMessage());
                StatisticsUtils.showErrorToast(getString(Strings.campus_open_store_failed));
            }
            return;
        }
        if (TextUtils.isEmpty(infoModel.appDownloadUrl)) {
            try {
                AppLogger.d(TAG, "jump to vivo app store to download app(1): " + infoModel.pkgName);
                // 跳转到应用详情
                Uri uri = Uri.parse("market://details?id=" + infoModel.pkgName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                AppLogger.e(TAG, "failed to jump to app store e(1): " + e.getMessage());
                StatisticsUtils.showErrorToast(getString(Strings.campus_open_store_failed));
            }
        } else {
            try {
                AppLogger.d(TAG, "server config appDownloadUrl, jump to browser to download");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(infoModel.appDownloadUrl));
                startActivity(intent);
            } catch (Exception e) {
                AppLogger.e(TAG, "failed to jump to browser to download e: " + e.getMessage());
                StatisticsUtils.showErrorToast(getString(Strings.campus_open_store_failed));
            }
        }
    }

    /**
     * Opens the installed-card list for this aid, then finishes this activity and asks the stack
     * manager to finish the guidance and install-list activities.
     */
    private void openInstallList(String aid) {
        Intent intent = new Intent(mActivity, CampusInstallListActivity.class);
        intent.putExtra("campus.extra.aid", aid);
        startActivity(intent);
        mActivity.finish();
        //结束引导页和添加列表页
        ActivityStackManager.getInstance().finishActivity(CampusCardGuidanceActivity.class);
        ActivityStackManager.getInstance().finishActivity(CampusInstallListActivity.class);
    }

    /**
     * true records the current uptime; false resets it to -1, so isRecentClick turns false and
     * keyboard retries stop.
     */
    private void markClickTime(boolean isBtnDown) {
        if (isBtnDown) {
            actionStartTime = SystemClock.uptimeMillis();
        } else {
            actionStartTime = -1;
        }
    }

    /**
     * Chooses the no-result blank's top margin from dimension resources. On a folded foldable, and
     * on other devices in portrait, a vertical one-third split window gets the one-third value,
     * any other split window the multi-window value, and a full window the default. Any device
     * that is not a folded foldable uses the landscape value in landscape. It runs when the views
     * are created and on each configuration change.
     */
    private void updateTopMargin() {
        if (blankView == null || mActivity == null) {
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) blankView.getLayoutParams();
        if (DeviceUtils.isFoldable() && !DeviceUtils.isUnfolded(mActivity)) {
            if (MultiWindowUtils.isInMultiWindowMode(mActivity)) {
                if (MultiWindowUtils.getActivityWindowState(mActivity) == MultiWindowUtils.ActivityWindowState.VERTIVAL_ONE_THIRD) {
                    marginLayoutParams.topMargin = mActivity.getResources().getDimensionPixelSize(Dimens.campus_blank_margin_top_one_third);
                } else {
                    marginLayoutParams.topMargin = mActivity.getResources().getDimensionPixelSize(Dimens.campus_blank_margin_top_multi_window);
                }
            } else {
                marginLayoutParams.topMargin = mActivity.getResources().getDimensionPixelSize(Dimens.campus_blank_margin_top);
            }

        } else {
            if (MultiWindowUtils.isLandscape(mActivity)) {
                marginLayoutParams.topMargin = mActivity.getResources().getDimensionPixelSize(Dimens.campus_blank_margin_top_landscape);
            } else {
                if (MultiWindowUtils.isInMultiWindowMode(mActivity)) {
                    if (MultiWindowUtils.getActivityWindowState(mActivity) == MultiWindowUtils.ActivityWindowState.VERTIVAL_ONE_THIRD) {
                        marginLayoutParams.topMargin = mActivity.getResources().getDimensionPixelSize(Dimens.campus_blank_margin_top_one_third);
                    } else {
                        marginLayoutParams.topMargin = mActivity.getResources().getDimensionPixelSize(Dimens.campus_blank_margin_top_multi_window);
                    }
                } else {
                    marginLayoutParams.topMargin = mActivity.getResources().getDimensionPixelSize(Dimens.campus_blank_margin_top);
                }

            }
        }
        blankView.setLayoutParams(marginLayoutParams);
    }

    /**
     * Replaces the page with a load-failure blank and a retry button. The search box becomes
     * INVISIBLE rather than GONE, so it keeps its space, and classifyCampuses shows it again once
     * data arrives.
     */
    private void showRetryBlank() {
        if (searchBlankView == null || searchView == null) {
            return;
        }
        searchView.setVisibility(View.INVISIBLE);
        searchBlankView.setVisibility(View.VISIBLE);
        new VBlankView.Builder(searchBlankView)
                .clear().setIcon(Drawables.campus_load_fail).setTitle(getString(Strings.campus_load_fail_title))
                .setMessage(getString(Strings.campus_load_fail_tip))
                .setOperateButtons(getString(Strings.campus_retry),
                        "",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppLogger.d(TAG, "retry click");
                                // Fast repeat taps are ignored. A retry drops any pending search
                                // and restarts the whole chain from the cloud-card request.
                                if (ClickUtils.isFastClick()) {
                                    return;
                                }
                                showLoadingDialog(getString(Strings.campus_loading));
                                if (null != handler) {
                                    handler.removeMessages(MSG_SEARCH);
                                }
                                if (null != viewModel) {
                                    viewModel.requestUserCloudCards();
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setButtonStyle(1).build();
        searchBlankView.showContent();
    }

    /**
     * Shows a dialog with the school's logo and name that offers to install the campus app. The
     * popup title, message and button text from the server replace the defaults when present. The
     * default message names the store when skipType is SKIP_MARKET or no download URL is set, and
     * the browser otherwise, matching where jumpToDownload goes.
     */
    private void showInstallDialog(final CampusInfoModel campusInfoModel) {
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        // Only one install dialog is kept; an earlier one is dismissed first.
        if (installDialog != null) {
            installDialog.dismiss();
        }
        View dialogView = LayoutInflater.from(mActivity).inflate(Layouts.campus_install_dialog, null);
        ImageView schoolLogoImg = dialogView.findViewById(Ids.iv_school_logo);
        ImageViewUtils.applyStyle(mActivity, schoolLogoImg, 0);
        if (!TextUtils.isEmpty(campusInfoModel.schoolLogoUrl)) {
            Glide.with(mActivity)
                    .load(campusInfoModel.schoolLogoUrl)
                    .placeholder(Drawables.campus_school_logo_default)
                    .error(Drawables.campus_school_logo_default)
                    .fallback(Drawables.campus_school_logo_default)
                    .dontAnimate()
                    .into(schoolLogoImg);
        }
        TextView schoolNameTxt = dialogView.findViewById(Ids.tv_school_name);
        // API 26 and above get weight 75 for the school name; older versions fall back to bold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VTextWeightUtils.setTextWeight75(schoolNameTxt);
        } else {
            schoolNameTxt.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (!TextUtils.isEmpty(campusInfoModel.schoolName)) {
            schoolNameTxt.setText(campusInfoModel.schoolName);
        }
        installDialog = new CarKeyDialogBuilder(mActivity);
        String jumpWebStr = "";
        if (CampusSkipType.SKIP_MARKET == campusInfoModel.skipType) {
            jumpWebStr = String.format(getString(Strings.campus_install_from_store_format), campusInfoModel.schoolName);
        } else {
            jumpWebStr = TextUtils.isEmpty(campusInfoModel.appDownloadUrl) ?
                    String.format(getString(Strings.campus_install_from_store_format), campusInfoModel.schoolName) :
                    String.format(getString(Strings.campus_install_from_browser_format), campusInfoModel.schoolName);
        }
        installDialog.setTitle(TextUtils.isEmpty(campusInfoModel.installPopupTitle) ?
                mActivity.getString(Strings.campus_install_dialog_title, campusInfoModel.schoolName) : campusInfoModel.installPopupTitle);
        installDialog.setView(dialogView);
        installDialog.setMessage(!TextUtils.isEmpty(campusInfoModel.installPopupInfo) ?
                campusInfoModel.installPopupInfo : jumpWebStr);

        installDialog.setPositiveButton(TextUtils.isEmpty(campusInfoModel.installPopupButton) ?
                        mActivity.getString(Strings.campus_install) : campusInfoModel.installPopupButton,
                new CarKeyDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpToDownload(campusInfoModel);
                        CampusReporter.reportDialogClick(mActivity.getString(Strings.campus_install_dialog_name),
                                mActivity.getString(Strings.campus_install));
                    }
                });

        installDialog.setNegativeButton(getString(Strings.campus_cancel),
                new CarKeyDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CampusReporter.reportDialogClick(mActivity.getString(Strings.campus_install_dialog_name),
                                mActivity.getString(Strings.campus_cancel));
                    }
                });
        installDialog.create();
        installDialog.show();
        CampusReporter.reportDialogExposure(mActivity.getString(Strings.campus_install_dialog_name));
    }

    /**
     * Information-only dialog for campuses with skipType SKIP_TIP, or with no package name and no
     * recognised skipType. Its only button has no listener, so it just closes the dialog.
     */
    private void showInstallTipDialog(final CampusInfoModel campusInfoModel) {
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        CarKeyDialogBuilder builder = new CarKeyDialogBuilder(mActivity);
        String title = TextUtils.isEmpty(campusInfoModel.installPopupTitle) ?
                getString(Strings.campus_install_tip_title) : campusInfoModel.installPopupTitle;
        builder.setTitle(title);
        String prompt = TextUtils.isEmpty(campusInfoModel.installPopupInfo) ?
                getString(Strings.campus_install_tip_message, campusInfoModel.schoolName) : campusInfoModel.installPopupInfo;
        builder.setMessage(prompt);
        String buttonName = TextUtils.isEmpty(campusInfoModel.installPopupButton) ?
                getString(Strings.campus_install_tip_button) : campusInfoModel.installPopupButton;
        builder.setPositiveButton(buttonName, null);
        builder.setMainButton(DialogInterface.BUTTON_POSITIVE);
        builder.show();
    }

    /**
     * Routes a tap from the main, downloadable or search list; the first check that matches wins.
     * Shift state "-10", "-11" or "-12" opens the install list, and a cloud card with a matching
     * schoolId opens the shift flow. A local database card with the same aid also opens the
     * install list, and a card waiting for deletion opens the delete confirmation. Otherwise an
     * installed app is opened, or skipType picks the install, tip or browser route. Reordering the
     * checks changes where a tap leads.
     */
    private void onCampusClick(CampusInfoModel campusInfoModel, String result) {
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        if (campusInfoModel == null || TextUtils.isEmpty(campusInfoModel.aid)) {
            StatisticsUtils.showErrorToast(getString(Strings.campus_info_invalid));
            return;
        }
        // The click is reported before routing, so it is counted even when the route later fails.
        CampusReporter.reportClick(result);
        String shiftCardState = SilentShiftReceiver.getInstance().getShiftCardState(106, campusInfoModel.aid);
        AppLogger.d(TAG, "shiftCardState: " + shiftCardState);
        if (TextUtils.equals("-10", shiftCardState) || TextUtils.equals("-11", shiftCardState) || TextUtils.equals("-12", shiftCardState)) {
            openInstallList(campusInfoModel.aid);
            return;
        }
        final UserCloudCardInfo cloudCardInfo = findCloudCardByModel(campusInfoModel);
        if (null != cloudCardInfo) {
            AppLogger.i(TAG, "startShiftCampusActivity");
            openShiftCampus(cloudCardInfo);
            return;
        }
        List<CampusCardInfo> cardInfoList = CampusDbManager.getInstance().getCampusCards();
        if (containsCardAid(cardInfoList, campusInfoModel.aid)) {
            openInstallList(campusInfoModel.aid);
            return;
        }
        // A card in the pending-deletion list opens the delete confirmation for that card.
        if (containsCloudCardAid(newCloudCards, campusInfoModel.aid)) {
            List<UserCloudCardInfo> tapped = new ArrayList<>();
            for (UserCloudCardInfo pending : newCloudCards) {
                if (pending != null && TextUtils.equals(pending.aid, campusInfoModel.aid)) {
                    tapped.add(pending);
                    break;
                }
            }
            showDeleteConfirm(tapped);
            return;
        }
        AppLogger.d(TAG, "skipType: " + campusInfoModel.skipType + " appDownloadUrl: " + campusInfoModel.appDownloadUrl);
        if (AppUtils.isAppInstalled(campusInfoModel.pkgName)) {
            AppLogger.d(TAG, "isAppInstalled");
            // For SKIP_MARKET with the app installed, appDownloadUrl is opened as a browsable link
            // instead of launching the package.
            if (CampusSkipType.SKIP_MARKET == campusInfoModel.skipType) {
                try {
                    String url = campusInfoModel.appDownloadUrl;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(intent);
                } catch (Exception e) {
                    AppLogger.e(TAG, "Exception: " + e.getMessage());
                    StatisticsUtils.showErrorToast(getString(Strings.campus_open_app_failed));
                }
                return;
            }
            // An installed package without a launcher entry gives a null intent and only a toast.
            Intent intent = packageManager.getLaunchIntentForPackage(campusInfoModel.pkgName);
            if (null == intent) {
                StatisticsUtils.showErrorToast(getString(Strings.campus_open_app_failed));
                AppLogger.e(TAG, "can not get launch intent for package:" + campusInfoModel.pkgName);
            } else {
                try {
                    AppLogger.d(TAG, "jump to app: " + campusInfoModel.pkgName);
                    startActivity(intent);
                } catch (Exception e) {
                    AppLogger.e(TAG, "jump to package failed: " + e.getMessage());
                    StatisticsUtils.showErrorToast(getString(Strings.campus_open_app_failed));
                }
            }
        } else {
            AppLogger.d(TAG, "isNotAppInstalled");
            int skipType = campusInfoModel.skipType;
            // SKIP_MARKET and SKIP_INSTALL both show the install dialog; the two differ only in
            // where jumpToDownload goes from it.
            if (CampusSkipType.SKIP_MARKET == skipType) {
                showInstallDialog(campusInfoModel);
            } else if (CampusSkipType.SKIP_INSTALL == skipType) {
                showInstallDialog(campusInfoModel);
            } else if (CampusSkipType.SKIP_TIP == skipType) {
                showInstallTipDialog(campusInfoModel);
            } else if (CampusSkipType.SKIP_BROWSER == skipType) {
                try {
                    AppLogger.d(TAG, "server config appDownloadUrl, jump to browser to open card");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(campusInfoModel.appDownloadUrl));
                    startActivity(intent);
                } catch (Exception e) {
                    AppLogger.e(TAG, "failed to jump to browser to open card e: " + e.getMessage());
                    StatisticsUtils.showErrorToast(getString(Strings.campus_open_browser_failed));
                }
            } else {
                //设置了pkgName的话就弹安装框，否则弹提示框
                if (TextUtils.isEmpty(campusInfoModel.pkgName)) {
                    showInstallTipDialog(campusInfoModel);
                } else {
                    showInstallDialog(campusInfoModel);
                }
            }

        }
    }

    /**
     * Cards with cardStatus 2 go through ARouter to the remote shift delegate screen with the
     * whole card attached. Other cards open CampusShiftActivity with a CampusCardInfo built from
     * cardNo, appCode and aid. Its biz type extra is "12" when the card has no cardInfo and "13"
     * otherwise.
     */
    private void openShiftCampus(@NonNull UserCloudCardInfo cloudCardInfo) {
        if (2 == cloudCardInfo.cardStatus) {
            ARouter.getInstance().build("/cloudcard/RemoteShiftDelegateActivity")
                    .withParcelable("user_cloud_card_info", cloudCardInfo)
                    .withFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    .navigation(mActivity);
            return;
        }
        if (null == cloudCardInfo.cardInfo) {
            AppLogger.d(TAG,"startShiftCampusActivity cloudCardInfo---> cardInfo : is null");
        }
        CampusCardInfo campusCardInfo = new CampusCardInfo();
        campusCardInfo.cardId = cloudCardInfo.cardNo;
        campusCardInfo.schoolId = cloudCardInfo.appCode;
        campusCardInfo.aid = cloudCardInfo.aid;
        Intent intent = new Intent(mActivity, CampusShiftActivity.class);
        intent.putExtra("extra.campus_card_info", campusCardInfo);
        intent.putExtra("extra.biz_type", cloudCardInfo.cardInfo == null ? "12" : "13");
        startActivity(intent);
    }


    /**
     * Replaces the cached campus table on the disk executor by clearing it and then inserting each
     * model. The runnable reads the list later on another thread, so the caller must not change it
     * afterwards; buildCampusInfoList passes a list it created itself.
     */
    private void saveCampusList(List<CampusInfoModel> campusInfoModelList) {
        AppExecutors.DISK_IO.execute(new Runnable() {
            @Override
            public void run() {
                CampusDbManager.getInstance().clearCampusInfo();
                for (CampusInfoModel campusInfo : campusInfoModelList) {
                    CampusDbManager.getInstance().insertCampusInfo(campusInfo);
                }
            }
        });
    }

    private void scrollToIndex(int selectedIndex) {
        if (null == campusRecycler) {
            return;
        }
        if (null == newFilterCampus || newFilterCampus.isEmpty()) {
            return;
        }
        // A running fling is stopped first so it cannot carry the list away from the jump target.
        campusRecycler.stopScroll();
        // 滚动到指定位置
        String indexLetterStr = indexLetters.get(selectedIndex);
        if (TextUtils.equals("#", indexLetterStr)) {
            linearLayoutManager.scrollToPositionWithOffset(0, 0);
            return;
        }
        int moveToNormalList = 0;
        boolean isFind = false;
        for (int i = 0; i < newFilterCampus.size(); i++) {
            String cityPinyin = newFilterCampus.get(i).cityPinyin;
            if (!TextUtils.isEmpty(cityPinyin)) {
                String cityPy = String.valueOf(cityPinyin.charAt(0));
                if (indexLetterStr.equalsIgnoreCase(cityPy)) {
                    linearLayoutManager.scrollToPositionWithOffset(moveToNormalList + 1, 0);
                    isFind = true;
                    break;
                }
            }
            moveToNormalList++;
        }
        try {
            AppLogger.d(TAG, "isFind: " + isFind);
            //if not found, then find the next letter index
            if (!isFind) {
                int size = indexLetters.size();
                for (int m = selectedIndex + 1; m < size; m++) {
                    int targetIndex = findCityPinyinIndex(indexLetters.get(m));
                    if (targetIndex != -1) {
                        linearLayoutManager.scrollToPositionWithOffset(targetIndex + 1, 0);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "updatePosition Exception ：" + e.getMessage());
        }

    }

    /**
     * Rebuilds the two header sub-lists from cloudCampus and downloadCampus, with a new layout
     * manager and adapter on each call. An empty list hides the sub-list and its title, and
     * nothing happens while the views are still null.
     */
    private void updateShiftAndDownloadLists() {
        if (cloudRecycler != null) {
            if (cloudCampus != null && cloudCampus.size() > 0) {
                cloudRecycler.setVisibility(View.VISIBLE);
                if (cloudHeaderText != null) {
                    cloudHeaderText.setVisibility(View.VISIBLE);
                }
                cloudRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
                CampusShiftAdapter cloudAdapter = new CampusShiftAdapter(mActivity, cloudCampus);
                cloudAdapter.setOnItemClickListener(new OnShiftCampusClickListener() {
                    @Override
                    public void onItemClick(CampusInfoModel campusInfoModel, String currentTab) {
                        // Shareable taps use a shorter route than onCampusClick. Shift state
                        // "-10", "-11" or "-12" opens the install list, a matching cloud card
                        // opens the shift flow, and without a match the tap does nothing.
                        CampusReporter.reportClick(currentTab);
                        String shiftCardState = SilentShiftReceiver.getInstance().getShiftCardState(106, campusInfoModel.aid);
                        AppLogger.d(TAG, "shiftCardState: " + shiftCardState);
                        if (TextUtils.equals("-10", shiftCardState) || TextUtils.equals("-11", shiftCardState) || TextUtils.equals("-12", shiftCardState)) {
                            openInstallList(campusInfoModel.aid);
                            return;
                        }
                        UserCloudCardInfo cloudCardInfo = findCloudCardByModel(campusInfoModel);
                        if (null != cloudCardInfo) {
                            AppLogger.i(TAG, "startShiftCampusActivity");
                            openShiftCampus(cloudCardInfo);
                        }
                    }
                });
                cloudRecycler.setAdapter(cloudAdapter);
            } else {
                cloudRecycler.setVisibility(View.GONE);
                if (cloudHeaderText != null) {
                    cloudHeaderText.setVisibility(View.GONE);
                }
            }
        }
        if (downloadRecycler != null) {
            if (downloadCampus != null && downloadCampus.size() > 0) {
                downloadRecycler.setVisibility(View.VISIBLE);
                if (downloadHeaderText != null) {
                    downloadHeaderText.setVisibility(View.VISIBLE);
                }
                downloadRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
                // The download adapter also receives the current cloud cards.
                CampusDownLoadAdapter downLoadAdapter = new CampusDownLoadAdapter(mActivity, downloadCampus, userCloudCards);
                downLoadAdapter.setOnItemClickListener(new OnDownLoadCampusClickListener() {
                    @Override
                    public void onItemClick(CampusInfoModel campusInfoModel, String currentTab) {
                        AppLogger.d(TAG, "down campusInfoModel: " + new Gson().toJson(campusInfoModel));
                        onCampusClick(campusInfoModel, currentTab);
                    }
                });
                downloadRecycler.setAdapter(downLoadAdapter);
            } else {
                downloadRecycler.setVisibility(View.GONE);
                if (downloadHeaderText != null) {
                    downloadHeaderText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Attaches the six LiveData observers with the fragment as owner, so values arrive only while
     * the fragment is started. By then onCreateView has bound the views, even though this runs
     * before initViews.
     */
    private void observeViewModel() {
        viewModel.getDbCampusList().observe(this, new Observer<List<CampusInfoModel>>() {
            @Override
            public void onChanged(@Nullable List<CampusInfoModel> campusInfoModels) {
                // A non-empty cache is shown at once through classifyCampuses, and the later
                // support-list response rebuilds the page again. An empty cache shows emptyView
                // until a response arrives.
                dbCampusList = campusInfoModels;
                if (dbCampusList != null && dbCampusList.size() > 0) {
                    AppLogger.d(TAG, "mCampusInfoModelListDb size: " + dbCampusList.size());
                    classifyCampuses(campusInfoModels);
                } else {
                    AppLogger.d(TAG, "mCampusInfoModelListDb size = 0");
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        viewModel.getSupportCampusList().observe(this, new Observer<ReturnMsg<List<SupportCampus>>>() {
            @Override
            public void onChanged(@Nullable ReturnMsg<List<SupportCampus>> supportCampusList) {
                AppLogger.d(TAG, "subScribeViewModel  supportCampusList : " + new Gson().toJson(supportCampusList));
                // Every response, good or bad, ends the loading dialog started by a retry and
                // hides emptyView.
                hideLoadingDialog();
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                if (supportCampusList != null) {
                    // Non-empty data rebuilds the support, card and installed model lists and then
                    // the page; the card models use whatever userCloudCards holds at that moment.
                    if (null != supportCampusList.data && !supportCampusList.data.isEmpty()) {
                        convertToCampusModels(supportCampusList.data);
                        filterInstalledCampuses(supportCampusList.data);
                        buildCardCampusModels();
                        buildCampusInfoList(supportCampusModels, cardCampusModels, installedCampusModels);
                    } else {
                        AppLogger.d(TAG, "supportCampusList ：is empty or null");
                        // With cached content the page stays as it is and only the error toast
                        // appears; without it, the retry blank replaces everything.
                        if (dbCampusList != null && dbCampusList.size() > 0) {
                            AppLogger.d(TAG, "mCampusInfoModelListDb size(1): " + dbCampusList.size());
                        } else {
                            AppLogger.d(TAG, "mCampusInfoModelListDb size(1) = 0");
                            campusRecycler.setVisibility(View.GONE);
                            indexThumb.setVisibility(View.GONE);
                            searchResultList.setVisibility(View.GONE);
                            divider.setVisibility(View.GONE);
                            showRetryBlank();
                        }
                        // The server message is preferred; the generic request-failed text is used
                        // when it is empty.
                        String errorMsg = TextUtils.isEmpty(supportCampusList.msg) ? mActivity.getString(Strings.campus_request_failed) : supportCampusList.msg;
                        StatisticsUtils.showToast(errorMsg);
                    }
                } else {
                    AppLogger.d(TAG, "supportCampusList ：is empty or null(1)");
                    if (dbCampusList != null && dbCampusList.size() > 0) {
                        AppLogger.d(TAG, "mCampusInfoModelListDb size(2): " + dbCampusList.size());
                    } else {
                        AppLogger.d(TAG, "mCampusInfoModelListDb size(2) = 0");
                        campusRecycler.setVisibility(View.GONE);
                        indexThumb.setVisibility(View.GONE);
                        searchResultList.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                        showRetryBlank();
                    }
                    StatisticsUtils.showToast(mActivity.getString(Strings.campus_request_failed));
                }
            }
        });

        viewModel.getCloudCardList().observe(this, new Observer<List<UserCloudCardInfo>>() {
            @Override
            public void onChanged(List<UserCloudCardInfo> cloudCardInfoList) {
                // The reference is replaced first, so the pruning and every later reader see the
                // list delivered here.
                userCloudCards = cloudCardInfoList;
                removeInstalledCards();
            }
        });

        viewModel.getSearchResult().observe(this, new Observer<List<CampusInfoModel>>() {
            @Override
            public void onChanged(@Nullable final List<CampusInfoModel> campusInfoModelList) {
                updateSearchResults(campusInfoModelList);
            }
        });

        viewModel.getNewCloudCardList().observe(this, new Observer<List<UserCloudCardInfo>>() {
            @Override
            public void onChanged(List<UserCloudCardInfo> userCloudCardInfoVos) {
                AppLogger.i(TAG, "newUserCloudCardInfoVosBeans size: " + (userCloudCardInfoVos == null ? null : userCloudCardInfoVos.size()));
                // Cleared on every update, so a null or empty value means no card is waiting for
                // deletion.
                newCloudCards.clear();
                if (userCloudCardInfoVos != null && userCloudCardInfoVos.size() > 0) {
                    for (UserCloudCardInfo cloudCardInfo : userCloudCardInfoVos) {
                        if (cloudCardInfo.cardStatus == 2 && cloudCardInfo.moduleType == 106) {
                            newCloudCards.add(cloudCardInfo);
                        }
                    }
                }
                AppLogger.i(TAG, "mNewCloudCardList size: " + (newCloudCards == null ? null : newCloudCards.size()));
            }
        });
        // Response code "0" records the time and appends the user's open ID to today's list, which
        // is saved as JSON. Any other result records only the time, so a failed attempt still
        // starts the 30-second wait but does not count toward the daily five.
        viewModel.getWishResult().observe(this, new Observer<ReturnMsg<String>>() {
            @Override
            public void onChanged(@Nullable ReturnMsg<String> returnMsg) {
                hideLoadingDialog();
                if (null != returnMsg && TextUtils.equals(returnMsg.code, "0")) {
                    AppLogger.d(TAG, "doCampusWish succeeded  : code == 0 ");
                    StatisticsUtils.showToast(mActivity.getString(Strings.campus_wish_success));
                    if (campusCache != null) {
                        campusCache.put("key_campus_wish_time", System.currentTimeMillis());
                        wishList.add(new WishModel(UserUtils.getOpenId()));
                        campusCache.put("key_campus_wish_id", new Gson().toJson(wishList));
                    }
                } else {
                    AppLogger.d(TAG, "doCampusWish failed  : code is not 0 ");
                    if (campusCache != null) {
                        campusCache.put("key_campus_wish_time", System.currentTimeMillis());
                    }
                    if (null != returnMsg && !TextUtils.isEmpty(returnMsg.msg)) {
                        StatisticsUtils.showToast(returnMsg.msg);
                    } else {
                        StatisticsUtils.showToast(mActivity.getString(Strings.campus_wish_failed));
                    }
                }
            }
        });
    }

    /**
     * Turns the three model lists into one CampusInfoModel list. Supported schools become type 0
     * with pinyin fields, cloud-card models type 1 marked "*", and installed models type 2 marked
     * "#". Types 1 and 2 are inserted at the front, each in reverse source order, so the installed
     * entries come first. A non-empty result is classified and saved; an empty one leaves the page
     * and the cache unchanged.
     */
    public void buildCampusInfoList(List<CampusModel> allSupportCampusModelList, List<CampusModel> hasCardCampusModelList, List<CampusModel> installedCampusModelList) {
        List<CampusInfoModel> campusInfoModelList = new ArrayList<>();
        if (null != allSupportCampusModelList && allSupportCampusModelList.size() > 0) {
            for (CampusModel campusModel : allSupportCampusModelList) {
                try {
                    // Produces the syllables of the school name without tones, separated by
                    // commas. A name that fails conversion is logged and skipped by the catch
                    // below.
                    String languageTypeEnd = PinyinHelper.convertToPinyinString(campusModel.schoolName, ",", PinyinFormat.WITHOUT_TONE);
                    if (TextUtils.isEmpty(languageTypeEnd)) {
                        // An empty pinyin result skips only this school. The remaining schools
                        // are still built, classified and saved for this response.
                        continue;
                    }
                    // Example: "bei,jing" gives the full spelling "beijing", the initials "bj",
                    // the two-letter name "bj" and the first letter "b". Empty pieces from
                    // repeated commas are skipped.
                    String[] listToArray = languageTypeEnd.split(",");
                    List<String> arrayList = Arrays.asList(listToArray);
                    StringBuilder pyAllSb = new StringBuilder();
                    StringBuilder pyFirstSb = new StringBuilder();
                    String fistLevelName = "";
                    for (int j = 0; j < arrayList.size(); j++) {
                        if (arrayList.get(j).length() > 0) {
                            pyAllSb.append(arrayList.get(j));
                            pyFirstSb.append(arrayList.get(j), 0, 1);
                        }
                    }
                    // A name with a single initial keeps an empty two-letter name.
                    if (pyFirstSb.length() >= 2) {
                        fistLevelName = pyFirstSb.substring(0, 2);
                    }
                    // After the type and the name, the values passed are, in order: the first
                    // letter of the full spelling, the full spelling twice, the two-letter name,
                    // and all initials.
                    campusInfoModelList.add(new CampusInfoModel(0, campusModel.schoolName, pyAllSb.toString().substring(0, 1), pyAllSb.toString(), pyAllSb.toString(), fistLevelName, pyFirstSb.toString(), campusModel.cardPicUrl, campusModel.schoolLogoUrl, campusModel.pkgName, campusModel.aid, campusModel.spId, campusModel.schoolId, campusModel.appDownloadUrl, campusModel.officialWebsite, campusModel.skipType,campusModel.cardPicType, campusModel.schoolRemarks, campusModel.schoolRemarksUrl, campusModel.installPopupTitle, campusModel.installPopupInfo, campusModel.installPopupButton));
                } catch (PinyinException e) {
                    AppLogger.e(TAG, "PinyinException ：" + e.getMessage());
                }
            }
        }
        if (null != hasCardCampusModelList && hasCardCampusModelList.size() > 0) {
            for (CampusModel cloudCampusModel : hasCardCampusModelList) {
                // Cloud-card entries get "*" where schools get their first letter, and empty
                // pinyin fields.
                campusInfoModelList.add(0, new CampusInfoModel(1, cloudCampusModel.schoolName, "*", "", "", "", "", cloudCampusModel.cardPicUrl, cloudCampusModel.schoolLogoUrl, cloudCampusModel.pkgName, cloudCampusModel.aid, cloudCampusModel.spId, cloudCampusModel.schoolId, cloudCampusModel.appDownloadUrl, cloudCampusModel.officialWebsite, cloudCampusModel.skipType, cloudCampusModel.cardPicType, cloudCampusModel.schoolRemarks, cloudCampusModel.schoolRemarksUrl, cloudCampusModel.installPopupTitle, cloudCampusModel.installPopupInfo, cloudCampusModel.installPopupButton));
            }
        }
        if (null != installedCampusModelList && installedCampusModelList.size() > 0) {
            for (CampusModel installedCampusModel : installedCampusModelList) {
                campusInfoModelList.add(0, new CampusInfoModel(2, installedCampusModel.schoolName, "#", "", "", "", "", installedCampusModel.cardPicUrl, installedCampusModel.schoolLogoUrl, installedCampusModel.pkgName, installedCampusModel.aid, installedCampusModel.spId, installedCampusModel.schoolId, installedCampusModel.appDownloadUrl, installedCampusModel.officialWebsite, installedCampusModel.skipType, installedCampusModel.cardPicType, installedCampusModel.schoolRemarks, installedCampusModel.schoolRemarksUrl, installedCampusModel.installPopupTitle, installedCampusModel.installPopupInfo, installedCampusModel.installPopupButton));
            }
        }
        // Both steps take the same list; classifyCampuses only copies from it, so the disk thread
        // reads it unchanged.
        if (campusInfoModelList.size() > 0) {
            classifyCampuses(campusInfoModelList);
            saveCampusList(campusInfoModelList);
        }
    }

    /**
     * Any silent-shift result re-requests the cloud cards, which restarts the prune, support-list
     * and rebuild chain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(SilentShiftResultEvent event) {
        if (event == null) {
            return;
        }
        AppLogger.d(TAG, "SilentShiftResultEvent moduleType : " + event.moduleType + " moveType:" + event.moveType + " result: " + event.result);
        if (null == viewModel) {
            return;
        }
        viewModel.requestUserCloudCards();
    }

    /**
     * A batch shift result refreshes the page the same way as a silent-shift result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCampusApduResultEvent(BatchShiftResultEvent event) {
        if (event == null) {
            return;
        }
        AppLogger.d(TAG, "BatchShiftResultEvent");
        if (null == viewModel) {
            return;
        }
        viewModel.requestUserCloudCards();
    }

    /**
     * A fetched-card event prunes the current cloud cards first and refreshes only when some cards
     * remain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSilentCardFetchedEvent(SilentCardFetchedEvent event) {
        if (event == null) {
            return;
        }
        AppLogger.d(TAG, "SilentCardFetchedEvent moduleType : " + event.moduleType + " shiftCount:" + event.shiftCount + "  moduleCount: " + event.moduleCount);
        removeShiftedCards();
    }


    /**
     * Formats the time as a year-month-day string with the shared day-only pattern.
     */
    public String formatDate(long time) {
        return dateFormat.format(new Date(time));
    }

    /**
     * Compares calendar days through their formatted strings in the default time zone. A stored
     * time of 0, meaning no wish recorded, falls in 1970 and is never today.
     */
    public boolean isToday(long timeMillis) {
        String date = formatDate(timeMillis);
        String today = formatDate(Calendar.getInstance().getTimeInMillis());
        return date.equals(today);
    }

    /**
     * Starts the keyboard retry loop used below API 30: records the request time and makes the
     * first attempt.
     */
    protected void showSoftInputDelayed(EditText contextInput, Runnable softInputRunnable) {
        markClickTime(true);
        tryShowSoftInput(contextInput, softInputRunnable);
    }

    /**
     * Asks the input method to show the keyboard for a focused field. While showSoftInput refuses,
     * the runnable is posted again every 50 ms until the request is 1 s old, which gives about 20
     * attempts. Success or a field without focus clears the record and ends the loop.
     */
    void tryShowSoftInput(final EditText contextInput, Runnable softInputRunnable) {
        if (!isRecentClick()) {
            return;
        }
        if (contextInput != null && contextInput.isFocused()) {
            InputMethodManager inputManager = (InputMethodManager) contextInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean imeShowed = inputManager.showSoftInput(contextInput, 0);
            if (imeShowed) {
                markClickTime(false);
            } else {
                // Removing the runnable before posting keeps a single retry queued at a time.
                contextInput.removeCallbacks(softInputRunnable);
                contextInput.postDelayed(softInputRunnable, 50L);
            }
        } else {
            markClickTime(false);
        }
    }

    /**
     * 显示许愿输入弹框，每个用户每天最多许愿五次，两次许愿至少间隔30秒
     */
    public void showWishDialog() {
        // The checks run in order: activity and cache available, user logged in, daily count,
        // 30-second gap. Both limits use the stored time of the last attempt, whether it succeeded
        // or not.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed() || campusCache == null) {
            return;
        }
        //我来许愿button的点击上报事件
        String entryName = getString(Strings.campus_wish_entry);
        CampusReporter.reportClick(entryName);
        if (!UserUtils.isLoggedIn()) {
            StatisticsUtils.showToast(mActivity.getString(Strings.campus_wish_unavailable));
            return;
        }
        //每个用户每天最多许愿五次
        long wishTime = (long) campusCache.get("key_campus_wish_time", 0L);
        String wishId = (String) campusCache.get("key_campus_wish_id", "");
        List<WishModel> wishIds = new ArrayList<>();
        // A stored list that cannot be parsed is logged and treated as no wishes.
        try {
            if (!TextUtils.isEmpty(wishId)) {
                List<WishModel> list = new Gson().fromJson(wishId, new TypeToken<List<WishModel>>() {
                }.getType());
                wishIds = list;
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "wishIds e: " + e.getMessage());
        }
        boolean isToday = isToday(wishTime);
        int wishNUm = countWishByOpenId(wishIds, UserUtils.getOpenId());
        AppLogger.d(TAG, "isToday: " + isToday + " wishTime: " + wishTime + " wishNUm: " + wishNUm);
        if (isToday) {
            if (wishNUm >= 5) {
                StatisticsUtils.showToast(mActivity.getString(Strings.campus_wish_limit_reached));
                return;
            }
            // Example: last attempt at 10:00:00 and a tap at 10:00:20 gives 20000 ms, under 30000,
            // so the too-frequent toast appears and no dialog opens.
            long diffTime = System.currentTimeMillis() - wishTime;
            AppLogger.d(TAG, "diffTime: " + diffTime);
            //30秒内只能提交一次
            if (diffTime < WISH_LIMIT_TIME_30_SECOND) {
                StatisticsUtils.showToast(mActivity.getString(Strings.campus_wish_too_frequent));
                return;
            }
        } else {
            //not the same day,then clear
            campusCache.put("key_campus_wish_id", "");
            campusCache.put("key_campus_wish_time", 0L);
        }

        // A success extends and saves the stored list of today (empty on a new day).
        wishList = isToday && wishIds != null ? wishIds : new ArrayList<WishModel>();
        //弹框edittext可以输入内容，点击确定后提交
        View rootView = LayoutInflater.from(mActivity).inflate(Layouts.campus_wish_dialog, null);
        // Focus is requested at once because tryShowSoftInput only works on a focused field.
        wishEditText = rootView.findViewById(Ids.et_campus_wish);
        wishEditText.requestFocus();
        if (null != editTextWatcher) {
            // The shared watcher is removed before it is added, so a field never holds it twice.
            wishEditText.removeTextChangedListener(editTextWatcher);
        }
        wishEditText.addTextChangedListener(editTextWatcher);
        com.torviria.widget.dialog.VCustomViewDialogBuilder dialogBuilder = new com.torviria.widget.dialog.VCustomViewDialogBuilder(mActivity, -2);
        dialogBuilder.setTitle(mActivity.getString(Strings.campus_wish_dialog_title));
        dialogBuilder.setView(rootView);
        dialogBuilder.setPositiveButton(mActivity.getString(Strings.campus_wish_submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CampusReporter.reportDialogClick(mActivity.getString(Strings.campus_wish_dialog_name),
                        mActivity.getString(Strings.campus_wish_submit));
                // Sends the text that editTextWatcher last stored; the button is only enabled
                // while that text is non-blank.
                dialog.dismiss();
                showLoading();
                if (null != viewModel) {
                    viewModel.doCampusWish(editCampusKey);
                }
            }
        });
        dialogBuilder.setNegativeButton(mActivity.getString(Strings.campus_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CampusReporter.reportDialogClick(mActivity.getString(Strings.campus_wish_dialog_name),
                        mActivity.getString(Strings.campus_cancel));
                dialog.dismiss();
            }
        });
        deleteDialog = dialogBuilder.create();
        // ADJUST_NOTHING keeps the window from resizing for the keyboard; on API 30 and above the
        // inset callback below moves the panel instead.
        deleteDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.R) {
            // API 30 and above ask the insets controller for the keyboard; older versions use the
            // retry loop.
            deleteDialog.getWindow().getDecorView().getWindowInsetsController().show(android.view.WindowInsets.Type.ime());
        } else {
            showSoftInputDelayed(wishEditText, new SoftInputRetryRunnable(wishEditText));
        }
        deleteDialog.show();
        //弹框曝光的上报
        String dialogText1 = mActivity.getString(Strings.campus_wish_dialog_name);
        CampusReporter.reportDialogExposure(dialogText1);
        // Submit starts disabled and is enabled by the watcher once text is typed.
        if (null != deleteDialog.getDialogButton(DialogInterface.BUTTON_POSITIVE)) {
            deleteDialog.getDialogButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
        // The dialog cannot be dismissed by back or outside taps, so only its two buttons close
        // it.
        DialogUtils.setCancelable(deleteDialog, false);
        ParserUtil.setViewMargin(deleteDialog.getDialogContentRoot(), 0, -1, 0, 0);
        //re-locate the dialog above keyboard
        if (sdkInt >= Build.VERSION_CODES.R) {
            // Moves the dialog panel up in step with the keyboard animation when the keyboard
            // would cover the input. onStart takes the keyboard height and the field's position
            // without translation and decides whether the dialog fits above the keyboard.
            // onProgress eases the panel up while the keyboard shows and back while it hides.
            // onEnd records whether the keyboard finished hidden, which picks the direction of the
            // next animation.
            deleteDialog.getWindow().getDecorView().setWindowInsetsAnimationCallback(new WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP) {
                int[] locationOnScreen;
                int imeBottom = 0;
                boolean fitsBelow = true;
                boolean imeHidden = true;
                PathInterpolator interpolator = new PathInterpolator(0.2f, 0, 0, 1f);


                @Override
                public void onEnd(WindowInsetsAnimation animation) {
                    super.onEnd(animation);
                    WindowInsets rootWindowInsets = deleteDialog.getWindow().getDecorView().getRootWindowInsets();
                    if (rootWindowInsets != null) {
                        int imeInset = rootWindowInsets.getInsets(android.view.WindowInsets.Type.ime()).bottom;
                        int navigationBottom = rootWindowInsets.getInsets(android.view.WindowInsets.Type.navigationBars()).bottom;
                        // With a visible navigation bar its height is taken off the keyboard
                        // inset; a result of 0 means the keyboard is gone.
                        int navigationHeight = (rootWindowInsets.isVisible(android.view.WindowInsets.Type.navigationBars()) && rootWindowInsets.getInsets(android.view.WindowInsets.Type.navigationBars()).bottom > 0) ? Math.max(imeInset - navigationBottom, 0) : imeInset;
                        imeHidden = navigationHeight == 0;
                    }

                }

                @Override
                public WindowInsets onProgress(WindowInsets insets, List<WindowInsetsAnimation> runningAnimations) {
                    // dialog高度足够，无需移动
                    if (fitsBelow) {
                        return insets;
                    }
                    WindowInsetsAnimation animation = runningAnimations.get(0);
                    // 输入框底部与键盘顶部的重叠距离
                    int edittextSafeY = 120 + locationOnScreen[1] + wishEditText.getMeasuredHeight() - (mActivity.getWindow().getDecorView().getMeasuredHeight() - imeBottom);
                    if (edittextSafeY >= 0) {
                        if (!imeHidden) {
                            deleteDialog.getDialogPanel().setTranslationY(-edittextSafeY * (1 - interpolator.getInterpolation(animation.getFraction())));
                        } else {
                            deleteDialog.getDialogPanel().setTranslationY(-edittextSafeY * interpolator.getInterpolation(animation.getFraction()));
                        }
                    } else {
                        deleteDialog.getDialogPanel().setTranslationY(0);
                    }
                    return insets;
                }

                @Override
                public WindowInsetsAnimation.Bounds onStart(WindowInsetsAnimation animation, WindowInsetsAnimation.Bounds bounds) {
                    imeBottom = bounds.getUpperBound().bottom;
                    // True when the space above the keyboard exceeds the dialog content height, in
                    // which case onProgress leaves the panel alone.
                    fitsBelow = mActivity.getWindow().getDecorView().getMeasuredHeight() - imeBottom > deleteDialog.getDialogContentRoot().getMeasuredHeight();
                    int[] location = locationOnScreen = new int[2];
                    wishEditText.getLocationInWindow(location);
                    // Taking off the current translation gives the field's resting position, so a
                    // second animation does not count an earlier shift twice.
                    locationOnScreen[1] -= (int) deleteDialog.getDialogPanel().getTranslationY();
                    return super.onStart(animation, bounds);
                }
            });
        }
    }

    /**
     * One retry step of tryShowSoftInput. It passes itself along, so the next step can remove and
     * repost this same runnable.
     */
    public class SoftInputRetryRunnable implements Runnable {
        EditText contextInput;

        public SoftInputRetryRunnable(EditText contextInput) {
            this.contextInput = contextInput;
        }

        @Override
        public void run() {
            tryShowSoftInput(contextInput, this);
        }
    }

    private void onDeleteDismissed() {
    }

    /**
     * Confirmation for deleting the first card in the list; onCampusClick passes a list of one.
     * The message naming the old model and the card appears only when oldModelName is non-empty,
     * otherwise just the title shows. Confirming starts deleteCloudCard.
     */
    public void showDeleteConfirm(List<UserCloudCardInfo> cloudCardInfoList) {
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()
                || cloudCardInfoList == null || cloudCardInfoList.isEmpty()) {
            return;
        }
        if (cloudCardInfoList.get(0) == null) {
            return;
        }
        final UserCloudCardInfo cloudCardInfo = cloudCardInfoList.get(0);
        if (cloudCardInfo == null) {
            return;
        }
        CarKeyDialogBuilder dialogBuilder = new CarKeyDialogBuilder(mActivity);
        dialogBuilder.setTitle(mActivity.getString(Strings.campus_remote_delete_title));
        if (!TextUtils.isEmpty(cloudCardInfo.oldModelName)) {
            String msg = String.format(mActivity.getResources()
                            .getString(Strings.campus_remote_delete_message),
                    cloudCardInfo.oldModelName,
                    cloudCardInfo.cardName);
            dialogBuilder.setMessage(msg);
        }
        dialogBuilder.setNegativeButton(mActivity.getString(Strings.campus_cancel),
                new CarKeyDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CampusReporter.reportDialogClick(mActivity.getString(Strings.campus_remote_delete_dialog_name),
                                mActivity.getString(Strings.campus_cancel));
                        dialog.dismiss();
                    }
                });
        dialogBuilder.setPositiveButton(mActivity.getString(Strings.campus_remote_delete_confirm),
                new CarKeyDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CampusReporter.reportDialogClick(mActivity.getString(Strings.campus_remote_delete_dialog_name),
                                mActivity.getString(Strings.campus_remote_delete_confirm));
                        dialog.dismiss();
                        deleteCloudCard(cloudCardInfo);
                    }
                });
        dialogBuilder.setMainButton(DialogInterface.BUTTON_NEUTRAL);
        dialogBuilder.show();
        CampusReporter.reportDialogExposure(mActivity.getString(Strings.campus_remote_delete_dialog_name));
    }


    /**
     * Runs a remote delete in two steps. initDelete comes first, and an init result with
     * deleteState 0 and deleteData leads to reserveDelete. Error fields are cleared before each
     * start. Observers are attached only on the first call.
     */
    public void deleteCloudCard(@NonNull UserCloudCardInfo userCloudCardInfo) {
        if (remoteDeleteViewModel == null) {
            RemoteDeleteViewModel localeDeleteViewModel = ViewModelProviders.of(this)
                    .get(RemoteDeleteViewModel.class);
            localeDeleteViewModel.getInitDeleteResult().observe(this, new Observer<UserCloudCardInfo>() {
                @Override
                public void onChanged(UserCloudCardInfo cloudCardInfo) {
                    if (cloudCardInfo == null) {
                        onDeleteDismissed();
                        return;
                    }
                    if (cloudCardInfo.deleteState == 0 && cloudCardInfo.deleteData != null) {
                        AppLogger.d(TAG, "init: " + cloudCardInfo.deleteState
                                + "," + cloudCardInfo.deleteData.moveId);
                        localeDeleteViewModel.reserveDelete(cloudCardInfo);
                    } else {
                        AppLogger.d(TAG, "init state: " + cloudCardInfo.deleteState);
                        onDeleteDismissed();
                    }
                }
            });
            localeDeleteViewModel.getReserveDeleteResult().observe(this, new Observer<ReserveDeleteResult>() {
                @Override
                public void onChanged(ReserveDeleteResult reserveDeleteResult) {
                    String resultMsg = "";
                    int actionType = reserveDeleteResult.actionType;
                    AppLogger.d(TAG, "actionType: " + actionType);
                    // Only actionType 20 gives a message: the success text or the server message.
                    // Other types leave resultMsg empty.
                    if (actionType == 20) {
                        resultMsg = reserveDeleteResult.result ? getString(Strings.campus_remote_delete_success) : reserveDeleteResult.message;
                    }
                    boolean isDeleteResult = reserveDeleteResult.result;
                    AppLogger.d(TAG, "isDeleteResult: " + isDeleteResult);
                    if (isDeleteResult) {
                        String finalMessage = resultMsg;
                        // Posted on the fragment's handler, so onDestroy removes it if the
                        // fragment goes away during the 500 ms wait.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDialog();
                                StatisticsUtils.showToast(finalMessage);
                                EventBus.getDefault().post(new RemoteDeleteRefreshEvent());
                                if (null != viewModel) {
                                    // Asks again for cards waiting for deletion, so newCloudCards
                                    // no longer holds the deleted card.
                                    viewModel.requestNewCloudCards();
                                }
                            }
                        }, REMOTE_DELETE_SUCCESS_FINISH_DELAY);
                    } else {
                        hideLoadingDialog();
                        StatisticsUtils.showToast(resultMsg);
                    }
                }
            });
            remoteDeleteViewModel = localeDeleteViewModel;
        }
        userCloudCardInfo.errorCode = null;
        userCloudCardInfo.errorMsg = null;
        showLoading();
        remoteDeleteViewModel.initDelete(userCloudCardInfo);
    }

    /**
     * Field-by-field copy of the entry at index i, including num, so classifyCampuses can fill its
     * lists without sharing objects with the input list.
     */
    public CampusInfoModel copyCampusInfo(List<CampusInfoModel> currentCampusInfoModelList, int i) {
        CampusInfoModel campusInfoModel = new CampusInfoModel();
        campusInfoModel.type = currentCampusInfoModelList.get(i).type;
        campusInfoModel.schoolName = currentCampusInfoModelList.get(i).schoolName;
        campusInfoModel.sortId = currentCampusInfoModelList.get(i).sortId;
        campusInfoModel.sortName = currentCampusInfoModelList.get(i).sortName;
        campusInfoModel.cityPinyin = currentCampusInfoModelList.get(i).cityPinyin;
        campusInfoModel.cardPicUrl = currentCampusInfoModelList.get(i).cardPicUrl;
        campusInfoModel.schoolLogoUrl = currentCampusInfoModelList.get(i).schoolLogoUrl;
        campusInfoModel.pkgName = currentCampusInfoModelList.get(i).pkgName;
        campusInfoModel.aid = currentCampusInfoModelList.get(i).aid;
        campusInfoModel.spId = currentCampusInfoModelList.get(i).spId;
        campusInfoModel.schoolId = currentCampusInfoModelList.get(i).schoolId;
        campusInfoModel.appDownloadUrl = currentCampusInfoModelList.get(i).appDownloadUrl;
        campusInfoModel.officialWebsite = currentCampusInfoModelList.get(i).officialWebsite;
        campusInfoModel.skipType = currentCampusInfoModelList.get(i).skipType;
        //同sortId的个数
        campusInfoModel.num = currentCampusInfoModelList.get(i).num;
        campusInfoModel.cardPicType = currentCampusInfoModelList.get(i).cardPicType;
        campusInfoModel.schoolRemarks = currentCampusInfoModelList.get(i).schoolRemarks;
        campusInfoModel.schoolRemarksUrl = currentCampusInfoModelList.get(i).schoolRemarksUrl;
        campusInfoModel.installPopupTitle = currentCampusInfoModelList.get(i).installPopupTitle;
        campusInfoModel.installPopupInfo = currentCampusInfoModelList.get(i).installPopupInfo;
        campusInfoModel.installPopupButton = currentCampusInfoModelList.get(i).installPopupButton;
        return campusInfoModel;
    }

    /**
     * An APDU result refreshes the page the same way as the shift events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCampusApduResultEvent(CampusApduResultEvent event) {
        AppLogger.d(TAG, "receive CampusApduResultEvent");
        if (event == null) {
            return;
        }
        AppLogger.d(TAG, "receive event with type: " + event.type + ","+event.result);
        if (null == viewModel) {
            return;
        }
        viewModel.requestUserCloudCards();
    }

    /**
     * Rotation, folding and split-window changes can change which top margin the no-result blank
     * should use.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateTopMargin();
    }

    /**
     * Registers for EventBus once. Unregistering happens in onDestroy, so events arrive for the
     * whole fragment lifetime, and the handlers check the view model for null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.d(TAG, "onCreate");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Without an activity only the bare layout is returned and nothing else is set up. The cached
     * list and the cloud-card request start the data chain. Views are bound before the index bar,
     * list and search setup that use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(Layouts.fragment_support_campus_list, container, false);
        if (mActivity == null) {
            return rootView;
        }
        viewModel = ViewModelProviders.of(this).get(SupportCampusViewModel.class);
        observeViewModel();
        viewModel.loadDbCampusList();
        viewModel.requestUserCloudCards();
        packageManager = mActivity.getPackageManager();
        String openId = VivoNfcPayApplication.getInstance().getOpenId();
        // Wish history is kept per open ID, so each account has its own daily count.
        campusCache = UserPreferences.getInstance(openId);
        wishList.clear();
        initViews(rootView);
        setupIndexBar();
        setupDownloadAndNormalList();
        setupSearchList();
        appChangedReceiver = new AppChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so the filter needs this scheme to match
        // them.
        filter.addDataScheme("package");
        mActivity.registerReceiver(appChangedReceiver, filter);
        return rootView;
    }

    /**
     * Releases what onCreate and onCreateView set up. Clearing the handler and its weak reference
     * stops queued searches and delete results from running. Unregistering can throw when the
     * receiver was never registered, for example without an activity, so that failure is only
     * logged. Open dialogs are dismissed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.d(TAG, "onDestroy");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            if (handler.fragmentRef != null) {
                handler.fragmentRef.clear();
            }
        }
        try {
            mActivity.unregisterReceiver(appChangedReceiver);
        } catch (Exception e) {
            AppLogger.d(TAG, "unregisterReceiver e: " + e.getMessage());
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        if (installDialog != null && installDialog.isShowing()) {
            installDialog.dismiss();
            installDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //上报页面曝光
        AppLogger.d(TAG, "onResume");

        // Page exposure is reported on every resume, not only on the first.
        CampusReporter.reportPageExposure();
    }

    /**
     * Any package added or removed re-requests the cloud cards, which rebuilds the page, so the
     * installed-app entries follow installs and uninstalls.
     */
    public class AppChangedReceiver extends BroadcastReceiver {

        private AppChangedReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.d(TAG, "receive intent: " + intent);
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                if (null == viewModel) {
                    return;
                }
                viewModel.requestUserCloudCards();
            }
        }
    }


    /**
     * Holds the fragment weakly, so queued messages and delayed runnables do not keep it alive.
     * Only MSG_SEARCH is handled, and only while the fragment is added and has a view model; it
     * searches with the current searchKey.
     */
    public static class FragmentHandler extends Handler {
        private final WeakReference fragmentRef;

        /**
         * The fragment passed in must be a SupportCampusListFragment, since handleMessage casts it
         * to one.
         */
        FragmentHandler(BaseFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SupportCampusListFragment fragment = (SupportCampusListFragment) this.fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                if (msg.what == MSG_SEARCH && fragment.viewModel != null) {
                    fragment.viewModel.searchCampus(fragment.searchKey);
                }
            }
        }
    }
}
