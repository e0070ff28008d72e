/*
 * Preference change handler that parses the chosen value as an index, shows the matching
 * weekStartEntries item as the summary, and selects it in the list.
 */
package todolist.hgTdlList;

import android.preference.ListPreference;
import android.preference.Preference;

class WeekStartChangeListener implements Preference.OnPreferenceChangeListener {

    final Preferences prefs;
    final ListPreference listPref;

    WeekStartChangeListener(Preferences parent, ListPreference listPref) {
        this.prefs = parent;
        this.listPref = listPref;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int selection = Integer.parseInt((String) newValue);
        listPref.setSummary(prefs.weekStartEntries[selection]);
        listPref.setValueIndex(selection);
        // False blocks the framework's own update; setValueIndex above applies the selection
        // instead.
        return (false);
    }
}
