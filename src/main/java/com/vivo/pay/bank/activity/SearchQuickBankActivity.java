/*
 * Lets the user pick a card issuer from an alphabetical list or by typing a search.
 * IssuerInfoViewModel supplies two LiveData streams. getIssuerData fills the main list and the
 * letter-to-position map that is used by the side index thumb and letterClickListener.
 * getIssuerList delivers search matches, which are shown in a second list inflated lazily from a
 * ViewStub. The text watcher switches between the two: blank or whitespace-only input restores the
 * main list, and anything else hides it and starts a search. A blank view, also inflated lazily,
 * replaces both lists when either stream yields nothing. The link in the footer text finishes the
 * activity with RESULT_OK.
 */
package com.vivo.pay.bank.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.components.indexbar.VThumbSelector;
import com.torviria.widget.components.indexbar.VToastThumb;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.event.BankFlowFinishedEvent;
import com.vivo.pay.bank.listener.SimpleTextWatcher;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.adapter.BindCardAdapter;
import com.vivo.pay.bank.model.IssuerInfoViewModel;
import com.vivo.pay.bank.model.data.IssuerGroupData;
import com.vivo.pay.base.bank.http.entities.BasicAdapterData;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.constant.AlphabetConstants;
import com.vivo.pay.base.widget.LinkSpan;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.wallet.base.toast.KeyboardUtils;
import com.vivo.wallet.base.component.view.vivo.WalletBlankView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchQuickBankActivity extends BaseIssuerBindActivity implements View.OnClickListener {
    private IssuerInfoViewModel issuerViewModel;
    private EditText searchEditText;
    private NestedScrollLayout scrollLayout;
    private VToastThumb indexThumb;
    private RecyclerView resultList;
    private BindCardAdapter bindCardAdapter;
    /**
     * Maps a section letter to the adapter position of that letter's header row in the main list.
     * It is filled from sectionPositions when the issuer data first arrives.
     */
    private HashMap<String, Integer> letterIndexMap;
    private WalletBlankView blankView;
    private View searchResultView;
    private String searchKeyword;
    // Scrolls to the first issuer after the tagged letter's header whose bank name starts with the clicked text
    private final View.OnClickListener letterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!(view instanceof TextView)) {
                return;
            }
            String text = ((TextView) view).getText().toString();
            // The tag selects the section, and the text is then matched as a prefix of bank names
            // within that section.
            String tag = view.getTag().toString();
            HashMap<String, Integer> indexMap = letterIndexMap;
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(tag) && indexMap != null) {
                Integer position = indexMap.get(tag);
                RecyclerView list = resultList;
                if (list != null && position != null) {
                    RecyclerView.Adapter listAdapter = list.getAdapter();
                    if (!(listAdapter instanceof BindCardAdapter)) {
                        return;
                    }
                    List<BasicAdapterData> items = ((BindCardAdapter) listAdapter).getItems();
                    // The search starts just after the section header. The loop stops at the first
                    // item that is not an IssuerInfo, without scrolling, so it never looks past
                    // the current section's issuers.
                    int firstIndex = position + 1;
                    for (int i = firstIndex; i < items.size(); i++) {
                        BasicAdapterData data = items.get(i);
                        if (!(data instanceof IssuerInfo)) {
                            return;
                        }
                        if (((IssuerInfo) data).bankName.startsWith(text)) {
                            // With the header at 5, a match at 6 scrolls to 5 so the header stays
                            // visible above it, while a match at 8 scrolls straight to row 8.
                            if (i == firstIndex) {
                                scrollToPosition(position);
                                return;
                            }
                            scrollToPosition(i);
                            return;
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BankResources.LayoutRes.activity_search_quick_bank);
        TextView cancelButton = findViewById(BankResources.IdRes.cancel_button);
        cancelButton.setOnClickListener(this);
        ImageView clearButton = findViewById(BankResources.IdRes.clear_button);
        clearButton.setContentDescription(getString(BankResources.StringRes.clear_content_description,
                getString(BankResources.StringRes.clear_label)));
        clearButton.setOnClickListener(this);
        searchEditText = findViewById(BankResources.IdRes.search_input);
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The raw, untrimmed keyword is kept, because it is passed to the search and later
                // to the results adapter together with the matches.
                searchKeyword = s.toString();
                // Whitespace-only input counts as empty, so typing spaces brings back the full
                // list instead of searching.
                boolean searchEmpty = TextUtils.isEmpty(searchKeyword.trim());
                clearButton.setVisibility(searchEmpty ? View.GONE : View.VISIBLE);
                if (searchEmpty) {
                    showResults();
                } else {
                    // The main list and index are hidden at once; the matches appear later through
                    // the getIssuerList observer, or the blank view if nothing matches.
                    scrollLayout.setVisibility(View.INVISIBLE);
                    resultList.setVisibility(View.INVISIBLE);
                    indexThumb.setVisibility(View.GONE);
                    issuerViewModel.searchIssuers(searchKeyword);
                }
            }
        });
        TextView linkText = findViewById(BankResources.IdRes.link_text);
        SpannableString spannableString = new SpannableString(getString(BankResources.StringRes.search_link_text));
        // The first 18 characters get the prefix color. From character 18 to the end, the text
        // gets the link color and a clickable LinkSpan, so the string resource must be longer than
        // 18 characters.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(),
                BankResources.ColorRes.link_prefix_color)), 0, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        int color = ContextCompat.getColor(getApplicationContext(), BankResources.ColorRes.link_color);
        int transparent = ContextCompat.getColor(getApplicationContext(), android.R.color.transparent);
        spannableString.setSpan(new ForegroundColorSpan(color), 18, spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new LinkSpan(transparent, color,
                        new LinkSpan.LinkClickListener() {
                            @Override
                            public void onClick(View widget) {
                                // Debounced like the buttons, so a quick double tap cannot call
                                // finishWithResult twice.
                                if(ClickDebouncer.isDebounced(widget)){
                                    return;
                                }
                                finishWithResult();
                            }
                        }),
                18, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        linkText.setText(spannableString);
        // A transparent highlight color stops the whole link from flashing when it is tapped.
        linkText.setHighlightColor(transparent);
        // LinkMovementMethod is what passes touches on the TextView to the clickable span; without
        // it the link does nothing.
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        scrollLayout = findViewById(BankResources.IdRes.scroll_layout);
        resultList = findViewById(BankResources.IdRes.issuer_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        resultList.setLayoutManager(linearLayoutManager);
        final BindCardAdapter adapter = new BindCardAdapter(this, BankResources.LayoutRes.item_bank);
        resultList.setAdapter(adapter);
        indexThumb = findViewById(BankResources.IdRes.index_thumb);
        // Index letters come from AlphabetConstants.LETTERS, so the index handed to the slide
        // callbacks is a position in that same list.
        indexThumb.setToastFixed(false);
        indexThumb.setFollowRadius(true);
        indexThumb.setEnableAutoSwitchMode(true);
        indexThumb.setToastDelayedTime(500L);
        indexThumb.setAlphabet(AlphabetConstants.LETTERS);
        indexThumb.setSlideListener(new VThumbSelector.OnSlideListener() {
            @Override
            public void onSlideStart(View view) {
            }

            @Override
            public void onSlideTo(View view, int index) {
                // Letters that have no section in letterIndexMap are ignored by scrollToLetter, so
                // sliding across them leaves the list where it is.
                scrollToLetter(AlphabetConstants.LETTERS.get(index));
            }

            @Override
            public void onSlideEnd(View view, int index) {
                scrollToLetter(AlphabetConstants.LETTERS.get(index));
            }
        });
        issuerViewModel = ViewModelProviders.of(this).get(IssuerInfoViewModel.class);
        issuerViewModel.getIssuerData().observe(this, new Observer<IssuerGroupData>() {
            @Override
            public void onChanged(IssuerGroupData issuerGroupData) {
                showIssuerData(issuerGroupData);
            }

            public void showIssuerData(IssuerGroupData issuerGroupData) {
                // A null, row-less or empty result shows the blank view instead of the list.
                if (issuerGroupData == null || issuerGroupData.rows == null || issuerGroupData.rows.size() < 1) {
                    showBlank();
                } else if (adapter.getItemCount() == 0) {
                    adapter.appendItems(issuerGroupData.rows);
                    letterIndexMap = new HashMap<>(issuerGroupData.sectionPositions);
                }
            }
        });
        issuerViewModel.getIssuerList().observe(this, new Observer<List<IssuerInfo>>() {
            @Override
            public void onChanged(List<IssuerInfo> issuers) {
                showIssuerList(issuers);
            }

            public void showIssuerList(List<IssuerInfo> issuers) {
                // An empty match list shows the blank view, which also hides and clears any
                // earlier search results.
                if (issuers == null || issuers.size() == 0) {
                    showBlank();
                } else {
                    showSearchResults(issuers, searchKeyword);
                }
            }
        });
        issuerViewModel.loadIssuerList();
    }

    @Override
    public void onClick(View v) {
        if(ClickDebouncer.isDebounced(v)){
            return;
        }
        int viewId = v.getId();
        if (viewId == BankResources.IdRes.clear_button) {
            // Clearing the text goes through the text watcher, which then sees empty input and
            // calls showResults.
            searchEditText.setText("");
        } else if (viewId == BankResources.IdRes.cancel_button) {
            KeyboardUtils.hideKeyboard(searchEditText, getApplicationContext());
            finish();
        }
    }

    /**
     * Delivered on the main thread, so finish can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BankFlowFinishedEvent event) {
        LogUtil.i("PageFinishEvent", "PageFinishEvent");
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showSearchResults(List<IssuerInfo> issuers, String keyword) {
        // The stub is inflated on the first search only. Later searches reuse the same
        // RecyclerView and just replace the items in bindCardAdapter.
        if (searchResultView == null) {
            ViewStub stub = findViewById(BankResources.IdRes.search_result_stub);
            searchResultView = stub.inflate();
            RecyclerView recyclerView = searchResultView.findViewById(BankResources.IdRes.search_result_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            bindCardAdapter = new BindCardAdapter(this, BankResources.LayoutRes.item_bank);
            recyclerView.setAdapter(bindCardAdapter);
        }
        if (bindCardAdapter != null) {
            // Given a copy of the list, so later changes to the caller's list do not reach the
            // adapter.
            bindCardAdapter.replaceItems(new ArrayList<>(issuers), keyword);
        }
        if(blankView!=null){
            blankView.hide();
        }
        searchResultView.setVisibility(View.VISIBLE);
    }

    private void showBlank() {
        // Inflated on first use, the same way as the search results.
        if (blankView == null) {
            ViewStub viewStub = findViewById(BankResources.IdRes.blank_stub);
            blankView = (WalletBlankView) viewStub.inflate();
            blankView.setBlankText(getString(BankResources.StringRes.blank_text));
        }
        if(scrollLayout!=null){
            scrollLayout.setVisibility(View.INVISIBLE);
        }
        if(resultList!=null){
            resultList.setVisibility(View.INVISIBLE);
        }
        if(indexThumb!=null){
            indexThumb.setVisibility(View.GONE);
        }
        if(searchResultView!=null){
            searchResultView.setVisibility(View.GONE);
        }
        // Clearing the search adapter here means stale matches do not reappear when the result
        // view is next made visible.
        if(bindCardAdapter!=null){
            bindCardAdapter.clearItems();
        }
        blankView.show();
    }


    /**
     * Restores the main list and index thumb, and hides and empties the search results. Called
     * whenever the search text becomes blank.
     */
    private void showResults() {
        if(blankView!=null){
            blankView.hide();
        }
        if(searchResultView!=null){
            searchResultView.setVisibility(View.GONE);
        }
        if(bindCardAdapter!=null){
            bindCardAdapter.clearItems();
        }
        if(resultList!=null){
            resultList.setVisibility(View.VISIBLE);
        }
        if(scrollLayout!=null){
            scrollLayout.setVisibility(View.VISIBLE);
        }
        if(indexThumb!=null){
            indexThumb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Letters missing from letterIndexMap, and any letter before the issuer data has arrived, are
     * ignored.
     */
    public void scrollToLetter(String letter) {
        if (TextUtils.isEmpty(letter) || letterIndexMap == null) {
            return;
        }
        Integer position = letterIndexMap.get(letter);
        if(position==null){
            return;
        }
        LogUtil.d("SEARCH_TAG","onCharIndexChanged "+letter+","+position);
        scrollToPosition(position);
    }

    private void scrollToPosition(int position) {
        if(resultList!=null){
            RecyclerView.LayoutManager layoutManager = resultList.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                // An offset of 0 puts the target row at the top of the list, rather than just
                // scrolling it into view as scrollToPosition would.
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    public void finishWithResult() {
        // The caller receives RESULT_OK with no data.
        setResult(RESULT_OK);
        finish();
    }
}
