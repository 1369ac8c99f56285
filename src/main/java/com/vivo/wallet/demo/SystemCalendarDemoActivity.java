/*
 * Drives SystemCalendarUtils against the device calendar from a screen of buttons. The buttons add
 * an event built from fixed values, query events by a custom sync value, and delete an event by a
 * fixed id. Two text views show the raw READ_CALENDAR and WRITE_CALENDAR check results next to a
 * stored flag for each permission. onCreate sets the layout and wires the buttons to this
 * activity's onClick, then creates the calendar helper and a PermissionManager.
 * onRequestPermissionsResult passes the read-calendar result on to that PermissionManager.
 */
package com.vivo.wallet.demo;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vivo.ic.BaseLib;
import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;
import com.vivo.wallet.WalletIds;
import com.vivo.wallet.WalletLayouts;
import com.vivo.wallet.base.component.view.CommonTitleView;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.base.utils.SpUtils;
import com.vivo.wallet.base.utils.ToastUtils;
import com.vivo.wallet.resources.bean.SystemCalendarInfo;
import com.vivo.wallet.resources.component.BaseActivity;
import com.vivo.wallet.resources.utils.SystemCalendarUtils;

import java.util.Calendar;

import permission.PermissionManager;

import permissioncompat.PermissionCompat;

/**
 * @title 系统日历demo
 */
