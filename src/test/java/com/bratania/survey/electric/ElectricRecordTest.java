package com.bratania.survey.electric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.cube.R;
import com.bratania.device.DeviceJobBase;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.setting.SettingStakeoutLineActivity;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.record.PointRecordBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Electric line survey: the point type chosen in its settings picks the record screen; the demo receiver's fix is stored under the name typed there. */
public class ElectricRecordTest extends DeviceJobBase {
    @Test
    public void linePointRecordedOnItsScreen() throws Exception {
        connectDemo();
        MainSurveyActivity survey = Robolectric.buildActivity(MainSurveyActivity.class, new Intent(main, MainSurveyActivity.class)
                .putExtra("SurveyWordModeId", WorkMode.WORK_MODE_ELECTRIC_SURVEY.getValue())).setup().get();
        survey.findViewById(R.id.ShowMeasurebutton_Right_imageBtn1).performClick();
        SettingStakeoutLineActivity settings = Robolectric.buildActivity(SettingStakeoutLineActivity.class,
                shadowOf(survey).getNextStartedActivity()).setup().get();
        ((Spinner) settings.findViewById(R.id.spinner_SurveyType)).setSelection(1); // line points
        settings.findViewById(R.id.button1).performClick();

        survey.findViewById(R.id.ShowMeasurebutton_RightRecord).performClick();
        waitFor(() -> shadowOf(survey).peekNextStartedActivity() != null);
        Intent record = shadowOf(survey).getNextStartedActivity();
        assertEquals(RecordPointSWActivity.class.getName(), record.getComponent().getClassName());
        waitFor(() -> PointRecordBase.getInstance().hasCurrentPoint());
        RecordPointSWActivity screen = Robolectric.buildActivity(RecordPointSWActivity.class, record).setup().get();
        ((TextView) screen.findViewById(R.id.editText_name)).setText("W7");
        screen.findViewById(R.id.button_OK).performClick();
        assertEquals("W7", ProjectDatabase.getInstance().getLastPointRecord(99).name);
    }
}
