/*
 * A RecyclerView adapter that shows one row per message type, each with a title, a description and
 * a switch whose checked state is read from SwitchStatusUtils by the type's primary code. Turning
 * a switch on disables it and sends a push-switch update through PushSwitchManager; the result
 * comes back through SwitchCallback and is handled on the main thread. Success, or error 8004,
 * stores the switch as on locally and reports it, while any other error unchecks the switch; both
 * paths enable it again. Turning a switch off is handed to the SwitchListener. setMessageTypes
 * does not notify the adapter, so callers must refresh it after setting data.
 */
package com.vivo.wallet.message.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torviria.widget.components.switches.VMoveBoolButton
import com.torviria.widget.vclickdrawable.RowBackgroundDrawable
import com.vivo.push.restructure.request.IPushRequestCallback
import com.vivo.wallet.base.component.view.vivo.WalletMoveBoolButton
import com.vivo.wallet.base.utils.DensityUtils
import com.vivo.wallet.base.utils.LogUtils
import com.vivo.wallet.message.MessageColors
import com.vivo.wallet.message.MessageStrings
import com.vivo.wallet.message.bean.MessageType
import com.vivo.wallet.message.databinding.NoDescribeItemLayoutBinding
import com.vivo.wallet.message.utils.MessageReporter
import com.vivo.wallet.resources.utils.SwitchStatusUtils

import mainthread.MainThreadUtils

import pushswitch.PushSwitchManager

class NoDisturbAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Held by reference, not copied; null gives zero rows.
     */
    private var messageTypes: List<MessageType>? = null
    private var listener: SwitchListener? = null

    interface SwitchListener {
        /**
         * Called only when the user turns a switch off; it gets the row's switch, the type's
         * primary code and the row title built in bind.
         */
        fun onSwitchChanged(button: WalletMoveBoolButton, disturbCode: String, mainTitle: String)
    }

    fun setMessageTypes(types: List<MessageType>?) {
        this.messageTypes = types
    }

    fun setListener(listener: SwitchListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates an ItemViewHolder, whatever
        // the view type.
        bindItemViewHolder(holder as ItemViewHolder, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            NoDescribeItemLayoutBinding.inflateWithParent(
                LayoutInflater.from(
                    context
                ), parent, false
            )
        )
    }

    fun bindItemViewHolder(holder: ItemViewHolder, position: Int) {
        // Positions outside 0 until itemCount are ignored, so a stale position leaves the row
        // unbound instead of throwing.
        if (position < itemCount && position >= 0) {
            val types: List<MessageType>? = messageTypes
            if (types != null) {
                val type = types[position]
                if (type == null) return
                holder.bind(context, type, position, itemCount, listener)
            }
        }
    }

    override fun getItemCount(): Int {
        return messageTypes?.size ?: 0
    }

    class ItemViewHolder(private val binding: NoDescribeItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(
            context: Context,
            type: MessageType,
            position: Int,
            itemCount: Int,
            listener: SwitchListener?
        ) {
            binding.root.background = RowBackgroundDrawable(
                context, context.getColor(MessageColors.itemClickBackground)
            )

            // The type name plus a fixed suffix; the same string goes to the listener and to
            // MessageReporter.
            val mainTitle: String = type.getPrimaryTypeName() + context.getResources()
                .getString(MessageStrings.noDisturbTitleSuffix)
            binding.titleView.text = mainTitle
            binding.subtitleView.text = type.getDisturbSwitchDesc()

            // The initial state comes from the locally stored status for the primary code, not
            // from a request to the push service.
            val isEnabled = SwitchStatusUtils.isSwitchOn(type.getPrimaryTypeCode())
            binding.switchButton.setChecked(isEnabled)

            // The listener is set again on every bind, so a recycled holder acts on the type it
            // currently shows.
            binding.switchButton.setOnBBKCheckedChangeListener(VMoveBoolButton.OnBBKCheckedChangeListener { button: VMoveBoolButton?, isChecked: Boolean ->
                this.onSwitchToggled(
                    listener,
                    type,
                    mainTitle,
                    button as WalletMoveBoolButton?,
                    isChecked
                )
            })

            // Only the last row hides its divider.
            binding.divider.visibility =
                if ((position != itemCount - 1)) View.VISIBLE else View.GONE

            // Padding is reset first because holders are recycled. With 3 rows, row 0 gets 4dp on
            // top, row 2 gets 4dp at the bottom and row 1 gets none. With 1 row, both earlier
            // checks match, but each overwrites the other side with 0, so the itemCount == 1 case
            // sets both sides.
            binding.root.setPadding(0, 0, 0, 0)
            if (position == 0) {
                binding.root.setPadding(0, DensityUtils.dp2px(context, 4.0f), 0, 0)
            }
            if (position == itemCount - 1) {
                binding.root.setPadding(0, 0, 0, DensityUtils.dp2px(context, 4.0f))
            }
            if (itemCount == 1) {
                binding.root.setPadding(
                    0,
                    DensityUtils.dp2px(context, 4.0f),
                    0,
                    DensityUtils.dp2px(context, 4.0f)
                )
            }
        }

        private fun onSwitchToggled(
            listener: SwitchListener?,
            type: MessageType,
            mainTitle: String,
            button: WalletMoveBoolButton?,
            isChecked: Boolean
        ) {
            // The false branch is the user turning the switch off; the true branch requests
            // turning push on.
            if (!isChecked) {
                // Turning the switch off is left to the listener; it stays on until then.
                binding.switchButton.setChecked(true)
                if (listener != null) {
                    listener.onSwitchChanged(
                        binding.switchButton,
                        type.getPrimaryTypeCode(),
                        mainTitle
                    )
                }
            } else {
                // The switch stays disabled while the request is pending, so it cannot be toggled
                // again; both result handlers enable it again.
                binding.switchButton.setEnabled(false)
                val pushSwitchManager = PushSwitchManager.INSTANCE
                pushSwitchManager.updatePushSwitch(
                    type.getPrimaryTypeCode(),
                    pushSwitchManager.toSwitchValue(true),
                    SwitchCallback(
                        this,
                        type,
                        mainTitle
                    )
                )
            }
        }

        private fun postSwitchSuccess(pushId: Int?, disturbCode: String, mainTitle: String) {
            // The callback thread is not assumed; posting makes the view and status updates run on
            // the main thread.
            MainThreadUtils.post { dealSyncPushSwitchSuccess(pushId, this, disturbCode, mainTitle) }
        }

        private fun dealSyncPushSwitchSuccess(
            pushId: Int?,
            holder: ItemViewHolder,
            disturbCode: String,
            mainTitle: String
        ) {
            LogUtils.log(
                "NoDescribeAdapter",
                "dealSyncPushSwitchSuccess code=" + pushId
            )
            updateDisturbSwitch(disturbCode, mainTitle)
            binding.switchButton.setEnabled(true)
        }

        private fun postSwitchError(errorCode: Int, disturbCode: String, mainTitle: String) {
            MainThreadUtils.post { dealSyncPushSwitchError(errorCode, this, disturbCode, mainTitle) }
        }

        private fun dealSyncPushSwitchError(
            errorCode: Int,
            holder: ItemViewHolder,
            disturbCode: String,
            mainTitle: String
        ) {
            LogUtils.log(
                "NoDescribeAdapter",
                "dealSyncPushSwitchError code=" + errorCode
            )
            // Error 8004 is handled like success: the status is stored as on and the switch stays
            // checked. Any other code unchecks the switch.
            if (errorCode == 8004) {
                holder.updateDisturbSwitch(disturbCode, mainTitle)
            } else {
                binding.switchButton.setChecked(false)
            }
            binding.switchButton.setEnabled(true)
        }

        /**
         * The stored status is keyed by the type's primary code, the same key bind reads to set
         * the checked state.
         */
        private fun updateDisturbSwitch(disturbCode: String, mainTitle: String) {
            SwitchStatusUtils.setSwitchOn(
                disturbCode,
                true
            )
            MessageReporter.reportDisturbSwitch(mainTitle, "1")
        }

        /**
         * Captures the type and title from when the switch was toggled, so the result is matched
         * to that type even if the holder is bound again later.
         */
        private class SwitchCallback(
            private val holder: ItemViewHolder,
            private val type: MessageType,
            private val mainTitle: String
        ) :
            IPushRequestCallback<Any?> {
            fun handleResult(code: Int?) {
                handleSwitchSuccess(this.holder, code, this.type.getPrimaryTypeCode(), this.mainTitle)
            }

            override fun onError(errorCode: Int) {
                handleSwitchError(
                    this.holder,
                    errorCode,
                    this.type.getPrimaryTypeCode(),
                    this.mainTitle
                )
            }

            override fun onSuccess(result: Any?) {
                // The result is cast to Int? and is used only in the log line.
                handleResult(result as Int?)
            }
        }

        companion object {
            /**
             * These functions only forward to the holder's private post methods, which leaves
             * SwitchCallback a single path into the holder.
             */
            internal fun handleSwitchSuccess(
                holder: ItemViewHolder,
                code: Int?,
                disturbCode: String,
                mainTitle: String
            ) {
                holder.postSwitchSuccess(code, disturbCode, mainTitle)
            }

            internal fun handleSwitchError(
                holder: ItemViewHolder,
                errorCode: Int,
                disturbCode: String,
                mainTitle: String
            ) {
                holder.postSwitchError(errorCode, disturbCode, mainTitle)
            }
        }
    }
}
