/*
 * Dagger factory that produces a FullScreenView from an in-app message provider and a
 * LayoutInflater provider. Every get() call asks both providers again and returns a newly
 * constructed view, never a shared one. The static create method returns it typed as the Factory
 * interface.
 */
package app.inject.inappmessage;

import android.view.LayoutInflater;

import app.inappmessage.view.FullScreenView;

import dagger.internal.Factory;

import io.zalvitra.message.csap.inappmessage.model.InAppMessage;

import javax.inject.Provider;

public class InAppCenterViewFactory implements Factory<FullScreenView> {

    public final Provider<LayoutInflater> layoutInflaterProvider;
    public final Provider<InAppMessage> inAppMessageProvider;

    public InAppCenterViewFactory(Provider<LayoutInflater> layoutInflaterProvider,
                                                        Provider<InAppMessage> inAppMessageProvider) {
        this.layoutInflaterProvider = layoutInflaterProvider;
        this.inAppMessageProvider = inAppMessageProvider;
    }

    @Override
    public FullScreenView get() {
        // The message comes first and the inflater second in the constructor call, the reverse of
        // how the providers are passed to this factory.
        return new FullScreenView(inAppMessageProvider.get(), layoutInflaterProvider.get());
    }

    public static Factory<FullScreenView> create(Provider<LayoutInflater> layoutInflaterProvider,
                                                 Provider<InAppMessage> inAppMessageProvider) {
        return new InAppCenterViewFactory(layoutInflaterProvider, inAppMessageProvider);
    }
}
