package com.vivo.pay.base.mifare.helper;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.vivo.pay.base.common.view.KeyItemAdapter.KeyItem;
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * The function keys of a door card's detail page (swipe, card settings, backup, edit, delete,
 * share, swipe optimization, more); the page enables them for the card shown. Taps on a disabled
 * key are handled here (the user is told) and reported as intercepted.
 */
public class MifareDetailIconManager {
    public static final int KEY_SWIPE = 1;
    public static final int KEY_SETTINGS = 2;
    public static final int KEY_BACKUP = 3;
    public static final int KEY_EDIT = 4;
    public static final int KEY_DELETE = 5;
    public static final int KEY_SHARE = 6;
    public static final int KEY_SWIPE_OPTIMIZE = 7;
    public static final int KEY_MORE = 8;

    public static final Companion Companion = new Companion();

    /** The manager's functions, reached as MifareDetailIconManager.Companion. */
    public static final class Companion {
        private Companion() {
        }

        /** The keys for card (none without a card); host is the page (a Context or a Fragment). */
        public List<KeyItem> buildKeyItems(MifareCardInfo card, List<MifareCardInfo> cards, Object host) {
            List<KeyItem> items = new ArrayList<>();
            if (card == null) {
                return items;
            }
            items.add(item(KEY_SWIPE, "刷卡", android.R.drawable.ic_menu_send));
            items.add(item(KEY_SETTINGS, "选卡设置", android.R.drawable.ic_menu_preferences));
            items.add(item(KEY_BACKUP, "备份", android.R.drawable.ic_menu_save));
            items.add(item(KEY_EDIT, "编辑", android.R.drawable.ic_menu_edit));
            items.add(item(KEY_DELETE, "删除", android.R.drawable.ic_menu_delete));
            items.add(item(KEY_SHARE, "分享", android.R.drawable.ic_menu_share));
            items.add(item(KEY_SWIPE_OPTIMIZE, "刷卡优化", android.R.drawable.ic_menu_manage));
            items.add(item(KEY_MORE, "更多", android.R.drawable.ic_menu_more));
            return items;
        }

        /** Handles a tap on a disabled key (tells the user); the key and whether it was handled here. */
        public Pair<KeyItem, Boolean> interceptClick(Object host, int id, List<KeyItem> items) {
            KeyItem item = find(items, id);
            if (item != null && !item.isEnabled()) {
                Context context = context(host);
                if (context != null) {
                    Toast.makeText(context, "当前卡片暂不支持" + item.getTitle(), Toast.LENGTH_SHORT).show();
                }
                return new Pair<>(item, true);
            }
            return new Pair<>(item, false);
        }

        public Pair<KeyItem, Boolean> checkItemClick(Object host, int id, List<KeyItem> items) {
            return interceptClick(host, id, items);
        }

        private static KeyItem find(List<KeyItem> items, int id) {
            if (items != null) {
                for (KeyItem item : items) {
                    if (item != null && item.getId() == id) {
                        return item;
                    }
                }
            }
            return null;
        }

        private static KeyItem item(int id, String title, int icon) {
            return new KeyItem(id, id, title, icon);
        }

        private static Context context(Object host) {
            if (host instanceof Context) {
                return (Context) host;
            }
            if (host instanceof Fragment) {
                return ((Fragment) host).getContext();
            }
            return null;
        }
    }
}
