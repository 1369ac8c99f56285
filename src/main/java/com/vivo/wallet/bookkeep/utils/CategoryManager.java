package com.vivo.wallet.bookkeep.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.wallet.bookkeep.bean.BillCategoryBean;
import com.vivo.wallet.bookkeep.db.BookKeepDbConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Categories of the bill editor: the built-in expense and income categories plus the ones the
 * user created (at most 30 in all). The user categories are stored as JSON in the module
 * preferences; user categories come first in each list.
 */
public class CategoryManager {
    private static final String KEY_CUSTOM = "custom_bill_categories";
    private static volatile CategoryManager sInstance;
    private final Gson gson = new Gson();
    private List<BillCategoryBean> customCategories;

    public static CategoryManager getInstance() {
        if (sInstance == null) {
            synchronized (CategoryManager.class) {
                if (sInstance == null) {
                    sInstance = new CategoryManager();
                }
            }
        }
        return sInstance;
    }

    private CategoryManager() {
        String json = BillingSettings.prefs().getString(KEY_CUSTOM, "");
        List<BillCategoryBean> stored = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                stored = gson.fromJson(json, new TypeToken<List<BillCategoryBean>>() { }.getType());
            } catch (Exception e) {
                BookKeepLog.w("CategoryManager", "bad stored categories: " + e.getMessage());
            }
        }
        customCategories = stored != null ? stored : new ArrayList<>();
    }

    private synchronized void saveCustom() {
        SharedPreferences.Editor editor = BillingSettings.prefs().edit();
        editor.putString(KEY_CUSTOM, gson.toJson(customCategories)).apply();
    }

    private List<BillCategoryBean> build(int type, String[] builtIn) {
        List<BillCategoryBean> list = new ArrayList<>();
        for (BillCategoryBean bean : customCategories) {
            if (bean.getType() == type) {
                list.add(bean);
            }
        }
        for (String eventName : builtIn) {
            list.add(new BillCategoryBean(eventName, eventName, type, false));
        }
        return list;
    }

    /** A new list each call: user expense categories, then the built-in ones. */
    public synchronized List<BillCategoryBean> getExpenseCategories() {
        return build(0, BookKeepDbConstant.EXPENSE_MIME_TYPES);
    }

    public synchronized List<BillCategoryBean> getIncomeCategories() {
        return build(1, BookKeepDbConstant.INCOME_MIME_TYPES);
    }

    /** All user categories of both types. */
    public synchronized List<BillCategoryBean> getCustomCategories() {
        return new ArrayList<>(customCategories);
    }

    /** Position of the category in its list, 0 when it is not there. */
    public synchronized int getCategoryIndex(String name, int type) {
        List<BillCategoryBean> list = type == 0 ? getExpenseCategories() : getIncomeCategories();
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getCategoryName(), name)) {
                return i;
            }
        }
        return 0;
    }

    /** True when a category of that type already shows this name (built-in names included). */
    public synchronized boolean isCategoryExist(String name, int type) {
        List<BillCategoryBean> list = type == 0 ? getExpenseCategories() : getIncomeCategories();
        for (BillCategoryBean bean : list) {
            if (TextUtils.equals(bean.getCategoryName(), name)
                    || TextUtils.equals(BillCategoryUtils.getCategoryName(bean.getCategoryName()), name)) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isCustomCategory(String name, int type) {
        for (BillCategoryBean bean : customCategories) {
            if (bean.getType() == type && TextUtils.equals(bean.getCategoryName(), name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a user category (empty old name) or renames one; the server event code is kept with it.
     */
    public synchronized void saveCustomCategory(String oldName, String newName, String eventCode, int type) {
        BillCategoryBean target = null;
        if (!TextUtils.isEmpty(oldName)) {
            for (BillCategoryBean bean : customCategories) {
                if (bean.getType() == type && TextUtils.equals(bean.getCategoryName(), oldName)) {
                    target = bean;
                    break;
                }
            }
        }
        if (target == null) {
            customCategories.add(0, new BillCategoryBean(newName, eventCode, type, true));
        } else {
            // A renamed category moves to the front, like a new one.
            customCategories.remove(target);
            target.setCategoryName(newName);
            if (!TextUtils.isEmpty(eventCode)) {
                target.setEventCode(eventCode);
            }
            customCategories.add(0, target);
        }
        saveCustom();
    }

    /** Replaces the user categories of the type with the server's list. */
    public synchronized void setCustomCategories(int type, List<BillCategoryBean> categories) {
        for (int i = customCategories.size() - 1; i >= 0; i--) {
            if (customCategories.get(i).getType() == type) {
                customCategories.remove(i);
            }
        }
        if (categories != null) {
            for (BillCategoryBean bean : categories) {
                if (bean != null && !TextUtils.isEmpty(bean.getCategoryName())) {
                    customCategories.add(new BillCategoryBean(bean.getCategoryName(), bean.getEventCode(), type, true));
                }
            }
        }
        saveCustom();
    }

    public synchronized void removeCustomCategory(String name, int type) {
        for (int i = customCategories.size() - 1; i >= 0; i--) {
            BillCategoryBean bean = customCategories.get(i);
            if (bean.getType() == type && TextUtils.equals(bean.getCategoryName(), name)) {
                customCategories.remove(i);
            }
        }
        saveCustom();
    }
}
