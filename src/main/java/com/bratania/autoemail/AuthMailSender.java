/*
 * Sends one email on behalf of a calling activity and reports the outcome as an activity result.
 * onCreate reads every mail setting from intent extras. sendMail then builds an authenticated SMTP
 * session and a message, and hands the message to SendMailTask, which sends it off the UI thread
 * and later calls finishWithResult. The username and password fields stay package-visible because
 * SenderAuthenticator reads them whenever the session asks for credentials during the send. A
 * failure before the task starts finishes the activity at once with the text "Failed".
 */
package com.bratania.autoemail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bratania.cube.R;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Message;
import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class AuthMailSender extends Activity{
    /**
     * createSession compares serverType only against SERVER_AMAZON, so any other value, not just
     * SERVER_GMAIL, selects the second host.
     */
    public static int SERVER_AMAZON = 0;
    public static int SERVER_GMAIL = 1;

    private int serverType = SERVER_AMAZON;
    private int mailOption = 1;
    private String fromAddress = "", fromName = "";
    String username = "", password = "";
    private String toAddress = "", subject = "", body = "", contentType = "";
    /**
     * Read by SendMailTask for its progress dialog; onCreate replaces null or empty extras with
     * fixed English defaults.
     */
    String progressTitle = "", progressMessage = "";
    /**
     * Handed back to the caller on success, and only when both arrays are non-null.
     */
    private String [] returnedNames = null, returnedValues = null;

    private Multipart _multipart = new MimeMultipart();
    private MimeBodyPart _bodyPart = new MimeBodyPart();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.empty_sendmail_layout);

        // Missing string extras arrive as null. Only contentType and the two progress texts get
        // defaults here, so a missing body makes buildMessage throw, which sendMail turns into a
        // "Failed" result.
        Intent callerIntent = getIntent();
        serverType = callerIntent.getIntExtra("{C82A9078-39D9-473C-9F66-A408A175BE17}", SERVER_AMAZON);
        mailOption = callerIntent.getIntExtra("{94DB8B3F-C9BE-4ECF-8BBB-DBB4E9D1620B}", 1);
        fromAddress = callerIntent.getStringExtra("{E3E3EC16-8D4E-4D22-A08E-496836AFF8FD}");
        fromName = callerIntent.getStringExtra("{1DFC01F4-303E-4936-8E33-FCABC11B2CC0}");
        username = callerIntent.getStringExtra("{FDAF9472-1E46-45B3-AC85-7BFF0516FA0B}");
        password = callerIntent.getStringExtra("{12C3FB7D-7CB9-499A-87C3-B46F82E80F21}");
        toAddress = callerIntent.getStringExtra("{028AE24C-9F0D-4F59-B3AC-C415F8EE0D35}");
        subject = callerIntent.getStringExtra("{40C16CFC-4662-4BC1-B97A-32399C974F40}");
        body = callerIntent.getStringExtra("{3111F5C5-99C6-4307-96D4-85ED4380B1D2}");

        contentType = callerIntent.getStringExtra("{674E4409-FE02-4AD0-81C2-EBDEC420C98D}");
        if (contentType == null || contentType.isEmpty())
            contentType = "text/plain";

        progressTitle = callerIntent.getStringExtra("{69A11157-B0F2-4238-8CEA-B390F4B8539C}");
        if (progressTitle == null || progressTitle.isEmpty())
            progressTitle = "Please wait";
        progressMessage = callerIntent.getStringExtra("{2B6BB590-9EB5-47D3-8A05-89D93DFA613C}");
        if (progressMessage == null || progressMessage.isEmpty())
            progressMessage = "Sending mail";

        returnedNames = callerIntent.getStringArrayExtra("{03CD878C-11B9-4681-B61C-D3D4D11D0167}");
        returnedValues = callerIntent.getStringArrayExtra("{C521900E-13D4-4F2A-A0BC-0F5280F4E91B}");

        // True means only that the task was started. The real send result arrives later, when
        // SendMailTask calls finishWithResult.
        boolean worked = sendMail();
        if (!worked)
            finishWithResult("Failed");
    }

    /**
     * Every exception from building the message or starting the task is caught here and reported
     * as false.
     */
    private boolean sendMail() {
        Session session = createSession();

        try {
            Message message = buildMessage(session);
            // The array form matters: SendMailTask casts its parameter array back to Message[] and
            // sends only the first element.
            new SendMailTask(this).execute(new Message[]{message});
            return true;
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Both branches set up SMTP with authentication and STARTTLS on port 587 and differ only in
     * host. The authenticator ties the session to this activity's credential fields.
     */
    private Session createSession() {
        Properties props;

        if (serverType == SERVER_AMAZON)
        {
            props = new Properties();
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.host", "email-smtp.eu-west-1.amazonaws.com");
            props.put("mail.smtp.port", "587");
        }
        else /* Gmail */
        {
            props = new Properties();
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.host", "smtp.gmail.com");
            props.put("mail.smtp.port", "587");
        }

        return Session.getInstance(props, new SenderAuthenticator(this));
    }

    private Message buildMessage(Session session) throws UnsupportedEncodingException, MessagingException {
        // The body is encoded with the platform default charset and labelled with contentType,
        // which onCreate has already defaulted to text/plain.
        DataSource source = new ByteArrayDataSource(this, body.getBytes(), contentType);

        Message message = new MimeMessage(session);
        message.setFrom(new InternetAddress(fromAddress, fromName));
        // The recipient address is also used as its own display name.
        message.addRecipient(RecipientType.TO, new InternetAddress(toAddress, toAddress));
        message.setSubject(subject);
        message.setDataHandler(new DataHandler(source));
        return message;
    }

    // An empty message means success; the caller's returned arrays are passed back then.
    void finishWithResult(String errorMessage) {
        Intent intent = new Intent();
        // The error text is always put into the result, empty on success, so the caller can read
        // it under either result code.
        intent.putExtra("{09CD542A-C42B-4F5B-B4C8-8C511837E16E}", errorMessage);

        if (errorMessage.isEmpty())
        {
            if (returnedNames != null  && returnedValues != null)
            {
                intent.putExtra("{03CD878C-11B9-4681-B61C-D3D4D11D0167}", returnedNames);
                intent.putExtra("{C521900E-13D4-4F2A-A0BC-0F5280F4E91B}", returnedValues);
            }

            setResult(Activity.RESULT_OK, intent);
        }
        else
            setResult(Activity.RESULT_CANCELED, intent);

        // Reached on both paths, so the activity closes as soon as its result is set.
        finish();
    }
}
