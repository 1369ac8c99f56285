package popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vivo.pay.swing.R;

/** A small bubble with one line of text, shown at a gravity over an anchor and closed after a delay. */
public class TipsPopupWindow extends PopupWindow {
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = this::dismiss;
    private int gravity;

    public TipsPopupWindow(Context context) {
        super(View.inflate(context, R.layout.swing_tips_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView = getContentView().findViewById(R.id.swing_tips_text);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTipsText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getTipsText() {
        return textView.getText();
    }

    /** Shows the bubble at the gravity in the anchor's window, moved by (x, y). */
    public void showAt(View anchor, int x, int y) {
        showAtLocation(anchor, gravity, x, y);
    }

    public void dismissDelayed(long delay) {
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, delay);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        super.dismiss();
    }
}
