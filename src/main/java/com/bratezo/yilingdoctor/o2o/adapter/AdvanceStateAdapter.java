/*
 * Binds a list of order-progress entries to a timeline-style list. Each row shows a title, a
 * formatted time, an optional image, an optional phone link or subtitle and, for one entry type,
 * extra review text. The caller supplies the list in the constructor and can swap it through
 * notify, which triggers a redraw. getView reads that same list by position, so row 0 is drawn as
 * the highlighted head of the timeline and the last row drops its connecting line. Rows are
 * recycled through the ViewHold tag, so getView sets each visibility explicitly on every bind.
 */
package com.bratezo.yilingdoctor.o2o.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.o2o.info.AdvanceState;
import com.bratezo.yilingdoctor.tools.MyClickableSpan;
import com.bratezo.yilingdoctor.tools.TimeTools;

import java.util.List;

public class AdvanceStateAdapter extends BaseAdapter {
    private LayoutInflater minflater;
    private Context mcontext;
    /**
     * Shared by getCount, getItem and getView. A null list makes getCount throw, so callers pass
     * an empty list instead.
     */
    private List<AdvanceState> mList;//o2o订单状态


    public AdvanceStateAdapter(Context context, List<AdvanceState> list) {
        this.mcontext = context;
        this.minflater = LayoutInflater.from(context);
        this.mList = list;
    }

    /**
     * Replaces the backing list reference, with no copy made here, and asks the attached list view
     * to redraw.
     */
    public void notify(List<AdvanceState> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so ids shift when notify supplies a different list.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        // Only new rows inflate the layout and look up child views; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = minflater.inflate(R.layout.newadvance_state, null);
            viewHold.imageView = (ImageView) convertView.findViewById(R.id.circle);
            viewHold.tvstate = (TextView) convertView.findViewById(R.id.tvstate);
            viewHold.tvCotent = (TextView) convertView.findViewById(R.id.tvcontent);//subtitle
            viewHold.tvAddCotent = (TextView) convertView.findViewById(R.id.tvaddcontent);//additionalContent
            viewHold.imgicon_advance = (ImageView) convertView.findViewById(R.id.icon_advance);//image
            viewHold.tvTime = (TextView) convertView.findViewById(R.id.tvTime);//date
            viewHold.line = convertView.findViewById(R.id.line);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // Row 0 is styled as the current step, with a filled marker, blue title and visible icon
        // and content; other rows get a dot marker.
        if (position == 0) {
            viewHold.imgicon_advance.setVisibility(View.VISIBLE);
            viewHold.tvstate.setTextColor(Color.parseColor("#1DADEF"));
            viewHold.tvCotent.setVisibility(View.VISIBLE);
            viewHold.imageView.setImageResource(R.drawable.item_show);
        } else {
            viewHold.imgicon_advance.setVisibility(View.INVISIBLE);
            viewHold.imageView.setImageResource(R.drawable.item_point);
            viewHold.tvCotent.setVisibility(View.INVISIBLE);

        }

        // The line is reset to visible first because a recycled view may come from a former last
        // row. Only the final row hides it, e.g. with 4 entries, position 3 shows no connector.
        viewHold.line.setVisibility(View.VISIBLE);
        if (position == mList.size() - 1) {
            viewHold.line.setVisibility(View.GONE);
        }
        AdvanceState mAdvanceState = mList.get(position);

        // Null, blank and the literal text "null" all count as no image. The icon is then GONE so
        // it takes no space, and this decides its final visibility over the choice made above.
        if (mAdvanceState.getImage() != null && !"".equals(mAdvanceState.getImage().trim()) && !"null".equals(mAdvanceState.getImage())) {
            viewHold.imgicon_advance.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(mAdvanceState.getImage(), viewHold.imgicon_advance);
        } else {
            viewHold.imgicon_advance.setVisibility(View.GONE);
        }
        // A phone number takes precedence over the subtitle for the shared content view.
        if (mAdvanceState.getPhone() != null && !"".equals(mAdvanceState.getPhone().trim()) && !"null".equals(mAdvanceState.getPhone())) {
            viewHold.tvCotent.setVisibility(View.VISIBLE);
            String telNumber = mAdvanceState.getPhone();
            String contactText = "【联系方式:" + telNumber + "】";
            MyClickableSpan mClickableSpan = new MyClickableSpan(telNumber, mcontext, 0);
            // The span covers just the number inside the bracketed label. For a number like
            // 123456, the span starts after "【联系方式:" at index 6 and covers 6 characters.
            int mStart = contactText.indexOf(telNumber);
            SpannableString mSpannableString = new SpannableString(contactText);
            mSpannableString.setSpan(mClickableSpan, mStart, mStart + telNumber.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHold.tvCotent.setText(mSpannableString);
            // Without LinkMovementMethod the TextView would not dispatch taps to the clickable
            // span.
            viewHold.tvCotent.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (mAdvanceState.getSubTitle() != null && !"".equals(mAdvanceState.getSubTitle().trim()) && !"null".equals(mAdvanceState.getSubTitle())) {
            viewHold.tvCotent.setVisibility(View.VISIBLE);
            viewHold.tvCotent.setText(mAdvanceState.getSubTitle());
        } else {
            viewHold.tvCotent.setVisibility(View.GONE);
        }
        // Only type "2" shows the follow-up review text; any other or empty type hides the view.
        if (!TextUtils.isEmpty(mAdvanceState.getType())) {
            if (mAdvanceState.getType().equals("2")) {
                viewHold.tvAddCotent.setVisibility(View.VISIBLE);
                viewHold.tvAddCotent.setText("追评内容:" + mAdvanceState.getAdditionalContent());
            } else {
                viewHold.tvAddCotent.setVisibility(View.GONE);
            }
        } else {
            viewHold.tvAddCotent.setVisibility(View.GONE);
        }
        viewHold.tvstate.setText(mAdvanceState.getTitle());
        // The date is turned into a string before TimeTools formats it with the yyyy-MM-dd HH:mm
        // pattern.
        viewHold.tvTime.setText(TimeTools.changeTampToDate("yyyy-MM-dd HH:mm", mAdvanceState.getDate() + ""));
        return convertView;
    }

    /**
     * Caches child-view lookups per inflated row so recycled views skip findViewById.
     */
    class ViewHold {
        ImageView imageView;
        TextView tvstate;
        TextView tvCotent;
        TextView tvAddCotent;
        ImageView imgicon_advance;
        TextView tvTime;
        View line;
    }
}
