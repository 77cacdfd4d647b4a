/*
 * Confirms a password dialog for a coordinate parameter file. The typed password is set on the
 * file before it is read, and the read result and the encryption flag then pick one of three
 * paths. An encrypted file is re-saved into the project and the survey is reloaded before the
 * activity closes. A plain file has its parameters applied and saved. A failed read shows a
 * password error.
 */
package com.bratania.setting.coordsystem;

import android.content.DialogInterface;

import com.bratania.base.custom.EditText_new;
import com.bratania.cube.CubeCoordinateSystem;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.ProjectManager;

class EditCoordSystemPasswordListener implements DialogInterface.OnClickListener {

    final EditCoordinateSystemActivity activity;
    final EditText_new passwordText;
    final CubeCoordinateSystem parameterFile;

    // 构造函数;
    EditCoordSystemPasswordListener(EditCoordinateSystemActivity activity, EditText_new passwordText,
                                    CubeCoordinateSystem parameterFile) {
        this.activity = activity;
        this.passwordText = passwordText;
        this.parameterFile = parameterFile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String password = passwordText.getText().toString();
        // Both passwords must be set before Read(), because a failed read is reported to the user
        // as a wrong password.
        parameterFile.SetPassword(password);		//设置密码
        parameterFile.SetPassword_Advance(password);	//设置密码
        if (parameterFile.Read()) {
            if (parameterFile.IsEncrypt()) {
                // The copy is written as the project name plus .EP inside the project directory;
                // for example, a project named Site1 gives projectDir/Site1.EP.
                parameterFile.SetFileName(ProjectManager.getInstance().getProjectDir() + "/"
                        + ProjectManager.getInstance().getName() + ".EP");
                parameterFile.SetPassword_Advance(""); //设置公用密码为空
                parameterFile.Save();	//保存为EP文件
                ProjectManager.getInstance().loadSurveyFile(true);

                ProjectManager.getInstance().hasLoadedSurvey(password);
                activity.showExpiryDialog(CoordinateSystemManager.getInstance().getLimitDateText());
                activity.finish();
            } else {
                CoordinateSystemManager.getInstance().applyParameter(parameterFile.GetCoordinateSystemPar());
                CoordinateSystemManager.getInstance().saveCoordinateSystem();
                activity.refreshIcons();
            }
        } else
            activity.showToast(activity.getString(R.string.string_password_error));

    }
}
