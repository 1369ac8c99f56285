package responsive;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

/** A view that lays itself out for the {@link ResponsiveState} of its window. */
public interface ResponsiveView {
    View getRootView();

    Activity getResponsiveSubject();

    void onBindResponsive(ResponsiveState responsiveState);

    void onResponsiveLayout(Configuration configuration, ResponsiveState responsiveState, boolean isFinalLayout);
}
