/*
 * Epoxy model that shows one Country by name and reports a tap on its row. bind fills the holder's
 * text view from the country. It also sets a click listener on the whole row view, which passes
 * the same Country to the CountrySelectionListener given at construction.
 */
package com.fenreno.timetable.app.entity.cloud.country;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.components.epoxy.BaseEpoxyHolder;

import de.fenreno.cloudapi.model.Country;

class CountryEpoxyModel extends EpoxyModelWithHolder<CountryEpoxyModel.CountryHolder> {
    private final Country country;
    private final CountrySelectionListener selectionListener;

    public CountryEpoxyModel(Country country, CountrySelectionListener selectionListener) {
        super();
        // The id is the country's own id, so the same country keeps the same Epoxy id across
        // reloads.
        id(country.getId());
        this.country = country;
        this.selectionListener = selectionListener;
    }

    @Override
    protected CountryHolder createNewHolder() {
        return new CountryHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.country_model;
    }

    @Override
    public void bind(CountryHolder holder) {
        super.bind(holder);
        holder.textView.setText(country.getName());
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectionListener.onCountrySelected(country);
            }
        });
    }


    public class CountryHolder extends BaseEpoxyHolder {
        @BindView(R.id.text)
        AppCompatTextView textView;
        /**
         * Root view of the row, set in bindView rather than through BindView, so the click target
         * covers the whole row.
         */
        View view;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            // Stored after the base binding so that bind can later attach the click listener to
            // it.
            view = itemView;
        }
    }
}
