package card;

/**
 * A card shown in the swipe card bag. Its card type picks the holder that shows it (1 transit,
 * 2 door, 3 bank, 4 eID, 5/102 car key, 6 digital RMB, 7 campus).
 */
public interface BaseCard {

    int getCardType();
}
