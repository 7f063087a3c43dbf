/*
 * Builds the exam score screen from one ExamCalculator, which supplies the two means, the optional
 * credit points and the data for the expandable grade list. The calculator is built from a grade
 * DAO, the timetable repository and a group type read from the arguments. The profile repository
 * is injected in onCreate, so onCreateView can read the profile to decide whether credit points
 * appear.
 */
package com.fenreno.timetable.app.entity.exam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenreno.database.dao.GradeDao;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.fragments.BaseFragment;
import com.fenreno.timetable.app.entity.exam.calculation.ExamCalculator;
import com.fenreno.timetable.user.profile.ProfileRepository;
import com.fenreno.timetable.user.profile.UserProfile;

import java.util.Locale;

import javax.inject.Inject;

public class ExamScoreFragment extends BaseFragment {

    @BindView(R.id.mean)
    TextView tvMean;
    @BindView(R.id.info)
    TextView tvInfo;

    @Inject
    ProfileRepository profileRepository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StundenplanApplication.getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exam_score, container, false);
        ButterKnife.bind(this, view);

        final Bundle arguments = getArguments();
        // The default of 1 applies both when there is no arguments bundle and when the
        // "group.type" key is missing.
        int groupType = 1;
        if(arguments!=null){
            groupType = arguments.getInt("group.type", 1);
        }

        ExamCalculator calculator = new ExamCalculator(
                new GradeDao(getActivity()),
                new TimetableRepository(getActivity()),
                groupType);


        // Locale.US fixes the dot as decimal separator and two decimals, so a mean of 1.5 becomes
        // " 1.50"; the leading space separates the number from the label text.
        String arithmetic = String.format(Locale.US, " %.2f", calculator.getArithmeticMean());
        String weighted = String.format(Locale.US, " %.2f", calculator.getWeightedMean());

        tvMean.setText(getString(R.string.arithmetic_x, arithmetic) + "\n" + getString(R.string.weighted_x, weighted));

        // blockingFirst blocks the calling thread until the profile stream emits its first value.
        final UserProfile userProfile = profileRepository.observeProfile(false).blockingFirst();
        boolean showCreditPoints = userProfile.isCreditPointsEnabled();
        if (showCreditPoints) {
            // Unlike the means, credit points use the device locale, so 12.5 can appear as "12,5"
            // where a comma is the decimal separator.
            final String creditPoints = String.format(Locale.getDefault(), "%.1f", calculator.getCreditPoints());
            tvInfo.setText("(" + getString(R.string.credit_points_, creditPoints) + ")");
        } else {
            // GONE also frees the space the info line would take in the layout.
            tvInfo.setVisibility(View.GONE);
        }

        ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.expandableGradeView);
        listView.setAdapter(new ExamGradeAdapter(getActivity(), calculator));
        return view;
    }
}
