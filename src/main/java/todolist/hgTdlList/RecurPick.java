/*
 * Edits the recurrence of one task on a form where a regularity spinner switches between once,
 * daily, weekly, monthly and yearly panels. onCreate loads the recurrence for the passed id from
 * ItemStore into the static ItemEdit.recurrence and fills the spinners. fillFromItem then decodes
 * the stored type, first and second strings into the matching radio button, fields and spinner
 * positions. saveItem does the reverse mapping into that same shared object, or sets it to null
 * for Once. Saving happens on confirm and on every pause, unless the "edit" extra marked the item
 * read-only.
 */
package todolist.hgTdlList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

public class RecurPick extends Activity {
	/**
	 * The index order, Sunday to Saturday, is shared with the weekday spinners and the weekly bit
	 * mask. The dialog and the mask code find days by substring match against these names, so the
	 * button text must use them exactly.
	 */
	private final static String[] weekDays = { "Sunday", "Monday", "Tuesday",
			"Wednesday", "Thursday", "Friday", "Saturday" };
	private Spinner regularitySpinner;
	private Spinner fromSpinner;
	private Spinner reuseSpinner;

	private LinearLayout dailyLayout;
	private LinearLayout weeklyLayout;
	private LinearLayout monthlyLayout;
	private LinearLayout yearlyLayout;

	private Spinner monthlyOrdinalSpinner;
	private Spinner monthlyDaySpinner;
	private Spinner yearlyDateMonthSpinner;
	private Spinner yearlyOrdinalSpinner;
	private Spinner yearlyDaySpinner;
	private Spinner yearlyOrdMonthSpinner;

	private LinearLayout endLayout;

	private LinearLayout complLayout;

	private LinearLayout calcLayout;

	/**
	 * Optional count of occurrences. It is read only when numberCheck is ticked, and "-1" is saved
	 * otherwise.
	 */
	EditText numberEdit;

	CheckBox numberCheck;

	Button daysButton;

	int count;

	private EditText dailyNumEdit;

	private EditText weeklyNumEdit1;

	private EditText weeklyNumEdit2;

	private EditText monthlyNumEdit;

	private EditText monthlyEveryEdit;

	private EditText monthlyWeekdayEveryEdit;

	private EditText dateMonthlyEdit;

	private EditText noYearlyEdit;

	private EditText dateYearlyEdit;

	private RadioButton dailyEveryRadio;

	private RadioButton dailyWeekdaysRadio;

	private RadioButton weeklyRadio1;

	private RadioButton weeklyRadio2;

	private RadioButton monthlyRadio1;

	private RadioButton monthlyRadio2;

	private RadioButton monthlyRadio3;

	private RadioButton yearlyRadio1;

	private RadioButton yearlyRadio2;

	private RadioButton yearlyRadio3;

	/**
	 * False only when the caller passed "edit" as false. Then neither confirm nor onPause writes
	 * the form back.
	 */
	private Boolean editable = true;

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen by any route pauses it, so the edits are always saved here. The
		// discard button finishes before any setResult, so the caller gets RESULT_CANCELED and
		// restores its earlier recurrence.
		if (editable) saveItem();
		else Toast.makeText(this,"File is read-only, no changes are saved." , Toast.LENGTH_LONG).show();
		// Finishing on pause means the form does not survive being covered by another screen; it
		// must be launched again to edit further.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recurrence);

		regularitySpinner = (Spinner) findViewById(R.id.recRegularity);
		numberEdit = (EditText) findViewById(R.id.recNum);
		fromSpinner = (Spinner) findViewById(R.id.recFromSpin);
		reuseSpinner = (Spinner) findViewById(R.id.recReuse);
		daysButton = (Button) findViewById(R.id.btnDaysWeekly);

		dailyLayout = (LinearLayout) findViewById(R.id.llDaily);
		weeklyLayout = (LinearLayout) findViewById(R.id.llWeekly);
		monthlyLayout = (LinearLayout) findViewById(R.id.llMonthly);
		yearlyLayout = (LinearLayout) findViewById(R.id.llYearly);

