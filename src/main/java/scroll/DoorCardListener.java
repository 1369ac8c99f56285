package scroll;

import com.vivo.springkit.nestedScroll.SpringNestedScrollListener;

/**
 * What the door-card scene banner asks of its page: show the current card's state again. The page also
 * follows its NestedScrollLayout's scrolling.
 */
public interface DoorCardListener extends SpringNestedScrollListener {
    void openMifareCardFromScene();
}
