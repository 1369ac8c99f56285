package com.vivo.wallet.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.vivo.wallet.base.utils.LogUtils;

/**
 * WalletConfig
 *
 */
public class WalletConfigProvider extends ContentProvider {
    private Context context;
    private SQLiteDatabase database;

    /**
     * Maps each config path under the walletconfig authority to a code. A URI that matches none of
     * them yields UriMatcher.NO_MATCH (-1).
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * 表名 Table name
     */
    private static final String TABLE_NAME = "wallet_config";

    /**
     * 全部URI ALL URI
     */
    private static final int CONFIG_ALL_URI_CODE = 1;

    /**
     * 加密开关 Encryption switch
     */
    private static final int CONFIG_ENCRYPT_URI_CODE = 2;

    /**
     * MCE环境开关 MCE environment switch
     */
    private static final int CONFIG_MCE_ENV_URI_CODE = 3;

    /**
     * 监控开关 Monitoring switch
     */
    private static final int CONFIG_MONITOR_URI_CODE = 4;

    /**
     * 预加载开关 Preloading switch
     */
    private static final int CONFIG_PRELOAD_URI_CODE = 5;

    /**
     * 探查开关 Probe switch on
     */
    private static final int CONFIG_INSPECT_URI_CODE = 6;

    /**
     * vc调试开关 VC Debug Switch
     */
    private static final int CONFIG_VCONSOLE_DEBUG_CODE = 7;

    /**
     * 曝光埋点验证开关
     */
    private static final int CONFIG_EXPOSURE_VISUALIZER_CODE = 8;

    /**
     * 预加载环境开关
     */
    private static final int CONFIG_1P2P3_PRELOAD_ENV_CODE = 9;


    static {
        // All nine paths operate on the whole wallet_config table. The sub-path only decides which
        // URI observers are notified on, never which rows are touched.
        URI_MATCHER.addURI("com.vivo.wallet.provider.walletconfig", TABLE_NAME, CONFIG_ALL_URI_CODE);
        URI_MATCHER.addURI("com.vivo.wallet.provider.walletconfig",
                TABLE_NAME + "/is_open_encrypt", CONFIG_ENCRYPT_URI_CODE);
        URI_MATCHER.addURI("com.vivo.wallet.provider.walletconfig",
                TABLE_NAME + "/mce_env", CONFIG_MCE_ENV_URI_CODE);
        URI_MATCHER.addURI("com.vivo.wallet.provider.walletconfig",
                TABLE_NAME + "/is_open_monitor", CONFIG_MONITOR_URI_CODE);
        URI_MATCHER.addURI("com.vivo.wallet.provider.walletconfig",
                TABLE_NAME + "/is_open_preload", CONFIG_PRELOAD_URI_CODE);
        URI_MATCHER.addURI("com.vivo.wallet.provider.walletconfig",
                TABLE_NAME + "/is_open_inspect", CONFIG_INSPECT_URI_CODE);
        URI_MATCHER.addURI("com.vivo.wallet.provider.walletconfig",
                TABLE_NAME + "/is_open_vconsole", CONFIG_VCONSOLE_DEBUG_CODE);
        URI_MATCHER.addURI("com.vivo.wallet.provider.walletconfig",
                TABLE_NAME + "/open_exposure_visualize", CONFIG_EXPOSURE_VISUALIZER_CODE);
        URI_MATCHER.addURI("com.vivo.wallet.provider.walletconfig",
                TABLE_NAME + "/preload_env", CONFIG_1P2P3_PRELOAD_ENV_CODE);
    }

    /**
     * 初始化内容提供者 Initialize content provider
     *
     * @return true
     */
    @Override
    public boolean onCreate() {
        LogUtils.d("WalletConfigProvider", "onCreate: current thread " + Thread.currentThread().getName());
        context = getContext();
        // A database failure is only logged and onCreate still returns true. The database field
        // then stays null, so every later call throws inside its own try block and returns its
        // failure value.
        try {
            initDatabase();
        } catch (Exception e) {
            LogUtils.w("WalletConfigProvider", "onCreate: " + e.getMessage());
        }
        return true;
    }

    /**
     * 初始化数据库 Initialize the database
     */
    private void initDatabase() {
        database = new WalletConfigDatabaseHelper(context).getWritableDatabase();
    }

