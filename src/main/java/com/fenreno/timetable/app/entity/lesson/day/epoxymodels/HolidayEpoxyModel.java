/*
 * Builds the holiday banner row: bind uses Glide to load a photo chosen by the current hour and
 * shows the holiday's name with its start and end dates. Taps on the close icon go to
 * HolidayActions. The holiday is kept by reference and read only when bound, so changes to that
 * object appear on the next bind.
 */
package com.fenreno.timetable.app.entity.lesson.day.epoxymodels;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.bumptech.glide.Glide;
import com.fenreno.database.greendao.Holiday;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.lesson.day.listener.HolidayActions;

import org.threeten.bp.LocalTime;

public class HolidayEpoxyModel extends EpoxyModelWithHolder<HolidayEpoxyModel.HolidayEpoxyHolder> {

    /**
     * Photo sources for the banner; the array length is the modulus in bind, so adding or removing
     * entries shifts which hour maps to which picture.
     */
    private static final String[] photoUrls = new String[]{
            "https://static.pexels.com/photos/5314/person-beach-holiday-vacation.jpg",
            "https://static.pexels.com/photos/6526/sea-beach-holiday-vacation.jpg",
            "https://static.pexels.com/photos/3847/jetty-landing-stage-sea-sky.jpeg",
            "https://static.pexels.com/photos/5360/sea-sunny-person-beach.jpg",
            "https://static.pexels.com/photos/9002/night.jpg",
            "https://static.pexels.com/photos/27765/pexels-photo-27765.jpg",
            "https://static.pexels.com/photos/111085/pexels-photo-111085.jpeg",
            "https://static.pexels.com/photos/46710/pexels-photo-46710.jpeg",
            "https://static.pexels.com/photos/131723/pexels-photo-131723.jpeg",
            "https://static.pexels.com/photos/51397/legs-window-car-dirt-road-51397.jpeg",
            "https://static.pexels.com/photos/33545/sunrise-phu-quoc-island-ocean.jpg",
            "https://static.pexels.com/photos/35107/pexels-photo.jpg"
    };
    private Holiday holiday;
    private HolidayActions holidayActions;

    public HolidayEpoxyModel(Holiday holiday, HolidayActions holidayActions) {
        this.holiday = holiday;
        this.holidayActions = holidayActions;
    }

    @Override
    protected HolidayEpoxyHolder createNewHolder() {
        return new HolidayEpoxyHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.holiday;
    }

    /**
     * Runs each time Epoxy attaches this model to a new or reused holder, so every view it touches
     * is set fresh, and the Glide load replaces whatever request the image view held before.
     */
    @Override
    public void bind(HolidayEpoxyHolder holder) {
        // After the base bind, the photo index is the remainder of the hour by photoUrls.length, e.g.
        // 14 with 12 URLs picks index 2.
        super.bind(holder);

        // the photo shown depends on the current time
        Glide.with(holder.imageView.getContext())
                .load(photoUrls[LocalTime.now().getHour() % photoUrls.length])
                .centerCrop()
                .into(holder.imageView);

        holder.text1.setText(holiday.getName());

        // Both dates are passed as format arguments to the holidays_from_until string, so how they
        // print depends on that resource's placeholders and on the date objects' text form.
        final String text = holder.text2.getContext().getString(R.string.holidays_from_until, holiday.getStartDate(), holiday.getEndDate());
        holder.text2.setText(text);

        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model does not hide itself; what closing means is left to the HolidayActions
                // implementation.
                holidayActions.onCloseClick();
            }
        });
    }

    public class HolidayEpoxyHolder extends EpoxyHolder {
        @BindView(R.id.image)
        AppCompatImageView imageView;
        @BindView(R.id.close)
        AppCompatImageView close;
        @BindView(R.id.text_primary)
        TextView text1;
        @BindView(R.id.text_secondary)
        TextView text2;

        @Override
        protected void bindView(View itemView) {
            // ButterKnife runs HolidayEpoxyModel$HolidayEpoxyHolder_ViewBinding here, filling all
            // four fields; they stay package-private so that class can assign them.
            ButterKnife.bind(this, itemView);
        }
    }
}
