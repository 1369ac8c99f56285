package android.support.v4.app;

/**
 * Stands in for the old support library's Fragment. Nothing in the app uses it: arouter-compiler
 * looks this type up by name when it processes @Route classes and stops if it is absent (AndroidX
 * builds get it from the jetifier, which Maven has not).
 */
public class Fragment {
}
