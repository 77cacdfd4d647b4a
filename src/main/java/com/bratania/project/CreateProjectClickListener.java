/*
 * Handles the create button of the code-library dialog. The typed name becomes a ProjectEntry
 * stored as a .txt file under the app config directory. CodeLibraryManager adds it, and then it is
 * selected and opened in the manage screen.
 */
package com.bratania.project;

import android.content.DialogInterface;

final class CreateProjectClickListener implements DialogInterface.OnClickListener {
	
	final ProjectCodeActivity activity;
	
	CreateProjectClickListener(ProjectCodeActivity activity_)
	{
		activity = activity_;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String codeName = activity.nameEditText.getText().toString();
		
		ProjectEntry projEntity = new ProjectEntry();
		projEntity.name = codeName;
		// For the name roads, the path is the config directory followed by /roads.txt.
		projEntity.path = ProjectManager.getInstance().getAppConfigDir() + "/" + projEntity.name + ".txt";
		
		CodeLibraryManager lm = CodeLibraryManager.getInstance();
		lm.addLibrary(projEntity);
		
		// Names are reloaded after adding. The new library's index then becomes the selection
		// before the manage screen opens.
		activity.codeNames = CodeLibraryManager.getInstance().getLibraryNames();
		activity.codeAdapter.setItems(activity.buildCodeNames());
		int codeIndex = CodeLibraryManager.getInstance().indexOfLibrary(codeName);
		
		activity.codeAdapter.setSelectedPosition(codeIndex);
		activity.openManageActivity(codeName);
	}
}
