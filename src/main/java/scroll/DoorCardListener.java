package scroll;

import com.vivo.springkit.nestedScroll.O00000Oo;

/**
 * What the door-card scene banner asks of its page: show the current card's state again. The page also
 * follows its NestedScrollLayout's scrolling.
 */
public interface DoorCardListener extends O00000Oo {
    void openMifareCardFromScene();
}
