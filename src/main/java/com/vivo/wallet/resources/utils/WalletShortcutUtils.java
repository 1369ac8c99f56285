/*
 * Pins home-screen shortcuts to wallet deep links and checks whether one is already pinned.
 * addShortcut builds a view intent limited to this app's package and attaches an icon decoded from
 * a URL-encoded Base64 data URI when it decodes. It then asks ShortcutManager to request the pin.
 * checkShortcut scans the pinned list by id and reports the matching link back encoded. Both
 * answer only through callbacks, and always negatively before Android 8.
 */
package com.vivo.wallet.resources.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.base.utils.LogUtils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Home-screen shortcuts to wallet pages (pinned shortcuts of ShortcutManager, Android 8+). A
 * shortcut opens its deep link; its info carries the link URL-safe Base64 encoded.
 */
public class WalletShortcutUtils {
    /**
     * Gets hasShortcut false with null info when no pinned shortcut matches.
     */
    public interface CheckShortcutCallback {
        void onCheckShortcut(boolean hasShortcut, WalletShortcutInfo shortcutInfo);
    }

    /**
     * isSuccess only means the pin request was accepted; the launcher may still ask the user to
     * confirm.
     */
    public interface AddShortcutCallback {
        void onAddShortcut(boolean isSuccess, String internalMsg);
    }

    public static class WalletShortcutInfo {
        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        /** The deep link, URL-safe Base64. */
        @SerializedName("skipUri")
        public String skipUri;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSkipUri() {
            return skipUri;
        }
    }

    private static final WalletShortcutUtils INSTANCE = new WalletShortcutUtils();

    public static WalletShortcutUtils getInstance() {
        return INSTANCE;
    }

    /**
     * NO_WRAP keeps the result on one line, and URL_SAFE uses '-' and '_' in place of '+' and '/',
     * so the text can travel inside a URL.
     */
    static String encode(String uri) {
        return Base64.encodeToString(uri.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Looks for the pinned shortcut {@code id}; with {@code matchUri} it must also open {@code uri}.
     * {@code title} is what the caller expects it to be named.
     */
    public void checkShortcut(Context context, String id, String title, String uri, boolean matchUri,
                              CheckShortcutCallback callback) {
        // Before Android 8 there is no pinned-shortcut API, so the answer is always that none
        // exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            callback.onCheckShortcut(false, null);
            return;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> pinned = manager == null ? null : manager.getPinnedShortcuts();
        if (pinned != null) {
            for (ShortcutInfo info : pinned) {
                // Ids compare exactly; a shortcut with the right id but another link is skipped
                // only when matchUri is set.
                if (!info.getId().equals(id)) {
                    continue;
                }
                Intent intent = info.getIntent();
                // A shortcut with no intent or no data compares as an empty link.
                String link = intent == null || intent.getData() == null ? "" : intent.getData().toString();
                if (matchUri && !link.equals(uri)) {
                    continue;
                }
                WalletShortcutInfo result = new WalletShortcutInfo();
                result.id = info.getId();
                // The launcher's label wins; the caller's title is only a fallback.
                result.title = info.getShortLabel() == null ? title : info.getShortLabel().toString();
                // The reported link is the shortcut's own, even when matchUri was false.
                result.skipUri = encode(link);
                callback.onCheckShortcut(true, result);
                return;
            }
        }
        // Also reached when the manager or its pinned list is null.
        callback.onCheckShortcut(false, null);
    }

    /** Asks the launcher to pin a shortcut named {@code title} that opens {@code uri}; {@code icon} is a URL-encoded PNG data URI. */
    public static void addShortcut(Context context, String id, String title, String uri, String icon,
                                   AddShortcutCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            callback.onAddShortcut(false, "unsupported system");
            return;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        // A launcher that cannot pin gives an immediate failure without trying.
        if (manager == null || !manager.isRequestPinShortcutSupported()) {
            callback.onAddShortcut(false, "launcher does not pin shortcuts");
            return;
        }
        try {
            // setPackage limits resolution of the link to this app's own activities.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.getPackageName());
            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, id).setShortLabel(title).setIntent(intent);
            Bitmap bitmap = decodeIcon(icon);
            if (bitmap != null) {
                // When the icon does not decode, the shortcut gets no icon of its own.
                builder.setIcon(Icon.createWithBitmap(bitmap));
            }
            // No callback intent is passed, so the app is not told when the user actually
            // confirms.
            boolean requested = manager.requestPinShortcut(builder.build(), null);
            callback.onAddShortcut(requested, requested ? "requested" : "request refused");
        } catch (Exception e) {
            LogUtils.e("WalletShortcutUtils", "addShortcut failed", e);
            callback.onAddShortcut(false, String.valueOf(e.getMessage()));
        }
    }

    private static Bitmap decodeIcon(String icon) {
        if (icon == null) {
            return null;
        }
        try {
            // The icon arrives URL-encoded and is decoded first, so "%2C" becomes the comma that
            // ends the data URI header.
            String dataUri = URLDecoder.decode(icon, "UTF-8");
            int comma = dataUri.indexOf(',');
            // Everything after the first comma is Base64; input without a comma is read as bare
            // Base64.
            byte[] bytes = Base64.decode(comma >= 0 ? dataUri.substring(comma + 1) : dataUri, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, which addShortcut
            // treats as no icon.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            LogUtils.w("WalletShortcutUtils", "bad icon", e);
            // Bad URL encoding or bad Base64 ends here and also yields no icon.
            return null;
        }
    }
}
