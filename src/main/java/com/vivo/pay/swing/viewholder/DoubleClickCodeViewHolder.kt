/*
 * Sets up the pay-code card view for a double-click code holder. A one-shot layout listener styles
 * the card once it has been laid out, shows the pay-code icon and placeholder for card types 117
 * and 118, and attaches touch and click handling. The dismiss callbacks carry their arguments
 * until the dismiss request reports success, then resume a guide or icon-click step. A GIF
 * animation callback hides its image when playback ends.
 */
package com.vivo.pay.swing.viewholder

import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.bumptech.glide.load.resource.gif.GifDrawable
import com.vivo.pay.base.common.util.LogUtils
import com.vivo.pay.swing.bean.CardInfo
import com.vivo.pay.swing.view.SwipeIconLayout

import keyguard.DismissCallback

import res.DimenIds
import res.DrawableIds
import swipeicon.SwipeAdIcon
import swipeicon.SwipeCardInfo

/**
 * The nested callbacks keep a reference to this holder and read its views, dimensions, drawables
 * and listener through it when they fire.
 */
internal class DoubleClickCodeViewHolder() {

    /**
     * After dismissal succeeds, shows the guide for this card's type, always passing true.
     */
    class DismissCardTypeCallback(val holder: DoubleClickCodeViewHolder, val cardInfo: CardInfo) :
    DismissCallback() {
        override fun onDismissSucceeded() {
            super.onDismissSucceeded()
            showGuide(holder, cardInfo.cardType, true)
        }
    }

    /**
     * On success this behaves exactly like DismissCardTypeCallback.
     */
    class DismissCardTypeRetryCallback(val holder: DoubleClickCodeViewHolder, val cardInfo: CardInfo) :
    DismissCallback() {
        override fun onDismissSucceeded() {
            super.onDismissSucceeded()
            showGuide(holder, cardInfo.cardType, true)
        }
    }

    /**
     * Holds every argument of the icon click so the click can be replayed unchanged once dismissal
     * succeeds; only the sixth argument is fixed to true.
     */
    class DismissCardAnimationCallback(
        val holder: DoubleClickCodeViewHolder,
        val cardInfo: SwipeCardInfo,
        val iconLayout: SwipeIconLayout,
        val adIcon: SwipeAdIcon,
        val adHost: Int,
        val extraPriority: Int
    ) : DismissCallback() {
        override fun onDismissSucceeded() {
            super.onDismissSucceeded()
            triggerIconClickFromHolder(
                holder, cardInfo, iconLayout, adIcon, adHost, true, extraPriority
            )
        }
    }

    class ChangeCardTypeAnimationCallback(val imageView: ImageView, val gifDrawable: GifDrawable) :
    Animatable2Compat.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable?) {
            super.onAnimationEnd(drawable)
            LogUtils.d("DoubleClickCodeViewHolder", "onAnimationEnd")
            imageView.visibility = View.GONE
            // Unregistering inside the end callback makes it fire at most once per registration,
            // so a later run of the same GifDrawable does not hide the view again.
            gifDrawable.unregisterAnimationCallback(this)
        }
    }


    /**
     * Waits for a global layout pass so the card is styled only after it has been laid out.
     */
    class CardLayoutListener(val cardLayout: FrameLayout, val holder: DoubleClickCodeViewHolder, val cardInfo: CardInfo) :
        ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed first so the setup below runs once; without this, every later layout pass
            // would reapply the background and icons.
            cardLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this)
            val cardH = holder.getDimension(DimenIds.cardHeight)
            cardLayout.setBackground(holder.getIconDrawable(DrawableIds.cardBackground))

            val top = holder.getTopOffset()
            val adH = holder.getDimension(DimenIds.adHeight)
            // Only types 117 and 118 get the ad rect, a type-specific pay-code icon and the
            // placeholder. Any other type keeps just the background and listeners, and cardH, top
            // and adH then go unused.
            if (cardInfo.cardType == 117) {
                updateAdRectFromHolder(holder, cardInfo.cardType, adH, top, cardLayout, cardH)
                holder.getPayCodeIcon().setImageResource(DrawableIds.payCodeIconType117)
                holder.getPayCodeIcon().setVisibility(View.VISIBLE)

                val placeholderView = holder.getPlaceholderText()
                placeholderView?.visibility = View.VISIBLE
            } else if (cardInfo.cardType == 118) {
                updateAdRectFromHolder(holder, cardInfo.cardType, adH, top, cardLayout, cardH)
                holder.getPayCodeIcon().setImageResource(DrawableIds.payCodeIconType118)
                holder.getPayCodeIcon().setVisibility(View.VISIBLE)

                val placeholderView = holder.getPlaceholderText()
                placeholderView?.visibility = View.VISIBLE
            }

            cardLayout.setOnTouchListener { v, event ->
                onCardTouch(holder, v, event)
            }

            cardLayout.setOnClickListener {
                onCardClick(holder, cardInfo, it)
            }
        }

        // Shows the code area only while the card is pressed; the touch is not consumed.
        private fun onCardTouch(holder: DoubleClickCodeViewHolder, view: View, event: MotionEvent?): Boolean {
            if (event?.action == MotionEvent.ACTION_DOWN) {
                holder.getCodeAreaContainer().setVisibility(View.VISIBLE)
            } else if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
                holder.getCodeAreaContainer().setVisibility(View.INVISIBLE)
            }
            // Returning false leaves the click handling of the view in place, so onCardClick still
            // runs after ACTION_UP.
            return false
        }

        private fun onCardClick(holder: DoubleClickCodeViewHolder, cardInfo: CardInfo, view: View?) {
            // Passes the pay-code icon view and the card type to the holder's listener; the
            // clicked view argument is ignored.
            holder.getListener().onPayCodeClick(holder.getPayCodeIcon(), cardInfo.cardType)
        }
    }


}
