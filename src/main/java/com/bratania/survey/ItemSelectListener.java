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
     * Only the entry's title reaches the activity; the position is ignored.
     */
    @Override
    public void onItemSelected(PointEntry item, int position) {
        activity.selectTitle(item.title);
    }
}