		monthlyDaySpinner = (Spinner) findViewById(R.id.spDayMonthly3);
		yearlyDaySpinner = (Spinner) findViewById(R.id.spDayYearly3);
		yearlyDateMonthSpinner = (Spinner) findViewById(R.id.spMonthYearly2);
		yearlyOrdMonthSpinner = (Spinner) findViewById(R.id.spMonthYearly3);
		monthlyOrdinalSpinner = (Spinner) findViewById(R.id.spOrdMonthly3);
		yearlyOrdinalSpinner = (Spinner) findViewById(R.id.spOrdYearly3);

		calcLayout = (LinearLayout) findViewById(R.id.llCalc);
		complLayout = (LinearLayout) findViewById(R.id.llCompl);
		endLayout = (LinearLayout) findViewById(R.id.llEnd);

		dailyNumEdit = (EditText) findViewById(R.id.etNoDaily1);
		weeklyNumEdit1 = (EditText) findViewById(R.id.etNoWeekly1);
		weeklyNumEdit2 = (EditText) findViewById(R.id.etNoWeekly2);
		monthlyNumEdit = (EditText) findViewById(R.id.etNoMonthly1);
		monthlyEveryEdit = (EditText) findViewById(R.id.etNoMonthly2);
		monthlyWeekdayEveryEdit = (EditText) findViewById(R.id.etNoMonthly3);
		dateMonthlyEdit = (EditText) findViewById(R.id.etDateMonthly2);
		noYearlyEdit = (EditText) findViewById(R.id.etNoYearly1);
		dateYearlyEdit = (EditText) findViewById(R.id.etDateYearly2);

		dailyEveryRadio = (RadioButton) findViewById(R.id.rb1Daily);
		dailyWeekdaysRadio = (RadioButton) findViewById(R.id.rb2Daily);

		weeklyRadio1 = (RadioButton) findViewById(R.id.rb1Weekly);
		weeklyRadio2 = (RadioButton) findViewById(R.id.rb2Weekly);

		monthlyRadio1 = (RadioButton) findViewById(R.id.rb1Montly);
		monthlyRadio2 = (RadioButton) findViewById(R.id.rb2Monthly);
		monthlyRadio3 = (RadioButton) findViewById(R.id.rb3Monthly);

		yearlyRadio1 = (RadioButton) findViewById(R.id.rb1Yearly);
		yearlyRadio2 = (RadioButton) findViewById(R.id.rb2Yearly);
		yearlyRadio3 = (RadioButton) findViewById(R.id.rb3Yearly);

		Button confirm = (Button) findViewById(R.id.confirm);

		numberCheck = (CheckBox) findViewById(R.id.chkRecNum);
		// Count entry starts disabled. Only fillFromItem or ticking numberCheck enables it.
		numberEdit.setEnabled(false);

		// Any exception from reading extras or loading the recurrence shows a toast. The form
		// still opens, with defaults or with whatever ItemEdit.recurrence already held if the
		// assignment never ran.
		try {
			Bundle extras = getIntent().getExtras();
			String id = null;
			if (extras != null) {
				id = extras.getString("id");
				// A missing "edit" extra defaults to true, so only an explicit false makes the
				// form read-only.
				editable = extras.getBoolean("edit", true);
				
			}
			// A null id is passed through when there are no extras. Whatever ItemStore returns
			// becomes the shared recurrence that fillFromItem reads.
			ItemEdit.recurrence = ItemStore.getRecurrence(id);
			// In read-only mode only the confirm label changes. The fields stay editable; changes
			// are just not written back.
			if (!editable){
				confirm.setText("FILE IS READ-ONLY");
			}

		} catch (Exception e) {
			Toast.makeText(this, "Error getting extras", Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}

		// Adapters must be set before fillFromItem, because it selects positions in these
		// spinners. The defaults set here (Due date for from, position 0 elsewhere) stand when no
		// recurrence exists.
		populateRegularity();
		populateFromSpinner();
		populateMonths();
		populateReuse();
		populateOrdinals();
		populateWeekdays();

		// With no stored recurrence the form keeps its defaults, showing Once.
		if (ItemEdit.recurrence != null) {
			fillFromItem();
		}

		regularitySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
							long arg3) {
						// Positions follow populateRegularity's order. 0 (Once) hides every panel,
						// including end, completion and calc. 1 to 4 each show one pattern panel
						// plus those three sections.
						switch (pos) {
						case 0:
							hideAllLayouts();
							break;
						case 1:
							showDailyLayout();
							break;
						case 2:
							showWeeklyLayout();
							break;
						case 3:
							showMonthlyLayout();
							break;
						case 4:
							showYearlyLayout();
							break;
						default:
							break;
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				});

		daysButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showWeekdayDialog();
			}
		});		

		numberCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						// The checkbox only gates input. saveItem checks it again and writes "-1"
						// when it is unticked, so text left in a disabled field is ignored.
						numberEdit.setEnabled(arg1);

					}
				});

		confirm.setOnClickListener(new OnClickListener() { //save recurrence

					public void onClick(View arg0) {
						if (editable) saveItem();
						else Toast.makeText(RecurPick.this, "File is read-only, no changes are saved.", 3000).show();
						setResult(Activity.RESULT_OK);
						finish();
					}
				});

		Button discard = (Button) findViewById(R.id.discard);
		discard.setOnClickListener(new OnClickListener() { //discard/cancel recurrence

					public void onClick(View arg0) {
						// finish still leads to onPause, which runs saveItem when editable. Only
						// the result code differs from confirm.
						finish();

					}
				});

	}

	/**
	 * Positions 0 to 4 are the values that the selection listener, fillFromItem and saveItem
	 * switch on, so the order of these labels must not change.
	 */
	private void populateRegularity() {
		String[] regularities = new String[] { "Once", "Daily", "Weekly",
				"Monthly", "Yearly" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, regularities);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		regularitySpinner.setAdapter(adapter);
		regularitySpinner.setSelection(0);
	}

	/**
	 * The selected position 0..2 is stored as the from value, so this order is persisted. Due date
	 * (1) is the default for a new recurrence.
	 */
	private void populateFromSpinner() {
		String[] period = new String[] { "Completion date", "Due date",
				"Start date" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, period);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fromSpinner.setAdapter(adapter);
		fromSpinner.setSelection(1);
	}

	/**
	 * One adapter backs both yearly month spinners. Position 0 is January, and it is saved as
	 * month number position + 1.
	 */
	private void populateMonths() {
		String[] mon = new String[] { "January", "February", "March", "April",
				"May", "June", "July", "August", "September", "October",
				"November", "December" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mon);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearlyDateMonthSpinner.setAdapter(adapter);
		yearlyDateMonthSpinner.setSelection(0);
		yearlyOrdMonthSpinner.setAdapter(adapter);
		yearlyOrdMonthSpinner.setSelection(0);
	}

	/**
	 * Same order as weekDays. It is saved as position + 1 in the packed weekday value, so Sunday
	 * becomes 1.
	 */
	private void populateWeekdays() {
		String[] week = new String[] { "Sunday", "Monday", "Tuesday",
				"Wednesday", "Thursday", "Friday", "Saturday" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, week);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearlyDaySpinner.setAdapter(adapter);
		yearlyDaySpinner.setSelection(0);
		monthlyDaySpinner.setAdapter(adapter);
		monthlyDaySpinner.setSelection(0);
	}

	/**
	 * The selected position 0..2 is stored as the reuse value, so this order is persisted.
	 */
	private void populateReuse() {
		String[] reuse = new String[] { "Reuse the existing task",
				"Create a new task", "Ask me what to do" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, reuse);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		reuseSpinner.setAdapter(adapter);
		reuseSpinner.setSelection(0);
	}

	/**
	 * Positions 0..4 become ordinals 1..5 when packed, so "last" is stored as 5.
	 */
	private void populateOrdinals() {
		String[] ord = new String[] { "first", "second", "third", 
				"fourth", "last" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ord);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		monthlyOrdinalSpinner.setAdapter(adapter);
		monthlyOrdinalSpinner.setSelection(0);
		yearlyOrdinalSpinner.setAdapter(adapter);
		yearlyOrdinalSpinner.setSelection(0);
	}

	/**
	 * Preticks days by finding each weekday name in the button text, so the button also holds the
	 * weekly selection that saveItem parses. Cancel leaves the text unchanged.
	 */
	final void showWeekdayDialog() {
		final boolean[] daysChecked = new boolean[7];
		String weekdays=""; 
		if (daysButton.getText()!=null) {
			weekdays = daysButton.getText().toString();
		}
		for (int i = 0; i < 7; i++) {
			if (weekdays.contains(weekDays[i])) {
				daysChecked[i] = true;
			}
		}

		ContextThemeWrapper ctw = new ContextThemeWrapper( this, android.R.style.Theme_Black );

		AlertDialog.Builder dialog = new AlertDialog.Builder(ctw);
		dialog.setInverseBackgroundForced (true);
		dialog.setTitle("Weekdays");

		// The click listener is empty. The dialog writes each toggle into daysChecked, which the
		// Ok handler then reads.
		dialog.setMultiChoiceItems(weekDays, daysChecked,
				new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int item, boolean state) {

					}
				});
		dialog.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						String label = "";
						// Example: ticking Monday and Friday builds ", Monday, Friday", and
						// substring(2) drops the leading separator to give "Monday, Friday". With
						// nothing ticked, the button falls back to the days string resource.
						for (int i = 0; i < 7; i++) {
							if (daysChecked[i] == true) {
								label = label + ", " + weekDays[i];
							}
						}
						if (label.length()>0){
							label = label.substring(2);
							daysButton.setText(label);
						} else daysButton.setText(R.string.days);

					}
				});
		dialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
					}
				});
		AlertDialog alert = dialog.create();
		alert.show();
	}

	/**
	 * Precondition: ItemEdit.recurrence is non-null and its type, from and reuse are integer
	 * strings, since parseInt throws otherwise. From and reuse are applied before the type switch.
	 */
	private void fillFromItem() {

		int type = Integer.parseInt(ItemEdit.recurrence.getType());
		int from = Integer.parseInt(ItemEdit.recurrence.getFrom());
		fromSpinner.setSelection(from);
		int reuse = Integer.parseInt(ItemEdit.recurrence.getReuse());
		reuseSpinner.setSelection(reuse);
		String count = ItemEdit.recurrence.getCount();
		// "-1" marks no count limit, matching what saveItem writes when the box is unticked.
		if (!count.contentEquals("-1")) {
			numberEdit.setText(count);
			numberEdit.setEnabled(true);
			numberCheck.setEnabled(true);
			numberCheck.setChecked(true);//show that it's set
		}
		String fst = ItemEdit.recurrence.getFirst();
		String snd = ItemEdit.recurrence.getSecond();

		// Types map to a regularity position and radio: 1 and 5 are daily, 2 and 12 weekly, 3, 8
		// and 13 monthly, and 4, 10 and 14 yearly. Any other value leaves the form at Once.
		switch (type) {
		case 0: //NONE
			// Type 0 drops the shared recurrence at once and shows Once.
			ItemEdit.recurrence = null;
			regularitySpinner.setSelection(0);
			break;
		case 1: //DAILY, EVERY N DAYS
			dailyNumEdit.setText(fst);
			regularitySpinner.setSelection(1);
			dailyEveryRadio.setChecked(true);
			break;
		case 2: //WEEKLY ON SELECTED DAYS
			weeklyNumEdit2.setText(fst);
			regularitySpinner.setSelection(2);
			weeklyRadio2.setChecked(true);
			try {
				// bit mask of days, Sunday is the lowest bit
				String bin = Integer.toBinaryString(Integer.parseInt(snd));
				// Left-pads with zeros to seven digits, so index 6 holds Sunday's bit and index 0
				// Saturday's.
				if (bin.length() < 7){
					String tmp = "0000000";
					tmp = tmp.substring(0, 7-bin.length());
					bin = tmp + bin;
				}
				String day = "";
				if (bin.charAt(6) == '1') day = day + ", " + weekDays[0];
				if (bin.charAt(5) == '1') day = day + ", " + weekDays[1];
				if (bin.charAt(4) == '1') day = day + ", " + weekDays[2];
				if (bin.charAt(3) == '1') day = day + ", " + weekDays[3];
				if (bin.charAt(2) == '1') day = day + ", " + weekDays[4];
				if (bin.charAt(1) == '1') day = day + ", " + weekDays[5];
				if (bin.charAt(0) == '1') day = day + ", " + weekDays[6];

				if (day.length() > 0){
					day = day.substring(2);
					daysButton.setText(day);
				} else daysButton.setText(R.string.days);
			} catch (Exception e) {
				Toast.makeText(this, "Category could not be read " + e.toString(),
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			break;
		case 3: //MONTHLY DAY
			monthlyEveryEdit.setText(fst);
			dateMonthlyEdit.setText(snd);
			regularitySpinner.setSelection(3);
			monthlyRadio2.setChecked(true);
			break;
		case 4: //YEARLY DAY
			dateYearlyEdit.setText(snd);
			// Months are stored 1..12, so one is subtracted for the spinner position.
			yearlyDateMonthSpinner.setSelection((Integer.parseInt(fst)-1));
			regularitySpinner.setSelection(4);
			yearlyRadio2.setChecked(true);
			break;
		case 5: //WORKDAY
			regularitySpinner.setSelection(1);
			dailyWeekdaysRadio.setChecked(true);
			break;
		case 8: //MONTHLY WEEKDAY
			monthlyWeekdayEveryEdit.setText(snd);
			regularitySpinner.setSelection(3);
			monthlyRadio3.setChecked(true);
			// packed as (weekday + 1) * 65536 + ordinal + 1
			int temp = (Integer.parseInt(fst)-1);
			int ordinal = temp%65536;
			int day = temp/65536;
			monthlyOrdinalSpinner.setSelection(ordinal);
			monthlyDaySpinner.setSelection(day-1);
			break;
		case 10: //YEARLY WEEKDAY
			yearlyOrdMonthSpinner.setSelection((Integer.parseInt(snd)-1));
			regularitySpinner.setSelection(4);
			yearlyRadio3.setChecked(true);
			// Same packing as the monthly weekday case. Here second holds the month, 1..12,
			// instead of an interval.
			int temp2 = (Integer.parseInt(fst)-1);
			int ordinal2 = temp2%65536;
			int day2 = temp2/65536;
			yearlyOrdinalSpinner.setSelection(ordinal2);
			yearlyDaySpinner.setSelection(day2-1);
			break;
		case 12: //WEEKLY
			weeklyNumEdit1.setText(fst);
			regularitySpinner.setSelection(2);
			weeklyRadio1.setChecked(true);
			break;
		case 13: //MONTHLY
			monthlyNumEdit.setText(fst);
			regularitySpinner.setSelection(3);
			monthlyRadio1.setChecked(true);
			break;
		case 14: //YEARLY
			noYearlyEdit.setText(fst);
			regularitySpinner.setSelection(4);
			yearlyRadio1.setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Used for Once, so the end, completion and calc sections appear only alongside a pattern
	 * panel.
	 */
	final void hideAllLayouts() {
		dailyLayout.setVisibility(View.GONE);
		weeklyLayout.setVisibility(View.GONE);
		monthlyLayout.setVisibility(View.GONE);
		yearlyLayout.setVisibility(View.GONE);
		endLayout.setVisibility(View.GONE);
		complLayout.setVisibility(View.GONE);
		calcLayout.setVisibility(View.GONE);
	}

	/**
	 * Each show method makes exactly one pattern panel visible, together with the end, completion
	 * and calc sections, so switching regularity never leaves two pattern panels showing.
	 */
	final void showDailyLayout() {
		dailyLayout.setVisibility(View.VISIBLE);
		weeklyLayout.setVisibility(View.GONE);
		monthlyLayout.setVisibility(View.GONE);
		yearlyLayout.setVisibility(View.GONE);
		endLayout.setVisibility(View.VISIBLE);
		complLayout.setVisibility(View.VISIBLE);
		calcLayout.setVisibility(View.VISIBLE);
	}

	final void showWeeklyLayout() {
		dailyLayout.setVisibility(View.GONE);
		weeklyLayout.setVisibility(View.VISIBLE);
		monthlyLayout.setVisibility(View.GONE);
		yearlyLayout.setVisibility(View.GONE);
		endLayout.setVisibility(View.VISIBLE);
		complLayout.setVisibility(View.VISIBLE);
		calcLayout.setVisibility(View.VISIBLE);
	}

	final void showMonthlyLayout() {
		dailyLayout.setVisibility(View.GONE);
		weeklyLayout.setVisibility(View.GONE);
		monthlyLayout.setVisibility(View.VISIBLE);
		yearlyLayout.setVisibility(View.GONE);
		endLayout.setVisibility(View.VISIBLE);
		complLayout.setVisibility(View.VISIBLE);
		calcLayout.setVisibility(View.VISIBLE);
	}

	final void showYearlyLayout() {
		dailyLayout.setVisibility(View.GONE);
		weeklyLayout.setVisibility(View.GONE);
		monthlyLayout.setVisibility(View.GONE);
		yearlyLayout.setVisibility(View.VISIBLE);
		endLayout.setVisibility(View.VISIBLE);
		complLayout.setVisibility(View.VISIBLE);
		calcLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Writes into the shared ItemEdit.recurrence, creating one with six empty fields when it is
	 * absent. Reuse, from and count are set first for every regularity, then the type switch fills
	 * type, first and second. Text fields are copied as typed, with no numeric check.
	 */
	private void saveItem() {

		if (ItemEdit.recurrence == null) {
			ItemEdit.recurrence = new Recurrence("","","","","","");
		}

		ItemEdit.recurrence.setReuse(Integer
				.toString(reuseSpinner.getSelectedItemPosition()));

		ItemEdit.recurrence.setFrom(Integer
				.toString(fromSpinner.getSelectedItemPosition()));

		if (numberCheck.isChecked()){
			// An empty field counts as no limit. Both paths store "-1", the value fillFromItem
			// treats as unset.
			if (numberEdit.getText().length() > 0) ItemEdit.recurrence.setCount(String.valueOf(numberEdit
					.getText()));
			else ItemEdit.recurrence.setCount("-1");
		} else ItemEdit.recurrence.setCount("-1");		

		int temp1 = 0;
		int temp2 = 0;

		switch (regularitySpinner.getSelectedItemPosition()) {
		case 0: //NONE
			// Once discards the object, including the fields just set, so ItemEdit.recurrence ends
			// up null.
			ItemEdit.recurrence = null;
			break;
		case 1: // DAILY
			// Daily keeps second at "0". The workday variant (type 5) also stores first as "0",
			// since it has no interval.
			ItemEdit.recurrence.setSecond("0");
			if (dailyEveryRadio.isChecked()) {
				ItemEdit.recurrence.setType(Integer.toString(1));
				ItemEdit.recurrence.setFirst(dailyNumEdit.getText().toString());
			} else { //workday
				ItemEdit.recurrence.setType(Integer.toString(5));
				ItemEdit.recurrence.setFirst("0");
			}
			break;
		case 2: // WEEKLY
			// weeklyRadio1 means every N weeks (type 12). Otherwise type 2 stores the interval
			// plus a day mask built from the button text.
			if (weeklyRadio1.isChecked()) {
				ItemEdit.recurrence.setType(Integer.toString(12));
				ItemEdit.recurrence.setFirst(weeklyNumEdit1.getText().toString());
				ItemEdit.recurrence.setSecond("0");
			} else {
				ItemEdit.recurrence.setType(Integer.toString(2));
				ItemEdit.recurrence.setFirst(weeklyNumEdit2.getText().toString());
				String days = "";
				if (daysButton.getText() != null) {
					days = daysButton.getText().toString();
				}
				// bit mask of days, Saturday first so that Sunday is the lowest bit
				String bits = "";
				if (days.contains(weekDays[6])) bits = bits + "1";
				else bits = bits + "0";
				if (days.contains(weekDays[5])) bits = bits + "1";
				else bits = bits + "0";
				if (days.contains(weekDays[4])) bits = bits + "1";
				else bits = bits + "0";
				if (days.contains(weekDays[3])) bits = bits + "1";
				else bits = bits + "0";
				if (days.contains(weekDays[2])) bits = bits + "1";
				else bits = bits + "0";
				if (days.contains(weekDays[1])) bits = bits + "1";
				else bits = bits + "0";
				if (days.contains(weekDays[0])) bits = bits + "1";
				else bits = bits + "0";

				// Example: "Monday, Friday" yields "0100010", which parses in base 2 as 34. With
				// no day named, the mask is 0.
				ItemEdit.recurrence.setSecond(Integer.toString(Integer.parseInt(bits,2)));  
			}

			break;
		case 3: // MONTHLY
			if (monthlyRadio1.isChecked()) {
				ItemEdit.recurrence.setType(Integer.toString(13));
				ItemEdit.recurrence.setFirst(monthlyNumEdit.getText().toString());
				ItemEdit.recurrence.setSecond("0");
			} else {
				if (monthlyRadio2.isChecked()) {
					ItemEdit.recurrence.setType(Integer.toString(3));
					ItemEdit.recurrence.setFirst(monthlyEveryEdit.getText().toString());
					ItemEdit.recurrence.setSecond(dateMonthlyEdit.getText().toString());
				} else {
					ItemEdit.recurrence.setType(Integer.toString(8));
					// Example: third Friday gives ordinal 3 and day 6, stored as 3 + 6*65536 =
					// 393219.
					temp1 = 1 + monthlyOrdinalSpinner.getSelectedItemPosition();
					temp2 = 1 + monthlyDaySpinner.getSelectedItemPosition();
					int tmp = temp1 + temp2*65536; 
					ItemEdit.recurrence.setFirst(Integer.toString(tmp));
					ItemEdit.recurrence.setSecond(monthlyWeekdayEveryEdit.getText().toString());
				}
			}
			break;
		case 4: //YEARLY
			if (yearlyRadio1.isChecked()) {
				ItemEdit.recurrence.setType(Integer.toString(14));
				ItemEdit.recurrence.setFirst(noYearlyEdit.getText().toString());
				ItemEdit.recurrence.setSecond("0");
			} else {
				if (yearlyRadio2.isChecked()) {
					ItemEdit.recurrence.setType(Integer.toString(4));
					// Month position 0..11 is stored as 1..12, which fillFromItem turns back by
					// subtracting one.
					ItemEdit.recurrence.setFirst(String.valueOf(yearlyDateMonthSpinner
							.getSelectedItemPosition()+1));
					ItemEdit.recurrence.setSecond(dateYearlyEdit.getText().toString());					
				} else {
					// Yearly weekday packs first like type 8, but keeps the month in second
					// instead of an interval.
					ItemEdit.recurrence.setType(Integer.toString(10));
					temp1 = 1 + yearlyOrdinalSpinner.getSelectedItemPosition();
					temp2 = 1 + yearlyDaySpinner.getSelectedItemPosition();
					int tmp = temp1 + temp2*65536; 
					ItemEdit.recurrence.setFirst(Integer.toString(tmp));
					ItemEdit.recurrence.setSecond(String.valueOf(yearlyOrdMonthSpinner
							.getSelectedItemPosition()+1));
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller sees
		// RESULT_OK; onPause then saves.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
		finish();
	}

}
