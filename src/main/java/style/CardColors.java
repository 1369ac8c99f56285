package style;

/** The card-face backgrounds of door (mifare) cards, by the card's colour number. */
public final class CardColors {
    /** Colour numbers that have a background of their own; any other number gets style 1. */
    private static final int STYLE_COUNT = 3;

    private CardColors() {
    }

    /** Asset URL of the background of cardColor ("1".."3"). */
    public static String getBackgroundPath(String cardColor) {
        int style = 1;
        try {
            int n = Integer.parseInt(cardColor == null ? "" : cardColor.trim());
            if (n >= 1 && n <= STYLE_COUNT) {
                style = n;
            }
        } catch (NumberFormatException e) {
            style = 1;
        }
        return "file:///android_asset/mifare-bg/mifare_card_style_" + style + ".png";
    }
}
