/*
 * Callback interface receiving survey points through onPoint and a separate onFinish signal.
 */
package com.bratania.survey;

import com.bratania.cube.export.SurveyPoint;

/**
 * 本类描述:通用事件监听器<br>
 */
public interface SurveyListener {
    void onPoint(SurveyPoint point);
    
    void onFinish();
}
