/*
 * Lets the user pick a city or card to find bus cards to open, merging a locally cached city list
 * with hot cities, hot cards and all cities fetched from the network. onCreate registers LiveData
 * observers on three view models before starting the local load and the hot-data request; the
 * hot-data answer triggers the all-cities request, whose answer becomes pinyin-sorted rows that
 * are shown and saved to CityDao. Typed text is debounced through SearchHandler into
 * recommended-city and card queries that updateCardList merges. searchKey, searchType,
 * searchClickType and searchCardCode hold the last search so event-bus callbacks can rerun it.
 */
package com.vivo.pay.buscard.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.components.indexbar.VIndexBarContent;
import com.torviria.widget.components.indexbar.VThumbSelector;
import com.torviria.widget.components.indexbar.VToastThumb;
import com.torviria.widget.search.VSearchView2;
import com.vivo.pay.base.bean.BusCardSearchParameterEvent;
import com.vivo.pay.base.bean.BuscardCommonEvent;
import com.vivo.pay.base.buscard.http.entities.BusAllCityModel;
import com.vivo.pay.base.buscard.http.entities.BusCardTypeList;
import com.vivo.pay.base.buscard.http.entities.BusCityInfoModel;
import com.vivo.pay.base.buscard.http.entities.BusCityModel;
import com.vivo.pay.base.buscard.http.entities.BusHotCityAndCardModel;
import com.vivo.pay.base.buscard.http.entities.CardTypeList;
import com.vivo.pay.base.buscard.http.entities.InstallCardInfo;
import com.vivo.pay.base.buscard.http.entities.OrderInfo;
import com.vivo.pay.base.buscard.utils.BusCardConfigUtils;
import com.vivo.pay.base.buscard.viewmodel.BusCityInfoViewModel;
import com.vivo.pay.base.buscard.viewmodel.BuscardEventHandlerViewModel;
import com.vivo.pay.base.buscard.viewmodel.QueryBaseConfigsViewModel;
import com.vivo.pay.base.common.base.BaseActivity;
import com.vivo.pay.base.common.base.BaseCardListActivity;
import com.vivo.pay.base.common.dialog.CommonDialogBuilder;
import com.vivo.pay.base.common.pinyin.PinyinException;
import com.vivo.pay.base.common.pinyin.PinyinFormat;
import com.vivo.pay.base.common.util.MultiWindowUtils;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.FastClickUtils;
import com.vivo.pay.base.common.util.StatisticsUtils;
import com.vivo.pay.base.common.util.AccountUtils;
import com.vivo.pay.base.common.util.LogUtils;
import com.vivo.pay.base.common.util.ScreenUtils;
import com.vivo.pay.base.common.view.CardBagWrapRecyclerView;
import com.vivo.pay.base.common.view.WrapLinearLayoutManager;
import com.vivo.pay.base.common.wiget.WalletDivider;
import com.vivo.pay.base.db.CityDao;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.receiver.SilentShiftReceiver;
import com.vivo.pay.base.util.LocationUtils;
import com.vivo.pay.buscard.adapter.CardHotAdapter;
import com.vivo.pay.buscard.adapter.CityHotAdapter;
import com.vivo.pay.buscard.adapter.CityNormalAdapter;
import com.vivo.pay.buscard.adapter.CitySearchAdapter;
import com.vivo.pay.buscard.view.BusCityItemDecorationView;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.wallet.base.component.view.vivo.WalletBlankView;
import com.vivo.wallet.base.component.view.vivo.WalletSearchView;
import com.vivo.wallet.base.utils.WalletDoubleClickUtils;
import com.vivo.wallet.base.utils.WalletFontUtils;
import com.vivo.wallet.base.utils.TalkbackUtils;
import com.vivo.wallet.base.utils.WalletToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import dialog.ConfirmDialog;

import decoration.BusCityItemCallback;

import pinyin.PinyinUtils;

import navigation.CardIssueNavigator;

import res.Colors;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

import listener.OnCityClickListener;
import listener.OnCardTypeClickListener;

import helper.BusCardHelper;

import widget.OptionDialogBuilder;

import executor.MainThreadUtils;
import executor.BackgroundExecutor;

import event.SilentShiftResultEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description:      搜索城市页
 */
public class SearchBusCityListActivity extends BaseCardListActivity  implements TextView.OnEditorActionListener  {
    private static final String DEFAULT_TAG = "SearchBusCityListActivity";
    /**
     * Drives two delayed jobs on the main thread: message 1 runs the typed search after a 500 ms
     * pause, message 2 focuses the search view 100 ms after a network-built city refresh. Senders
     * remove pending copies first, so only the latest request of each kind fires.
     */
    private final SearchHandler handler = new SearchHandler(this);
    private BusCityInfoViewModel cityViewModel;
    private RecyclerView searchResultList;
    private CardBagWrapRecyclerView cityListView;
    private WalletSearchView searchView;
    private CitySearchAdapter searchAdapter;
    private CityNormalAdapter cityAdapter;
    /**
     * Recommended cities for the current typed key; updateCardList turns each into a row with
     * isRecommendCity 2. Set to null when a city or recommended-city row is tapped, so the answer
     * to that tap lists cards only.
     */
    private List<BusCityInfoModel> recommendCityList =new ArrayList<>();
    /**
     * Rows given to searchAdapter, rebuilt by each updateCardList call; scheduleSearchRetry reads
     * its emptiness 1.5 s later to decide on the blank page.
     */
    private List<BusCardTypeList> searchCardTypes =new ArrayList<>();
    /**
     * Cards from the latest card answer, kept so a later recommended-cities answer, which passes
     * null, can be merged with them. Cleared only when a new typed search starts in SearchHandler
     * case 1.
     */
    private List<BusCardTypeList> lastSearchCards;
    private LinearLayoutManager layoutManager;
    private VBlurLinearLayout blurLayout;
    private VToastThumb indexThumb;
    private WalletBlankView blankView;
    private TextView hotCityTitle,hotCardTitle;
    private RecyclerView hotCityRecycler,hotCardRecycler;
    private View headerView;
    /**
     * cityList is cleared and refilled in place, never reassigned; the decoration callbacks read
     * it by position and cityAdapter, created with it, is only told notifyDataSetChanged.
     */
    private  List<BusCityInfoModel> cityList =new ArrayList<>();
    /**
     * The hot lists are rebuilt on each refresh and reach the header grids through new adapters
     * made in updateHotSections.
     */
    private  List<BusCityInfoModel> hotCityList =new ArrayList<>();
    private  List<BusCityInfoModel> hotCardList =new ArrayList<>();
    /**
     * Raw network models: hot cities and hot cards from the hot-data answer, all cities from the
     * all-cities answer. Each is replaced only on a non-empty successful answer, so a failed
     * request leaves the previous contents for buildCityInfoList.
     */
    private  List<BusCityModel> hotCityModels =new ArrayList<>();
    private  List<BusCityModel> allCityModels =new ArrayList<>();
    private  List<BusCityModel> hotCardModels =new ArrayList<>();
    private  ConfirmDialog dialog;
    /**
     * The result row last tapped; the eSE-space, shift-card and shift-in-order observers act on it
     * once their asynchronous answers arrive.
     */
    private BusCardTypeList selectedCardType;
    private View loadingView;
    private WalletDivider divider;
    private QueryBaseConfigsViewModel configViewModel;

    private String nfcSourcePage;
    private String lbFrom;
    /**
     * Written by the background thread in requestLocationCity and read on the main thread when
     * handing the search key to searchAdapter, hence volatile. Starts from the intent's locality
     * extra.
     */
    private volatile String locality;
    private String customerServiceNumber;
    /**
     * Kind of the last search: empty for typed text, "city" for a tapped city or recommended city,
     * "card" for a tapped hot card; the event-bus handlers rerun by searchCardCode when it is
     * "card".
     */
    private String searchType = "";
    private boolean busCardFrom;
    /**
     * Page type sent by reportSearchPage: 2 after a tap-started search, 3 when the blank page is
     * shown.
     */
    private int srPageType;
    /**
     * 1 for a debounced typed search, 0 for a search started by tapping a row; passed straight
     * through to searchCards.
     */
    private int searchClickType = 0;
    /**
     * True while a tap writes its name into the search box, so onSearchTextChanged does not also
     * schedule a typed search; the card answer resets it to false.
     */
    private boolean isClickSearch = false;
    private boolean hasRecommendCard = false;
    private boolean memberNoRequested;
    /**
     * Running sum of the city list's vertical scroll deltas; updateDivider hides the divider
     * whenever this is 0 or less.
     */
    private float scrollY = 0;
    /**
     * Same running sum for the result list, reset to 0 whenever the result list is hidden so the
     * divider starts hidden the next time results appear.
     */
    private float dividerScrollY = 0;
    /**
     * Set by the item decoration callback; updateDivider shows the divider only while this is
     * true.
     */
    private boolean showDivider = true;
    private String searchKey = "";
    private String searchCardCode = "";
    /**
     * Together these three flags let showAllCityFailure show the retry page only when the cache
     * was empty and both network requests failed.
     */
    private boolean allCityFailed;
    private boolean hotDataFailed;
    private boolean cityListEmpty;
    /**
     * Index bar letters: index 0 is "#" for the top, 1 to 26 are A to Z, and the slide listener's
     * position indexes this list directly.
     */
    private final List<String> indexLetters = Arrays.asList("#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");
    /**
     * Filled from the sticky BusCardSearchParameterEvent; hasInstalledAid reads installedCards and
     * doubtOrderInfos, and BusCardHelper.getCardStatus reads installedCards and cardTypeLists.
     */
    private List<InstallCardInfo> installedCards = new ArrayList<>();
    private List<CardTypeList> cardTypeLists = new ArrayList<>();
    private List<OrderInfo> doubtOrderInfos = new ArrayList<>();
    private BuscardEventHandlerViewModel eventHandlerViewModel;

