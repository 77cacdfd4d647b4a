/*
 * Runs the SMTP send for AuthMailSender in the background and shows a progress dialog meanwhile.
 * onPreExecute opens the dialog on the UI thread, and doInBackground sends the first Message.
 * onPostExecute then closes the dialog and passes errorMessage to the activity, which finishes
 * with it.
 */
package com.bratania.autoemail;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import javax.mail.Message;
import javax.mail.Transport;

public class SendMailTask extends AsyncTask {
    final AuthMailSender sender;
    private ProgressDialog progressDialog;
    /**
     * Stays empty unless the send throws; the activity reads an empty message as success.
     */
    private String errorMessage = "";

    public SendMailTask(AuthMailSender authMailSender) {
        sender = authMailSender;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return sendMessage((Message[])objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        showResult((Void)o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Indeterminate and not cancelable, so the user cannot dismiss it before the send ends.
        progressDialog = progressDialog.show(sender, sender.progressTitle, sender.progressMessage, true, false);
    }

    protected void showResult(Void result) {
        super.onPostExecute(result);

        progressDialog.dismiss();

        sender.finishWithResult(errorMessage);
    }

    protected Void sendMessage(Message... message) {
        try {
            // Any exception from the send is caught and replaced by the fixed error text.
            Transport.send(message[0]);
        }
        catch (Exception e) {
            e.printStackTrace();
            errorMessage = "Registration failed. Check Internet connectivity.";
        }

        return null;
    }
}
