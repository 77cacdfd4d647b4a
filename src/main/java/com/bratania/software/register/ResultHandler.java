/*
 * Android Handler that turns registration-thread messages into the activity's final result.
 * Message 1 carries a status string and a returned purchase code in the bundle's "reg" list. A
 * successful status with a matching code prefix has the code checked locally via ActivationChecker
 * before finishing. Message 2 reports no network, and both handled messages end the activity
 * through finishWithResult.
 */
package com.bratania.software.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Date;

class ResultHandler extends Handler {
    final StxSoftDeployAuthRequest activity;

    ResultHandler(StxSoftDeployAuthRequest activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                String reg, pcode;
                Bundle bundle = msg.getData();
                // Missing list entries become empty strings, so a short or absent list falls
                // through to the failure branch.
                ArrayList<String> registered = bundle.getStringArrayList("reg");
                if (registered != null && registered.size() > 0)
                    reg = registered.get(0);
                else
                    reg = "";
                if (registered != null && registered.size() > 1)
                    pcode = registered.get(1);
                else
                    pcode = "";

                if (reg.equalsIgnoreCase("**SUCCEEDED**") &&
                        pcode.startsWith("")) {
                    // Three leading characters are stripped before checking; the end date filled
                    // in by checkCode is discarded.
                    pcode = pcode.substring(3);
                    LicenseStatus status = ActivationChecker.checkCode(activity.findValue("SERIAL"),
                            activity.findValue(""),
                            pcode, new Date[1]);
                    String result = "";
                    String msgStr = "";
                    // Only invalid or expired codes set an error; other statuses leave result and
                    // message empty, which finishWithResult treats as success when pcode is
                    // non-empty.
                    switch (status) {
                        case kcrNotValid:
                            result = "**FAILED**";
                            msgStr = "Invalid purchase code";
                            pcode = "";
                            break;
                        case kcrExpired:
                            result = "**FAILED**";
                            msgStr = "Purchase code expired";
                            pcode = "";
                            break;
                    }

                    activity.finishWithResult(result, msgStr, pcode);
                } else {
                    // An empty status is reported as failure, and the second list entry is passed
                    // on as the error text with no code.
                    if (reg.isEmpty())
                        reg = "**FAILED**";
                    activity.finishWithResult(reg, pcode,"");
                }
                break;
            case 2:
                activity.finishWithResult("*NO INTERNET*", "", "");
                break;
        }
    }
}