    /**
     * Looks up and configures the views; it must run after setContentView and before setupIndexBar
     * and the adapter setup, which use these fields.
     */
    private void initView() {
        blurLayout = findViewById(Ids.oVBlurLinearLayout);
        searchView = findViewById(Ids.search_view);
        cityListView=  (CardBagWrapRecyclerView) findViewById(Ids.bus_city_list);
        searchResultList = (RecyclerView) findViewById(Ids.search_result_list);
        indexThumb = (VToastThumb) findViewById(Ids.index_bar_thumb);
        loadingView = findViewById(Ids.loading_flyt);
        blankView = (WalletBlankView) findViewById(Ids.blank_view);
        divider = findViewById(Ids.divider);

        // Moves the blur layout to the top of its parent's drawing order so it stays above the
        // overlapping lists.
        blurLayout.bringToFront();

        indexThumb.setToastBgColor(getResources().getColor(Colors.blur_color_light));
        // The index thumb stays hidden until refreshCityList or a cleared search has normal cities
        // to index.
        indexThumb.setVisibility(View.GONE);
        searchView.setBackgroundColor(getResources().getColor(Colors.oTransparent));
        // The search button acts as cancel; searchListener.onSearchButtonClick sends it to
        // backSearch.
        searchView.setSearchButtonText(android.R.string.cancel);
        searchView.setSearchListener(searchListener);
        searchView.getSearchEdit().setOnEditorActionListener(this);

        layoutManager = new WrapLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cityListView.setLayoutManager(layoutManager);
        searchResultList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new WrapLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        searchResultList.setLayoutManager(linearLayoutManager);
        NestedScrollLayout nestedScrollLayout = (NestedScrollLayout) findViewById(Ids.nested_scroll_layout);
        nestedScrollLayout.setBottomOverScrollEnable(false);
        nestedScrollLayout.setVelocityMultiplier(0);
    }

