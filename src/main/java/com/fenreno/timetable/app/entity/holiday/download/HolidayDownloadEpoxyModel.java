/*
 * Epoxy row for one downloadable holiday. bind shows the name, a single date or a date range, and
 * a checkbox. A click anywhere on the row flips the model's checked flag, updates the checkbox and
 * reports the new state to the SelectionListener. A holiday marked as already imported gets a
 * check mark after its name and an invisible checkbox. The holder keeps the row's root view so
 * bind can attach that click listener.
 */
package com.fenreno.timetable.app.entity.holiday.download;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.fenreno.timetable.R;
import de.fenreno.cloudapi.model.CloudHoliday;

import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

public class HolidayDownloadEpoxyModel extends EpoxyModelWithHolder<HolidayDownloadEpoxyModel.HolidayEpoxyHolder> {

    public interface SelectionListener {
        void onSelectionChanged(CloudHoliday holiday, boolean selected);
    }

    /**
     * One full-style localized formatter, which includes the weekday, is shared by all rows.
     */
    private static final DateTimeFormatter dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL);
    private final SelectionListener listener;
    private final CloudHoliday holiday;
    private final boolean selected;
    /**
     * Checked state lives in the model, not in the holder, so a view rebound for this model takes
     * it from here; each new model starts unchecked.
     */
    private boolean checked = false;

    public HolidayDownloadEpoxyModel(CloudHoliday holiday, SelectionListener listener, boolean selected) {
        super();
        this.selected = selected;
        // The Epoxy id is the holiday's hashCode.
        id(holiday.hashCode());
        this.listener = listener;
        this.holiday = holiday;
    }


    @Override
    protected HolidayEpoxyHolder createNewHolder() {
        return new HolidayEpoxyHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.cloud_list_item_checkable;
    }

    @Override
    public void bind(final HolidayEpoxyHolder holder) {
        super.bind(holder);
        final Context context = holder.text1.getContext();
        final String startText = holiday.getStart().format(dateFormatter);
        final String endText = holiday.getEnd().format(dateFormatter);
        final SpannableStringBuilder sb = new SpannableStringBuilder();

        sb.append(new SpannableString(holiday.getName()));
        if (selected) {
            // Two spaces and a check mark follow the name; INVISIBLE hides the checkbox but keeps
            // its space in the row.
            sb.append("  " + "\u2713");
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        holder.text1.setText(sb);
        // A single-day holiday shows only its start date; otherwise both dates go into the
        // from/until string.
        if (holiday.isSingleDay()) {
            holder.text2.setText(startText);
        } else {
            holder.text2.setText(context.getString(R.string.holidays_from_until, startText, endText));
        }
        holder.checkBox.setChecked(checked);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;
                holder.checkBox.setChecked(checked);
                listener.onSelectionChanged(holiday, checked);
            }
        });
    }

    class HolidayEpoxyHolder extends EpoxyHolder {
        @BindView(R.id.text_primary)
        TextView text1;
        @BindView(R.id.text_secondary)
        TextView text2;
        @BindView(R.id.item_checkbox)
        CheckBox checkBox;
        private View rootView;

        /**
         * The root view is kept so that bind(holder) can attach the row click listener.
         */
        @Override
        protected void bindView(View view) {
            ButterKnife.bind(this, view);
            rootView = view;
        }
    }
}
