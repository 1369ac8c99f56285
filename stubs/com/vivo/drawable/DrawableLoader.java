// Stand-in for the maker's ROM drawable loader (com.vivo.drawable.DrawableLoader), which builds the
// system-styled static and animated variants of a control's drawable. Here a static variant is the
// app's own drawable resource put into the variant's state (1 = checked, 2 = unchecked); an animated
// variant is the resource "<name>_anim<type>" when the app defines one as an animated-vector.
package com.vivo.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class DrawableLoader {

    public static Drawable getDrawable(Context context, int resId, int type) {
        Drawable drawable = context.getDrawable(resId).mutate();
        drawable.setState(type == 1 ? new int[]{android.R.attr.state_checked} : new int[0]);
        return drawable;
    }

    public static AnimatedVectorDrawable getAnimatedDrawable(Context context, int resId, int animType) {
        Resources res = context.getResources();
        int id = res.getIdentifier(res.getResourceEntryName(resId) + "_anim" + animType, "drawable",
                res.getResourcePackageName(resId));
        if (id != 0) {
            Drawable drawable = context.getDrawable(id);
            if (drawable instanceof AnimatedVectorDrawable) {
                return (AnimatedVectorDrawable) drawable;
            }
        }
        Log.w("DrawableLoader", "no animated variant " + animType + " of " + res.getResourceEntryName(resId));
        return new AnimatedVectorDrawable();
    }
}