    /**
     * Splits rows by type into hot cities (1), hot cards (2) and normal cities (0), copying each
     * row; other types are dropped. Walking from the end reverses each group: buildCityInfoList
     * prepends hot rows, so hot cities A, B, C arrive as [C, B, A, …] and come back as A, B, C.
     * Normal cities are sorted afterwards, so their reversal does not matter.
     */
    private void refreshCityList(List<BusCityInfoModel> busCityInfoModels, boolean filter) {
        cityList.clear();
        hotCityList.clear();
        hotCardList.clear();
        for (int i = busCityInfoModels.size()-1; i >=0 ; i--) {
            if(busCityInfoModels.get(i).type==1){
                hotCityList.add(copyCityInfo(busCityInfoModels, i));
            }else if(busCityInfoModels.get(i).type==2){
                hotCardList.add(copyCityInfo(busCityInfoModels, i));
            }else if(busCityInfoModels.get(i).type==0){
                cityList.add(copyCityInfo(busCityInfoModels, i));
            }
        }
        // Normal cities are ordered by their sortName strings in plain String order.
        Collections.sort(cityList, new Comparator<BusCityInfoModel>() {
            @Override
            public int compare(BusCityInfoModel o1, BusCityInfoModel o2) {

                return o1.getSortName().compareTo(o2.getSortName());
            }
        });

        // Rebuilds the header grids from the fresh hot lists before the main list is notified.
        updateHotSections();

        // The city list replaces the result list only when there are normal cities; with none, the
        // current visibility is left as it is.
        if (cityList!=null&&cityList.size()>0){
            cityListView.setVisibility(View.VISIBLE);
            updateDivider();
            indexThumb.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.GONE);
            dividerScrollY = 0;
            blankView.setVisibility(View.GONE);
        }
        if (cityAdapter != null) {
            cityAdapter.notifyDataSetChanged();
        }
        StatisticsUtils.reportEvent("505|001|02|033", null, 1);
        // Only a network-built refresh (filter true) focuses the search box, 100 ms later through
        // message 2, and not while TalkBack is on.
        if (filter && !TalkbackUtils.isTalkbackOpen()) {
            if (handler != null) {
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 100);
            }
        }

    }

    /**
     * Adds the group decoration and the city adapter, then inflates the header holding the
     * hot-city and hot-card grids; the header goes in after the adapter is set.
     */
    private void setupCityAdapters() {
        // 城市分割线
        cityListView.addItemDecoration(new BusCityItemDecorationView(this, cityList, new BusCityItemCallback() {
            // Group title for a row is its sortId upper-cased; a position outside cityList or a
            // null sortId yields an empty title instead of throwing during drawing.
            @Override
            public String getGroupName(View titleView, int position) {
                try {
                    return cityList.get(position).getSortId().toUpperCase();
                } catch (Exception e) {
                    return "";
                }
            }

            @Override
            public String getGroupId(int position) {
                try {
                    return cityList.get(position).getSortId();
                } catch (Exception e) {
                    return "";
                }
            }

            // Stores whether the decoration wants the divider shown; updateDivider applies it on
            // the next scroll.
            @Override
            public void onDividerStateChanged(Boolean judge) {
                showDivider = judge;
            }
        }));
        cityAdapter = new CityNormalAdapter(this, cityList);
        cityAdapter.setOnCityClickListener(new OnCityClickListener() {
            @Override
            public void onCityClick(BusCityInfoModel cityInfo) {
                onCityItemSelected(cityInfo);
            }
        });
        cityListView.setAdapter(cityAdapter);
        headerView = LayoutInflater.from(this).inflate(Layouts.search_city_header, cityListView, false);
        cityListView.addHeaderView(headerView);
        hotCityTitle = headerView.findViewById(Ids.hot_city_title_text);
        hotCardTitle = headerView.findViewById(Ids.hot_card_title_text);
        hotCityRecycler = headerView.findViewById(Ids.city_list_recycler);
        hotCardRecycler = headerView.findViewById(Ids.card_list_recycler);

        Typeface typeface = WalletFontUtils.getTypeface(65, WalletFontUtils.DEFAULT_FONT_TYPE);
        hotCityTitle.setTypeface(typeface);
        hotCardTitle.setTypeface(typeface);
    }

    /**
     * Returns the index of the first city whose pinyin starts with letter, ignoring case, or -1
     * when none does; e.g. "b" on [anqing, beijing] returns 1. Cities with empty pinyin are
     * skipped.
     */
    private int findCityPosition(String letter) {
        if (cityList != null) {
            for (int i = 0; i < cityList.size(); i++) {
                String pinyin = cityList.get(i).cityPinyin;
                if (!TextUtils.isEmpty(pinyin) && letter.equalsIgnoreCase(String.valueOf(pinyin.charAt(0)))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Rebuilds both header grids with new adapters, each shown with its title only when its list
     * has rows. Span count is 5 on an unfolded foldable outside picture and free-form modes,
     * otherwise 3, and is recomputed on every refresh and configuration change.
     */
    private void updateHotSections() {
        if (hotCityRecycler != null) {
            if (hotCityList != null && hotCityList.size() > 0) {
                hotCityRecycler.setVisibility(View.VISIBLE);
                if (hotCityTitle != null) {
                    hotCityTitle.setVisibility(View.VISIBLE);
                }
                CityHotAdapter cityHotAdapter = new CityHotAdapter(this, hotCityList);
                // Reuses the grid's existing layout manager when there is one, so only its span
                // count changes.
                GridLayoutManager cityManager = (GridLayoutManager) hotCityRecycler.getLayoutManager();
                if (null == cityManager) {
                    cityManager = new GridLayoutManager(this, 3);
                }
                cityManager.setSpanCount(DeviceUtils.isFoldableDevice() && !DeviceUtils.isFoldedState(this) && MultiWindowUtils.getActivityWindowState(this) != MultiWindowUtils.ActivityWindowState.PICTURE_MODE && !MultiWindowUtils.isInFreeFormMode(this) ? 5 : 3);
                hotCityRecycler.setLayoutManager(cityManager);
                cityHotAdapter.setOnCityClickListener(new OnCityClickListener() {
                    @Override
                    public void onCityClick(BusCityInfoModel cityInfo) {
                        onCityItemSelected(cityInfo);
                    }
                });
                hotCityRecycler.setAdapter(cityHotAdapter);
            } else {
                hotCityRecycler.setVisibility(View.GONE);
                if (hotCityTitle != null) {
                    hotCityTitle.setVisibility(View.GONE);
                }
            }
        }

        // Same steps for the hot-card grid; taps go to the same onCityItemSelected, which tells
        // cards apart by type 2.
        if (hotCardRecycler != null) {
            if (hotCardList != null && hotCardList.size() > 0) {
                hotCardRecycler.setVisibility(View.VISIBLE);
                if (hotCardTitle != null) {
                    hotCardTitle.setVisibility(View.VISIBLE);
                }
                CardHotAdapter cardHotAdapter = new CardHotAdapter(this, hotCardList);
                GridLayoutManager cardManager = (GridLayoutManager) hotCardRecycler.getLayoutManager();
                if (null == cardManager) {
                    cardManager = new GridLayoutManager(this, 3);
                }
                cardManager.setSpanCount(DeviceUtils.isFoldableDevice() && !DeviceUtils.isFoldedState(this) && MultiWindowUtils.getActivityWindowState(this) != MultiWindowUtils.ActivityWindowState.PICTURE_MODE && !MultiWindowUtils.isInFreeFormMode(this) ? 5 : 3);
                hotCardRecycler.setLayoutManager(cardManager);
                cardHotAdapter.setOnCityClickListener(new OnCityClickListener() {
                    @Override
                    public void onCityClick(BusCityInfoModel cityInfo) {
                        onCityItemSelected(cityInfo);
                    }
                });
                hotCardRecycler.setAdapter(cardHotAdapter);
            } else {
                hotCardRecycler.setVisibility(View.GONE);
                if (hotCardTitle != null) {
                    hotCardTitle.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Feeds the 27 index entries to the thumb, with only "#" marked true, and sends slides to
     * scrollToIndex; it also installs the search box key and editor listeners and the scroll
     * listeners.
     */
    private void setupIndexBar() {

        List<VIndexBarContent> alphabetGroupInfos = new ArrayList<>();
        alphabetGroupInfos.add(new VIndexBarContent("#", true));
        int size = indexLetters.size();
        for (int i = 1; i < size; i++) {
            VIndexBarContent indexContent = new VIndexBarContent(indexLetters.get(i), false);
            alphabetGroupInfos.add(indexContent);
        }
        indexThumb.setToastDelayedTime(500);
        indexThumb.setAlphabetContent(alphabetGroupInfos);
        indexThumb.setToastFixed(false);
        indexThumb.setFollowRadius(true);
        indexThumb.setEnableAutoSwitchMode(true);
        indexThumb.setSlideListener(new VThumbSelector.OnSlideListener() {
            @Override
            public void onSlideStart(View view) {

            }

            @Override
            public void onSlideTo(View view, int position) {
                scrollToIndex(position);
            }

            @Override
            public void onSlideEnd(View view, int position) {
                scrollToIndex(position);
            }
        });
        // On Enter key-down only the keyboard is hidden; returning false lets the key go on to
        // normal handling.
        searchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        hideSoftInput(searchView);
                    }
                }
                return false;
            }
        });
        // This listener takes the place of the activity set in initView on the same edit text;
        // either way the search action calls doSearch and is consumed.
        searchView.getSearchEdit().setOnEditorActionListener (new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        setupScrollListeners();
    }

    /**
     * Scrolls the city list to the letter at position in indexLetters. "#" jumps to the top;
     * otherwise the first city whose pinyin starts with that letter is used, and if none does,
     * later letters are tried in order, e.g. "I" with no i-cities falls through to the first "J"
     * city. If no later letter matches either, the list stays put.
     */
    private void scrollToIndex(int position) {
        if (cityListView == null || cityList == null || cityList.isEmpty()) {
            return;
        }
        //打断recyclerview的惯性滑动
        cityListView.stopScroll();
        String selectedIndex = indexLetters.get(position);
        if (TextUtils.equals("#", selectedIndex)) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        } else { //获取字母索引首次出现的位置 判断当前item排序字段的第一个字母与用户选择的字母是否相同
            boolean isFind = false;
            int findPositon = 0;
            // findPositon is bumped after each miss and the loop breaks before the bump on a hit,
            // so on a hit it equals j.
            for (int j = 0; j < cityList.size(); j++) {
                String pinyin = cityList.get(j).getCityPinyin();
                if (!TextUtils.isEmpty(pinyin)) {
                    char firstChar = pinyin.charAt(0);
                    if (selectedIndex.equalsIgnoreCase(String.valueOf(firstChar))) {
                        findPositon = j;
                        isFind = true;
                        break;
                    }
                }
                findPositon++;
            }
            if (isFind) {
                // City indexes are shifted by one when scrolling, here and in the fallback below,
                // while "#" scrolls to position 0.
                layoutManager.scrollToPositionWithOffset(findPositon + 1, 0);
            }
            try {
                LogUtils.d(DEFAULT_TAG, "isFind: " + isFind);
                if (!isFind) {
                    int i = position + 1;
                    int size = indexLetters.size();
                    while (i < size) {
                        int positionIndex = findCityPosition(indexLetters.get(i));
                        if (positionIndex != -1) {
                            layoutManager.scrollToPositionWithOffset(positionIndex + 1, 0);
                            break;
                        }
                        i++;
                    }
                }
            }catch (Exception e){
                LogUtils.e(DEFAULT_TAG, "updatePosition Exception ："+e.getMessage());
            }
        }
    }


    /**
     * City list scrolling feeds scrollY and updateDivider; result list scrolling shows the divider
     * whenever its own sum is above 0.
     */
    private void setupScrollListeners(){
        cityListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY += dy;
                updateDivider();
            }
        });
        searchResultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                dividerScrollY += dy;
                divider.setVisibility(dividerScrollY > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Creates the result adapter and its row-click handler, which routes by row kind and card
     * state; each call makes a new adapter and handler.
     */
    private void setupSearchAdapter() {

        searchAdapter = new CitySearchAdapter(this, nfcSourcePage);
        searchAdapter.setOnCardTypeClickListener(new OnCardTypeClickListener() {
            @Override
            public void onCardTypeClick(BusCardTypeList cardTypeList) {
                // Ignores double taps and null rows, then keeps the row in selectedCardType for
                // the asynchronous observers.
                if ( WalletDoubleClickUtils.isDoubleClick()){
                    return;
                }
                if (cardTypeList == null) {
                    return;
                }
                selectedCardType = cardTypeList;
                // A logged-out user gets a dialog with no button actions attached here, and the
                // tap ends without the analytics event.
                if (!AccountUtils.isLogin()) {
                    new CommonDialogBuilder().setContext(SearchBusCityListActivity.this)
                            .setTitle(BusCardHelper.getString(SearchBusCityListActivity.this, Strings.login_dialog_title))
                            .setMessage(BusCardHelper.getString(SearchBusCityListActivity.this, Strings.login_dialog_message))
                            .setNegativeText(BusCardHelper.getString(SearchBusCityListActivity.this, Strings.dialog_cancel))
                            .setPositiveText(BusCardHelper.getString(SearchBusCityListActivity.this, Strings.login_dialog_confirm))
                            .build()
                            .show();
                    return;
                }
                LogUtils.d(DEFAULT_TAG, "onItemClick(1) " + "isRecommendCity: " + selectedCardType.isRecommendCity);
                // A recommended-city row, built in updateCardList, runs a city search for its
                // name: lists hidden, loading shown, and recommendCityList cleared so the answer
                // lists cards only. isClickSearch keeps the setSearchText change from also
                // starting a typed search.
                if (selectedCardType.isRecommendCity == 2) {
                    isClickSearch = true;
                    cityListView.setVisibility(View.GONE);
                    indexThumb.setVisibility(View.GONE);
                    searchResultList.setVisibility(View.GONE);
                    blankView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(selectedCardType.cardName)){
                        searchView.setSearchText(selectedCardType.cardName);
                    }
                    recommendCityList = null;
                    srPageType = 2;
                    searchKey = cardTypeList.cardName;
                    if (cityViewModel != null) {
                        if (loadingView != null) {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                        searchClickType = 0;
                        searchType = "city";
                        cityViewModel.searchCards(searchKey, searchClickType, searchType);
                    }
                } else {
                    // Asks the silent-shift receiver for this aid's state; the three listed states
                    // open the card list for the aid and close this page without reporting
                    // analytics.
                    String shiftCardState = SilentShiftReceiver.getInstance().getShiftCardState(102, selectedCardType.aid);
                    LogUtils.d(DEFAULT_TAG, "shiftCardState: " + shiftCardState);
                    if (TextUtils.equals("-10", shiftCardState) ||
                            TextUtils.equals("-11", shiftCardState) ||
                            TextUtils.equals("-12", shiftCardState)) {
                        ARouter.getInstance().build("/nfcbus/cardlistactivity")
                                .withString("aid", selectedCardType.aid)
                                .withString("nfc_source_page", nfcSourcePage)
                                .navigation(SearchBusCityListActivity.this);
                        finish();
                        return;
                    }
                    String cardStatus = selectedCardType.cardStatus;
                    LogUtils.d(DEFAULT_TAG, "onItemClick(2) " + "cardStatus: " + cardStatus);
                    // With no cardStatus and hasInstalledAid true, only a dialog offering a
                    // customer-service call is shown and the tap ends there.
                    if (cardStatus == null && hasInstalledAid(selectedCardType.aid)) {
                        LogUtils.d(DEFAULT_TAG, "onItemClick(3)");
                        OptionDialogBuilder optionDialog = new OptionDialogBuilder(SearchBusCityListActivity.this);

                        optionDialog.setContentText(BusCardHelper.getString(SearchBusCityListActivity.this, Strings.shift_card_dialog_message))
                                .setCancelText(BusCardHelper.getString(SearchBusCityListActivity.this, Strings.dialog_cancel))
                                .setConfirmButton(BusCardHelper.getString(SearchBusCityListActivity.this, Strings.contact_customer_service), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        BusCardHelper.callCustomerService(SearchBusCityListActivity.this, customerServiceNumber);
                                        optionDialog.dismiss();
                                    }
                                }).build();
                        optionDialog.show();
                        return;
                    } else {
                        // shiftEdgeState stays 0 unless cardStatus is empty, in which case
                        // BusCardHelper derives it from the event-supplied lists; it reaches the
                        // open-card screen as status.
                        int shiftEdgeState = 0;
                        if (TextUtils.isEmpty(cardStatus)) {
                            shiftEdgeState = BusCardHelper.getCardStatus(cardTypeLists, installedCards, selectedCardType.cardType);
                        }
                        LogUtils.d(DEFAULT_TAG, "onItemClick(4) " + "isRecommend: " + selectedCardType.isRecommend);
                        // isRecommend 2 starts an eSE space check; the eSE observer continues the
                        // flow using selectedCardType.
                        if (selectedCardType.isRecommend == 2) {
                            configViewModel.checkEseSpace("2", selectedCardType.aid);
                        } else {
                            LogUtils.d("SearchBusCityListActivity", "cardTypeList.openIsOnlyPartnerApp: " + selectedCardType.openIsOnlyPartnerApp + " , cardTypeList.cardName: " + selectedCardType.cardName);
                            // Cards opened only through a partner app go to
                            // SkipToAppIssueCardActivity with the card's display and deep-link
                            // fields, then this page closes.
                            if (selectedCardType.openIsOnlyPartnerApp != null && selectedCardType.openIsOnlyPartnerApp.equals("1")) {
                                LogUtils.d("SearchBusCityListActivity", "onItemClick(5)");
                                Intent intent = new Intent(SearchBusCityListActivity.this, SkipToAppIssueCardActivity.class);
                                intent.putExtra("cardDiscount", selectedCardType.cardDiscount);
                                intent.putExtra("cardInst", selectedCardType.cardInst);
                                intent.putExtra("cardPicUrl", selectedCardType.cardPicUrl);
                                intent.putExtra("cardDiscountName", selectedCardType.cardDiscountName);
                                intent.putExtra("openNoticeName", selectedCardType.openNoticeName);
                                intent.putExtra("openPartnerAppDplink", selectedCardType.openPartnerAppDplink);
                                intent.putExtra("openPartnerAppDplinkName", selectedCardType.openPartnerAppDplinkName);
                                intent.putExtra("aid", selectedCardType.aid);
                                intent.putExtra("cardName", selectedCardType.cardName);
                                startActivity(intent);
                                finish();
                            } else {
                                LogUtils.d(DEFAULT_TAG, "onItemClick(6)");
                                // isAllowedShift arrives as text and also stays -1 when empty;
                                // e.g. "1" becomes 1.
                                int allowShift = -1;
                                if (!TextUtils.isEmpty(selectedCardType.isAllowedShift)) {
                                    try {
                                        allowShift = Integer.parseInt(selectedCardType.isAllowedShift);
                                    }catch (Exception ignored){
                                        // 非数字时保持默认值 -1
                                    }
                                }
                                // cardStatus 1, 2 or 4 closes this page: directly when opened from
                                // the card bag (busCardFrom), otherwise after opening the card
                                // list for the aid.
                                if (cardStatus != null &&
                                        (cardStatus.equals("1") || cardStatus.equals("2") || cardStatus.equals("4"))) {
                                    LogUtils.d(DEFAULT_TAG, "onItemClick(7) " + "mIsBusCardFrom: " + busCardFrom);
                                    if (busCardFrom) {
                                        finish();
                                    } else {
                                        ARouter.getInstance().build("/nfcbus/cardlistactivity")
                                                .withString("aid", selectedCardType.aid)
                                                .withString("nfc_source_page", nfcSourcePage)
                                                .navigation(SearchBusCityListActivity.this);
                                        finish();
                                    }
                                } else {
                                    // Any other status opens the open-card screen in issue-only
                                    // mode with the card's fields, the parsed shift flag and
                                    // shiftEdgeState, then finishes.
                                    LogUtils.d(DEFAULT_TAG, "onItemClick(8) " + "isHasIssueCard : " + false);
                                    ARouter.getInstance().build("/nfcbus/opencardactivity")
                                            .withBoolean("key_only_issue_card", true)
                                            .withBoolean("key_get_member_no", memberNoRequested)
                                            .withString("cardCode", selectedCardType.cardCode)
                                            .withString("busCardName", selectedCardType.cardName)
                                            .withString("aid", selectedCardType.aid)
                                            .withString("picUrl", selectedCardType.cardPicUrl)
                                            .withString("issue_tip_url", selectedCardType.cardServiceUrl)
                                            .withString("issue_card_fee_translate", selectedCardType.openFeeTranslate)
                                            .withInt("isNeedPhone", selectedCardType.isNeedPhone)
                                            .withLong("balanceLimit", selectedCardType.balanceLimit)
                                            .withLong("balanceMin", selectedCardType.balanceMin)
                                            .withString("issue_card_fee_name", selectedCardType.openCardFeeName)
                                            .withString("issue_card_fee_translate", selectedCardType.openFeeTranslate)
                                            .withString("nfc_source_page", nfcSourcePage)
                                            .withString("lb_from",lbFrom)
                                            .withInt("isAllowedDel", selectedCardType.isAllowedDel)
                                            .withInt("isAllowedShift", allowShift)
                                            .withInt("stationShowSwitch", selectedCardType.stationShowSwitch)
                                            .withInt("status", shiftEdgeState)
                                            .withString("short_card_name", selectedCardType.shortCardName)
                                            .withString("card_info_tag", selectedCardType.cardTag)
                                            .withString("card_info_config_list", BusCardConfigUtils.configListToString(selectedCardType.openShowConfigList))
                                            .withString("card_info_detail_url", selectedCardType.cardDetailUrl)
                                            .withInt("refund_card_open_fee", selectedCardType.isRefundCardOpenFee)
                                            .navigation(SearchBusCityListActivity.this);
                                    finish();
                                }
                            }

                        }
                    }
                }
                // Reached by every branch that did not return early, including those that already
                // called finish(); is_recom_card is "1" only when isRecommend is 1.
                Map<String, String> map = new HashMap<>();
                map.put("city_name", selectedCardType.cardName);
                if (selectedCardType.isRecommend == 1) {
                    map.put("is_recom_card", "1");
                } else {
                    map.put("is_recom_card", "0");
                }
                map.put("card_id", selectedCardType.cardNo);
                StatisticsUtils.reportEvent("506|002|01|033", map, 2);
            }
        });
        searchResultList.setAdapter(searchAdapter);
    }

    /**
     * Search box callbacks; the cancel button and the back arrow both go through backSearch.
     */
    private final VSearchView2.SearchListener searchListener = new VSearchView2.SearchListener() {
        @Override
        public void onClick() {
            LogUtils.i(DEFAULT_TAG,"onClick");
        }

        @Override
        public void onSearchButtonClick() {
            LogUtils.i(DEFAULT_TAG,"onSearchButtonClick");
            backSearch();
        }

        // Clearing also cancels a pending typed search so it cannot fire for the old text.
        @Override
        public void onClearButtonClick() {
            LogUtils.i(DEFAULT_TAG,"onClearButtonClick");
            EditText editText = searchView.getSearchEdit();
            editText.getText().clear();
            if (handler != null) {
                handler.removeMessages(1);
            }

        }

        @Override
        public boolean onLongClick() {
            LogUtils.i(DEFAULT_TAG,"onLongClick");
            return false;
        }

        // Empty or whitespace-only text restores the city list and cancels any pending search.
        // Otherwise, unless a tap is writing the text, message 1 is re-posted 500 ms out, so
        // typing "s", "sh", "sha" within 500 ms of each other sends one query for "sha".
        @Override
        public void onSearchTextChanged(String s) {
            LogUtils.i(DEFAULT_TAG,"onSearchTextChanged");
            searchKey = searchView.getSearchText();
            if (TextUtils.isEmpty(searchKey) || isBlankText(searchKey)) {
                LogUtils.d(DEFAULT_TAG,"mSearchKey: " + searchKey);
                EditText editText = searchView.getSearchEdit();
                editText.getText().clear();
                cityListView.setVisibility(View.VISIBLE);
                searchResultList.stopScroll();
                updateDivider();
                indexThumb.setVisibility(View.VISIBLE);
                searchResultList.setVisibility(View.GONE);
                dividerScrollY = 0;
                blankView.setVisibility(View.GONE);
                if (handler != null) {
                    handler.removeMessages(1);
                }
                return;
            }
            LogUtils.d(DEFAULT_TAG,"mSearchKey value : " + searchKey + "   mIsClickSearch: " + isClickSearch);
            if (isClickSearch){
                return;
            }
            if (handler != null) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 500);
            }
        }

        @Override
        public void onSearchBackClick() {
            LogUtils.i(DEFAULT_TAG,"onSearchBackClick");
            backSearch();
        }
    };

    /**
     * Runs on BackgroundExecutor, off the main thread. Only a two-element result is used, element
     * 0 as latitude and 1 as longitude, passed to getAddress longitude first; locality changes
     * only when a locality name is found, so a failed lookup keeps the previous value.
     */
    private void requestLocationCity(){
        BackgroundExecutor.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(DEFAULT_TAG, "getLoctionCity");
                String[] locationData = LocationUtils.getLocation();
                if (locationData != null && locationData.length == 2) {
                    String latitude = locationData[0];
                    String longtitude = locationData[1];
                    Address bestAddress = LocationUtils.getAddress(longtitude, latitude, "FLAG_NFC_BUS_SEARCH");
                    if (bestAddress != null && !TextUtils.isEmpty(bestAddress.getLocality())) {
                        locality = bestAddress.getLocality();
                    }
                }
            }
        });
    }
    /**
     * Builds the no-card dialog once and reuses it; it is shown only when not already showing, so
     * repeated null shift answers do not stack dialogs.
     */
    private void showDialog(){
        if (dialog == null) {
            dialog = new ConfirmDialog(this);

            dialog.setTitleRes(Strings.no_card_dialog_title)
                    .setMessageRes(Strings.no_card_dialog_message)
                    .setPositiveButtonRes(Strings.dialog_confirm, new ConfirmDialog.DialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setButtonStyle(-1);

        }
        if (!dialog.isDialogShowing()) {
            dialog.showDialog();
        }
    }
    /**
     * Registers every LiveData observer with this activity as lifecycle owner; onCreate calls it
     * before any request is started.
     */
    private void observeViewModels() {

        // Hides the loading view, then "1" opens space management, "2" or "3" shows the
        // not-enough-space toast, and anything else, null included, continues with checkShiftCard
        // for selectedCardType.
        configViewModel.getEseSpaceResult().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String result) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                LogUtils.i(DEFAULT_TAG, "CheckEseSpaceIsEnoughTask result is : " + result);
                if (TextUtils.equals(result, "1")) {
                    CardIssueNavigator.startSpaceManage(SearchBusCityListActivity.this);
                } else if (TextUtils.equals(result, "3") || TextUtils.equals(result, "2")) {
                    WalletToastUtils.showToastRes(Strings.ese_space_not_enough);
                } else {
                    cityViewModel.checkShiftCard(selectedCardType);
                }
            }

        });

        // A null answer shows the no-card dialog; otherwise openShiftActivity starts the shift-in
        // screen with empty order numbers.
        cityViewModel.getShiftCardResult().observe(this, new Observer<BusCardTypeList>() {
            @Override
            public void onChanged(BusCardTypeList cardTypeList) {

                if (cardTypeList == null) {
                    showDialog();
                    return;
                }
                openShiftActivity(cardTypeList);
            }
        });
        // Cached rows show at once without focusing the search box; an empty cache sets
        // cityListEmpty and keeps the loading view up until network rows arrive.
        cityViewModel.getLocalCities().observe(this, new Observer<List<BusCityInfoModel>>() {
            @Override
            public void onChanged(@Nullable List<BusCityInfoModel> busCityInfoModels) {
                if ( busCityInfoModels!=null && busCityInfoModels.size()>0){
                    LogUtils.i(DEFAULT_TAG,"busCityInfoModelList size: " + busCityInfoModels.size());
                    cityListEmpty = false;
                    refreshCityList(busCityInfoModels, false);
                }else {
                    LogUtils.i(DEFAULT_TAG,"busCityInfoModelList size = 0");
                    cityListEmpty = true;
                    if (loadingView!=null){
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        // A recommended-city answer is merged with the cards already received via
        // updateCardList(null, 1); type 1 means an empty merge never leads to the blank page.
        cityViewModel.getRecommendCities().observe(this, new Observer<List<BusCityInfoModel>>() {
            @Override
            public void onChanged(@Nullable List<BusCityInfoModel> busCityInfoModelList) {
                recommendCityList = busCityInfoModelList;
                updateCardList(null, 1);
                if ( recommendCityList!=null && !recommendCityList.isEmpty()){
                    LogUtils.i(DEFAULT_TAG,"mSearchAllCitys size: " + recommendCityList.size());
                }else {
                    LogUtils.i(DEFAULT_TAG,"mSearchAllCitys size = 0");
                }
            }
        });

        // Code "0" with data counts as success; with code "0" but no data, hotDataFailed keeps its
        // previous value. Hot lists are replaced only when the answer has entries. Whatever the
        // outcome, the all-cities request follows, so buildCityInfoList sees the hot models this
        // answer left behind.
        cityViewModel.getHotCityAndCard().observe(this, new Observer<ReturnMsg<BusHotCityAndCardModel>>() {
            @Override
            public void onChanged(@Nullable ReturnMsg<BusHotCityAndCardModel> busHotCityAndCardModelReturnMsg) {
                if(busHotCityAndCardModelReturnMsg!=null && TextUtils.equals("0", busHotCityAndCardModelReturnMsg.code)){
                    if(busHotCityAndCardModelReturnMsg.data != null){
                        LogUtils.i(DEFAULT_TAG,"hot card and hot city success");
                        hotDataFailed = false;
                        if(busHotCityAndCardModelReturnMsg.data.hotCityList!=null&& busHotCityAndCardModelReturnMsg.data.hotCityList.size() >0){
                            hotCityModels.clear();
                            for (BusHotCityAndCardModel.HotCityListBean hotCityListBean : busHotCityAndCardModelReturnMsg.data.hotCityList) {
                                hotCityModels.add(new BusCityModel(hotCityListBean.cityName, "", "", "", "", "", ""));
                            }
                        }
                        if(busHotCityAndCardModelReturnMsg.data.hotCardList!=null&& busHotCityAndCardModelReturnMsg.data.hotCardList.size() >0){
                            hotCardModels.clear();
                            for (BusHotCityAndCardModel.HotCardListBean hotCardListBean : busHotCityAndCardModelReturnMsg.data.hotCardList) {
                                hotCardModels.add(new BusCityModel(hotCardListBean.cardName, "", "", hotCardListBean.cardCode, "", "", ""));
                            }
                        }

                    }else {
                        LogUtils.e(DEFAULT_TAG,"hot card and hot city error data is null");
                    }
                }else {
                    LogUtils.e(DEFAULT_TAG,"hot card and hot city error code is not 0");
                    hotDataFailed = true;
                }
                if (cityViewModel != null){
                    cityViewModel.requestAllCities();
                }else {
                    hideLoadingDialog();
                    if (loadingView!=null) {
                        loadingView.setVisibility(View.GONE);
                    }

                }
            }
        });
        // Hides both loading indicators first. Success replaces allCityModels; a failed code sets
        // allCityFailed and tries the retry page. The list is rebuilt in every case from the
        // current models, so after a failure earlier cities and any hot entries still appear.
        cityViewModel.getAllCities().observe(this, new Observer<ReturnMsg<List<BusAllCityModel>>>() {
            @Override
            public void onChanged(@Nullable ReturnMsg<List<BusAllCityModel>> listReturnMsg) {
                hideLoadingDialog();
                if(loadingView!=null){
                loadingView.setVisibility(View.GONE);
                }
                if(listReturnMsg!=null && TextUtils.equals("0", listReturnMsg.code)){
                    if(listReturnMsg.data != null && listReturnMsg.data.size() >0){
                        LogUtils.i(DEFAULT_TAG,"all city success");
                        allCityFailed = false;
                        allCityModels.clear();
                        for (BusAllCityModel busAllCityModel : listReturnMsg.data) {
                            allCityModels.add(new BusCityModel(busAllCityModel.getCityName(), busAllCityModel.getProvince(), "", busAllCityModel.getCityCode(), "", "", ""));
                        }

                    }else {
                        LogUtils.e(DEFAULT_TAG,"all city error data is null");
                    }
                }else {
                    LogUtils.e(DEFAULT_TAG,"all city error code is not 0");
                    allCityFailed = true;
                    showAllCityFailure();
                }
                buildCityInfoList(allCityModels,hotCityModels,hotCardModels);
            }
        });
        // A card answer ends the tap guard (isClickSearch false); on success it is merged with
        // type 2, so an empty merge can end in the blank page, and a failure shows the server
        // message or a generic one.
        cityViewModel.getSearchCards().observe(this, new Observer<ReturnMsg<List<BusCardTypeList>>>() {
            @Override
            public void onChanged(@Nullable ReturnMsg<List<BusCardTypeList>> searchCardTypeListMsg) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                isClickSearch = false;
                if (searchCardTypeListMsg != null && TextUtils.equals("0", searchCardTypeListMsg.code)) {
                    if (searchCardTypeListMsg.data != null) {
                        LogUtils.i(DEFAULT_TAG,"all card success");
                        updateCardList(searchCardTypeListMsg.data, 2);
                    } else {
                        LogUtils.e(DEFAULT_TAG,"all card error data is null");
                    }
                } else {
                    LogUtils.e(DEFAULT_TAG,"all card error code is not 0");
                    String tips = BusCardHelper.getString(SearchBusCityListActivity.this, Strings.request_failed);
                    WalletToastUtils.showToast(searchCardTypeListMsg != null && !TextUtils.isEmpty(searchCardTypeListMsg.msg) ? searchCardTypeListMsg.msg : tips);

                }
            }
        });

        // Starts ShiftInActivity with the returned order numbers only when the code is "0",
        // cupsOrderNo is non-empty and a row was tapped, then finishes; other answers show a
        // toast, preferring the server message.
        eventHandlerViewModel.getShiftInOrderNo().observe(this, new Observer<ReturnMsg<OrderInfo>>() {
            @Override
            public void onChanged(@Nullable ReturnMsg<OrderInfo> orderInfoReturnMsg) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (orderInfoReturnMsg != null && orderInfoReturnMsg.code != null && orderInfoReturnMsg.code.equals("0")) {
                    if (orderInfoReturnMsg.data != null && !TextUtils.isEmpty(orderInfoReturnMsg.data.cupsOrderNo)) {
                        if (selectedCardType != null) {
                            LogUtils.i(DEFAULT_TAG,"getGetShiftInOrderNo is success");
                            ShiftInActivity.start(SearchBusCityListActivity.this, selectedCardType.aid,
                                    selectedCardType.appCode, selectedCardType.cardCode, selectedCardType.cardName,
                                    selectedCardType.cardPicUrl, selectedCardType.balanceLimit, selectedCardType.balanceMin,
                                    orderInfoReturnMsg.data.cupsOrderNo, orderInfoReturnMsg.data.orderNo,
                                    selectedCardType.isAllowedShift, selectedCardType.isAllowedDel, selectedCardType.stationShowSwitch,
                                    lbFrom, busCardFrom, selectedCardType.shortCardName, selectedCardType.cardTag, BusCardConfigUtils.configListToString(selectedCardType.openShowConfigList), selectedCardType.cardDetailUrl, selectedCardType.cardNo);
                            finish();
                        }
                    } else {
                        String errorMsg = BusCardHelper.getString(SearchBusCityListActivity.this, Strings.request_failed);
                        WalletToastUtils.showToast(errorMsg);
                    }
                } else {
                    String errorMsg = BusCardHelper.getString(SearchBusCityListActivity.this, Strings.request_failed);
                    String tips = orderInfoReturnMsg != null && !TextUtils.isEmpty(orderInfoReturnMsg.msg) ? orderInfoReturnMsg.msg : errorMsg;
                    WalletToastUtils.showToast(tips);
                }
            }
        });
    }
    /**
     * Starts the shift-in screen for the given card with empty order numbers; unlike the
     * order-number path, this page stays open.
     */
    private void openShiftActivity(BusCardTypeList cardTypeList) {
        if (cardTypeList == null) {
            return;
        }
        LogUtils.i(DEFAULT_TAG, "openShiftActivity mSearchKey: " + searchKey + " mSearchClickType:" + searchClickType + " mSearchType: " + searchType);
        ShiftInActivity.start(this, cardTypeList.aid,
                cardTypeList.appCode, cardTypeList.cardCode, cardTypeList.cardName,
                cardTypeList.cardPicUrl, cardTypeList.balanceLimit, cardTypeList.balanceMin,
                "", "", cardTypeList.isAllowedShift, cardTypeList.isAllowedDel,
                cardTypeList.stationShowSwitch, lbFrom, busCardFrom, cardTypeList.shortCardName, cardTypeList.cardTag, BusCardConfigUtils.configListToString(cardTypeList.openShowConfigList), cardTypeList.cardDetailUrl, cardTypeList.cardNo);
    }
    /**
     * True for empty or whitespace-only text: the pattern \s* must match the whole string, so "  "
     * is blank but " a" is not.
     */
    private boolean isBlankText(String keyWord) {
        String regEx = "\\s*";
        Pattern pattern = Pattern.compile(regEx);
        return pattern.matcher(keyWord).matches();
    }
    /**
     * Turns network models into rows: each city gets pinyin-based keys, then hot cards (type 2,
     * group "#") and hot cities (type 1, group "*") are inserted at index 0 one by one, which puts
     * hot cities first and reverses each hot group for refreshCityList to restore. A non-empty
     * result is shown with search-box focus and saved to CityDao.
     */
    public void buildCityInfoList(List<BusCityModel> allCities, List<BusCityModel> hotCities, List<BusCityModel> hotCards) {
        List<BusCityInfoModel> cityList = new ArrayList<>();
        if (allCities != null && allCities.size() > 0) {
            for (int i = 0; i < allCities.size(); i++) {
                try {
                    // The name becomes toneless pinyin joined by commas. An empty conversion
                    // returns from the whole method, so that call neither refreshes nor saves
                    // anything; a PinyinException skips only this city.
                    String cityPinyin = PinyinUtils.convertToPinyinString(allCities.get(i).getCityName(), ",", PinyinFormat.WITHOUT_TONE);
                    if (TextUtils.isEmpty(cityPinyin)) {
                        return;
                    }
                    //cityPinyin 格式 如zhong,guo
                    String[] cityPinyinArray = cityPinyin.split(",");
                    List<String> cityPinyinList = Arrays.asList(cityPinyinArray);
                    StringBuilder sortIdBuilder = new StringBuilder();
                    StringBuilder sortNameBuilder = new StringBuilder();
                    String sortId = "";
                    // Joins the syllables and collects their first letters, skipping empty parts;
                    // e.g. "zhong,guo" gives "zhongguo" and "zg". sortId becomes the first two
                    // initials, "zg", and stays empty for a one-syllable name whose initials are a
                    // single letter.
                    for (int j = 0; j < cityPinyinList.size(); j++) {
                        if (cityPinyinList.get(j).length() > 0) {
                            sortIdBuilder.append(cityPinyinList.get(j));
                            sortNameBuilder.append(cityPinyinList.get(j), 0, 1);
                        }

                    }
                    if (sortNameBuilder.length() >= 2) {
                        sortId = sortNameBuilder.substring(0, 2);
                    }
                    BusCityInfoModel cityInfo = new BusCityInfoModel(0, allCities.get(i).getCityName(), sortIdBuilder.toString().substring(0, 1), sortIdBuilder.toString(), allCities.get(i).getProvinceName(), allCities.get(i).getProvinceCode(), allCities.get(i).getCityCode(), sortIdBuilder.toString(), sortId, sortNameBuilder.toString());
                    cityList.add(cityInfo);
                } catch (PinyinException e) {
                    LogUtils.e(DEFAULT_TAG, "PinyinException ："+e.getMessage());
                }
            }
        }
        if (hotCards != null && hotCards.size() > 0) {
            for (int i = 0; i < hotCards.size(); i++) {
                // A hot card's card code travels in the city-code slot, set by the hot-data
                // observer, and onCityItemSelected sends it to searchCards for type 2 rows.
                BusCityInfoModel cityInfo = new BusCityInfoModel(2, hotCards.get(i).getCityName(), "#", getString(Strings.hot_card), "", "", hotCards.get(i).getCityCode(), "", "", "");
                cityList.add(0,cityInfo);
            }
        }
        if (hotCities != null && hotCities.size() > 0) {
            for (int i = 0; i < hotCities.size(); i++) {
                BusCityInfoModel cityInfo = new BusCityInfoModel(1, hotCities.get(i).getCityName(), "*", getString(Strings.hot_city), "", "", "", "", "", "");
                cityList.add(0,cityInfo);
            }
        }
        // Nothing is shown or saved when every source was empty, leaving the loading state or an
        // earlier list as is.
        if (cityList.size() > 0) {
            refreshCityList(cityList, true);
            saveCityList(cityList);
        }
    }
    /**
     * Reports the search page with srPageType and whether any card in the last merge was
     * recommended.
     */
    private void reportSearchPage(){
        Map<String, String> map = new HashMap<>();
        map.put("sr_page_type", String.valueOf(srPageType));
        if (hasRecommendCard) {
            map.put("is_recom_card", "1");
        } else {
            map.put("is_recom_card", "0");
        }
        StatisticsUtils.reportEvent("506|001|02|033", map, 1);
    }
    /**
     * Fills the blank view with the no-result icon and texts and shows it.
     */
    private void showBlankView() {
        if (blankView == null) {
            return;
        }
        new VBlankView.Builder(blankView).clear()
                .setIcon(Drawables.blank_no_result)
                .setTitle(getString(Strings.search_empty_title))
                .setMessage(getString(Strings.search_empty_message))
                .build();
        blankView.showContent();
    }
    /**
     * Shows the network-error page. Its retry button, guarded against fast clicks, shows a loading
     * dialog, cancels pending typed searches and re-requests hot data; the hot-data observer then
     * re-requests all cities, and the all-cities observer closes the dialog. The second button is
     * empty and does nothing.
     */
    private void showRetryBlank() {
        if (blankView == null) {
            return;
        }
        new VBlankView.Builder(blankView).clear()
                .setIcon(Drawables.blank_network_error)
                .setTitle(getString(Strings.load_failed_title))
                .setMessage(getString(Strings.load_failed_message))
                .setOperateButtons(getString(Strings.retry), "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.d(DEFAULT_TAG, "retry click");
                        if (FastClickUtils.isFastClick()) {
                            return;
                        }
                        showLoadingDialog(getString(Strings.loading));
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                        if (handler != null) {
                            handler.removeMessages(1);
                        }

                        if (cityViewModel != null) {
                            cityViewModel.requestHotCityAndCard("1");
                        }


                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setButtonStyle(1).build();
        blankView.showContent();
    }
    /**
     * && binds before ||, so the else branch hides the divider whenever scrollY is 0 or less, or
     * when it is visible and showDivider is false. E.g. scrollY 40 with showDivider true shows it;
     * scrolling back to 0 hides it whatever showDivider is.
     */
    private void updateDivider(){
        if (divider.getVisibility() == View.GONE && showDivider && scrollY > 0) {
            divider.setVisibility(View.VISIBLE);
        } else if (divider.getVisibility() == View.VISIBLE && !showDivider || scrollY <= 0) {
            divider.setVisibility(View.GONE);
        }
    }
    /**
     * With no search text the page closes; otherwise search mode ends, the text is cleared, the
     * edit loses focus and cursor, any pending search is cancelled and the keyboard hides, keeping
     * the user on this page.
     */
    private void backSearch(){
        LogUtils.i(DEFAULT_TAG,"backSearch mSearchKey:: " + searchKey);
        if (searchView != null) {
            EditText editText = searchView.getSearchEdit();
            if (TextUtils.isEmpty(searchKey) || isBlankText(searchKey)) {
                finish();
            } else {
                searchView.closeSearchMode();
                editText.getText().clear();
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.setCursorVisible(false);
                editText.clearFocus();
                if (handler != null) {
                    handler.removeMessages(1);
                }
                hideSoftInput(searchView);
            }
        } else {
            finish();
        }
    }
    /**
     * Starts no query itself, since the debounced text callback already does: empty text gets a
     * toast, otherwise the keyboard hides. The search word is reported in both cases.
     */
    private void doSearch() {
        if (TextUtils.isEmpty(searchView.getSearchText()) || isBlankText(searchView.getSearchText())) {
            LogUtils.i(DEFAULT_TAG,"doSearch mSearchKey  : " + searchKey);
            String toastMessage = getString(Strings.search_key_empty);
            WalletToastUtils.showToast(toastMessage);

        } else {
            LogUtils.i(DEFAULT_TAG,"doSearch mSearchKey value : " + searchKey);
            hideSoftInput(searchView);
        }
        Map<String, String> map = new HashMap<>();
        map.put("search_word", searchKey);
        StatisticsUtils.reportEvent("505|002|01|033", map, 2);
    }
    /**
     * Forces resizing on phones and not on tablets.
     */
    @Override
    protected boolean isNeedForceResize() {
        boolean isFull = !ScreenUtils.isTablet();
        return isFull;
    }

    /**
     * Intent extras are read before the view models start, and observers are registered before the
     * local load and hot-data request; views are set up afterwards, which works because LiveData
     * delivers to observers only once the activity is started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initWindowStyle();
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_search_bus_city_list);
        navigationBarConfig(findViewById(Ids.root_layout),false,Colors.oWhite,Colors.oWhite);
        LogUtils.d(DEFAULT_TAG, "onCreate");
        Intent intent = getIntent();
        if (intent != null) {
            customerServiceNumber = intent.getStringExtra("customerServiceNumber");
            memberNoRequested = intent.getBooleanExtra("key_get_member_no", false);
            nfcSourcePage = intent.getStringExtra("nfc_source_page");
            lbFrom = intent.getStringExtra("lb_from");
            busCardFrom = intent.getBooleanExtra("busCardCardBagFrom", false);
            locality = intent.getStringExtra("locality");
        }
        cityViewModel = ViewModelProviders.of(this).get(BusCityInfoViewModel.class);
        eventHandlerViewModel = ViewModelProviders.of(this).get(BuscardEventHandlerViewModel.class);
        configViewModel = ViewModelProviders.of(this).get(QueryBaseConfigsViewModel.class);
        observeViewModels();
        cityViewModel.loadLocalCities();
        cityViewModel.requestHotCityAndCard("1");
        // The device location is looked up only when the intent brought no locality.
        if(TextUtils.isEmpty(locality)){
            requestLocationCity();
        }
        initView();
        setupIndexBar();
        setupCityAdapters();
        setupSearchAdapter();

    }

    /**
     * Drops pending search and focus messages and clears the handler's activity reference, so
     * nothing runs against the destroyed page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(DEFAULT_TAG, "onDestroy");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            if (handler.activityRef != null) {
                handler.activityRef.clear();
            }
        }
    }
    /**
     * Keyboard search action from the edit text; setupIndexBar installs its own listener with the
     * same behaviour on that edit text.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            doSearch();
            return true;
        }
        return false;
    }
    /**
     * Back key-down goes to backSearch, which leaves search mode before closing the page; the
     * event is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            LogUtils.i(DEFAULT_TAG,"onKeyDown");
            backSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * After a silent shift result, reruns the last search by searchCardCode for a card search and
     * by searchKey otherwise, with the same click type and search type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(SilentShiftResultEvent silentShiftResultEvent) {
        if (silentShiftResultEvent == null) {
            return;
        }
        LogUtils.i(DEFAULT_TAG,"SilentShiftResultEvent moduleType : " + silentShiftResultEvent.moduleType + " moveType:"
                + silentShiftResultEvent.moveType + " result: " + silentShiftResultEvent.result + " mSearchKey : " + searchKey +" mSearchClickType: " + searchClickType + " mSearchType: "+searchType);
        cityViewModel.searchCards(TextUtils.equals("card", searchType) ? searchCardCode : searchKey,searchClickType,searchType);
    }
    /**
     * Sticky, so a value posted earlier is still delivered once this page subscribes; each
     * delivery replaces the three lists used by hasInstalledAid and getCardStatus.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEventBus(BusCardSearchParameterEvent busCardSearchParameterEvent) {
        if (busCardSearchParameterEvent == null) {
            return;
        }
        installedCards = busCardSearchParameterEvent.mOrderInfoAndOrderInfoList;
        cardTypeLists = busCardSearchParameterEvent.mCardCityLists;
        doubtOrderInfos = busCardSearchParameterEvent.mDoubtOrderInfoList;
    }
    // 已安装该卡且存在可疑订单时返回 true
    private boolean hasInstalledAid(String recommendCardAid) {
        // An empty aid or a missing installed list returns false.
        if (TextUtils.isEmpty(recommendCardAid) || installedCards == null) {
            return false;

        }
        boolean hasInstalledAid = false;
        int size = installedCards.size();
        for(int i=0; i<size; i++){
            if(installedCards.get(i) != null){
                String aid = installedCards.get(i).aid;
                if(!TextUtils.isEmpty(aid) && recommendCardAid.equals(aid)){
                    hasInstalledAid = true;
                    break;
                }
            }
        }

        // Example: aid A installed and also in a doubtful order returns true; A installed with no
        // doubtful order, or only in a doubtful order, returns false.
        if(doubtOrderInfos != null && doubtOrderInfos.size() > 0){
            int orderSize = doubtOrderInfos.size();
            for(int i=0; i<orderSize; i++){
                if(doubtOrderInfos.get(i) != null){
                    String aid = doubtOrderInfos.get(i).aid;
                    if(!TextUtils.isEmpty(aid) && recommendCardAid.equals(aid)){
                        return hasInstalledAid;
                    }
                }
            }
        }
        return false;
    }
    private void updateCardList(List<BusCardTypeList> byCityBusCardTypeList, final int type) {
        // The cards' and the cities' answers of one search come in either order: the cities' answer
        // keeps the cards already shown.
        if (byCityBusCardTypeList != null) {
            lastSearchCards = byCityBusCardTypeList;
        } else {
            byCityBusCardTypeList = lastSearchCards;
        }
        try {
            // Rebuilds the rows: recommended cities become name-only rows with isRecommendCity 2,
            // then the cards are inserted at the front; e.g. 2 cards and 3 cities give [card1,
            // card2, city1, city2, city3]. hasRecommendCard turns true when any card has
            // isRecommend 1 and is reset only by the blank page.
            searchCardTypes.clear();
            if (recommendCityList != null && !recommendCityList.isEmpty()) {
                for (int i = 0; i < recommendCityList.size(); i++) {
                    BusCardTypeList cardTypeList = new BusCardTypeList();
                    cardTypeList.isRecommendCity = 2;
                    cardTypeList.cardName = recommendCityList.get(i).cityName;
                    searchCardTypes.add(cardTypeList);
                }
            }
            if (byCityBusCardTypeList != null && !byCityBusCardTypeList.isEmpty()) {
                searchCardTypes.addAll(0, byCityBusCardTypeList);
                for (int i = 0; i < byCityBusCardTypeList.size(); i++) {
                    if (byCityBusCardTypeList.get(i).isRecommend == 1) {
                        hasRecommendCard = true;
                        break;
                    }
                }
            }

            LogUtils.d("SearchBusCityListActivity","mBusSearchCityInfoModelList  : " + new Gson().toJson(searchCardTypes));

            // Any rows switch the page to the result list and report it; no rows hand off to
            // scheduleSearchRetry, which may show the blank page for a card answer.
            if (searchCardTypes != null && !searchCardTypes.isEmpty()) {
                cityListView.setVisibility(View.GONE);
                indexThumb.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                searchResultList.setVisibility(View.VISIBLE);
                blankView.setVisibility(View.GONE);
                if (searchAdapter != null) {
                    searchAdapter.setData(searchCardTypes);
                    searchAdapter.setSearchKey(searchKey, locality);
                    searchAdapter.notifyDataSetChanged();
                }
                reportSearchPage();
            } else {
                scheduleSearchRetry(type);
            }
        } catch (Exception e) {
            LogUtils.e(DEFAULT_TAG, " Exception ："+e.getMessage());
        }

    }
    @Override
    public boolean isBackButtonEnabled() {
        return true;
    }
    /**
     * Hides the keyboard using the search view's window token; a null view or missing service does
     * nothing.
     */
    public void hideSoftInput(final WalletSearchView searchView) {
        if (searchView == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }
    /**
     * Acts only when the cache was empty and both network requests failed: hides the lists, shows
     * a toast and the retry page.
     */
    public void showAllCityFailure() {
        if (cityListEmpty && hotDataFailed && allCityFailed) {
            cityListView.setVisibility(View.GONE);
            indexThumb.setVisibility(View.GONE);
            searchResultList.setVisibility(View.GONE);
            String tips = BusCardHelper.getString(this, Strings.request_failed);
            WalletToastUtils.showToast(tips);
            showRetryBlank();
        }
    }
    /**
     * Makes the search view focusable, focuses it and opens the keyboard; run from SearchHandler
     * message 2.
     */
    private void focusSearchView(WalletSearchView searchView) {
        if (searchView == null) {
            return;
        }
        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);
        searchView.requestFocus();
        showSoftInput(searchView);
    }
    /**
     * Puts the view into search mode, then forces the keyboard open.
     */
    public void showSoftInput(final WalletSearchView searchView) {
        if (searchView == null) {
            return;
        }
        searchView.openSearchMode();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchView, InputMethodManager.SHOW_FORCED);
        }
    }
    /**
     * Replaces the stored cities on BackgroundExecutor: clears the table, then inserts each row of
     * the list just shown, hot rows included.
     */
    private void saveCityList(List<BusCityInfoModel> cityInfos){
        BackgroundExecutor.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                CityDao.getInstance().clearCities();
                for (BusCityInfoModel cityInfo : cityInfos) {
                    CityDao.getInstance().insertCity(cityInfo);
                }
            }
        });
    }
    /**
     * Static and holding only a weak reference to the activity, so a delayed message does not keep
     * a closed page alive; messages are ignored once the activity is gone or finishing. Created
     * with the activity's fields on the main thread, so messages run there.
     */
    public static class SearchHandler extends Handler {
        private final WeakReference activityRef;

        SearchHandler(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchBusCityListActivity activity = (SearchBusCityListActivity) activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Typed search: clears searchType, sets click type 1 and drops cached cards, then
                // asks for recommended cities and cards for searchKey; the two answers meet in
                // updateCardList in either order.
                case 1: {
                    if (activity.cityViewModel != null) {
                        activity.searchType = "";
                        activity.searchClickType = 1;
                        activity.lastSearchCards = null;
                        activity.cityViewModel.queryRecommendCities(activity.searchKey);
                        activity.cityViewModel.searchCards(activity.searchKey,activity.searchClickType,activity.searchType);
                    }
                    break;
                }
                // Focus request posted after a network-built refresh.
                case 2: {
                    if (activity.searchView != null) {
                        activity.focusSearchView(activity.searchView);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
    /**
     * Waits 1.5 s and rechecks searchCardTypes, so a non-empty merge in the meantime prevents the
     * blank page. Only a card answer (operateType 2) can show it, after setting srPageType,
     * clearing hasRecommendCard, hiding the lists and reporting.
     */
    public void scheduleSearchRetry(int operateType){
        MainThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchCardTypes != null && !searchCardTypes.isEmpty()) {
                    return;
                }
                if (operateType == 2) {
                    srPageType = 3; // 空白页面
                    hasRecommendCard = false;
                    cityListView.setVisibility(View.GONE);
                    indexThumb.setVisibility(View.GONE);
                    searchResultList.setVisibility(View.GONE);
                    reportSearchPage();
                    showBlankView();
                }
            }
        }, 1500);
    }

    /**
     * Starts a search for a tapped city or hot card. Writes the name under the isClickSearch
     * guard, hides every list, shows loading and searches with click type 0: hot cards (type 2) by
     * the card code held in cityCode as "card", everything else by city name as "city", which also
     * becomes searchKey.
     */
    public void onCityItemSelected(BusCityInfoModel cityInfo){
        if ( WalletDoubleClickUtils.isDoubleClick()){
            return;
        }
        if (cityInfo == null) {
            return;
        }
        LogUtils.d(DEFAULT_TAG,"mCityNormalAdapter ItemClick: " + cityInfo.type);
        isClickSearch = true;
        if (!TextUtils.isEmpty(cityInfo.cityName)){
        searchView.setSearchText(cityInfo.cityName);
        }
        recommendCityList = null;
        srPageType = 2;

        // Rebinds the adapter with the current rows while the result list is hidden; the coming
        // card answer replaces them through updateCardList.
        if (searchAdapter != null) {
            searchAdapter.setData(searchCardTypes);
            searchAdapter.setSearchKey(searchKey, locality);
            searchAdapter.notifyDataSetChanged();
        }
        cityListView.setVisibility(View.GONE);
        indexThumb.setVisibility(View.GONE);
        searchResultList.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        if (cityViewModel != null) {
            if (loadingView!=null){
            loadingView.setVisibility(View.VISIBLE);
            }
            searchClickType = 0;
            if(cityInfo.type == 2) {
                searchType = "card";
                searchCardCode = cityInfo.cityCode;
                cityViewModel.searchCards(cityInfo.cityCode,searchClickType,searchType);
            }else {
                searchKey = cityInfo.cityName;
                searchType = "city";
                cityViewModel.searchCards(searchKey,searchClickType,searchType);
            }
        }
    }

    /**
     * Makes a new row with eight fields copied from the row at index, so the split lists do not
     * share row objects with the input list; other fields keep their defaults.
     */
    public BusCityInfoModel copyCityInfo(List<BusCityInfoModel> busCityModelList ,int index){
        BusCityInfoModel busCityInfoModel =new BusCityInfoModel();
        busCityInfoModel.type = busCityModelList.get(index).type;
        busCityInfoModel.cityName = busCityModelList.get(index).cityName;
        busCityInfoModel.sortId = busCityModelList.get(index).sortId;
        busCityInfoModel.sortName = busCityModelList.get(index).sortName;
        busCityInfoModel.provinceName = busCityModelList.get(index).provinceName;
        busCityInfoModel.provinceCode = busCityModelList.get(index).provinceCode;
        busCityInfoModel.cityPinyin = busCityModelList.get(index).cityPinyin;
        busCityInfoModel.cityCode = busCityModelList.get(index).cityCode;
        return busCityInfoModel;

    }

    /**
     * Reruns the last search on any common event, by card code for a card search and by searchKey
     * otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusCardCommonEvent(BuscardCommonEvent buscardCommonEvent) {
        if (buscardCommonEvent == null) {
            return;
        }
        LogUtils.i(DEFAULT_TAG,"BuscardCommonEvent mSearchKey : " + searchKey +" mSearchClickType: " + searchClickType + " mSearchType: "+searchType);
        if (cityViewModel != null) {
            cityViewModel.searchCards(TextUtils.equals("card", searchType) ? searchCardCode : searchKey, searchClickType, searchType);
        }
    }
    /**
     * Only on foldables or in multi-window: recomputes the hot grid span counts, redraws the city
     * list, and builds a new result adapter refilled with the current rows and key.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DeviceUtils.isFoldableDevice() || MultiWindowUtils.isInMultiWindow(this)) {
            updateHotSections();
            if (cityAdapter != null) {
                cityAdapter.notifyDataSetChanged();
            }
            setupSearchAdapter();
            if (searchAdapter != null) {
                searchAdapter.setData(searchCardTypes);
                searchAdapter.setSearchKey(searchKey, locality);
                searchAdapter.notifyDataSetChanged();
            }
        }
    }
}
