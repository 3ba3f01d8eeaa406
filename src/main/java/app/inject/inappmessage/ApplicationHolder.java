/*
 * Holds the injected Android Application in a Dagger-scoped singleton and exposes it through one
 * public final field.
 */
package app.inject.inappmessage;

import android.app.Application;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ApplicationHolder {
    public final Application application;

    @Inject
    public ApplicationHolder(Application application) {
        this.application = application;
    }
}
