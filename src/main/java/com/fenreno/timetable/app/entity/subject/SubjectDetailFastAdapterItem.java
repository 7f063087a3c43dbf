/*
 * A FastAdapter list row that shows a header string resource above a styled detail text, and
 * passes a tap on its clickable layout to an optional listener. The String constructor wraps its
 * text in a SpannableStringBuilder, so both constructors bind the detail as spannable text.
 * getViewHolder builds each ViewHolder through one shared static factory, and ButterKnife fills
 * the holder's three view fields in its constructor. bindView then writes this item's values into
 * those fields. The click listener is read when a tap happens, not when the row is bound, so
 * calling setClickListener after bindView still takes effect.
 */
package com.fenreno.timetable.app.entity.subject;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.fenreno.timetable.R;

import java.util.List;

class SubjectDetailFastAdapterItem extends AbstractItem<SubjectDetailFastAdapterItem, SubjectDetailFastAdapterItem.ViewHolder> {
    private final int headerRes;
    private final SpannableStringBuilder detail;
    private static final ItemFactory FACTORY = new ItemFactory();
    private ClickListener clickListener;

    SubjectDetailFastAdapterItem(int headerRes, String detail) {
        this(headerRes, new SpannableStringBuilder(detail));
    }

    SubjectDetailFastAdapterItem(int headerRes, SpannableStringBuilder detail) {
        this.headerRes = headerRes;
        this.detail = detail;
    }

    @Override
    public int getType() {
        // An id resource serves as the view type, which FastAdapter uses to tell these rows apart
        // from other item kinds.
        return R.id.fastadapter_subject_detail_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.subject_detail_item;
    }

    @Override
    public void bindView(ViewHolder holder, List payloads) {
        super.bindView(holder, payloads);

        // bind the data
        holder.header.setText(headerRes);
        holder.detail.setText(detail, TextView.BufferType.SPANNABLE);
        // A new click listener is set on every bind and replaces the one left by whichever item
        // this holder showed before.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick();
                }
            }
        });
    }

    void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return FACTORY.createViewHolder(view);
    }

    private static class ItemFactory {
        public ViewHolder createViewHolder(View view) {
            return new ViewHolder(view);
        }
    }

    /**
     * ButterKnife.bind fills the three fields from the annotated ids, and bindView relies on all
     * of them being present.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.header)
        TextView header;
        @BindView(R.id.detail)
        TextView detail;
        @BindView(R.id.click_layout)
        LinearLayout layout;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The callback takes no arguments, so a listener has to capture for itself which item it was
     * set on.
     */
    interface ClickListener {
        void onItemClick();
    }
}
