/*
 * Refreshes the activity's tool buttons on every mode change, whatever the new mode is.
 */
package com.bratania.photoandsketch;

class SketchActivityModeListener implements ModeListener
{
final SketchActivity activity;

 SketchActivityModeListener(final SketchActivity activity) { this.activity = activity; }
 
 @Override
 public void onModeChanged(final SimMode newMode) {
   activity.updateToolButtons();
  }
}
