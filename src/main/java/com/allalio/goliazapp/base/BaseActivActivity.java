/*
 * Base screen that starts a service when created, binds to it on each start and talks to it
 * through a binder that also serves as the input. Until the connection arrives, input calls go to
 * a default input from the subclass. On connection the binder gets the lazily built output, the
 * subclass hook runs, and the input starts the service. Back press or a finishing destroy stops
 * the service, and every destroy releases the binding.
 */
package com.allalio.goliazapp.base;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.ActivService;
import com.allalio.goliazapp.base.activities.BaseBottomSheetActivity;
import com.allalio.goliazapp.shared.utils.CounterAlertDialog;

public abstract class BaseActivActivity<
        B extends ActivService.Binder,
        INPUT extends ActivService.Input<OUTPUT>,
        OUTPUT extends ActivService.Output>
        extends BaseBottomSheetActivity {

    private Intent mServiceIntent;
    private ServiceConnection mServiceConn;

    private B mBinder;
    private OUTPUT mOutput;
    private INPUT mDefaultInput;


    private CounterAlertDialog mCounterDialog;

    public BaseActivActivity() {
        // getDefaultInput runs inside this constructor, before subclass field initialisers, so
        // implementations must not rely on their own instance fields.
        mDefaultInput = getDefaultInput();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopService();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, a start from here must go through startForegroundService;
            // ContextCompat itself falls back to startService on older versions.
            ContextCompat.startForegroundService(getContext(), getServiceIntent());
        } else {
            startService(getServiceIntent());
        }
    }

    @Override
    protected void onDestroy() {
        // Stop only on a real finish. A recreation, such as a rotation, keeps the service
        // running, but the binding of this instance is always released.
        if (isFinishing()) {
            stopService();
        }
        unbindService();
        super.onDestroy();
    }

    protected abstract void onServiceConnection();

    @Override
    protected void onStart() {
        super.onStart();
        // Flags 0 omit BIND_AUTO_CREATE, so binding never creates the service and connects only to
        // the one started in onCreate.
        bindService(getServiceIntent(), getServiceConn(), 0);
    }


    @Override
    protected void onStop() {
        if (mCounterDialog != null) {
            mCounterDialog.cancel();
            mCounterDialog = null;
        }
        super.onStop();
    }

    protected abstract INPUT getDefaultInput();

    protected INPUT getInput() {
        // Without a connection, and again after unbinding, the default input answers; once
        // connected, the binder must also implement INPUT or this cast throws.
        return mBinder == null ? mDefaultInput : (INPUT) mBinder;
    }

    protected OUTPUT getOutput() {
        if (mOutput == null) {
            mOutput = initOutput();
        }
        return mOutput;
    }

    protected ServiceConnection getServiceConn() {
        if (mServiceConn == null) {
            mServiceConn = initServiceConnection();
        }
        return mServiceConn;
    }

    protected Intent getServiceIntent() {
        if (mServiceIntent == null) {
            mServiceIntent = initServiceIntent();
        }
        return mServiceIntent;
    }

    protected boolean hasStarted() {
        return getInput().hasStarted();
    }

    protected abstract OUTPUT initOutput();


    protected ServiceConnection initServiceConnection() {
        return new ServiceConnection();
    }

    protected abstract Intent initServiceIntent();

    protected void showCountDownDialog(int countdown) {
        // An already started input or a negative count closes any open dialog and ends.
        if (hasStarted() || countdown < 0) {
            if (mCounterDialog != null) {
                mCounterDialog.cancel();
                mCounterDialog = null;
            }
            return;
        }
        if (mCounterDialog == null) {
            mCounterDialog = new CounterAlertDialog(getContext(), countdown);
            mCounterDialog.show();
        }
        // Example: counts 3, 2, 1 update one dialog; at 0 it shows the go string, schedules its
        // own cancel and drops the reference so a later countdown builds a new dialog.
        if (countdown > 0) {
            mCounterDialog.setText("" + countdown);
        } else {
            mCounterDialog.setText(R.string.go);
            mCounterDialog.postCancel();
            mCounterDialog = null;
        }
    }


    public void stopService() {
        getInput().stopService(this, getServiceIntent());
    }

    private void unbindService() {
        if (mBinder != null && mServiceConn != null) {
            // Both fields are cleared either way, so the next onStart builds a fresh connection.
            mBinder.unbind(BaseActivActivity.this, getServiceConn());
        }
        mBinder = null;
        mServiceConn = null;
    }


    public class ServiceConnection implements android.content.ServiceConnection {

        protected ServiceConnection() {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The output is bound before the subclass hook, and the input starts the service only
            // after both.
            mBinder = (B) service;
            mBinder.bind(getOutput());

            onServiceConnection();
            getInput().startService(getContext(), getServiceIntent());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            unbindService();
        }
    }

}
