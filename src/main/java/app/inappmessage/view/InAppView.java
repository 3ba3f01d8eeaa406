package app.inappmessage.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import app.inappmessage.ImageScale;

import io.zalvitra.message.csap.R;
import io.zalvitra.message.csap.Zalvitra;
import io.zalvitra.message.csap.inappmessage.ButtonType;
import io.zalvitra.message.csap.inappmessage.model.InAppMessage;
import io.zalvitra.message.csap.inappmessage.model.MessageButton;

import java.util.Map;

/**
 * The view of an in-app message: its image and its two buttons. Built on a worker thread, since
 * the image is downloaded here.
 */
public abstract class InAppView {
    public final View view;
    public final ImageView imageView;
    public final Button positiveButton;
    public final Button negativeButton;

    protected InAppView(InAppMessage message, LayoutInflater inflater, int layoutId) {
        // Inflated without a parent, so the root's layout attributes are ignored until a window
        // adds it with its own params.
        view = inflater.inflate(layoutId, null);
        imageView = view.findViewById(R.id.zalvitra_in_app_image);
        positiveButton = bindButton(R.id.zalvitra_in_app_positive_button, message.getPositiveButton());
        negativeButton = bindButton(R.id.zalvitra_in_app_negative_button, message.getNegativeButton());
        // Any other scale, null included, gets FIT_CENTER.
        imageView.setScaleType(message.getImageScale() == ImageScale.CENTER_CROP
                ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        // Blocks until the download ends; a null bitmap leaves the image view empty.
        imageView.setImageBitmap(Zalvitra.getInstance().getImageLoader().load(message.getImageUrl()));
    }

    // A message without this button hides it.
    private Button bindButton(int id, MessageButton button) {
        Button buttonView = view.findViewById(id);
        // The hidden button is still returned, so buildLayoutListener can set its listener like
        // the other.
        if (button == null) {
            buttonView.setVisibility(View.GONE);
        } else {
            buttonView.setText(button.getText());
        }
        return buttonView;
    }

    public View getView() {
        return view;
    }

    /**
     * Attaches the button and background click listeners. They need no layout pass, so no layout
     * listener is returned.
     */
    public ViewTreeObserver.OnGlobalLayoutListener buildLayoutListener(Map<ButtonType, View.OnClickListener> buttonListeners,
                                                                      View.OnClickListener background) {
        // A type missing from the map sets a null listener, clearing any earlier one.
        positiveButton.setOnClickListener(buttonListeners.get(ButtonType.POSITIVE));
        negativeButton.setOnClickListener(buttonListeners.get(ButtonType.NEGATIVE));
        view.setOnClickListener(background);
        return null;
    }
}
