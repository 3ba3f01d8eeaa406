/*
 * Dagger factory that builds an InAppBottomView from two providers. Each get() call pulls a value
 * from the message provider and the inflater provider and constructs a new view, so no view is
 * cached here. The static create method is the way to obtain one typed as the Factory interface.
 */
package app.inject.inappmessage;

import android.view.LayoutInflater;

import app.inappmessage.view.InAppBottomView;

import dagger.internal.Factory;

import io.zalvitra.message.csap.inappmessage.model.InAppMessage;

import javax.inject.Provider;

public class InAppBottomViewFactory implements Factory<InAppBottomView> {

    public final Provider<LayoutInflater> layoutInflaterProvider;
    public final Provider<InAppMessage> inAppMessageProvider;

    public InAppBottomViewFactory(Provider<LayoutInflater> layoutInflaterProvider,
                                  Provider<InAppMessage> inAppMessageProvider) {
        this.layoutInflaterProvider = layoutInflaterProvider;
        this.inAppMessageProvider = inAppMessageProvider;
    }

    @Override
    public InAppBottomView get() {
        // The message provider is queried before the inflater provider, matching the view
        // constructor's argument order rather than the field order.
        return new InAppBottomView(inAppMessageProvider.get(), layoutInflaterProvider.get());
    }

    public static Factory<InAppBottomView> create(Provider<LayoutInflater> layoutInflaterProvider,
                                                  Provider<InAppMessage> inAppMessageProvider) {
        return new InAppBottomViewFactory(layoutInflaterProvider, inAppMessageProvider);
    }
}
