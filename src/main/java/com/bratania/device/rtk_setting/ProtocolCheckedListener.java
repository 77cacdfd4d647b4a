/*
 * Keeps four protocol radio buttons mutually exclusive and fits the two labelled fields to the
 * chosen protocol. When the changed button is now checked, its branch unchecks the other three.
 * NTRIP, Custom and HUACE label the fields as mountpoint and password and mask the password. ZHD
 * relabels them as group and sub-group numbers.
 */
package com.bratania.device.rtk_setting;

import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.bratania.cube.R;

class ProtocolCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final DualSetActivity_G99 activity;

    ProtocolCheckedListener(DualSetActivity_G99 activity) {
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // The changed button is looked up by id and kept in checkedRadio; its text, compared
        // case-insensitively, picks the branch.
        activity.checkedRadio = (RadioButton) activity.findViewById(buttonView.getId());
        String protocol;
        protocol = (String) activity.checkedRadio.getText();
        // The button's text picks the branch, not its id. A label matching none of the four
        // strings leaves the form unchanged.
        if(protocol.equalsIgnoreCase("NTRIP"))
        {
            // If this listener is attached to the other buttons too, each setChecked(false) that
            // changes a button re-enters onCheckedChanged for it. That nested call sets its own
            // labels, but the outer branch sets its labels afterwards, so the checked protocol's
            // labels are the ones left.
            if(activity.ntripRadio.isChecked()) {
                activity.ntripRadio.setChecked(true);
                activity.customRadio.setChecked(false);
                activity.zhdRadio.setChecked(false);
                activity.huaceRadio.setChecked(false);
            }
            else
                activity.ntripRadio.setChecked(false);
            activity.mountpointLabel.setText(R.string.textview_base_mountpoint);
            activity.passwordLabel.setText(R.string.textview_password);
            activity.basePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        else if(protocol.equalsIgnoreCase("Custom"))
        {
            if(activity.customRadio.isChecked()) {
                activity.ntripRadio.setChecked(false);
                activity.customRadio.setChecked(true);
                activity.zhdRadio.setChecked(false);
                activity.huaceRadio.setChecked(false);
            }
            else
                activity.customRadio.setChecked(false);
            activity.mountpointLabel.setText(R.string.textview_base_mountpoint);
            activity.passwordLabel.setText(R.string.textview_password);
            activity.basePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        else if(protocol.equalsIgnoreCase("ZHD"))
        {
            if(activity.zhdRadio.isChecked()) {
                activity.ntripRadio.setChecked(false);
                activity.customRadio.setChecked(false);
                activity.zhdRadio.setChecked(true);
                activity.huaceRadio.setChecked(false);
            }
            else
                activity.zhdRadio.setChecked(false);
            // For ZHD the password field holds a sub-group number, so the password variation is
            // dropped and the text stays visible.
            activity.mountpointLabel.setText(R.string.textview_group_number);
            activity.passwordLabel.setText(R.string.textview_sub_group_number);
            activity.basePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else if(protocol.equalsIgnoreCase("HUACE"))
        {
            if(activity.huaceRadio.isChecked()) {
                activity.ntripRadio.setChecked(false);
                activity.customRadio.setChecked(false);
                activity.zhdRadio.setChecked(false);
                activity.huaceRadio.setChecked(true);
            }
            else
                activity.huaceRadio.setChecked(false);
            activity.mountpointLabel.setText(R.string.textview_base_mountpoint);
            activity.passwordLabel.setText(R.string.textview_password);
            activity.basePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

    }
}
