/*
 * Gives the toast package the wallet's shared configuration object and an editor of the wallet
 * store ("wallet_sp", opened through the utils SpUtils). getInstance hands back the single
 * ConfigManager of the utils package. edit wraps a new editor of that store in AutoSaveEditor,
 * which applies each put, remove and clear before returning, so every step of a chained edit is
 * saved on its own.
 */
package com.vivo.wallet.base.toast;

import android.content.SharedPreferences;

import com.vivo.wallet.base.utils.SpUtils;

import java.util.Set;

public class ConfigManager {
    public static com.vivo.wallet.base.utils.ConfigManager getInstance() {
        return com.vivo.wallet.base.utils.ConfigManager.getInstance();
    }

    /** An editor of the wallet store that saves each change at once (callers do not apply). */
    public static SharedPreferences.Editor edit() {
        return new AutoSaveEditor(SpUtils.prefs().edit());
    }

    /**
     * Each change returns this wrapper rather than the inner editor, so every later call in a
     * chain also goes through saved().
     */
    private static final class AutoSaveEditor implements SharedPreferences.Editor {
        private final SharedPreferences.Editor editor;

        AutoSaveEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        /**
         * apply updates the in-memory store at once and writes to disk in the background, so
         * readers see the change as soon as this returns.
         */
        private SharedPreferences.Editor saved() {
            editor.apply();
            return this;
        }

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            editor.putString(key, value);
            return saved();
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            editor.putStringSet(key, values);
            return saved();
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            editor.putInt(key, value);
            return saved();
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            editor.putLong(key, value);
            return saved();
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            editor.putFloat(key, value);
            return saved();
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return saved();
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            editor.remove(key);
            return saved();
        }

        @Override
        public SharedPreferences.Editor clear() {
            editor.clear();
            return saved();
        }

        @Override
        public boolean commit() {
            // Every change was already applied, so this adds no change of its own; it only reports
            // the wrapped editor's result.
            return editor.commit();
        }

        @Override
        public void apply() {
            editor.apply();
        }
    }
}
