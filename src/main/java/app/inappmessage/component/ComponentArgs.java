/*
 * Carries the message and the application that ComponentProvider reads; both fields are final, so
 * one instance always describes the same message.
 */
package app.inappmessage.component;

import android.app.Application;

import io.zalvitra.message.csap.inappmessage.model.InAppMessage;

/**
 * What the in-app view providers are built from.
 */
public class ComponentArgs {
    public final InAppMessage message;
    public final Application application;

    public ComponentArgs(InAppMessage message, Application application) {
        this.message = message;
        this.application = application;
    }
}
