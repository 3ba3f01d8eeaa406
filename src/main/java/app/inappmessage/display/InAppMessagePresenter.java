package app.inappmessage.display;

import app.inappmessage.InAppLifecycleTracker;
import app.inappmessage.animation.TimerHolder;
import app.inappmessage.animation.ViewAnimator;
import app.inappmessage.component.ComponentArgs;
import app.inappmessage.component.ComponentProvider;
import app.inappmessage.dismiss.DismissListener;
import app.inappmessage.view.InAppView;
import app.inject.inappmessage.ApplicationHolder;
import sdk.messaging.internal.core.common.BroadcastUtils;
import a.a.a.a.config.ConfigProvider;
import a.a.a.a.config.PrefsStore;
import app.model.payload.ClickData;
import push.intent.IntentUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;

import io.zalvitra.message.csap.Zalvitra;
import io.zalvitra.message.csap.R;
import io.zalvitra.message.csap.inappmessage.ButtonType;
import io.zalvitra.message.csap.inappmessage.ClickType;
import io.zalvitra.message.csap.inappmessage.MessageType;
import io.zalvitra.message.csap.inappmessage.model.InAppMessage;
import io.zalvitra.message.csap.inappmessage.model.MessageButton;
import io.zalvitra.message.csap.utils.LoggerUtils;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Builds, shows and dismisses in-app message windows and handles their clicks, touches and timers.
 */
public class InAppMessagePresenter extends InAppLifecycleTracker {
    // Tag for logging
    public static final String TAG = LoggerUtils.getTag(InAppMessagePresenter.class);

    /**
     * Dim and watch-outside-touch flags for full-screen messages; the outside-touch flag, with the
     * not-touch-modal flag, lets the touch listener receive ACTION_OUTSIDE.
     */
    public static int overlayFlags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_DIM_BEHIND;

    // The activity reference, cleared on reset.
    @Nullable
    public Activity activity;

    // Holds the application the view components are built from; created lazily.
    public ApplicationHolder applicationHolder;

    // The listener called when the in-app message has been dismissed.
    public DismissListener listener;

    // Holds the view currently added to the window.
    public final InAppDisplayState windowHolder;

    // Animator used to fade-in in-app messages.
    public final ViewAnimator animator;

    // The current active in-app message to be rendered to the application.
    @Nullable
    public InAppMessage message;

    // The current active campaign ID to be rendered to the application.
    @Nullable
    public String campaignId;
    public String messageId;

    // Timer used to auto dismiss in-app messages.
    public final TimerHolder dismissTimer;

    // Second timer, stopped together with the dismiss timer.
    public final TimerHolder timeoutTimer;

    public InAppView messageView;

    public static class InstanceHolder {
        public static final InAppMessagePresenter INSTANCE = new InAppMessagePresenter();
    }

    /**
     * Creates an @InAppMessagePresenter to manage in app messages.
     */
    @Inject
    public InAppMessagePresenter() {
        dismissTimer = new TimerHolder();
        timeoutTimer = new TimerHolder();
        windowHolder = new InAppDisplayState();
        animator = new ViewAnimator();
    }


    /**
     * Called when an activity is being created. Loads the shared preferences if not loaded yet.
     */
    @Override
    public void onActivityCreated(@NonNull final Activity activity, @Nullable Bundle bundle) {

        // Preferences are loaded once, by the first activity created, and kept for later
        // activities.
        if (prefs == null) {
            prefs = activity.getSharedPreferences(PrefsStore.prefsFileKey, Context.MODE_PRIVATE);
        }

    }

    @Override
    public void onActivityStarted(@NonNull final Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull final Activity activity) {
    }

    /**
     * Called when an activity has been destroyed. Dismisses any current active rendered message.
     *
     * @param activity Activity being destroyed.
     */
    public void onActivityDestroyed(final Activity activity) {
        // The window must be removed before its activity goes away, or the window manager is left
        // holding a view of a dead activity.
        dismissWindow(activity);
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        super.onActivityResumed(activity);
    }

