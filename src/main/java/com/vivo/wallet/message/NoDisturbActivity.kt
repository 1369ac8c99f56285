/*
 * Lists message types with a switch for each and, when a switch is toggled, makes sure
 * notifications are allowed before syncing that type's push setting. A toggle stores the button,
 * code and title in fields, then checks the notification state (below API 33), opens the system
 * notification settings, or requests POST_NOTIFICATIONS. A granted permission, a push guide event
 * or a restart then calls recheckNotificationStatus, which uses the stored button once and, if
 * notifications are enabled, sends the push switch request and updates the switch from the result.
 * Only the most recent toggle is pending at any time.
 */
package com.vivo.wallet.message

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.vivo.push.restructure.request.IPushRequestCallback
import com.vivo.wallet.base.component.view.vivo.WalletMoveBoolButton
import com.vivo.wallet.base.utils.CollectionUtils
import com.vivo.wallet.base.utils.LogUtils
import com.vivo.wallet.base.utils.StatusBarUtils
import com.vivo.wallet.message.adapter.NoDisturbAdapter
import com.vivo.wallet.message.databinding.NoDescribeActivityBinding
import com.vivo.wallet.message.model.MessageCenterViewModel
import com.vivo.wallet.message.utils.MessageReporter
import com.vivo.wallet.resources.base.BaseVmVbActivity
import com.vivo.wallet.resources.utils.AppUtils
import com.vivo.wallet.resources.utils.SwitchStatusUtils
import permission.PermissionManager
import pushevent.PushGuideEvent
import push.NotificationSettingsHelper
import push.PushSwitchManager
import mainthread.MainThreadUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

@Route(path = "/message/no_describe_activity")
class NoDisturbActivity : BaseVmVbActivity<NoDescribeActivityBinding>(), PermissionManager.PermissionCallback, PermissionManager.PermissionListener {

    private lateinit var mAdapter: NoDisturbAdapter
    private lateinit var mPermissionManager: PermissionManager
    /**
     * The switch waiting for a notification check; it is set on toggle and cleared by
     * recheckNotificationStatus, so each toggle leads to at most one sync.
     */
    private var mSwitchButton: WalletMoveBoolButton? = null
    private var mCode: String? = null
    private val mViewModel: MessageCenterViewModel by lazy { ViewModelProvider(this).get(MessageCenterViewModel::class.java) }
    companion object {
        /**
         * Runs on the main thread through postSyncResult, so the UI changes happen there whatever
         * thread the push callback uses.
         */
        private fun applySyncResult(successResult: Int?, activity: NoDisturbActivity, switchButton: WalletMoveBoolButton) {
            LogUtils.i("NoDisturbActivity", "syncSubSwitchStatus successResult=$successResult")
            activity.resetSwitchOff(switchButton)
            switchButton.isEnabled = true
        }

        private fun onBackClick(activity: NoDisturbActivity, it: View?) {
            activity.finish()
        }
    }

    private var mTitle: String? = null

    /**
     * Called from several triggers, so it does nothing when no toggle is pending. If notifications
     * are off, the pending button is still dropped, and a later restart will not retry it.
     */
    private fun recheckNotificationStatus() {
        val notificationsEnabled = AppUtils.getInstance().isNotificationsEnabledForPackage("com.vivo.wallet")
        val switchButton = mSwitchButton
        if (switchButton != null) {
            if (notificationsEnabled) {
                // Disabled while the request is in flight so the user cannot toggle again until a
                // result arrives.
                switchButton.isEnabled = false
                PushSwitchManager.setPushSwitch(mCode, PushSwitchManager.buildParams(false), object : IPushRequestCallback<Int> {
                    override fun onSuccess(successResult: Int?) {
                        postSyncResult(successResult, switchButton)
                    }

                    override fun onError(errorCode: Int) {
                        handleSyncError(errorCode, switchButton)
                    }
                })
            }
            // Cleared whether or not a request was sent. The request callbacks hold their own
            // reference to the button.
            mSwitchButton = null
        }
    }

    /**
     * Keeps the stored switch state, the visible button and the report in step, all as off ("0").
     */
    private fun resetSwitchOff(switchButton: WalletMoveBoolButton) {
        SwitchStatusUtils.setSwitch(mCode, false)
        switchButton.isChecked = false
        MessageReporter.reportSwitchChange(mTitle, "0")
    }

