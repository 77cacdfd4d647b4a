/*
 * Sends a registration request to a license server and passes the server's reply to a handler. run
 * builds a query string from the fields of the held request, opens an HTTP connection, follows at
 * most one redirect by hand, reads the body line by line and posts the lines in a message with
 * what 1. Any IOException along the way posts an empty message with what 2 instead. The network
 * calls block the calling thread.
 */
package com.bratania.software.register;

import android.os.Bundle;
import android.os.Message;

import com.bratania.software.LicenseConstants;
import com.bratania.software.LicenseRequestFactory;
import com.bratania.software.LicenseRequestUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

class RegistrationTask implements Runnable {

    /**
     * Supplies the form values read through findValue and the handler that receives the outcome.
     */
    final StxSoftDeployAuthRequest request;

    RegistrationTask(StxSoftDeployAuthRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        try {
            LicenseRequestUrl url = LicenseRequestFactory.create(LicenseConstants.lidLicenseManager);

            // Each field is URL-encoded as UTF-8 so spaces and ampersands in user input cannot
            // break the query; the PC value is first reformatted by SerialParser with the
            // arguments false and 0.
            url.query += "&pc=" + URLEncoder.encode(SerialParser.formatSerial(request.findValue("PC"), false, 0), "utf-8");
            url.query += "&ds=" + URLEncoder.encode(request.findValue("SERIAL"), "utf-8");
            url.query += "&n1=" + URLEncoder.encode(request.findValue("NAME"), "utf-8");
            url.query += "&n2=" + URLEncoder.encode(request.findValue("SURNAME"), "utf-8");
            url.query += "&n3=" + URLEncoder.encode(request.findValue("COMPANY"), "utf-8");
            url.query += "&a1=" + URLEncoder.encode(request.findValue("ADDRESS1"), "utf-8");
            url.query += "&a2=" + URLEncoder.encode(request.findValue("ADDRESS2"), "utf-8");
            url.query += "&a3=" + URLEncoder.encode(request.findValue(""), "utf-8");
            url.query += "&a4=" + URLEncoder.encode(request.findValue("COUNTRY"), "utf-8");
            url.query += "&em=" + URLEncoder.encode(request.findValue("EMAIL"), "utf-8");
            url.query += "&ph=" + URLEncoder.encode(request.findValue("PHONE"), "utf-8");

            HttpURLConnection connection = (HttpURLConnection) new URL(url.toUrl()).openConnection();
            // Automatic redirects are off so the redirect is handled below, where only url.url is
            // replaced and the appended query stays on url.
            connection.setInstanceFollowRedirects(false);
            connection.connect();

            int response = connection.getResponseCode();

            // follow a single redirect manually
            if (response == HttpURLConnection.HTTP_MOVED_PERM || response == HttpURLConnection.HTTP_MOVED_TEMP || response == HttpURLConnection.HTTP_SEE_OTHER) {
                String newUrl = connection.getHeaderField("Location");
                url.url = newUrl;
                connection.disconnect();
                connection = (HttpURLConnection) new URL(url.toUrl()).openConnection();
            }

            // On the redirect path this opens the new connection; otherwise the original is
            // already connected and HttpURLConnection ignores a second connect.
            connection.connect();

            // For status codes of 400 and above getInputStream throws IOException, which lands in
            // the catch and reports what 2.
            InputStream inputStream = connection.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);

            String row;
            ArrayList<String> rows = new ArrayList<String>(4);

            while ((row = reader.readLine()) != null) {
                rows.add(row);
            }

            inputStream.close();

            // What 1 marks success, and the handler finds the reply lines under the bundle key
            // "reg".
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("reg", rows);
            message.what = 1;
            message.setData(bundle);

            request.handler.sendMessage(message);
        } catch (IOException e) {
            // A failure carries no data, only what 2, and the stack trace goes to standard error.
            request.handler.sendEmptyMessage(2);

            e.printStackTrace();
        }
    }
}
