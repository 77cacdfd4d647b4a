package com.bratania.cube;

import android.content.DialogInterface;
import com.bratania.cube.entity.Entity;

class EntityDeleteConfirmListener
  implements DialogInterface.OnClickListener
{
  final CADEntityListActivity activity;
  final Entity e;

  EntityDeleteConfirmListener(CADEntityListActivity activity, Entity e)
  {
    this.activity = activity;
    this.e = e;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.getSelectedIndex();
    this.activity.setSelectedPosition(-1);

    this.activity.document.eraseEntity(this.e);

    this.activity.refreshList();

    dialog.dismiss();
  }
}
