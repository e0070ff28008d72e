/*
 * Keeps a row's checkbox state in two places whenever it changes: the adapter's per-position
 * boolean array, and the activity's list of selected positions, which gains a position once on
 * check and loses it on uncheck.
 */
package todolist.hgTdlList;

import android.widget.CompoundButton;

class AlarmCheckListener implements CompoundButton.OnCheckedChangeListener {

	final AlarmListAdapter alarmListAdapter;

	AlarmCheckListener(AlarmListAdapter l) {

		alarmListAdapter = l;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The tag is the row position, which the adapter sets before attaching this listener.
		int getPosition = (Integer) buttonView.getTag();
		alarmListAdapter.checkedRows[getPosition] = isChecked;
		boolean foundPos = false;
		for (int i = 0; i < alarmListAdapter.alarmLists.selectedItems.size(); ++i)
			if (alarmListAdapter.alarmLists.selectedItems.get(i) == getPosition) {
				foundPos = true;
			}
		if (isChecked) {
			if (!foundPos)
				alarmListAdapter.alarmLists.selectedItems
						.add((Integer) getPosition);
		} else if (foundPos) {
			// indexOf finds the slot that holds the position, and remove(int) drops that slot.
			alarmListAdapter.alarmLists.selectedItems
					.remove(alarmListAdapter.alarmLists.selectedItems
							.indexOf((Integer) getPosition));
		}
	}

}
