/*
 * Callbacks through which the survey tool reports prompts, finished results and a picked point.
 */
package com.bratania.survey.electric;

import com.bratania.cube.export.SurveyPoint;

public interface ElectricToolListener {
	public void showResult(String msg);
	public void showPoint(SurveyPoint point);
	public void showMessage(String msg);
}
