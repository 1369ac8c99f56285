package com.vivo.pay.base.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Letters of the index bar of bank lists: "#" (popular banks) and A to Z.
 */
public final class AlphabetConstants {
    public static final List<String> LETTERS = Collections.unmodifiableList(Arrays.asList(
            "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z"));

    private AlphabetConstants() {
    }
}
