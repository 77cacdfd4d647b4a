/*
 * Click handler that closes the help activity it was given by calling finish on it, whichever view
 * was clicked.
 */
package com.bratania.survey.electric;

import android.view.View;

class HelpCloseListener
    implements android.view.View.OnClickListener
{

    HelpCloseListener(TowerCalculateHelpActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        this.activity.finish();
    }
	
	final TowerCalculateHelpActivity activity;

}
