/*
 * Lists exams from ExamManager and turns each one into a row, and lets the user create, edit,
 * delete or pick exams. createListAdapter reads the fragment arguments, then loads either every
 * exam or the exams whose passed flag matches a filter, sorted by time, for the active timetable.
 * It keeps the list in the exams field for the adapter to read. It also assigns em, which
 * deleteEntity later uses, so it must run first. Creating and editing open ExamEditActivity for a
 * result, and every result reloads the list. In selectable mode a click hands the exam id back to
 * the calling activity.
 */
package deluxe.timetable.main.entity.exam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenreno.timetable.R;

import deluxe.timetable.database.Exam;
import deluxe.timetable.database.ExamDao;
import deluxe.timetable.database.Subject;
import deluxe.timetable.main.TimetableConfiguration;
import deluxe.timetable.main.entity.BaseListFragment;
import deluxe.timetable.main.tool.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Shows a list of saved exams. It allows to add, edit and delete exams.
 * 
 */
public class ExamListFragment extends BaseListFragment {

	private static final int ACTIVITY_EDIT = 0;
	private static final int ACTIVITY_NEW = 1;
	public static final String KEY_SHOW_ALL = "show_all_exams";
	public static final String KEY_SHOW_CLOSED = "show_closed_exams";
	static String KEY_EXAM_ID = "exam_id";

	private ExamManager em;

	private List<Exam> exams;

