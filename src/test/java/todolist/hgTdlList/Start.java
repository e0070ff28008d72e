package todolist.hgTdlList;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, here under Robolectric: the launcher FileLists on the folder
 * given by -Ddata, then, with -Dlist, that file in hgTdlList as a tap on its row does. Each
 * screen's header and rows are printed. Run: mvn test -Dtest=Start -Ddata=DIR [-Dlist=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The folder is the one a user picks in Settings.
		app.getSharedPreferences("Preference", 0).edit()
				.putString("dir_key", System.getProperty("data", "")).commit();
		FileLists files = Robolectric.buildActivity(FileLists.class).setup().get();
		print(files, R.id.tvHeader1, R.id.title);
		String list = System.getProperty("list");
		if (list == null) return;
		ListView lv = files.getListView();
		for (int i = 0; i < lv.getCount(); i++) {
			if (list.equals(((java.util.Map) lv.getItemAtPosition(i)).get("name"))) {
				lv.performItemClick(null, i, i);
			}
		}
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(files).getNextStartedActivity();
		}
		if (next == null) throw new IllegalStateException("no list " + list);
		print(Robolectric.buildActivity(hgTdlList.class, next).setup().get(), R.id.tvHeader, R.id.text);
	}

	/** Prints the header, then the text of each row the screen's list shows. */
	static void print(Activity a, int header, int rowText) {
		System.out.println("== " + a.getClass().getSimpleName() + ": "
				+ ((TextView) a.findViewById(header)).getText());
		ListView lv = (ListView) a.findViewById(android.R.id.list);
		for (int i = 0; i < lv.getCount(); i++) {
			TextView t = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(rowText);
			System.out.println("  " + t.getText());
		}
	}
}
