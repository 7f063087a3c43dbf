/*
 * Epoxy model for one list row that reports a failed cloud request. Epoxy creates a
 * CloudProblemHolder and inflates cloud_problem_model into it. It then calls bind, which wires the
 * stored click listener to the button and shows the fully qualified class name of the stored
 * Throwable.
 */
package com.fenreno.timetable.app.components.epoxy;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.fenreno.timetable.R;

/**
 * Model displaying information about a problem while fetching data from the cloud.
 * Presents the class name of the {@link Throwable} and a button using the given click listener.
 */
public class CloudProblemEpoxyModel extends EpoxyModelWithHolder<CloudProblemEpoxyModel.CloudProblemHolder> {
    private final View.OnClickListener clickListener;
    private final Throwable error;

    public CloudProblemEpoxyModel(Throwable error, View.OnClickListener clickListener) {
        super();
        // The Epoxy id comes from the listener's hash. Two models built with the same listener
        // instance therefore share an id, while models with different listeners usually differ.
        id(clickListener.hashCode());
        this.clickListener = clickListener;
        this.error = error;
    }

    @Override
    protected CloudProblemHolder createNewHolder() {
        return new CloudProblemHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.cloud_problem_model;
    }

    @Override
    public void bind(CloudProblemHolder holder) {
        super.bind(holder);
        holder.button.setOnClickListener(clickListener);

        // Only the exception's class name is shown, e.g. java.net.UnknownHostException, not its
        // message. error must not be null, or bind throws here.
        holder.textViewError.setText(error.getClass().getName());
    }

    public class CloudProblemHolder extends BaseEpoxyHolder {
        @BindView(R.id.button)
        AppCompatButton button;

        @BindView(R.id.error_text)
        AppCompatTextView textViewError;
    }
}