	@Override
	protected ListAdapter createListAdapter() {

		// With no arguments the defaults apply: show_all false, show_closed true. KEY_SHOW_CLOSED
		// is read only when show_all is false.
		Bundle bundle = getArguments();
		boolean show_all = false;
		boolean show_closed = true;
		if (bundle != null) {
			show_all = bundle.getBoolean(KEY_SHOW_ALL, false);
			if (!show_all) {
				show_closed = bundle.getBoolean(KEY_SHOW_CLOSED, true);
			}
		}
		TimetableConfiguration settings = new TimetableConfiguration(getSherlockActivity());
		em = new ExamManager(getSherlockActivity());

		if (show_all) {
			exams = em.fetchAll();
			for (Exam e : exams) {
				Log.d("test", "id is " + e.getTimetableId());
			}
		} else {
			// ExamManager matches show_closed against the Passed column, so true lists only passed
			// exams and false only unpassed ones. When the active timetable id is above 0, exams
			// whose timetable id is 0 or less are included too.
			exams = em.fetchAll(show_closed, deluxe.timetable.database.ExamDao.Properties.TimeMillis, settings.getActiveTimetableID());
		}

		Log.d("Exam list", "loaded " + exams.size() + " exams.");

		// The adapter serves rows straight from the exams field, so reassigning that field changes
		// what getItem returns.
		ArrayAdapter<Exam> adapter = new ArrayAdapter<Exam>(getSherlockActivity(), R.layout.exam_list_item, exams) {

			// Caches the row's child views in the view tag, so a recycled row skips the
			// findViewById calls.
			class ViewHolder {
				private TextView date;
				private TextView gradeView;
				private TextView group;
				private ImageView note;
				private TextView subject;
				private TextView type;
				private TextView weight;
			}

			@Override
			public long getItemId(int position) {
				Log.d("ExamList", "fetching id of exam on position " + position);
				return getItem(position).getId();

			}

			@Override
			public Exam getItem(int position) {
				Log.d("examlist", "gettint exam on position " + position + " - " + getCount() + " items in total");
				return exams.get(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View v = convertView;
				final Exam exam = getItem(position);
				ViewHolder holder;

				// A recycled view is reused only if it carries a holder tag. Otherwise a fresh row
				// is inflated and tagged.
				if (v == null || v.getTag() == null) {
					LayoutInflater vi = LayoutInflater.from(getActivity());
					v = vi.inflate(R.layout.exam_list_item, null);
					holder = new ViewHolder();
					holder.gradeView = (TextView) v.findViewById(R.id.exam_leftBorder);
					holder.subject = (TextView) v.findViewById(R.id.exam_subject);
					holder.type = (TextView) v.findViewById(R.id.exam_type);
					holder.date = (TextView) v.findViewById(R.id.exam_date);
					holder.weight = (TextView) v.findViewById(R.id.exam_weight);
					holder.group = (TextView) v.findViewById(R.id.exam_group);
					holder.note = (ImageView) v.findViewById(R.id.exam_note);
					v.setTag(holder);
				} else {
					holder = (ViewHolder) v.getTag();
				}

				Subject subject = exam.getSubject();

				// The grade cell doubles as a strip in the subject's colour. An exam without a
				// subject shows neither.
				if (subject != null) {
					holder.gradeView.setBackgroundColor(subject.getColor());
					holder.subject.setText(subject.getName());
				} else {
					holder.gradeView.setBackgroundColor(Color.TRANSPARENT);
					holder.subject.setText(null);
				}

				// fill type
				if (exam.getExamType() != null) {
					holder.type.setVisibility(View.VISIBLE);
					holder.type.setText("[" + exam.getExamType().getName() + "]");
				} else {
					holder.type.setVisibility(View.GONE);
				}

				// fill weight
				if (exam.getWeight() != null && exam.getWeight() != 1f) {
					holder.weight.setVisibility(View.VISIBLE);
					holder.weight.setText(exam.getWeight().toString() + "x");
				} else {
					holder.weight.setVisibility(View.GONE);
				}

				// fill grade / mark
				if (exam.getGrade() != null && exam.getGrade() > 0) {
					holder.gradeView.setText("" + exam.getGrade());
				} else {
					holder.gradeView.setText(" ");
				}

				// fill note
				if (exam.getNote() != null && exam.getNote().length() > 0) {
					holder.note.setVisibility(View.VISIBLE);
					// The listener is set again on every bind because a recycled row may still
					// hold the previous exam's listener.
					holder.note.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Tools.longToast(exam.getNote(), getSherlockActivity());
						}
					});
				} else {
					holder.note.setVisibility(View.GONE);
				}

				if (exam.getExamGroup() != null) {
					holder.group.setVisibility(View.VISIBLE);
					holder.group.setText(exam.getExamGroup().getName());
				} else {
					holder.group.setVisibility(View.GONE);
				}

				// fill date
				Date date = new Date(exam.getTimeMillis());
				// The day and month names follow the device's default locale.
				SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE, dd. MMMM yyyy - HH:mm");
				holder.date.setText(dateFormatter.format(date));

				v.setTag(holder);
				return v;
			}
		};

		return adapter;

	}

	@Override
	protected void createNewEntity() {
		Intent createExamIntent = new Intent(getSherlockActivity(), ExamEditActivity.class);
		startActivityForResult(createExamIntent, ACTIVITY_NEW);

	}

	@Override
	protected void deleteEntity(long id) {
		// em is assigned in createListAdapter, so it is null if the adapter was never built.
		em.delete(id);
		refreshList();
	}

	@Override
	protected void editEntity(long id) {
		Intent i = new Intent(getSherlockActivity(), ExamEditActivity.class);
		i.putExtra(ExamEditActivity.KEY_EXAMID, id);
		startActivityForResult(i, ACTIVITY_EDIT);

	}

	/**
	 * On entry clicked.
	 * 
	 * @param id
	 *            the exam id
	 */
	@Override
	protected void onItemClicked(long id) {
		// is the activity is called via intent -> return selected item
		if (isSelectable()) {
			// The caller reads the chosen exam's id from the KEY_EXAM_ID extra.
			Intent returnIntent = new Intent();
			returnIntent.putExtra(KEY_EXAM_ID, id);
			getActivity().setResult(Activity.RESULT_OK, returnIntent);
			getActivity().finish();

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads whatever the result code, so a cancelled edit also triggers a reload.
		refreshList();
	}

}
