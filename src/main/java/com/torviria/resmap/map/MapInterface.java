package com.torviria.resmap.map;

import android.content.res.Resources;

/** Maps a resource id to the variant to use in its place. */
public interface MapInterface {
    int getMapId(Resources resources, int resId);
}
