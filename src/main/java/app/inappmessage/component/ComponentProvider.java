/*
 * Builds three view providers from ComponentArgs. Each factory gets the same inflater provider and
 * message provider, so every view made from one ComponentProvider shows the same message.
 */
package app.inappmessage.component;

import android.view.LayoutInflater;

import app.inappmessage.view.BannerView;
import app.inappmessage.view.FullScreenView;
import app.inappmessage.view.InAppBottomView;
import app.inject.inappmessage.InAppBottomViewFactory;
import app.inject.inappmessage.InAppCenterViewFactory;
import app.inject.inappmessage.InAppTopViewFactory;

import io.zalvitra.message.csap.inappmessage.model.InAppMessage;

import javax.inject.Provider;

/**
 * Wires the view factories to the message and an inflater from the application.
 */
public class ComponentProvider {
    public final Provider<FullScreenView> fullScreenViewProvider;
    public final Provider<InAppBottomView> bottomViewProvider;
    public final Provider<BannerView> bannerViewProvider;

    ComponentProvider(ComponentArgs args) {
        // A new inflater is obtained from the application on each get, not at construction.
        Provider<LayoutInflater> inflaterProvider = () -> LayoutInflater.from(args.application);
        Provider<InAppMessage> messageProvider = () -> args.message;
        fullScreenViewProvider = InAppCenterViewFactory.create(inflaterProvider, messageProvider);
        bottomViewProvider = InAppBottomViewFactory.create(inflaterProvider, messageProvider);
        bannerViewProvider = InAppTopViewFactory.create(inflaterProvider, messageProvider);
    }

    public static class Builder {
        private ComponentArgs args;

        public Builder args(ComponentArgs args) {
            this.args = args;
            return this;
        }

        /**
         * Set args before build. The lambdas read args only when a provider is asked for a value,
         * so an unset args surfaces then, not here.
         */
        public ComponentProvider build() {
            return new ComponentProvider(args);
        }
    }
}
