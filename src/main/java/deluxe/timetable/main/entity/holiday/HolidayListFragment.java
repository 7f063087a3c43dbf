/*
 * Shows the holidays from HolidayManager.getUpcomming as two-line rows, with the name on top and
 * the start date, end date and day count below. Creating and editing a holiday both open
 * HolidayEdit; the list is refreshed in onResume, so the changes appear once this fragment shows
 * again. A tap either returns the holiday id to the caller when the list is selectable, or toasts
 * how many days remain until the holiday starts or ends.
 */
package deluxe.timetable.main.entity.holiday;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenreno.timetable.R;

import deluxe.core.dbmanager.HolidayManager;
import deluxe.timetable.database.Holiday;
import deluxe.timetable.main.entity.BaseListFragment;
import deluxe.timetable.main.tool.Tools;

import java.text.DateFormat;
import java.text.Format;
import java.util.Calendar;
import java.util.List;

/**
 * Shows the list of all {@linkplain Holiday}s. To add new Holidays there is an
 * activity called {@linkplain HolidayEdit}.<br>
 */

public class HolidayListFragment extends BaseListFragment {

	/**
	 * Request code passed when HolidayEdit is started for a new holiday.
	 */
	private static final int HOLYDAY_CREATE = 1;
	private HolidayManager hm;
    public final static String KEY_LOCATION_ID = "location_id";
    public final static String KEY_HOLIDAY_ID = "holiday_id";
	 

    @Override
    protected ListAdapter createListAdapter() {

	super.getSherlockActivity().getSupportActionBar().setTitle(R.string.holidays_title);
	// Assigned here and used later by deleteEntity and onItemClicked.
	hm = new HolidayManager(getActivity());

	// The adapter's getView and getItemId both index into this same list, so positions and ids
	// stay in step.
	final List<Holiday> holidays = hm.getUpcomming();

	ArrayAdapter<Holiday> adapter = new ArrayAdapter<Holiday>(getSherlockActivity(),
		android.R.layout.simple_list_item_2, holidays) {
	    private final Format format = DateFormat.getDateInstance(DateFormat.MEDIUM);

	    @Override
	    public View getView(final int position, final View convertView, final ViewGroup parent) {
		final View row;
		// A recycled row is reused as it is; only a missing one is inflated.
		if (convertView == null) {
		    // Create a new view
		    row = LayoutInflater.from(getSherlockActivity()).inflate(
			    android.R.layout.simple_list_item_2, null);
		} else {
		    row = convertView;
		}

		final Holiday holyday = holidays.get(position);
		final TextView tv = (TextView) row.findViewById(android.R.id.text1);

		tv.setText(holyday.getName());
		tv.setTypeface(Typeface.SERIF);
		tv.setTextColor(Color.parseColor("#7eab40"));

		// The dates are wrapped in HTML bold tags and turned into styled text by Html.fromHtml
		// below.
		final StringBuilder holydayDate = new StringBuilder("<b>"
			+ format.format(holyday.getFrom().getTime()) + "</b>");
		// A holiday with length 0 shows only its start date. Otherwise the end date is added and
		// the count shown is getLength() + 1, so a length of 2 prints as 3 days.
		if (holyday.getLength() > 0) {
		    holydayDate.append(" - <b>" + format.format(holyday.getTo().getTime())
			    + "</b>");
		    holydayDate.append(" <i>(" + (holyday.getLength() + 1) + " "
			    + getString(R.string.days) + ")</i>");

		}

		final TextView tvDate = (TextView) row.findViewById(android.R.id.text2);
		tvDate.setText(Html.fromHtml(holydayDate.toString()));

		return row;
	    }

	    @Override
	    public long getItemId(final int i) {
		return holidays.get(i).getId();
	    }
	};
	return adapter;
    }

	/**
	 * Create a new {@linkplain Holiday} with a content in this fragment
	 */
    @Override
    protected void createNewEntity() {

	final Intent createHolyday = new Intent(getActivity(), HolidayEdit.class);
	// The list is not updated from a result here; onResume refreshes it when this fragment
	// returns.
	startActivityForResult(createHolyday, HOLYDAY_CREATE);
    }

	@Override
	protected void deleteEntity(final long id) {
		hm.delete(id);
		refreshList();
	}

	/**
	 * During a long click open an editor for the chosen Holiday with the id
	 * <i>id</i>
	 */
	@Override
	protected void editEntity(final long id) {
		final Intent editHolidayIntent = new Intent(getActivity(), HolidayEdit.class);
		// HolidayEdit reads this id with getLong("HOLIDAY"), so the key must stay the same on both
		// sides.
		editHolidayIntent.putExtra("HOLIDAY", id);
		startActivity(editHolidayIntent);
	}

	/**
	 * Do the following when the user clicks on an item:
	 * <ul>
	 * <li>If we are picking an existing Holiday: go back and return the chosen
	 * holiday</li>
	 * <li>Else ignore the press and show some information</li>
	 * </ul>
	 */
	@Override
	protected void onItemClicked(final long id) {

		if (isSelectable()) {

			final Intent returnIntent = new Intent();
			returnIntent.putExtra(KEY_HOLIDAY_ID, id);
			getActivity().setResult(Activity.RESULT_OK, returnIntent);
			getActivity().finish();
		} else {

			// The holiday is loaded again by id to get its current from and to dates.
			final Holiday h = hm.fetch(id);
			final Calendar from = h.getFrom();
			final Calendar today = Calendar.getInstance();

			final StringBuilder holydayToast = new StringBuilder();
			long daysTo;

			// If the start is still ahead, the toast counts days until the start. Otherwise it
			// counts from today to the end date.
			if (from.getTimeInMillis() > today.getTimeInMillis()) {
				daysTo = getTimeDiffInDays(from, today);
				holydayToast.append(getString(R.string.holidays_days_left_until_s, daysTo, h.getName()));

			} else {

				daysTo = getTimeDiffInDays(today, h.getTo());
				holydayToast.append(getString(R.string.holidays_days_left_until_end, daysTo, h.getName()));
			}

			holydayToast.append("\n\n" + getString(R.string.use_longclick_to_edit_));
			Tools.longToast(holydayToast.toString(), getSherlockActivity());
		}

	}

	/**
	 * @return diff in days
	 */
	private long getTimeDiffInDays(final Calendar from, final Calendar to) {
		long daysTo;
		// Whole days come from dividing by the milliseconds in a day, which truncates toward zero.
		// For example, a start three days ahead at midnight against today at 15:00 gives 2 days 9
		// hours, which truncates to 2. The days of the year differ, so it becomes 3.
		daysTo = (from.getTimeInMillis() - to.getTimeInMillis()) / (24 * 60 * 60 * 1000);
		// The extra day is added only to a non-negative result whose two dates fall on different
		// days of the year.
		if (daysTo >= 0 && from.get(Calendar.DAY_OF_YEAR) != to.get(Calendar.DAY_OF_YEAR)) {
			daysTo++;
		}
		// A negative difference is made positive without the extra day.
		if (daysTo < 0) {
			daysTo = -daysTo;
		}
		return daysTo;
	}

	@Override
	public void onResume() {
		// The list is refreshed on every resume, which is how holidays created or edited in
		// HolidayEdit show up here.
		refreshList();
		super.onResume();
	}

}
