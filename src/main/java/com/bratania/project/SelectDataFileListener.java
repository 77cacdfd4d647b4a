/*
 * Dialog button that removes the code library selected in the grid. If the removed library is the
 * one in use, that setting is cleared first. The name list and the selection are then rebuilt from
 * CodeLibraryManager.
 */
package com.bratania.project;

import android.content.DialogInterface;

import com.bratania.cube.R;

final class SelectDataFileListener implements DialogInterface.OnClickListener
{
	final ProjectCodeActivity activity;
	
	SelectDataFileListener(ProjectCodeActivity activity_)
	{
		activity = activity_;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String path = activity.codeNames[activity.codeAdapter.getSelectedPosition()];
		
		// The data-file label shows the library in use; a match means the library being removed
		// was active, so afterwards no library stays in use.
		if(path.equals(activity.getTextById(R.id.TextView_DataFile)))
			CodeLibraryManager.getInstance().setUsedLibraryName("");
    	
		CodeLibraryManager.getInstance().removeLibrary(path);
    	
    	// Selection is cleared before the names are rebuilt, then set to the library in use.
    	activity.codeAdapter.setSelectedPosition(-1);
        activity.setTextById(R.id.TextView_DataFile, CodeLibraryManager.getInstance().getUsedLibraryName());
        activity.codeNames = CodeLibraryManager.getInstance().getLibraryNames();
        activity.codeAdapter.setItems(activity.buildCodeNames());
        int codeIndex = CodeLibraryManager.getInstance().indexOfLibrary(CodeLibraryManager.getInstance().getUsedLibraryName());
        activity.codeAdapter.setSelectedPosition(codeIndex);
		
		
	}

}