    /**
     * Resets the in-app message presenter state. Dismisses the in-view view immediately.
     * <ul>
     *     <li>Dismisses the active rendered view and clears timers</li>
     *     <li>Sets the activity, message, ids and listener references to null</li>
     * </ul>
     */
    public void reset(Activity activity) {
        // Removes the window first, while the activity reference is still available for its window
        // manager.
        dismissWindow(activity);
        this.message = null;
        this.messageId = null;
        this.campaignId = null;
        this.listener = null;
        this.activity = null;
    }

    /**
     * Creates and displays a corresponding in-app message view based on the in-app message type.
     *
     * @param activity Activity used to display the in-app message.
     */
    public final void showMessage(@NonNull final Activity activity) {


        // A message must be set before calling; otherwise this only logs and returns.
        if (message == null) {
            LoggerUtils.verbose(TAG, activity.getString(R.string.ZALVITRA_IN_APP_MESSAGE_DISPLAY_SHOW_ACTIVE_MESSAGE_IS_NULL));
            return;
        }

        // Lazily create the application holder.
        if (applicationHolder == null) {
            // Built once and reused, holding the application rather than the activity.
            applicationHolder = new ApplicationHolder(activity.getApplication());
        }

        InAppMessage iam = message;
        MessageType type = iam.getMessageType();

        switch (type) {
            case FULL:
                messageView = new ComponentProvider.Builder()
                        .args(new ComponentArgs(iam, applicationHolder.application)).build().fullScreenViewProvider.get();
                break;
            case MODAL:
                messageView = new ComponentProvider.Builder()
                        .args(new ComponentArgs(iam, applicationHolder.application)).build().bottomViewProvider.get();
                break;
            case BANNER:
                messageView = new ComponentProvider.Builder()
                        .args(new ComponentArgs(iam, applicationHolder.application)).build().bannerViewProvider.get();
                break;
            default:
                LoggerUtils.error(TAG, activity.getString(R.string.ZALVITRA_IN_APP_MESSAGE_DISPLAY_SHOW_ACTIVE_NOT_FOUND_MESSAGE_TYPE));
                return;
        }

        // Set up the view on the content view's message queue.
        View rootView = activity.findViewById(android.R.id.content);
        // Posting waits until the content view is attached and laid out before the listeners and
        // window are set up.
        rootView.post(() -> setupView(activity, messageView, type));

    }

    /**
     * Removes the currently in-view view from the window and stops the timers.
     *
     * @param activity Activity used to dismiss the in-app message.
     */
    public final void dismissWindow(final Activity activity) {

        // Returns early when nothing is showing, so the timers are not stopped in that case
        // either.
        if (!windowHolder.isShowing()) {
            return;
        }

        final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeViewImmediate(windowHolder.view.getView());
        windowHolder.view = null;
        // Both timers stop together, so no dismiss callback fires for a window that is already
        // removed.
        dismissTimer.stop();
        timeoutTimer.stop();

    }

