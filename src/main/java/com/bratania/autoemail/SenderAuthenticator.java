/*
 * Gives the mail session the activity's username and password, reading the activity's fields each
 * time credentials are requested.
 */
package com.bratania.autoemail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class SenderAuthenticator extends Authenticator {

    final AuthMailSender sender;

    SenderAuthenticator(AuthMailSender authMailSender) {
        sender = authMailSender;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(sender.username, sender.password);
    }

}
