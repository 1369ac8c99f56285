/*
 * Rounds the corners of a bitmap through Glide's TransformationUtils with four separate radii, and
 * gives Glide keys that identify the transform by those radii. equals and hashCode serve Glide's
 * memory cache and updateDiskCacheKey its disk cache. Two transforms with the same four radii
 * therefore share cached results, and any different radius gets its own entry.
 */
package com.vivo.pay.base.common.view;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation rounding each corner of an image by its own radius (px): top left, top
 * right, bottom right, bottom left.
 */
public class RoundedCornerTransform extends BitmapTransformation {
    private static final String ID = "com.vivo.pay.base.common.view.RoundedCornerTransform";
    /**
     * The class name as UTF-8 bytes, written first into the disk cache key so this transform's
     * keys differ from those of other transformations.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final float topLeft;
    private final float topRight;
    private final float bottomRight;
    private final float bottomLeft;

    public RoundedCornerTransform(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Glide's pool supplies the result bitmap; the corners are passed in the order top left,
        // top right, bottom right, bottom left.
        return TransformationUtils.roundedCorners(pool, toTransform, topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    public boolean equals(Object o) {
        // An object of any other type, and null, is unequal.
        if (!(o instanceof RoundedCornerTransform)) {
            return false;
        }
        RoundedCornerTransform other = (RoundedCornerTransform) o;
        return topLeft == other.topLeft && topRight == other.topRight
                && bottomRight == other.bottomRight && bottomLeft == other.bottomLeft;
    }

    @Override
    public int hashCode() {
        int h = ID.hashCode();
        // Mixes in each radius by its bit pattern with the usual 31 multiplier, in the same order
        // that equals compares them.
        h = 31 * h + Float.floatToIntBits(topLeft);
        h = 31 * h + Float.floatToIntBits(topRight);
        h = 31 * h + Float.floatToIntBits(bottomRight);
        return 31 * h + Float.floatToIntBits(bottomLeft);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // 16 bytes: four floats of 4 bytes each, in corner order, so e.g. radii 8, 8, 0, 0 and 0,
        // 0, 8, 8 give different keys.
        messageDigest.update(ByteBuffer.allocate(16).putFloat(topLeft).putFloat(topRight)
                .putFloat(bottomRight).putFloat(bottomLeft).array());
    }
}
