package com.bratania.survey;

/**
 * 本类描述: 点选择监听器<br>
 */
class ItemSelectListener implements OnTitleSelectedListener{
    final MainSurveyActivity activity;
    
    ItemSelectListener(MainSurveyActivity activity) {
        this.activity = activity;
    }
    
    /**
     * The entry's id picks the record mode; the position is ignored.
     */
    @Override
    public void onItemSelected(PointEntry item, int position) {
        activity.openRecordSettings(item.id);
    }
}
