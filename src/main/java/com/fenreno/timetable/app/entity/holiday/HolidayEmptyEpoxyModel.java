/*
 * Epoxy row shown when no holidays are listed: it keeps a title and a message and writes them into
 * the holder's two text views on each bind.
 */
package com.fenreno.timetable.app.entity.holiday;

import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.components.epoxy.BaseEpoxyHolder;

public class HolidayEmptyEpoxyModel extends EpoxyModelWithHolder<HolidayEmptyEpoxyModel.EmptyEpoxyHolder> {
    private final String message;
    private final String title;

    public HolidayEmptyEpoxyModel(String title, String message) {
        super();
        // The Epoxy id is built from the joined texts, so two models with the same title and
        // message share an id.
        id(title + message);
        this.title = title;
        this.message = message;
    }


    @Override
    protected EmptyEpoxyHolder createNewHolder() {
        // The model's layout is set to the empty-holiday layout each time a new holder is made.
        layout(getDefaultLayout());
        return new EmptyEpoxyHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.holiday_list_empty;
    }

    @Override
    public void bind(EmptyEpoxyHolder holder) {
        super.bind(holder);
        holder.message.setText(message);
        holder.title.setText(title);
    }

    class EmptyEpoxyHolder extends BaseEpoxyHolder {

        @BindView(R.id.no_holidays_title)
        TextView title;
        @BindView(R.id.no_holidays_message)
        TextView message;

    }
}
