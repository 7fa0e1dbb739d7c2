/*
 * Binds crosstraining services to an Exercise and the shared Output type. Concrete subclasses
 * build their start intent through getStartingIntent. A bound client gets a LocalBinder, and its
 * startService and stopService calls run the service's foreground start and stop methods. Output
 * values are wrapped in this class's EventBusOutput before they are published.
 */
package com.allalio.goliazapp.activities.crosstraining.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.allalio.goliazapp.activities.exercises.model.Exercise;

public abstract class CrossExoService extends CrosstrainingService<Exercise, CrosstrainingService.Output> {
    protected static Intent getStartingIntent(Intent intent, Exercise exo) {
        // The exercise goes in under the "EXTRA_CT" key. Subclasses pass an intent that already
        // targets them, so this one helper serves every variant.
        intent.putExtra("EXTRA_CT", exo);
        return intent;

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a new binder, but every binder refers back to the same enclosing
        // service instance.
        return new LocalBinder();
    }

    @Override
    protected EventBusOutput getOutputWrapper(Output value) {
        return new EventBusOutput(value);
    }

    public interface Input extends CrosstrainingService.Input<Output> {
    }

    public class LocalBinder extends CrosstrainingService<Exercise, Output>.LocalBinder<EventBusOutput> implements Input {
        @Override
        public void startService(Context context, Intent i) {
            // Runs the enclosing service's foreground start rather than the binder's own method of
            // the same kind.
            CrossExoService.this.startForegroundService(context, i);
        }

        @Override
        public void stopService(Context context, Intent i) {
            CrossExoService.this.stopForegroundService(context, i);
        }
    }
    public class EventBusOutput extends CrosstrainingService<Exercise, Output>.EventBusOutput {
        public EventBusOutput(Output input) {
            super(input);
        }
    }

    /**
     * A static class that needs no service instance, so it can be built without binding to the
     * service.
     */
    public static class DefaultInput extends CrosstrainingService.DefaultInput<Output> implements CrossExoService.Input { }
}
