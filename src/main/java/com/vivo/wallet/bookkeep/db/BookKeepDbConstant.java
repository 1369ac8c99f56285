/*
 * Holds constant strings for the bookkeeping database: MIME-type strings that group bill
 * categories into expense, income and currency sets, the three table names, and the column names
 * for each table. The category arrays and the column interfaces are meant to be used together: a
 * bill row's type columns are compared against these strings, and queries build on the table and
 * column names. Column interfaces extend BaseColumns, so each also inherits _COUNT and the _id key
 * name.
 */
package com.vivo.wallet.bookkeep.db;

import android.provider.BaseColumns;

public class BookKeepDbConstant {

    /**
     * 消费类型：expense
     */
    public static final String[] EXPENSE_MIME_TYPES = {
            // 消费
            "vnd.android.cursor.dir/consumption",
            // 餐饮
            "vnd.android.cursor.dir/food",
            // 购物
            "vnd.android.cursor.dir/shop",
            // 居家
            "vnd.android.cursor.dir/house",
            // 交通
            "vnd.android.cursor.dir/traffic",
            // 通讯
            "vnd.android.cursor.dir/communication",
            // 娱乐
            "vnd.android.cursor.dir/entertainment",
            // 医疗
            "vnd.android.cursor.dir/medical",
            // 教育
            "vnd.android.cursor.dir/education",
            // 人情
            "vnd.android.cursor.dir/evelope",
            // 旅游
            "vnd.android.cursor.dir/travel",
            // 投资
            "vnd.android.cursor.dir/investment",
            // 借出
            "vnd.android.cursor.dir/lend",
            // 还帐
            "vnd.android.cursor.dir/repayment",
            // 其他
            "vnd.android.cursor.dir/other",
    };

    /**
     * 收入类型：income
     */
    public static final String[] INCOME_MIME_TYPES = {
            // 工资
            "vnd.android.cursor.dir/salary",
            // 理财
            "vnd.android.cursor.dir/financial",
            // 报销
            "vnd.android.cursor.dir/evelope_ve",
            // 借入
            "vnd.android.cursor.dir/borrow",
            // 收债
            "vnd.android.cursor.dir/debt",
            // 其他
            "vnd.android.cursor.dir/other_ve",
    };

    /**
     * Package-private, unlike the expense and income arrays, so only code in this db package can
     * read the currency set directly.
     */
    static final String[] CURRENCY_MIME_TYPES = {
            /* 人民币 */
            "vnd.android.cursor.dir/cny",
            /* 美元 */
            "vnd.android.cursor.dir/usd",
    };

    /**
     * Table names. Each column interface below is named for the table whose columns it lists.
     */
    public interface Tables {
        /**
         * 账单详情
         */
        String BILL_DETAIL_TABLE = "bill_detail";

        /**
         * 账单统计数据
         */
        String BILL_MONTH_STATISTICS = "bill_month_statistics";

        /**
         * 属性存储表
         */
        String PROPERTIES = "properties";
    }

    /**
     * Columns of the bill detail table. It mixes per-bill fields with daily and monthly total
     * fields. Its _ID redeclares the BaseColumns key with the same "_id" value, so either
     * reference resolves to one column.
     */
    public interface BillDetailColumns extends BaseColumns {
        /**
         * 来源包名
         */
        String SOURCE_PACKAGE_NAME = "source_package_name";

        /* 自增Id */
        String _ID = "_id";

        /* openId */
        String OPEN_ID = "open_id";

        /**
         * Stored alongside OPEN_ID, so a bill row carries both identifiers.
         */
        String UID = "uid";

        /* 是否是缓存数据 */
        String IS_CACHE = "is_cache";

        /* 是否已经删除 */
        String DELETE_STATUS = "delete_status";

        /* 事件名 */
        String EVENT_NAME = "event_name";

        /* 账单类型 */
        String CURRENCY_TYPE = "currency_type";

        /* 原始账单事件内容 */
        String BILL_CONTENT = "bill_content";

        /* 账单新建时间 */
        String CREATE_TIMESTAMP = "create_timestamp";

        /* 账单更新时间 */
        String UPDATE_TIMESTAMP = "update_timestamp";

        /* 全局唯一ID */
        String GLOBAL_ID = "global_id";

        /* 指收支类型 */
        String INCOME_OR_EXPENSE = "income_or_expense";

        // 月收入总数
        String MONTH_INCOME_TOTAL = "month_income_total";

        // 月支出总数
        String MONTH_EXPENSES_TOTAL = "month_expenses_total";

        // 日收入总数
        String INCOME_TOTAL = "income_total";

        // 日支出总数
        String EXPENSES_TOTAL = "expenses_total";

        // 日币种详情数据
        String CURRENCY_DATA = "currency_data";
    }

    /**
     * Per-month summary row keyed by OPEN_ID: running day and month totals plus a copy of the
     * newest bill's time, event name and type.
     */
    public interface BillMonthStatisticsColumns extends BaseColumns {

        // OPEN_ID
        String OPEN_ID = "open_id";

        // 日支出总数
        String CURRENT_DAY_EXPENSE = "current_day_expense";

        // 月收入总数
        String MONTH_INCOME = "month_income";

        // 月支出总数
        String MONTH_EXPENSE = "month_expense";

        // 币种类型
        String CURRENCY_TYPE = "currency_type";

        // 币种详情数据
        String LAST_CURRENCY_DATA = "last_currency_data";

        // 本月最新一条账单时间
        String LAST_BILL_TIME = "last_bill_time";

        // 本月最新一条账单事件
        String LAST_BILL_EVENT_NAME = "last_bill_event_name";

        // 本月最新一条账单币种类型
        String LAST_BILL_TYPE = "last_bill_type";
    }

    /**
     * Generic key/value table; each row pairs one PROPERTY_KEY with its PROPERTY_VALUE string.
     */
    public interface PropertiesColumns extends BaseColumns {

        // 键值
        String PROPERTY_KEY = "property_key";

        // 属性值
        String PROPERTY_VALUE = "property_value";
    }
}