    private fun handleSyncError(errorCode: Int, switchButton: WalletMoveBoolButton) {
        LogUtils.i("NoDisturbActivity", "syncSubSwitchStatus errorCode=$errorCode")
        // Error code 8004 updates the switch the same way as a success. Every other error leaves
        // the switch as it was, and it is only enabled again.
        if (errorCode == 8004) {
            resetSwitchOff(switchButton)
        }
        switchButton.isEnabled = true
    }

    /**
     * Unlike handleSyncError, the success path is posted to the main thread before it touches the
     * view.
     */
    private fun postSyncResult(successResult: Int?, switchButton: WalletMoveBoolButton) {
        val activity = this
        MainThreadUtils.post { applySyncResult(successResult, activity, switchButton) }
    }

    override fun initViewBinding(): NoDescribeActivityBinding {
        return NoDescribeActivityBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setDecorViewColorInt(ContextCompat.getColor(this, MessageColors.TOOLBAR_BACKGROUND))
        super.onCreate(savedInstanceState)

    }

    override fun initView() {
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this,
            MessageColors.TOOLBAR_BACKGROUND), true);
        mBinding.toolbar.setNavigationIcon(3859)
        mBinding.toolbar.setNavigationOnClickListener { onBackClick(this, it) }

        adaptFullScreenBottomNavigation()

        mPermissionManager = PermissionManager(this)
        mAdapter = NoDisturbAdapter(this)
        // On API 33 and above the runtime permission request decides the flow. Below that, the
        // check goes straight through or sends the user to settings, and onRestart rechecks when
        // they come back.
        mAdapter.setListener(object : NoDisturbAdapter.SwitchListener {
            override fun onSwitchChanged(switchButton: WalletMoveBoolButton, code: String, title: String) {
                mCode = code
                mSwitchButton = switchButton
                mTitle = title
                mPermissionManager.bindActivity(this@NoDisturbActivity)
                mPermissionManager.registerCallback(this@NoDisturbActivity)

                // API33 以下，判断通知权限
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (AppUtils.getInstance().isNotificationsEnabledForPackage("com.vivo.wallet")) {
                        recheckNotificationStatus()
                    } else {
                        NotificationSettingsHelper.openSettings(this@NoDisturbActivity)
                    }
                } else {
                    // Request code 31 must match the check in onPermissionGranted, or a grant will
                    // never reach recheckNotificationStatus.
                    mPermissionManager.requestPermission("android.permission.POST_NOTIFICATIONS", 31)
                }
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun loadData() {
        super.loadData()
        mViewModel.resetState()
        mViewModel.loadMessageTypes()
        mViewModel.messageTypes.observe(this) {
            // An empty or null list returns early, so the adapter is not attached to the
            // RecyclerView until a non-empty list arrives.
            if (CollectionUtils.isEmpty(it)) {
                return@observe
            }
            mAdapter.setMessageTypes(it)
            // Runs on each emission, so the adapter and a new layout manager are assigned again
            // every time the list changes.
            mBinding.recyclerView.adapter = mAdapter
            mBinding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun getRequestTag(): String = "NoDisturbActivity"

    override fun onPermissionGranted(requestCode: Int) {
        // Other request codes are ignored here, so only the notification request triggers the
        // sync.
        if (requestCode == 31) {
            recheckNotificationStatus()
        }
    }

    override fun onPermissionDenied(deny: ArrayList<String?>?) {
        LogUtils.d("NoDisturbActivity", "denySomePermission")
    }

    override fun onPermissionCancel() {
        mPermissionManager.cancelRequest()
    }

    override fun onAllPermissionsGranted() {
        LogUtils.d("NoDisturbActivity", "grantAllPermissions")
    }

    public override fun onCancel() {
        mPermissionManager.cancelRequest()
    }

    public override fun onResume() {
        super.onResume()
        MessageReporter.reportPageResume()
    }

    /**
     * Delivered on the main thread, so the switch updates in recheckNotificationStatus are safe to
     * make directly. A null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pushGuideDialogCallback(event: PushGuideEvent?) {
        if (event == null) {
            return
        }
        recheckNotificationStatus()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val requestPermissions: Array<String> = mPermissionManager.filterPermissions(permissions)
        mPermissionManager.handleResult(requestCode, requestPermissions, grantResults)
    }

    /**
     * Returning from the notification settings restarts the activity. This is how a toggle made
     * below API 33 with notifications off gets its sync.
     */
    override fun onRestart() {
        super.onRestart()
        recheckNotificationStatus()
    }
}
