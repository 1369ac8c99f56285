package com.vivo.pay.mifare.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.vivo.pay.mifare.R;
import com.vivo.pay.mifare.utils.NavigationUtils;

/**
 * Finds the user's residential community for a community-issued door card: the user types the
 * community's name, and the search runs in the app's web page (map search by keyword).
 */
public class SearchCommunityActivity extends AppCompatActivity {
    public static final String SEARCH_URL = "https://uri.amap.com/search?keyword=";

    private MifareSimplePage page;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = new MifareSimplePage(this);
        page.set(R.string.mifare_community_title, getString(R.string.mifare_community_message), R.string.mifare_community_search, v -> search());
        page.input.setVisibility(View.VISIBLE);
        page.input.setHint(R.string.mifare_community_hint);
    }

    private void search() {
        String key = page.input.getText() == null ? "" : page.input.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(this, R.string.mifare_community_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        NavigationUtils.openWebPage(this, getString(R.string.mifare_community_title), SEARCH_URL + android.net.Uri.encode(key));
    }
}
