/*
 * Keeps the editor's percent label, stored percent and done check box in step with the seek bar.
 */
package todolist.hgTdlList;

import android.widget.SeekBar;

/** Seek bar listener */
class PercentSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ItemEdit itemEdit;
	PercentSeekListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		itemEdit.percentText.setText(itemEdit.getString(R.string.percDone)+": "+progress+"%");
		itemEdit.percentDone = progress;
		// Under 100 unchecks done. Otherwise done is checked and, when the task has an id,
		// applyTaskLink is called.
		if (itemEdit.percentDone < 100)
			itemEdit.doneCheck.setChecked(false);
		else {
			itemEdit.doneCheck.setChecked(true);
			if (itemEdit.taskId != null) itemEdit.applyTaskLink();
		}
	}
	public void onStartTrackingTouch(SeekBar seekBar) { }
	public void onStopTrackingTouch(SeekBar seekBar) { }
}