    /**
     * Handles setting up the view before showing (ie on click listeners and so on)
     * and posts the display of the view.
     *
     * <ul>
     * <li> Determine what on click listeners need to be applied to the view
     * (for calling the dialog listener and/or performing actions)
     * </li>
     * <li> Start the auto dismiss timer</li>
     * </ul>
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setupView(final Activity activity, final InAppView messageView, MessageType type) {

        // Background clicks notify the listener and fully reset the presenter.
        View.OnClickListener handleBg = v -> onBackgroundClick(activity, v);

        // The message may have been cleared between the post and this run, for example by a reset.
        if (this.message == null) {
            return;
        }

        // Set up on in app on click listeners
        Map<ButtonType, View.OnClickListener> buttonListeners = new HashMap<>();

        final MessageButton primaryButton = this.message.getPositiveButton();
        final MessageButton secondaryButton = this.message.getNegativeButton();

        if (primaryButton != null) {
            // The button type is written onto the button here because the click handler later uses
            // it to choose between the click and close paths.
            primaryButton.setButtonType(ButtonType.POSITIVE);
            View.OnClickListener listener = createButtonListener(activity, primaryButton);
            buttonListeners.put(ButtonType.POSITIVE, listener);
        }

        if (secondaryButton != null) {
            secondaryButton.setButtonType(ButtonType.NEGATIVE);
            View.OnClickListener listener = createButtonListener(activity, secondaryButton);
            buttonListeners.put(ButtonType.NEGATIVE, listener);
        }

        ViewTreeObserver.OnGlobalLayoutListener layoutListener = messageView.buildLayoutListener(buttonListeners, handleBg);

        if (layoutListener != null) {
            ViewTreeObserver observer = messageView.getView().getViewTreeObserver();
            observer.addOnGlobalLayoutListener(layoutListener);
        }

        // Only ACTION_OUTSIDE events dismiss; all other touches are left to the view.
        messageView.getView().setOnTouchListener((v, event) -> onOutsideTouch(activity, v, event));

        // Start the auto dismiss timer (5 seconds, ticking every second).
        dismissTimer.start(5000, 1000, this::notifyDismiss);

        Handler mainHandler = new Handler(activity.getMainLooper());
        Runnable addViewToWindow = () -> showWindow(messageView, activity, type);
        // The window is added on the main looper after the listeners above are attached.
        mainHandler.post(addViewToWindow);

    }

    /**
     * Shows the view in the window manager and reports the display event.
     *
     * @param messageView The in-app message view.
     * @param activity Activity used to display the in-app message.
     * @param messageType The in-app message type that determines the layout params.
     */
    private void showWindow(final InAppView messageView, final Activity activity, MessageType messageType) {

        // Stops a second message window from being stacked over one already showing.
        if (windowHolder.isShowing()) {
            return;
        }

        // Create the layout parameters for adding the message view to the window.
        // This is dependent on the type of message.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        switch (messageType) {
            case FULL:
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                params.flags = overlayFlags;
                params.format = PixelFormat.TRANSLUCENT;
                break;
            case MODAL:
            case BANNER:
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
                params.format = PixelFormat.TRANSLUCENT;
                // Modal and banner windows are placed by the message's gravity, and the optional
                // top or bottom margin applies only for that exact gravity.
                params.gravity = message.getGravity();


                int marginValue = 0;


                if(message.getGravity() == Gravity.TOP) {
                    ConfigProvider settingStore = Zalvitra.getInstance().appConfig;
                    marginValue = settingStore.resolveInt(settingStore.context.getString(R.string.KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_TOP), 0);
                }

                if(message.getGravity() == Gravity.BOTTOM) {
                    ConfigProvider settingStore = Zalvitra.getInstance().appConfig;
                    marginValue = settingStore.resolveInt(settingStore.context.getString(R.string.KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_BOTTOM), 0);
                }

                if(marginValue > 0) {
                    // The stored margin is divided by density/160 and then converted from dp, so
                    // it is used as raw pixels. For example, 48 at 480 dpi becomes 16 dp, which is
                    // 48 px.
                    params.y = (int) (TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, marginValue / (activity.getResources().getDisplayMetrics().densityDpi / 160f), activity.getResources().getDisplayMetrics()
                    ));
                }

