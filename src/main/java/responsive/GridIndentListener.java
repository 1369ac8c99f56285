package responsive;

/** Hears a change of a view's grid indent; true when handled. */
public interface GridIndentListener {
    boolean onGridIndentChanged(int value, boolean enabled);
}
