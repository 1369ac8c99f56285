// Stand-in for the partner light-news SDK's OpenDetailCallback (com.vivo.light.news): tells whether the
// news detail page could be opened (0) or not (any other code).
package com.vivo.light.news.lightnewsdetail;

public interface OpenDetailCallback {
    void onResult(int code);
}
