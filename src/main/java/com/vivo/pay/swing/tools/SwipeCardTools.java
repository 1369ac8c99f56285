package com.vivo.pay.swing.tools;

import java.util.HashSet;
import java.util.Set;

/**
 * Layout choices of the swipe card bag: the card types shown with the alternate (shorter) card
 * layout - car keys (5, 102) and digital-RMB wallets (6).
 */
public final class SwipeCardTools {
    private static final SwipeCardTools INSTANCE = new SwipeCardTools();

    private final Set<Integer> alternateTypes = new HashSet<>();

    private SwipeCardTools() {
        alternateTypes.add(5);
        alternateTypes.add(6);
        alternateTypes.add(102);
    }

    public static SwipeCardTools getInstance() {
        return INSTANCE;
    }

    public boolean usesAlternateLayout(int cardType) {
        return alternateTypes.contains(cardType);
    }
}
