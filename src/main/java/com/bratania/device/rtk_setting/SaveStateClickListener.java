/*
 * Confirms the channel-detection dialog by queuing one CCA command per frequency and starting to
 * send them. Spinner position 0 takes every frequency in the receiver's radio configuration. Any
 * other position takes the single frequency typed into editText1 of channelDialogView. After
 * sending starts, stateItems is cleared, the adapter is refreshed and setDialogShowing(true,
 * dialog) is called.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;
import android.widget.EditText;

import com.bratania.base.ConvertUtil;
import com.bratania.cube.R;
import com.bratania.device.data.CommandEntry;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.ReceiverState;

import java.util.ArrayList;
import java.util.List;

class SaveStateClickListener implements DialogInterface.OnClickListener {
    final DataLinkStateSetActivity activity;

    SaveStateClickListener(DataLinkStateSetActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int whichButton){
        ArrayList<CommandEntry> commands = new ArrayList<CommandEntry>();
        int index = activity.channelSpinner.getSelectedItemPosition();
        if (index == 0)
        {
            // With an empty frequency array no command is built, yet the empty queue is still set
            // and sending started.
            double[] frequencys = ReceiverState.getInstance().gpsInfo.communicationConfig.radio.frequencies;
            for (int i = 0; i < frequencys.length; i++)
            {
                CommandEntry command = activity.buildCcaCommand(frequencys[i]);
                commands.add(command);
            }
        }
        else
        {
            EditText edit = (EditText)activity.channelDialogView.findViewById(R.id.editText1);
            String freqStr = edit.getText().toString();
            // An empty entry calls setDialogShowing with false and returns before anything is
            // queued or the list is cleared.
            if (freqStr.isEmpty())
            {
                activity.setDialogShowing(false, dialog);
                return;
            }
            double frequency = ConvertUtil.parseDouble(freqStr);
            CommandEntry command = activity.buildCcaCommand(frequency);
            commands.add(command);
        }
        CommandManager.getInstance().setCommandQueue(commands);
        CommandManager.getInstance().startSending();
        activity.stateItems.clear();
        activity.stateAdapter.notifyDataSetChanged();
        activity.setDialogShowing(true, dialog);
    }
}
