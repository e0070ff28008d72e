/*
 * Lists the to-do data files found in one storage directory and lets the user open, delete, rename
 * or pick them, passing the chosen file to the hgTdlList editor. onCreate first requests storage
 * permission and copies the files.db database to a backup folder. It then keeps any plain text
 * shared to the activity, applies saved preferences and builds the list with refreshFileList. The
 * static dirPath, currentFileName, newListName and sharedText hold state across these steps;
 * sharedText is set in onCreate and used up by openFile. Results from the file chooser and the
 * settings screen come back through onActivityResult, which ends by rebuilding the list.
 */
package todolist.hgTdlList;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class FileLists extends ListActivity {
    /**
     * name of directory holding data files
     */
    static String dirPath = Environment.getExternalStorageDirectory().getPath() + "/";
    /**
     * Name of the file last opened or chosen for delete or rename; applyPreferences reloads it
     * from the "lastFile" preference, and openFile sends it to the editor as the "list" extra.
     */
    static String currentFileName = "";
    /**
     * Name given to the editor by openNewEditor in "new" mode, so it must hold the intended list
     * name before that call.
     */
    static String newListName = "";
    /**
     * Plain text received through a share intent, where empty means nothing was shared; it stays
     * set until openFile attaches it to the editor intent, and while it is non-empty
     * applyPreferences does not reopen the last list.
     */
    private static String sharedText = "";
    private static String[] storagePermissions = { Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * list of .tdl and .xml files in the data file directory
     */
    ArrayList fileItems = new ArrayList();
    private TextView headerText;
    /**
     * Set to Color.WHITE or Color.BLACK by applyPreferences from the theme choice;
     * showEncodingDialog uses black text only when it is white.
     */
    private int backgroundColor = 0;
    /**
     * check .backup files
     */
    private boolean backupCheckEnabled = false;
    /**
     * Loaded from "readonly_key"; when true, delete and rename are refused and shared text is
     * dropped instead of being sent to the editor.
     */
    boolean readOnly = false;

    /**
     * Get a file path from a Uri. For content Uris the _data column is queried,
     * for file Uris the path is returned.
     *
     * @param context The context.
     * @param uri     The Uri to query.
     */
    @SuppressLint("NewApi")
    private String getPathFromUri(final Context context, final Uri uri) {
        // Content Uris are resolved by reading the MediaStore DATA column of the first row; no row
        // or any error during the query falls through to the null return.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            final String[] selectionArgs = null;

            // Query the uri with selection
            final String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null,
                        selectionArgs, null);
                if (cursor != null) {
                    final int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (cursor.moveToFirst()) {
                        final String path = cursor.getString(index);
                        // Closed here because the early return skips the close further down.
                        cursor.close();
                        return path;
                    }
                }
                cursor.close();
            } catch (Exception e) {
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        // Any other scheme, or a content Uri that gave no path, ends here with null, which
        // onActivityResult reports with a toast.
        return null;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void showPopupMenu(View v) {
        // PopupMenu exists only from API 11, so on older versions this button does nothing and the
        // options menu is the only route to these items.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // determine which version of Android we have
            PopupMenu popup = new PopupMenu(this, v);

            // These ids are the same ones onCreateOptionsMenu adds and onMenuItemSelected switches
            // on.
            popup.getMenu().add(Menu.NONE, 6, Menu.NONE, "File Browser");
            popup.getMenu().add(Menu.NONE, 7, Menu.NONE, "Alarm List");
            popup.getMenu().add(Menu.NONE, 2, Menu.NONE, R.string.settings);
            popup.getMenu().add(Menu.NONE, 4, Menu.NONE, getString(R.string.help));
            popup.getMenu().add(Menu.NONE, 8, Menu.NONE, getString(R.string.about));

            popup.setOnMenuItemClickListener(new FileListsMenuItemListener(this));
            popup.show();
        }
    }

    /**
     * Opens the given file in the list editor.
     */
    private void openFile(String fileName) {
        // Recorded first so currentFileName names the list that is about to load.
        currentFileName = fileName;
        Intent i = new Intent(FileLists.this, hgTdlList.class);
        i.putExtra("list", currentFileName);
        i.putExtra("edit", "edit");

        // Shared text is used once: it travels as a "share" request with the text as the title, or
        // is dropped with a toast in read-only mode, and is cleared either way so a later open
        // does not repeat it.
        if (sharedText.length() > 0) {
            if (!readOnly) {
                i.putExtra("type", "share");
                i.putExtra("title", sharedText);
            } else {
                Toast.makeText(FileLists.this, "File is set to read-only", Toast.LENGTH_LONG).show();
            }
            sharedText = "";
        }

        // The indeterminate progress dialog is handed to FileListsProgressHandler, and
        // ActivityStarterThread gets that handler together with the prepared editor intent.
        ProgressDialog pd = ProgressDialog.show(this, fileName, getString(R.string.loadfile), true);

        FileListsProgressHandler dph = new FileListsProgressHandler(this, pd);
        new ActivityStarterThread(this, dph, i).start();
    }

    final int showEncodingDialog() {

        // set up dialog
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        int tc = 0;
        // Text colour contrasts with the panel: black on white for the light theme, white on dark
        // grey otherwise.
        if (backgroundColor == Color.WHITE) {
            tc = Color.BLACK;
            ll.setBackgroundColor(Color.WHITE);
        } else {
            ll.setBackgroundColor(Color.DKGRAY);
            tc = Color.WHITE;
        }
        TextView tv = new TextView(this);
        tv.setTextColor(tc);
        tv.setText(getString(R.string.enter_name));
        ll.addView(tv);
        final EditText et = new EditText(this);
        ll.addView(et);

        // add radio buttons for encoding selections
        TextView tv2 = new TextView(this);
        tv2.setTextColor(tc);
        tv2.setText(getString(R.string.enter_encoding));
        ll.addView(tv2);
        RadioGroup rg = new RadioGroup(this);
        RadioButton rbWindows = new RadioButton(this);
        rbWindows.setTextColor(tc);
        rbWindows.setText("windows-1252");
        final RadioButton rb16 = new RadioButton(this);
        rb16.setTextColor(tc);
        rb16.setText("utf-16");
        rg.addView(rbWindows);
        rg.addView(rb16);
        // windows-1252 is the preselected encoding, so the listener only sees a change when the
        // user picks utf-16.
        rbWindows.setChecked(true);
        ll.addView(rg);
        // One-element arrays let the separate listener objects write back a choice into storage
        // this method still refers to.
        final boolean[] selectedEncodingType = { false };
        rg.setOnCheckedChangeListener(new RadioCheckListener(this, selectedEncodingType));

        // NameInputListener receives the name field and this array, and CancelResultListener
        // receives the same array.
        final int[] returnValue = { 0 };
        AlertDialog.Builder helpBuilder;
        try {
            helpBuilder = new AlertDialog.Builder(this);
            helpBuilder.setMessage(getString(R.string.overwriting)).setView(ll)
                    .setPositiveButton(android.R.string.ok, new NameInputListener(this, et, returnValue))
                    .setNegativeButton(android.R.string.cancel, new CancelResultListener(this, returnValue)).show();
        } catch (Exception e) {
            // Failures while building or showing the dialog appear as a toast instead of being
            // thrown.
            Toast.makeText(FileLists.this, e.toString(), Toast.LENGTH_LONG).show();
        }

        return returnValue[0];
    }

    /**
     * Opens the editor in "new" mode on newListName, using request code 0, which is also the code
     * the file chooser result is handled under in onActivityResult.
     */
    final void openNewEditor() {
        // open the editor on a new list
        Intent i = new Intent(FileLists.this, hgTdlList.class);
        i.putExtra("list", newListName);
        i.putExtra("edit", "new");

        startActivityForResult(i, 0);
    }

    /**
     * Rebuilds fileItems from the files directly inside dirPath and rebinds the adapter; each
     * entry is a map of name, size and date strings for the file_line layout.
     */
    final void refreshFileList() {
        getListView().invalidate();
        fileItems.clear();
        // fill with list of file names that have the correct extension
        fileItems = new ArrayList();

        File dirFiles = new File(dirPath);
        // listFiles returns null when dirPath is not a readable directory, and the list then ends
        // up empty.
        File[] files = dirFiles.listFiles();
        // sanity check
        if (files != null) {
            // Dates use the device's short date format for the user's locale.
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this);

            for (File file : files) {
                // populate the list

                if (backupCheckEnabled) {
                    // With backup checking on, any name containing .tdl or .xml matches, so
                    // list.tdl.backup is shown too; otherwise the name must end with one of the
                    // two extensions.
                    if (file.getName().contains(".tdl") || file.getName().contains(".xml")) {
                        HashMap m = new HashMap();
                        m.put("name", file.getName());
                        // Sizes use 1000 as the unit with integer division: 999 bytes shows 999b,
                        // 2500 bytes shows 2kb.
                        if (file.length() < 1000) {
                            m.put("size", file.length() + "b");
                        } else {
                            m.put("size", file.length() / 1000 + "kb");
                        }
                        m.put("date", dateFormat.format(new Date(file.lastModified())));
                        fileItems.add(m);
                    }
                } else {
                    if (file.getName().endsWith(".tdl") || file.getName().endsWith(".xml")) {
                        HashMap m = new HashMap();
                        m.put("name", file.getName());
                        if (file.length() < 1000) {
                            m.put("size", file.length() + "b");
                        } else {
                            m.put("size", file.length() / 1000 + "kb");
                        }
                        m.put("date", dateFormat.format(new Date(file.lastModified())));
                        fileItems.add(m);
                    }
                }

            }
        }
        // sort files in list
        FileListsNameComparator comparer = new FileListsNameComparator(this);
        // Sorting happens before the adapter is built, so adapter positions match fileItems
        // indexes, which onListItemClick and the context menu cases look up.
        Collections.sort(fileItems, comparer);
        // Keys and view ids pair in order: name to title, size to size, date to date.
        setListAdapter(new SimpleAdapter(this, fileItems, R.layout.file_line,
                new String[] { "name", "size", "date" }, new int[] { R.id.title, R.id.size, R.id.date }));
    }

    /**
     * Reads the "Preference" store: shows the what's-new dialog once per new versionCode, then
     * loads directory, theme, backup check, read-only flag and last file, and may reopen that
     * file. onCreate calls it before setContentView, which setTheme needs in order to take effect.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyPreferences() {
        int versionNo = 0;

        SharedPreferences sp = getSharedPreferences("Preference", MODE_PRIVATE);
        // 0 when no version has been saved yet, so a fresh install counts as a new version.
        int savedVersion = sp.getInt("versionNo", 0);

        PackageInfo pInfo = null;
        try {
            if (getPackageManager() != null) {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            }
            if (pInfo != null) {
                versionNo = pInfo.versionCode;
            }
        } catch (Exception e) {
            // On failure versionNo stays 0 and cannot exceed a stored version, so the what's-new
            // check below is skipped.
            Toast.makeText(this, "Error reading settings " + e.toString(), Toast.LENGTH_LONG).show();
        }

        // E.g. saved 5 and installed 6: the dialog shows and 6 is stored, so it appears once per
        // upgrade.
        if (versionNo > savedVersion) {
            // first run of this version
            showWhatsNewDialog();
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("versionNo", versionNo);
            editor.commit();
        }

        dirPath = sp.getString("dir_key", "");
        // An empty setting falls back to the external storage root, here without the trailing
        // slash the static initializer adds; delete and rename add their own "/" separator.
        if (dirPath.length() == 0) dirPath = Environment.getExternalStorageDirectory().getPath();
        String theme = sp.getString("theme", "0");
        // Below HONEYCOMB_MR2 the pre-Holo themes are used; theme "0" means light and any other
        // value dark.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (theme.contentEquals("0")) {
                // show default theming
                setTheme(android.R.style.Theme_Light_NoTitleBar);
                backgroundColor = Color.WHITE;
            } else {
                // show "dark" theme
                setTheme(android.R.style.Theme_Black_NoTitleBar);
                backgroundColor = Color.BLACK;
            }
        } else {
            if (theme.contentEquals("0")) {
                // show default theming
                setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
                backgroundColor = Color.WHITE;
            } else {
                // show "dark" theme
                setTheme(android.R.style.Theme_Holo_NoActionBar);
                backgroundColor = Color.BLACK;
            }
        }

        // Decides whether refreshFileList matches the extensions anywhere in a name or only at its
        // end.
        backupCheckEnabled = sp.getBoolean("checkBackup_key", false);

        readOnly = sp.getBoolean("readonly_key", false);

        currentFileName = sp.getString("lastFile", "");

        boolean recentList = sp.getBoolean("recentlist_key", false);

        // The last list is reopened only when nothing was shared, recentlist_key is on and a last
        // file name is stored; shared text instead waits for the user to pick a file, which goes
        // through openFile.
        if (sharedText.length() == 0) {
            if (recentList) {
                // open last opened list on start if we didn't share something
                if (!currentFileName.contentEquals("")) {
                    ProgressDialog pd = ProgressDialog.show(this, currentFileName, getString(R.string.loadfile), true);
                    DismissHandler dph = new DismissHandler(this, pd);
                    new ListEditThread(this, dph).start();
                }
            }
        }
    }

    /**
     * Shows the HTML newStuff text after an upgrade, with an empty FrameLayout as the dialog's
     * view and DismissListener on the OK button.
     */
    private void showWhatsNewDialog() {
        FrameLayout fl = new FrameLayout(this);
        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
        helpBuilder.setView(fl).setTitle(getString(R.string.whatsNew)).setMessage(Html.fromHtml(getString(R.string.newStuff)))
                .setPositiveButton(getString(R.string.ok), new DismissListener(this));
        AlertDialog helpDialog = helpBuilder.create();

        helpDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 0 comes from the file chooser and from openNewEditor, 2 from Preferences; 7 from
        // AlarmLists goes to the default case.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    Uri uriPath = data.getData();
                    String fPath = getPathFromUri(this, uriPath);
                    // URIs from Google apps get a hint toast, but handling still goes on with
                    // whatever path was found.
                    if (uriPath.toString().contains("google.android.apps")) {
                        Toast.makeText(this, "Please try another File chooser.  If your cloud storage solution " +
                                "doesn't work, see instructions.", Toast.LENGTH_LONG).show();
                    }
                    if (fPath != null) {
                        if (fPath.length() > 0) {
                            // Splits at the last slash: /sdcard/Lists/work.tdl gives
                            // /sdcard/Lists, which becomes dirPath and is saved as dir_key so
                            // later starts list that folder.
                            int i = fPath.lastIndexOf("/");
                            if (fPath.contains("/")) {
                                dirPath = fPath.substring(0, i);

                                SharedPreferences.Editor editor = getSharedPreferences("Preference", MODE_PRIVATE).edit();
                                editor.putString("dir_key", dirPath);
                                editor.commit();

                                headerText.setText("Files in " + dirPath);

                                // try to open the file if it's a tdl file
                                if (fPath.length() > 0) {
                                    // The suffix is tested on the raw path, and the full path, not
                                    // just the file name, is passed to openFile.
                                    if (fPath.endsWith("tdl") || fPath.endsWith("xml")) {
                                        openFile(fPath);
                                    } else {
                                        Toast.makeText(this, "This is not a proper TDL File, please try another file.", Toast.LENGTH_LONG)
                                                .show();
                                    }
                                } else {
                                    Toast.makeText(this, "Please try another File chooser.  If your cloud storage solution " +
                                            "doesn't work, see instructions.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(this, "Please try another File chooser.  If your cloud storage solution " +
                                        "doesn't work, see instructions.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, "Please try another File chooser. If your cloud storage solution " +
                                    "doesn't work, see instructions.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "Please try another File chooser.  If your cloud storage solution " +
                                "doesn't work, see instructions.", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 2:
                // preferences are finished
                applyPreferences();
                // Settings may change theme and directory, so background, divider and header are
                // applied again after applyPreferences.
                LinearLayout ll = (LinearLayout) findViewById(R.id.treefile);
                ll.setBackgroundColor(backgroundColor);
                getListView().setBackgroundColor(backgroundColor);
                ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.grey6));
                getListView().setDivider(divider);
                getListView().setDividerHeight(1);
                headerText.setText("Files in " + dirPath);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
        // Runs after every result, cancelled ones included, so the list reflects renames,
        // deletions or a new directory.
        refreshFileList();
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Android M the write permission must be granted at runtime; request code 100 is
        // checked in onRequestPermissionsResult, which closes the activity on refusal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // storage permission is not granted yet
                requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 100);
            }
        }

        // Copies the app's files.db database to hgAppsBackup/files.db on external storage each
        // time the activity is created; a missing or empty database has length 0 and only gives a
        // toast.
        final File db = getDatabasePath("files.db");
        if (db.length() == 0) {
            Toast.makeText(this, "There is no file to back up.", Toast.LENGTH_SHORT).show();
        } else {
            File saveLoc = new File(Environment.getExternalStorageDirectory(), "hgAppsBackup");
            if (!saveLoc.exists()) {
                saveLoc.mkdirs();
            }
            final File backup = new File(saveLoc, "files.db");
            try {
                // createNewFile leaves an existing backup in place, and the FileOutputStream
                // opened next truncates it before the whole channel is transferred.
                backup.createNewFile();
                FileChannel src;
                src = new FileInputStream(db).getChannel();
                FileChannel dst = null;
                try {
                    dst = new FileOutputStream(backup).getChannel();
                    src.transferTo(0, src.size(), dst);
                } finally {
                    if (src != null) {
                        src.close();
                    }
                    if (dst != null) {
                        dst.close();
                    }
                }
            } catch (IOException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // see if text was shared to us
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Reset on every create because the field is static and would otherwise keep text from an
        // earlier share.
        sharedText = "";
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                // A share without EXTRA_TEXT gives null, turned into empty so the length checks in
                // openFile and applyPreferences never see null.
                sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (sharedText == null) sharedText = "";
            }
        }

        // Must come before setContentView so the chosen theme applies to the layout, and the
        // header below shows the dirPath it loads.
        applyPreferences();

        setContentView(R.layout.file_list);

        headerText = (TextView) findViewById(R.id.tvHeader1);
        headerText.setText(dirPath);

        refreshFileList();

        // An empty list after the first scan brings up the file-list help text.
        if (getListView().getCount() == 0) {
            // show the file list help when there are no files
            OleDates.showMessage(this, Html.fromHtml(getString(R.string.fileList)));
        }

        // Passed to AddListClickListener as a mutable one-element holder.
        final int[] items = { 0 };
        ImageView addButton = (ImageView) findViewById(R.id.fab);

        addButton.setOnClickListener(new AddListClickListener(this, items));

        ImageView btnOverflow = (ImageView) findViewById(R.id.btnOverflow);

        btnOverflow.setOnClickListener(new OverflowClickListener(this));

        // Long-pressing a row then opens the delete and rename menu built in onCreateContextMenu.
        registerForContextMenu(getListView());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Ids 1 and 5 are the delete and rename cases of onMenuItemSelected.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.delete);
        menu.add(Menu.NONE, 5, Menu.NONE, R.string.rename);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, 6, Menu.NONE, "File Browser");
        menu.add(Menu.NONE, 7, Menu.NONE, "Alarm List");
        menu.add(Menu.NONE, 4, Menu.NONE, R.string.help);
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.settings);
        menu.add(Menu.NONE, 8, Menu.NONE, R.string.about);

        return true;
    }

    /**
     * position indexes fileItems directly because the adapter was built from that same list in
     * refreshFileList.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        HashMap h = (HashMap<String, String>) fileItems.get(position);
        String name = (String) h.get("name");
        currentFileName = name;
        openFile(name);
    }

    /**
     * Handles context, options and popup ids alike: 1 delete, 2 settings, 4 help, 5 rename, 6 file
     * chooser, 7 alarm list, 8 about; it returns true for every id.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo;
        switch (item.getItemId()) {

            case 1: // delete
                if (!readOnly) {
                    int selectedItemIndex = 0;
                    // Items without context menu info leave the index at 0.
                    menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                    if (null != menuInfo) {
                        selectedItemIndex = menuInfo.position;
                    }
                    HashMap h = (HashMap<String, String>) fileItems.get(selectedItemIndex);
                    currentFileName = (String) h.get("name");

                    // Files are addressed as dirPath plus the stored name, since fileItems holds
                    // names only.
                    File file = new File(dirPath + "/" + currentFileName);

                    getListView().invalidate();

                    if (file.exists()) {
                        // The list is rebuilt only when the delete succeeds.
                        if (file.delete()) {
                            fileItems.clear();
                            refreshFileList();
                        }
                    }
                    // Keeps the view near the removed row: index 5 becomes 4 and the selection
                    // goes to 3; rows 0 to 3 leave the position unchanged.
                    if (selectedItemIndex > 3) {
                        getListView().setSelection(--selectedItemIndex - 1);
                    }
                } else {
                    Toast.makeText(this, "App is in read-only mode, and cannot delete any files.", Toast.LENGTH_LONG)
                            .show();
                }
                break;

            case 2: // settings
                Intent prefs = new Intent(getBaseContext(), Preferences.class);
                startActivityForResult(prefs, 2);
                break;
            case 4:
                // help/tip
                OleDates.showMessage(this, Html.fromHtml(getString(R.string.helpfile)));
                break;

            case 5: // rename
                if (!readOnly) {
                    int selectedItemIndex = 0;
                    menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                    if (null != menuInfo) {
                        selectedItemIndex = menuInfo.position;
                    }
                    HashMap h = (HashMap<String, String>) fileItems.get(selectedItemIndex);
                    currentFileName = (String) h.get("name");

                    File file = new File(dirPath + "/" + currentFileName);

                    getListView().invalidate();

                    if (file.exists()) {
                        String path = "";
                        path = currentFileName;
                        // Same file as above, built with the two-argument constructor and handed
                        // to RenameListener along with the name field.
                        final File vFileEdit = new File(dirPath, path);
                        // open rename dialog box
                        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
                        helpBuilder.setTitle(getString(R.string.newName));
                        helpBuilder.setMessage(getString(R.string.oldName) + "\n" + currentFileName + "\n" + getString(R.string.fileExtension));
                        final EditText editName = new EditText(this);
                        helpBuilder.setView(editName);

                        helpBuilder.setPositiveButton(getString(R.string.ok), new RenameListener(this, editName, vFileEdit));
                        helpBuilder.setNegativeButton(getString(R.string.cancel), new FileListsCancelListener(this));
                        helpBuilder.show();
                        // Moves the selection one row up, e.g. from row 2 to row 1; row 0 stays.
                        if (selectedItemIndex > 0) {
                            getListView().setSelection(--selectedItemIndex);
                        }
                    }
                } else {
                    Toast.makeText(this, "App is in read-only mode, and cannot rename any files.", Toast.LENGTH_LONG)
                            .show();
                }
                break;

            case 6: // open file
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    startActivityForResult(Intent.createChooser(intent, "Select a tdl file. See instructions if your cloud storage doesn't work."), 0);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(this, "This requires an installed file manager", Toast.LENGTH_SHORT).show();
                }
                break;
            case 7: // alarm list
                Intent alists = new Intent(getBaseContext(), AlarmLists.class);
                // Request code 7 has no case of its own in onActivityResult, but the list is still
                // refreshed on return.
                startActivityForResult(alists, 7);
                break;
            case 8:
                // about
                OleDates.showMessage(this, Html.fromHtml(getString(R.string.about_text)));
                break;

        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            // Only the first result is checked, matching the single permission requested in
            // onCreate; a refusal ends the activity after the toast.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "The app needs this permission to store and retrieve the files on your sd card or " +
                        "emulated sd card.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
