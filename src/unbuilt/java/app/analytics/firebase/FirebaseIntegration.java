/*
 * Wraps a FirebaseAnalytics instance as an Integration and gives it a key, a display name and an
 * identity hash taken from the wrapped instance.
 */
package app.analytics.firebase;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.smartlook.sdk.smartlook.integrations.model.Integration;

public final class FirebaseIntegration extends Integration {
    public final FirebaseAnalytics analytics;

    public FirebaseIntegration(FirebaseAnalytics firebaseAnalytics) {
        this.analytics = firebaseAnalytics;
    }

    @Override
    public int instanceHashCode() {
        // Two wrappers around the same analytics object report the same value.
        return this.analytics.hashCode();
    }

    public final FirebaseAnalytics getInstance() {
        return this.analytics;
    }

    @Override
    public String name() {
        // Key for the integration, as opposed to the readable label from printName.
        return "firebase_analytics";
    }

    @Override
    public String printName() {
        return "Firebase analytics";
    }
}