public class SystemCalendarDemoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static slot passed to each PatchProxy.proxy call in the activity; a supported result makes
     * the method return early.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 读取权限
     */
    private TextView readPermissionText;
    /**
     * 写入权限
     */
    private TextView writePermissionText;
    /**
     * Assigned in onCreate after initView. onClick can still rely on it, because clicks only
     * arrive after onCreate has returned.
     */
    private SystemCalendarUtils calendarManager;
    /**
     * Used only in onRequestPermissionsResult.
     */
    private PermissionManager permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState},this,changeQuickRedirect, false, 13492, new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(WalletLayouts.activitySystemCalendarDemo);
        // initView runs before the two helpers below are created; nothing it calls touches them.
        initView();
        calendarManager = new SystemCalendarUtils(this);
        permissionHelper = new PermissionManager(this);
    }
    /**
     * 初始化
     */
    private void initView() {
        if (PatchProxy.proxy(new Object[]{},this,changeQuickRedirect, false, 13493, new Class[]{}, void.class).isSupported) {
            return;
        }
        initTitleView();
        Button checkPermissionBtn = findViewById(WalletIds.btnCheckPermission);
        readPermissionText = findViewById(WalletIds.tvReadPermission);
        writePermissionText = findViewById(WalletIds.tvWritePermission);
        Button addCalendarBtn = findViewById(WalletIds.btnAddCalendar);
        Button queryCalendarBtn = findViewById(WalletIds.btnQueryCalendar);
        Button modifyCalendarBtn = findViewById(WalletIds.btnModifyCalendar);
        Button deleteCalendarBtn = findViewById(WalletIds.btnDeleteCalendar);
        checkPermissionBtn.setOnClickListener(this);
        addCalendarBtn.setOnClickListener(this);
        queryCalendarBtn.setOnClickListener(this);
        modifyCalendarBtn.setOnClickListener(this);
        deleteCalendarBtn.setOnClickListener(this);
        // Fills the two permission text views once, while the view is being set up.
        updatePermissionStatus();
    }
    /**
     * 初始化标题
     */
    private void initTitleView() {
        if (PatchProxy.proxy(new Object[]{},this,changeQuickRedirect, false, 13495, new Class[]{}, void.class).isSupported) {
            return;
        }
        CommonTitleView mTitleView = findViewById(WalletIds.titleView);
        mTitleView.setTitleText("系统日历demo");
        mTitleView.setLeftClickListener(new View.OnClickListener() {
            // Each anonymous class has its own static changeQuickRedirect, which its own
            // PatchProxy call checks.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect, false, 13498, new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                // The isFinishing check keeps repeated taps on the back control from calling
                // finish again.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
    }
    /**
     * 权限状态
     */
    private void updatePermissionStatus() {
        if (PatchProxy.proxy(new Object[]{},this,changeQuickRedirect, false, 13494, new Class[]{}, void.class).isSupported) {
            return;
        }
        //记录读取权限。
        boolean readRecord = SpUtils.getBoolean("permission_name_begin_" + Manifest.permission.READ_CALENDAR, false, true);
        // Both flags are read from keys made of "permission_name_begin_" plus the full permission
        // name, defaulting to false when nothing is stored.
        boolean writeRecord = SpUtils.getBoolean("permission_name_begin_" + Manifest.permission.WRITE_CALENDAR, false, true);
        //当前权限值 读取
        int readPermission = PermissionCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR);
        // checkSelfPermission returns the platform int, so the text shows 0 for granted and -1 for
        // denied rather than a word.
        int writePermission = PermissionCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR);
        // Example output: "android.permission.READ_CALENDAR : 0 hasRequest: true" for a granted
        // permission that has a stored flag of true.
        readPermissionText.setText(String.format("android.permission.READ_CALENDAR : %s", readPermission + " hasRequest: " + readRecord));
        writePermissionText.setText(String.format("android.permission.WRITE_CALENDAR : %s", writePermission + " hasRequest: " + writeRecord));
    }
    @Override
    public String getRequestTag() {
        return "SystemCalendarDemoActivity";
    }
    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view},this,changeQuickRedirect, false, 13496, new Class[]{View.class}, void.class).isSupported) {
            return;
        }
        // An id that matches no branch falls through with no action.
        int id = view.getId();
        if (id == WalletIds.btnAddCalendar) {
            //通过API添加
            Calendar startDate = Calendar.getInstance();
            //设置开始时间时，注意月份月份range为[0-11]。
            startDate.set(2022, 9, 10, 19, 32, 0);
            // Calendar months start at 0, so month 9 is the tenth month. A start of 19:32 and an
            // end of 20:30 give a 58-minute event. set() does not reset milliseconds, so start and
            // end each keep the milliseconds of the moment their getInstance ran.
            long start = startDate.getTimeInMillis();
            Calendar endDate = Calendar.getInstance();
            endDate.set(2022, 9, 10, 20, 30, 0);
            long end = endDate.getTimeInMillis();
            // The event uses fixed title and description text. Its sync value "vivoWalletTest" is
            // the same string the query branch searches for, so a successful add should show up in
            // that query.
            SystemCalendarInfo info = new SystemCalendarInfo();
            info.setTitle("标题钱包测试1010");
            info.setDescription("描述钱包测试1010");
            info.setDtStart(start);
            info.setDtEnd(end);
            info.setCustomAppPackage("com.vivo.wallet");
            //跳转链接，确定日历事件的跳转页面
            info.setCustomAppUri("vivowallet://com.vivo.wallet/loan/loan_activity?page=qb_xdzc_04&source=qb_xdzc_04&ig=1&deep_link_green=1&tsd=1&web_url=https%3A%2F%2Floan.example%2Floan-plus%2Fhome.html%3Fsnl%3D1%26sink%3D1%26h5_spm%3D19_1_2_50_78_20200527%26loan_source%3Dqb_xdzc_04");
            //提前提醒时长（分钟）
            info.setRemindMinutes(15);
            //自定义ID
            info.setSyncData1("vivoWalletTest");
            // The application context from BaseLib is passed rather than this activity. The result
            // comes back through the callback: onSuccess shows the returned long in a toast, and
            // onFailed logs the error and shows it in a toast.
            calendarManager.addEvent(BaseLib.getContext(), info, new SystemCalendarUtils.AddEventCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onFailed(String error) {
                    if (PatchProxy.proxy(new Object[]{error},this,changeQuickRedirect, false, 13499, new Class[]{String.class}, void.class).isSupported) {
                        return;
                    }
                    LogUtils.d("SystemCalendarDemoActivity", "onFailed errMsg: " + error);
                    ToastUtils.showToast("设置失败 " + error);
                }
                @Override
                public void onSuccess(long aLong) {
                    if (PatchProxy.proxy(new Object[]{aLong},this,changeQuickRedirect, false, 13500, new Class[]{long.class}, void.class).isSupported) {
                        return;
                    }
                    LogUtils.d("SystemCalendarDemoActivity", "onSuccess ");
                    ToastUtils.showToast("设置成功 " + aLong);
                }
            });
        } else if (id == WalletIds.btnQueryCalendar) {
            //查询。
            LogUtils.d("SystemCalendarDemoActivity", "query " + calendarManager.queryEvents(BaseLib.getContext(), "vivoWalletTest").toString());
        } else if (id == WalletIds.btnModifyCalendar) {
            // 修改按钮无操作
        } else if (id == WalletIds.btnDeleteCalendar) {
            //删除：
            calendarManager.deleteEvent(82, new SystemCalendarUtils.DeleteEventCallback() {
                // The delete callback only shows a toast for success or failure. The event id
                // passed to deleteEvent is a fixed number, not one taken from a query.
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess() {
                    if (PatchProxy.proxy(new Object[0],this,changeQuickRedirect, false, 13502, new Class[0], void.class).isSupported) {
                        return;
                    }
                    ToastUtils.showToast("删除成功 ");
                }
                @Override
                public void onFailed(String error) {
                    if (PatchProxy.proxy(new Object[]{error},this,changeQuickRedirect, false, 13501, new Class[]{String.class}, void.class).isSupported) {
                        return;
                    }
                    ToastUtils.showToast("删除失败 " + error);
                }
            });
            // This query runs in the same click, right after deleteEvent returns, rather than from
            // either of its callbacks.
            LogUtils.d("SystemCalendarDemoActivity", "query " + calendarManager.queryEvents(BaseLib.getContext(), "vivoWalletTest").toString());
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{requestCode,permissions,grantResults},this,changeQuickRedirect, false, 13497, new Class[]{int.class,String[].class,int[].class}, void.class).isSupported) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0x1001 is forwarded. The permission list passed on is built from
        // READ_CALENDAR alone, whatever the permissions array holds, while grantResults is passed
        // unchanged.
        if (requestCode == 0x1001) {
            permissionHelper.handleRequestResult(requestCode, permissionHelper.buildPermissionList(new String[]{Manifest.permission.READ_CALENDAR}), grantResults);
        }
    }
}