                break;
        }

        params.dimAmount = 0.6f;
        params.windowAnimations = 0;


        // Checked again because showing state can change between the first check and this point.
        if (windowHolder.isShowing()) {
            LoggerUtils.debug(InAppDisplayState.TAG, activity.getString(R.string.ZALVITRA_WINDOW_MANAGER_SHOW_ALREADY_ACTIVE));
        } else {
            final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(messageView.getView(), params);
            windowHolder.view = messageView;
        }

        // Fade the message view in
        animator.animateAlpha(messageView.getView(), 0f, 1f, 500, null);


        // Reported even when the view was already showing and was not added again.
        Zalvitra.getInstance().enqueueDisplayEvent(campaignId, messageId);

    }

    // region Handle Callbacks

    /**
     * Android on click listeners dynamically attached to the in-app message buttons.
     * Those listeners report the click and close the in-app message.
     *
     * <p>The listener may open a URL in a custom tab
     *
     * @param button The #MessageButton object used to determine the click action.
     */
    public final View.OnClickListener createButtonListener(final Activity activity, final MessageButton button) {
        return view -> onButtonClicked(button, activity, view);
    }

    private void onButtonClicked(MessageButton button, final Activity activity, final View view) {



        String url = null;


        if (listener != null) {
            // The listener is notified before any navigation, with an unknown dismiss type.
            listener.onDismissed(DismissListener.DismissType.UNKNOWN_DISMISS_TYPE, button);
        }


        ClickType clickEvent;
        String trackingId = null;
        if(button.getButtonType().equals(ButtonType.POSITIVE)) {
            clickEvent = ClickType.banner;

            url = button.getEventUrl();
            String deepLinkAS = button.getDeepLinkAS();
            trackingId = button.getTrackingId();

            if (!TextUtils.isEmpty(url)) {
                // A non-empty event URL takes priority over the deep link.
                deepLinkAS = url;
            }

            if (!TextUtils.isEmpty(deepLinkAS)) {
                CustomTabsIntent intents = new CustomTabsIntent.Builder()
                        .setShowTitle(true)
                        .build();

                intents.launchUrl(activity, Uri.parse(deepLinkAS));
                // The reported URL is whatever was opened, and it stays null when the click goes
                // to a listener or an activity.
                url = deepLinkAS;
            }else{
                // With no URL, a click listener on the button takes precedence over launching an
                // activity by class name.
                View.OnClickListener okListener = button.getOnClickListener();
                String className = button.getActivityName();

                if(okListener != null) {
                    okListener.onClick(view);
                }else if(!TextUtils.isEmpty(className)) {
                    Bundle extras = new Bundle();
                    Intent intent = null;
                    if (IntentUtils.hasActivity(activity, className)) {
                        // NEW_TASK is set on the intent; if the named activity does not exist,
                        // nothing is launched and only a warning is logged.
                        intent = new Intent().setClassName(activity, className).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(extras);
                    } else {
                        LoggerUtils.warn(BroadcastUtils.TAG, "Not Found Activity: " + className);
                    }
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                }
                url = null;

            }

        }else{
            // Any button that is not the positive one is reported as a close.
            clickEvent = ClickType.close;
        }

        ClickData clickData = new ClickData(
                clickEvent.name(),
                url
        );

        Zalvitra.getInstance().enqueueDispatchTouchEvent(campaignId, messageId, trackingId, clickData);

        // Ids are kept here, unlike in reset, so campaignId and messageId survive the click
        // dismissal.
        dismissWindow(activity);
        message = null;
        listener = null;

    }

    /**
     * Handles an outside touch event. This method will only dismiss the
     * view if the window receives an outside (of content view) touch event.
     */
    private boolean onOutsideTouch(final Activity activity, final View view, final MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (listener != null) {
                listener.onDismissed(DismissListener.DismissType.UNKNOWN_DISMISS_TYPE, null);
            }
            reset(activity);
            return true;
        }

        return false;
    }

    /**
     * Hook for background click events. Notifies the dismiss listener and dismisses the active
     * in-app message.
     */
    private void onBackgroundClick(final Activity activity, final View view) {

        if (listener != null) {
            listener.onDismissed(DismissListener.DismissType.CLICK, null);
        }

        reset(activity);

    }

    /**
     * Calls the dismiss listener if a message is active and a listener is registered, then
     * dismisses the message.
     */
    private void notifyDismiss() {
        // Does nothing once the message is cleared or when no listener is set, so a late timer
        // callback is ignored.
        if (message == null || listener == null) {
            return;
        }

        listener.onDismissed(DismissListener.DismissType.UNKNOWN_DISMISS_TYPE, null);
        reset(activity);
    }

    // endregion



}
