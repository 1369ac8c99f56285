package card;

/** Any card the swipe helpers are handed; they act on the kinds they know (bus cards: InstallCardInfo). */
public interface CardInfo {
}
