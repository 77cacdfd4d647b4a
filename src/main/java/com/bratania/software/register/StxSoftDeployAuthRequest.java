package com.bratania.software.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.bratania.cube.R;

/**
 * Helper activity that performs online registration of software.
 */
public class StxSoftDeployAuthRequest extends Activity {
    /** Waiting message used while contacting the server. */
    private String waitMessage = "";
    /** Status message displayed during the request. */
    private String statusMessage = "";
    /** Optional request keys. */
    private String[] keys = null;
    /** Optional request values corresponding to `keys`. */
    private String[] values = null;
    private Thread worker = null;

    @SuppressLint("HandlerLeak")
    Handler handler = new ResultHandler(this);

    /**
     * Finds the value associated with a given key in the `keys`/`values` pairs.
     *
     * @param key key to search for
     * @return associated value or an empty string if not found
     */
    final String findValue(final String key) {
        int offs = 0;
        for (String k : keys) {
            if (k.equalsIgnoreCase(key))
                return values[offs];
            offs++;
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_sendmail_layout);
        Intent intent = getIntent();
        waitMessage = intent.getStringExtra("");
        if (waitMessage == null || waitMessage.isEmpty())
            waitMessage = "Please wait";
        statusMessage = intent.getStringExtra("");
        if (statusMessage == null || statusMessage.isEmpty())
            statusMessage = "Registering";
        keys = intent.getStringArrayExtra("");
        values = intent.getStringArrayExtra("");

        if (!startWorker())
            finishWithResult( "Failed", "", "");
    }

    private Runnable task = new RegistrationTask(this);

    /**
     * Starts background worker performing registration.
     *
     * @return true if worker started successfully
     */
    private boolean startWorker() {
        try {
            worker = new Thread(task);
            worker.start();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    final void finishWithResult(String msg, String err, String serial) {
        Intent resultIntent = new Intent();

        resultIntent.putExtra("", msg);
        resultIntent.putExtra("", err);
        if (msg.isEmpty() && err.isEmpty() && !serial.isEmpty()) {
            resultIntent.putExtra("", serial);
            if (keys != null && values != null) {
                resultIntent.putExtra("", keys);
                resultIntent.putExtra("", values);
            }
            setResult(Activity.RESULT_OK, resultIntent);
        } else
            setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();
    }
}
