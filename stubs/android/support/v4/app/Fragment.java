package android.support.v4.app;

/**
 * Stands in for the old support library's Fragment, as the jetifier maps it: the AndroidX Fragment.
 * arouter-compiler 1.5.2 accepts @Route fragments only of this type (or android.app.Fragment), and
 * arouter-api hands a fragment route its arguments only when it is of this type; AndroidX builds get
 * both from the jetifier, which Maven has not. Routed fragments extend this class.
 */
public class Fragment extends androidx.fragment.app.Fragment {
}
