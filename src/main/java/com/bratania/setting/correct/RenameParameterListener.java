/*
 * Starts QueryUserForOneValue to ask for a name of 1 to 32 characters, prefilled with the current
 * project name. The title and message come from the activity's string resources. The entered value
 * returns through the activity's result callback with request code 100, so any handling there has
 * to key on that code.
 */
package com.bratania.setting.correct;

import android.content.DialogInterface;
import android.content.Intent;

import com.bratania.cube.QueryUserForOneValue;
import com.bratania.cube.R;
import com.bratania.project.ProjectManager;

class RenameParameterListener implements DialogInterface.OnClickListener {

    final TransformParameterActivity activity;

    RenameParameterListener(TransformParameterActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = ProjectManager.getInstance().getName();
        Intent intent = new Intent(activity.getBaseContext(), QueryUserForOneValue.class);
        intent.putExtra("TITLE", activity.getString(R.string.localization_name));
        intent.putExtra("MESSAGE", activity.getString(R.string.localization_entername));
        intent.putExtra("MINLEN", 1);
        intent.putExtra("MAXLEN", 32);
        intent.putExtra("DEFVAL", name);
        activity.startActivityForResult(intent, 100);
    }
}
