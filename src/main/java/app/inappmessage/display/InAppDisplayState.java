package app.inappmessage.display;

import androidx.annotation.Nullable;

import app.inappmessage.view.InAppView;

import io.zalvitra.message.csap.utils.LoggerUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Shared holder for the one in-app view currently attached to the window.
 */
@Singleton
public class InAppDisplayState {
    public static final String TAG = LoggerUtils.getTag(InAppDisplayState.class);

    @Nullable
    public InAppView view;

    @Inject
    public InAppDisplayState() { }

    /**
     * @return True if showing (in the view hierarchy) and false if view is null.
     */
    public boolean isShowing() {
        // Reads false both before any view is added and after dismissal sets the view to null.
        return view != null && view.getView().isShown();
    }

}
