package responsive;

/** A layout that can indent its content to the system's layout grid. */
public interface GridIndentView {
    boolean isGridIndentSupported();

    void setGridIndentListener(GridIndentListener listener);
}
