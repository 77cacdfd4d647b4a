/*
 * Confirm listener that deletes one entity: it sets the activity's selected position to -1, erases
 * the entity from the activity's document, refreshes the list, then dismisses the dialog.
 */
package com.bratania.cube;

import android.content.DialogInterface;
import com.bratania.cube.entity.Entity;

class EntityDeleteConfirmListener
  implements DialogInterface.OnClickListener
{
  final CADEntityListActivity activity;
  final Entity entity;

  EntityDeleteConfirmListener(CADEntityListActivity activity, Entity entity)
  {
    this.activity = activity;
    this.entity = entity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.getSelectedIndex();
    this.activity.setSelectedPosition(-1);

    this.activity.document.eraseEntity(this.entity);

    // The refresh comes after the erase so the redrawn list is built from the document without the
    // entity.
    this.activity.refreshList();

    dialog.dismiss();
  }
}
