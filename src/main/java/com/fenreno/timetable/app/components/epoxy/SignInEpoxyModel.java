/*
 * Epoxy model for a row with a single button that opens LoginStatusActivity. The static create
 * builds the click listener around a Context, and the private constructor keeps it. Each time
 * Epoxy binds the row, bind attaches that listener to the button from sign_in_model.
 */
package com.fenreno.timetable.app.components.epoxy;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.BindView;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.fenreno.timetable.R;
import com.fenreno.timetable.user.account.LoginStatusActivity;

public class SignInEpoxyModel extends EpoxyModelWithHolder<SignInEpoxyModel.SignInHolder> {
    private final View.OnClickListener clickListener;

    private SignInEpoxyModel(View.OnClickListener clickListener) {
        super();
        // Each create call makes a new listener object, so the hashCode id belongs to that
        // instance and is not shared across sign-in rows.
        id(clickListener.hashCode());
        this.clickListener = clickListener;
    }

    /**
     * context must be able to start activities, and the listener holds it for as long as the model
     * lives.
     */
    public static SignInEpoxyModel create(final Context context) {
        return new SignInEpoxyModel(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent signIn = new Intent(context, LoginStatusActivity.class);
                signIn.putExtra("return_on_success", true);
                context.startActivity(signIn);
            }
        });
    }


    @Override
    protected SignInHolder createNewHolder() {
        return new SignInHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.sign_in_model;
    }

    @Override
    public void bind(SignInHolder holder) {
        super.bind(holder);
        holder.button.setOnClickListener(clickListener);
    }

    public class SignInHolder extends BaseEpoxyHolder {
        @BindView(R.id.button)
        AppCompatButton button;
    }
}
