package scroll;

/** What the door-card scene banner asks of its page: show the current card's state again. */
public interface DoorCardListener {
    void openMifareCardFromScene();
}
