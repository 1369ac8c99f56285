package com.vivo.wallet.listener;

import android.view.View;

/** A tap on a home module entry; isFromFakeHomePage is "1" on the preview home page. */
public interface OnItemClickListener {
    void onItemClick(View view, int position, String isFromFakeHomePage);
}
