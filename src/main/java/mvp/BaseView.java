package mvp;

/** A view driven by a presenter. */
public interface BaseView {
}
