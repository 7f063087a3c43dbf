/*
 * Shows one Task as a row in a FastAdapter list, with a title, a one-line description, a date, a
 * priority colour strip, a done checkbox and a photo marker. FastAdapter inflates getLayoutRes and
 * asks getViewHolder for a holder whose fields ButterKnife fills from that layout. It then calls
 * bindView with that holder each time the row is shown or recycled. bindView copies the task's
 * state into the views, and checkbox changes go to the ItemCheckListener given at construction,
 * together with this item.
 */
package com.fenreno.timetable.app.entity.task;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.fenreno.database.greendao.Task;
import com.fenreno.timetable.R;

import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

/**
 * Template for a checkable task item.
 *
 */
class CheckableTaskFastAdapterItem extends AbstractItem<CheckableTaskFastAdapterItem, CheckableTaskFastAdapterItem.ViewHolder> {

    private static final ViewHolderFactory
            viewHolderFactory = new ViewHolderFactory();
    private final ItemCheckListener listener;
    private final Task task;

    public CheckableTaskFastAdapterItem(Task task, ItemCheckListener listener) {
        super();
        this.task = task;
        this.listener = listener;
    }

    public Task getTask() {
        return task;
    }

    @Override
    public int getType() {
        // FastAdapter tells kinds of rows apart by this id, so rows of this class only reuse
        // holders of the same kind.
        return R.id.fastadapter_task_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.task_list_item_checked;
    }

    @Override
    public void bindView(final ViewHolder holder, List payloads) {

        super.bindView(holder, payloads);

        final Context ctx = holder.itemView.getContext();

        if (holder.title != null) {
            holder.title.setText(task.getName());

            // strike through
            if (task.isDone()) {
                // A done task gets a line through its title, and the else branch resets the flags
                // so a recycled row that showed a done task loses the line.
                holder.title.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                holder.title.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            }
        }

        // Flattens line breaks so the text reads as one line; for example "Read\nch. 3" becomes
        // "Read ch. 3". The description must not be null here.
        String details = task.getDescription().replaceAll("\n", " ");
        holder.description.setText(details);

        LocalDate date;
        // A done task shows when it was completed and an open one shows when it is due; if the
        // chosen date is null, the field is hidden.
        if (task.isDone()) date = task.getCompletionDate();
        else date = task.getDueDate();

        if (date != null) {
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)));
        } else {
            holder.date.setVisibility(View.GONE);
        }

        if (holder.priority != null)
            holder.priority.setBackgroundColor(ctx.getResources().getColor(task.getPriority().getColorRes()));


        // drop the listener of a recycled item before updating the checked state
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(task.isDone());
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Passes the item itself, so the receiver can read the task with getTask; the new
                // state is not written into the task here.
                listener.onItemChecked(CheckableTaskFastAdapterItem.this, checked);
            }
        });



        if (!task.hasPhoto()) {
            holder.photoIndicator.setVisibility(View.GONE);
        } else {
            holder.photoIndicator.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public ViewHolder getViewHolder(View v) {
        return viewHolderFactory.createViewHolder(v);
    }

    public interface ItemCheckListener
    {
        void onItemChecked(CheckableTaskFastAdapterItem item, boolean checked);
    }

    private static class ViewHolderFactory {
        public ViewHolder createViewHolder(View v) {
            return new ViewHolder(v);
        }
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view as the inherited itemView; bindView reads it to get a Context.
         */
        public final View itemView;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.note_details)
        TextView description;

        @BindView(R.id.due_date)
        TextView date;

        @BindView(R.id.color)
        View priority;

        @BindView(R.id.checkBoxDone)
        CheckBox checkbox;

        @BindView(R.id.photo_indicator)

        AppCompatImageView photoIndicator;


        ViewHolder(View view) {
            super(view);
            itemView = view;
            // Fills the @BindView fields from the row view, so a missing id fails here rather than
            // in bindView.
            ButterKnife.bind(this, view);

        }

    }
}
