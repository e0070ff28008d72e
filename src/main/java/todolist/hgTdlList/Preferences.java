/*
 * Shows and edits the app's settings on a screen built from a preference XML resource. onCreate
 * reads stored values from the private "Preference" shared-preferences file and fills each
 * checkbox and list. Each list stores the index of an entry as a string, and each preference gets
 * its own change or click listener. For the storage directory, loadDirectories lists top-level
 * folders, and showSubdirDialog opens a browsable folder list that onItemClick and populateDirList
 * update through the shared dirText and dirList fields. onPause saves the extra-fields summary,
 * sets RESULT_OK and finishes, so the screen closes whenever it is left.
 */
package todolist.hgTdlList;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Also the click listener for the folder list inside the subdirectory dialog, which it walks
 * through onItemClick.
 */
public class Preferences extends PreferenceActivity implements
		AdapterView.OnItemClickListener {
	final CharSequence[] gcalEntries = null;
	private final CharSequence[] gcalEntryValues = null;
	CharSequence[] weekStartEntries = null;
	CharSequence[] themeEntries = null;
	CharSequence[] txtColorEntries = null;
	CharSequence[] sortEntries = null;
	ListPreference dirPreference;
	CharSequence[] dirEntries = null;
	/**
	 * Raw list of directory names whose positions become the directory preference's stored values,
	 * so after sorting, position 0 is always the empty default entry.
	 */
	private ArrayList dirNames = null;
	private ListView dirList;
	TextView dirText;
	Preference fieldsPreference;

	SharedPreferences sharedPrefs;

	/**
	 * Create a list of directories (starting at root)
	 */
	private void loadDirectories() {
		dirNames = new ArrayList();
		// Add the empty one for the default directory
		dirNames.add("");

		// Only the first level of external storage is listed here; deeper folders are reached
		// through the subdirectory dialog.
		File dir = new File(Environment.getExternalStorageDirectory().getPath());
		// listFiles() returns null when the directory can't be read, leaving just the empty and
		// ".." entries.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Folders whose names start with a dot are skipped, so hidden folders never appear
				// in the preference list.
				if (f.isDirectory() && !f.getName().startsWith("."))
					dirNames.add(f.getName());
			}
		}
		// Add the parent directory entry
		dirNames.add("..");

		// Sorting after the entries are added keeps "" first, since an empty string orders before
		// any other string.
		Collections.sort(dirNames, String.CASE_INSENSITIVE_ORDER);

	}

	/**
	 * Let the user choose a sub directory of the external storage.
	 * 
	 * @param dirString
	 */
	void showSubdirDialog(String dirString) {

		// dirString is taken as relative to the external storage root.
		File dir = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/" + dirString);
		File[] files = dir.listFiles();

		// Returns with no dialog when dirString is empty (for example "" gives "<root>/", equal to
		// the compared path) or when the folder can't be listed.
		if ((Environment.getExternalStorageDirectory().getPath() + "/" + dirString)
				.contentEquals(Environment.getExternalStorageDirectory()
						.getPath() + "/") || files == null)
			return;// Just the default task directory...

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.choose_subdir));
		LayoutInflater inflater = getLayoutInflater();
		final View dialogLayout = inflater.inflate(R.layout.pref_file_dir1,
				null);

		// dirText and dirList are fields because onItemClick and populateDirList update them after
		// the dialog is shown; both must be set before populateDirList runs.
		if (dialogLayout != null) {
			dirText = (TextView) dialogLayout.findViewById(R.id.dir);
			dirText.setText(Environment.getExternalStorageDirectory().getPath()
					+ "/" + dirString);
			dirList = (ListView) dialogLayout.findViewById(R.id.dirList);
		}

		// Fills the list with the current folder's children before the dialog is built.
		populateDirList(files);

		dirList.setOnItemClickListener(this);

		builder.setView(dialogLayout);

		builder.setPositiveButton(getString(R.string.ok),
				new DirSaveClickListener(this));
		builder.setNegativeButton(getString(R.string.cancel),
				new DismissClickListener(this));

		builder.show();

	}

	/**
	 * Populate the directory selection list
	 * 
	 * @param files
	 */
	private void populateDirList(File[] files) {

		List list = new ArrayList();

		// listFiles() returns null for directories that cannot be read
		if (files != null) {
			for (File f : files) {
				// Unlike loadDirectories, this keeps full paths and includes hidden folders;
				// onItemClick opens these paths directly.
				if (f.isDirectory())
					list.add(f.getPath());
			}
		}

		// The ".." entry lets the user move up one level.
		list.add("..");

		// When the listed paths start with "/", ".." sorts ahead of them ('.' orders before '/').
		// For example "..", "/sdcard/a", "/sdcard/B" puts ".." at position 0, which onItemClick
		// treats as "go up".
		Collections.sort(list, String.CASE_INSENSITIVE_ORDER);

		// A new adapter replaces the old one on every call, so the list shows only the folder now
		// being browsed.
		ArrayAdapter fileList = new ArrayAdapter(this,
				R.layout.pref_dir_list_item, list);
		dirList.setAdapter(fileList);

	}

	private void saveFields() {
		SharedPreferences.Editor edit = sharedPrefs.edit();
		// The summary is null when nothing was saved and no fields were chosen; then nothing is
		// written, though commit still runs.
		if (fieldsPreference.getSummary() != null)
			edit.putString("fields_key", fieldsPreference.getSummary()
					.toString());

		edit.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTitle(R.string.settings);

		// Open the file with the preferences
		addPreferencesFromResource(R.xml.preferences);

		// Values are read from this named file, and each checkbox is set from it explicitly rather
		// than left to the preference framework's own storage.
		sharedPrefs = this.getSharedPreferences("Preference", MODE_PRIVATE);

		// -----------------------------------
		// Read-only key
		// -----------------------------------
		final CheckBoxPreference readonlyPref = (CheckBoxPreference) findPreference("readonly_key");
		if (readonlyPref != null) {
			readonlyPref
					.setChecked(sharedPrefs.getBoolean("readonly_key", false));
			readonlyPref
					.setOnPreferenceChangeListener(new PreferencesReadOnlyListener(
							this, readonlyPref));
		}

		// -----------------------------------
		// Date picker key
		// -----------------------------------
		final CheckBoxPreference datePref = (CheckBoxPreference) findPreference("datepicker_key");
		if (datePref != null) {
			datePref
					.setChecked(sharedPrefs.getBoolean("datepicker_key", false));
			datePref.setOnPreferenceChangeListener(new DatePickerChangeListener(
					this, datePref));
		}

		// -----------------------------------
		// Auto completed date row key
		// -----------------------------------
		final CheckBoxPreference dateCalcPref = (CheckBoxPreference) findPreference("calcDate_key");
		if (dateCalcPref != null) {
			dateCalcPref.setChecked(sharedPrefs.getBoolean("calcDate_key",
					false));
			dateCalcPref
					.setOnPreferenceChangeListener(new CalcDateChangeListener(
							this, dateCalcPref));
		}

		// -----------------------------------
		// Extra fields key
		// -----------------------------------
		fieldsPreference = (Preference) findPreference("fields_key");
		// Set the summary to what's in memory
		String savedStr = sharedPrefs.getString("fields_key",
				getString(R.string.no_extra_fields));
		// The summary is replaced only when a saved value differs from the "no extra fields"
		// placeholder text.
		if (!savedStr.contentEquals(getString(R.string.no_extra_fields))) {
			fieldsPreference.setSummary(savedStr);
		}

		// Load the list of entries
		final CharSequence[] entries = { getString(R.string.person),
				getString(R.string.category), getString(R.string.percDone),
				getString(R.string.priority), getString(R.string.risk),
				getString(R.string.status) };
		// Six flags, one per entry above, that mark which fields were already chosen.
		final boolean[] isChosen = new boolean[6];

		for (int ii = 0; ii < 6; ii++) {
			// Matches by substring, so a saved summary such as "Person, Priority" marks indices 0
			// and 3.
			if (savedStr.contains(entries[ii]))
				isChosen[ii] = true;
		}

		// One-element array used as a mutable holder handed to the listener.
		final String[] fieldsSelected = { "" };
		// fieldsPreference is used without a null check, so the XML must define fields_key.
		fieldsPreference
				.setOnPreferenceClickListener(new MultiChoicePrefClickListener(
						this, entries, isChosen, fieldsSelected));

		// -----------------------------------
		// Sort key
		// -----------------------------------
		final ListPreference sortPref = (ListPreference) findPreference("sort_key");
		// The order of this list fixes the stored sort value: "0" is unsorted, "5" is priority,
		// and so on; reordering it changes what saved values mean.
		List<CharSequence> list = new ArrayList<CharSequence>(); // Holds the
																	// entries
																	// available
		list.add(getString(R.string.unsorted));
		list.add(getString(R.string.person));
		list.add(getString(R.string.category));
		list.add(getString(R.string.done));
		list.add(getString(R.string.dateDue));
		list.add(getString(R.string.priority));
		list.add(getString(R.string.risk));
		list.add(getString(R.string.dateStart));
		list.add(getString(R.string.status));
		list.add(getString(R.string.title));

		sortEntries = new CharSequence[list.size()];
		CharSequence[] entryValues = new CharSequence[list.size()];
		for (int ii = 0, nn = list.size(); ii < nn; ii++) {
			sortEntries[ii] = (CharSequence) list.get(ii);
			entryValues[ii] = String.valueOf(ii);
		}

		if (sortPref != null) {
			sortPref.setEntryValues(entryValues);
			sortPref.setEntries(sortEntries);
			// getEntry() looks up the entry for the stored value, so the summary shows the current
			// choice.
			sortPref.setSummary(sortPref.getEntry());
			sortPref.setOnPreferenceChangeListener(new SortChangeListener(this,
					sortPref));
		}

		// -----------------------------------
		// Hide complete key
		// ie. Don't show completed todos
		// -----------------------------------
		final CheckBoxPreference hideCompl = (CheckBoxPreference) findPreference("hidecompl_key");
		if (hideCompl != null) {
			hideCompl.setChecked(sharedPrefs
					.getBoolean("hidecompl_key", false));
			hideCompl
					.setOnPreferenceChangeListener(new HideComplChangeListener(
							this, hideCompl));
		}

		// Recent list key
		final CheckBoxPreference recentListPref = (CheckBoxPreference) findPreference("recentlist_key");
		if (recentListPref != null) {
			recentListPref
					.setChecked(sharedPrefs.getBoolean("recentlist_key", false));
			recentListPref
					.setOnPreferenceChangeListener(new RecentListChangeListener(
							this, recentListPref));
		}

		// -----------------------------------
		// GCal list (the list of available calendars) key
		// -----------------------------------
		ListPreference gcalPref = (ListPreference) findPreference("gcal_list");
		if (gcalPref != null) {
			gcalPref.setEnabled(false);
			gcalPref.setEntryValues(gcalEntryValues);
			gcalPref.setEntries(gcalEntries);
			gcalPref.setSummary(gcalPref.getEntry());
			gcalPref.setOnPreferenceChangeListener(new GcalListChangeListener(
					this, gcalPref));
		}

		// -----------------------------------
		// Week start key
		// -----------------------------------
		ListPreference weekStartPref = (ListPreference) findPreference("weekstart");
		// The week start list is disabled, yet it is still filled below so its summary shows the
		// stored day.
		if (weekStartPref != null) {
			weekStartPref.setEnabled(false);
		}
		list = new ArrayList<CharSequence>(); // Holds the entries available
		list.add(DateUtils.getDayOfWeekString(Calendar.SUNDAY, 2));
		list.add(DateUtils.getDayOfWeekString(Calendar.MONDAY, 2));

		weekStartEntries = new CharSequence[list.size()];
		entryValues = new CharSequence[list.size()];
		for (int ii = 0, nn = list.size(); ii < nn; ii++) {
			weekStartEntries[ii] = (CharSequence) list.get(ii);
			entryValues[ii] = String.valueOf(ii);
		}

		if (weekStartPref != null) {
			weekStartPref.setEntryValues(entryValues);
			weekStartPref.setEntries(weekStartEntries);
			weekStartPref.setSummary(weekStartPref.getEntry());
			weekStartPref.setOnPreferenceChangeListener(new WeekStartChangeListener(
					this, weekStartPref));
		}

		// ----------------------------------
		// Theme
		// ----------------------------------
		final ListPreference themePref = (ListPreference) findPreference("theme");
		list = new ArrayList<CharSequence>(); // Holds the entries available
		list.add(getString(R.string.light));
		list.add(getString(R.string.dark));
		themeEntries = new CharSequence[list.size()];
		entryValues = new CharSequence[list.size()];
		for (int ii = 0, nn = list.size(); ii < nn; ii++) {
			themeEntries[ii] = (CharSequence) list.get(ii);
			entryValues[ii] = String.valueOf(ii);
		}
		// Now get the preference for the text color option
		final ListPreference txtColorPref = (ListPreference) findPreference("txtcolor_key");
		if (themePref != null) {
			themePref.setEntryValues(entryValues);
			themePref.setEntries(themeEntries);
			themePref.setSummary(themePref.getEntry());
			themePref
					.setOnPreferenceChangeListener(new PreferencesThemeListener(
							this, themePref, txtColorPref));
		}
		// An unset theme defaults to "0", the first entry (light).
		if (!sharedPrefs.getString("theme", "0").contentEquals("0")) {
			// Not the light theme: force the text color based on priority and
			// disable the text color option
			final SharedPreferences.Editor syncEdit = sharedPrefs.edit();
			// Any other theme writes the "based on priority" label into the text color key and
			// locks that option.
			syncEdit.putString("txtcolor_key",
					getString(R.string.based_on_priority));
			syncEdit.commit();
			if (txtColorPref != null)
				txtColorPref.setEnabled(false);
		}

		// ----------------------------------
		// Text color
		// ----------------------------------
		list = new ArrayList<CharSequence>(); // Holds the entries available
		list.add(getString(R.string.same_as_desktop));
		list.add(getString(R.string.based_on_priority));
		txtColorEntries = new CharSequence[list.size()];
		entryValues = new CharSequence[list.size()];
		for (int ii = 0, nn = list.size(); ii < nn; ii++) {
			txtColorEntries[ii] = (CharSequence) list.get(ii);
			entryValues[ii] = String.valueOf(ii);
		}

		// The summary is set after the entries so getEntry() can resolve the stored index.
		if (txtColorPref != null) {
			txtColorPref.setEntryValues(entryValues);
			txtColorPref.setEntries(txtColorEntries);
			txtColorPref.setSummary(txtColorPref.getEntry());
			txtColorPref
					.setOnPreferenceChangeListener(new PreferencesTxtColorListener(
							this, txtColorPref));
		}

		// ----------------------------------
		// Directory where to search for files
		// ----------------------------------
		dirPreference = (ListPreference) findPreference("dir_key");
		// Get the list of directories and add them to the dialog
		loadDirectories();
		// Entry i pairs with value String.valueOf(i), so the "" default entry stores "0".
		dirEntries = new CharSequence[dirNames.size()];
		entryValues = new CharSequence[dirNames.size()];
		for (int ii = 0; ii < dirNames.size(); ii++) {
			dirEntries[ii] = (CharSequence) dirNames.get(ii);
			entryValues[ii] = String.valueOf(ii);
		}
		// Like fieldsPreference, this is used without a null check, so dir_key must exist in the
		// XML.
		dirPreference.setEntryValues(entryValues);
		dirPreference.setEntries(dirEntries);
		String savedValue = sharedPrefs.getString("dir_key", "");
		// The summary shows the saved directory value, which is empty when none has been stored.
		dirPreference.setSummary(savedValue);
		dirPreference
				.setOnPreferenceChangeListener(new PreferencesDirListener(this));

		// ----------------------------------
		// Backup check key
		// ----------------------------------
		final CheckBoxPreference backupCheckPref = (CheckBoxPreference) findPreference("checkBackup_key");
		if (backupCheckPref != null) {
			backupCheckPref.setChecked(sharedPrefs.getBoolean("checkBackup_key",
					false));
			backupCheckPref
					.setOnPreferenceChangeListener(new PreferencesBackupListener(
							this, backupCheckPref));
		}

		// ----------------------------------
		// Take backup key
		// ----------------------------------
		final CheckBoxPreference takeBackupPref = (CheckBoxPreference) findPreference("checkTakeBackup_key");
		if (takeBackupPref != null) {
			// Unlike the other checkboxes, this one defaults to checked when no value is stored.
			takeBackupPref.setChecked(sharedPrefs.getBoolean(
					"checkTakeBackup_key", true));
			takeBackupPref
					.setOnPreferenceChangeListener(new PreferencesTakeBackupListener(
							this, takeBackupPref));
		}

	}// end of onCreate()

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long rowId) {

		String fileStr = (String) dirList.getItemAtPosition(position);

		// Choosing a real path shows it at once; ".." leaves the text unchanged here.
		if (fileStr != null && !fileStr.contains("..")) {
			dirText.setText(fileStr);
		}

		// Position 0 is taken as "..", relying on the sort in populateDirList.
		if (position == 0) {
			String curStr = "";
			if (dirText.getText() != null)
				curStr = dirText.getText().toString();
			// Going up cuts off the last "/" segment: "/storage/emulated/0/Tasks" becomes
			// "/storage/emulated/0". A top-level "/x" gives posn 0, so browsing stops there and
			// never reaches "/".
			int posn = curStr.lastIndexOf("/");
			if (posn > 0) {
				String newStr = curStr.substring(0, posn);
				dirText.setText(newStr);
				File curDir = new File(newStr);
				File[] files = curDir.listFiles();
				populateDirList(files);
			}
		} else {
			// fileStr is a full path from populateDirList, so its children are listed directly.
			File curDir = new File(fileStr);
			File[] files = curDir.listFiles();
			populateDirList(files);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Saving here stores the extra-fields choice whichever way the screen is left.
		saveFields();
		setResult(RESULT_OK, new Intent());
		// Finishing on every pause closes the settings screen even when another window only covers
		// it.
		finish();

	}

}
