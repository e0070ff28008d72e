/*
 * Mirrors a radio group selection: it stores whether the newly selected button is checked in a
 * shared boolean box, and it records that button's label as the chosen option.
 */
package todolist.hgTdlList;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
	final FileLists self;
	/**
	 * A one-element box shared with the caller. Index 0 holds the checked state of the button most
	 * recently reported.
	 */
	final boolean[] microP;

	RadioCheckListener(FileLists fL, boolean[] mYes) {
		self = fL;
		microP=mYes;
	}

	@Override
	public void onCheckedChanged(RadioGroup rG, int id) {
		RadioButton mButton;
		// The id passed in is the id of the button that became checked, so the button is looked up
		// inside this same group.
		mButton=(RadioButton)rG.findViewById(id);
		microP[0]=mButton.isChecked();
		if (microP[0]==true && mButton.getText()!=null) {
			// Only a checked button with a label updates ItemStore.selectedOption. Otherwise the
			// previous selection is kept.
			ItemStore.selectedOption=mButton.getText().toString();
		}		
	} 

};
