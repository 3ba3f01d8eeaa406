/*
 * Dagger factory that produces a BannerView from an in-app message provider and a LayoutInflater
 * provider. Each get() call fetches both values and constructs a new banner, so callers needing
 * one instance must hold on to it. The static create method returns it typed as the Factory
 * interface.
 */
package app.inject.inappmessage;

import android.view.LayoutInflater;

import app.inappmessage.view.BannerView;

import dagger.internal.Factory;

import io.zalvitra.message.csap.inappmessage.model.InAppMessage;

import javax.inject.Provider;

public class InAppTopViewFactory implements Factory<BannerView> {

    public final Provider<LayoutInflater> layoutInflaterProvider;
    public final Provider<InAppMessage> inAppMessageProvider;

    public InAppTopViewFactory(Provider<LayoutInflater> layoutInflaterProvider,
                               Provider<InAppMessage> inAppMessageProvider) {
        this.layoutInflaterProvider = layoutInflaterProvider;
        this.inAppMessageProvider = inAppMessageProvider;
    }

    @Override
    public BannerView get() {
        // The argument order here is message then inflater, the opposite of the order the
        // providers are taken by create and the constructor.
        return new BannerView(inAppMessageProvider.get(), layoutInflaterProvider.get());
    }

    public static Factory<BannerView> create(Provider<LayoutInflater> layoutInflaterProvider,
                                             Provider<InAppMessage> inAppMessageProvider) {
        return new InAppTopViewFactory(layoutInflaterProvider, inAppMessageProvider);
    }
}