    /**
     * Returns the MIME type of the data at the given URI.
     *
     * @param uri the URI to query.
     * @return always {@code null}.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Handles query requests from clients.
     *
     * @param uri           The URI to query.
     * @param projection    The list of columns to put into the cursor.
     *                      If {@code null} all columns are included.
     * @param selection     A selection criteria to apply when filtering rows.
     *                      If {@code null} then all rows are included.
     * @param selectionArgs Values that replace the ?s in selection, in order.
     * @param sortOrder     How the rows in the cursor should be sorted.
     * @return a Cursor or {@code null}.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            if (isSupportedUri(uri)) {
                // Projection, selection and sort order are passed through unchanged. A null
                // selection returns every config row, whichever supported path was used.
                return database.query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
            }
            LogUtils.w("WalletConfigProvider", "insert: Unsupported uri: " + uri);
        } catch (Exception e) {
            LogUtils.w("WalletConfigProvider", "query error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Inserts a new row.
     *
     * @param uri    The content:// URI of the insertion request.
     * @param values A set of column_name/value pairs to add to the database.
     * @return the given uri, or an empty Uri if the uri is unsupported or the insert fails.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            if (isSupportedUri(uri)) {
                // The row id from insert is not checked. The caller gets its own uri back and
                // observers are notified even when the insert returned -1.
                database.insert(TABLE_NAME, null, values);
                context.getContentResolver().notifyChange(uri, null);
                return uri;
            }
            LogUtils.w("WalletConfigProvider", "insert: Unsupported uri: " + uri);
        } catch (Exception e) {
            LogUtils.w("WalletConfigProvider", "insert: error " + e.getMessage());
        }
        // An empty Uri, not null, signals an unsupported uri or an exception.
        return Uri.parse("");
    }

    /**
     * Handles requests to delete one or more rows.
     *
     * @param uri           The full URI to query.
     * @param selection     An optional restriction to apply to rows when deleting.
     * @param selectionArgs Values that replace the ?s in selection.
     * @return The number of rows affected.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            if (isSupportedUri(uri)) {
                int delete = database.delete(TABLE_NAME, selection, selectionArgs);
                // Observers are notified only when at least one row was removed.
                if (delete > 0) {
                    context.getContentResolver().notifyChange(uri, null);
                }
                return delete;
            }
            LogUtils.w("WalletConfigProvider", "delete: Unsupported uri: " + uri);
        } catch (Exception e) {
            LogUtils.w("WalletConfigProvider", "delete: " + e.getMessage());
        }
        // 删除记录数 default deleted 0 record
        return 0;
    }

    /**
     * Handles requests to update one or more rows.
     *
     * @param uri           The URI to query.
     * @param values        A set of column_name/value pairs to update in the database.
     * @param selection     An optional filter to match rows to update.
     * @param selectionArgs Values that replace the ?s in selection.
     * @return the number of rows affected.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            if (isSupportedUri(uri)) {
                int update = database.update(TABLE_NAME, values, selection, selectionArgs);
                // Observers hear of the change only when at least one row was updated. An
                // unsupported uri returns 0 without logging.
                if (update > 0) {
                    context.getContentResolver().notifyChange(uri, null);
                } else {
                    LogUtils.w("WalletConfigProvider", "update: Unsupported uri: " + uri);
                }
                return update;
            }
        } catch (Exception e) {
            LogUtils.w("WalletConfigProvider", "update: error " + e.getMessage());
        }
        return 0;
    }

    /**
     * 当前Uri是否能匹配
     */
    private boolean isSupportedUri(Uri uri) {
        // Accepting all nine codes is the same as match(uri) != NO_MATCH. A new path registered
        // above must also be added here, or every operation on it is rejected.
        return URI_MATCHER.match(uri) == CONFIG_ALL_URI_CODE
                || URI_MATCHER.match(uri) == CONFIG_ENCRYPT_URI_CODE
                || URI_MATCHER.match(uri) == CONFIG_MCE_ENV_URI_CODE
                || URI_MATCHER.match(uri) == CONFIG_MONITOR_URI_CODE
                || URI_MATCHER.match(uri) == CONFIG_PRELOAD_URI_CODE
                || URI_MATCHER.match(uri) == CONFIG_INSPECT_URI_CODE
                || URI_MATCHER.match(uri) == CONFIG_VCONSOLE_DEBUG_CODE
                || URI_MATCHER.match(uri) == CONFIG_EXPOSURE_VISUALIZER_CODE
                || URI_MATCHER.match(uri) == CONFIG_1P2P3_PRELOAD_ENV_CODE;
    }
}
