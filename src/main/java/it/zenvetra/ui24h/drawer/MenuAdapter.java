/*
 * Builds the rows of a side menu list from SideMenuItem entries, styling each row with colors read
 * from a GrafixProperties object and a text size given in pixels. getView inflates a new row on
 * every call, fills in the title, an optional subtitle and an optional remote icon, then attaches
 * a background drawable and text color lists built by the three private selector helpers. All
 * three helpers use the same state order, so a row's background, title and subtitle switch between
 * their selected and normal colors together.
 */
package it.zenvetra.ui24h.drawer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvevia.industries24h.R;

import it.zenvetra.datamodel24h.SideMenuItem;
import it.zenvetra.smartisgrafix.GrafixProperties;
import it.zenvetra.smartisutilities.DisplayUtils;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<SideMenuItem> {
    private final Context context;
    /**
     * The same list handed to the superclass; getView and getCount read it directly by position
     * and size.
     */
    private ArrayList<SideMenuItem> items;
    private GrafixProperties mGp;
    /**
     * Text size in pixels: the title uses it unchanged, and the subtitle uses it minus 3, so 42
     * gives a 39 px subtitle.
     */
    private float mTextSize;

    public MenuAdapter(Context context, ArrayList<SideMenuItem> items, GrafixProperties gp, float textSize) {
        super(context, R.layout.drawer_list_item, items);
        this.context = context;
        this.items = items;
        this.mGp = gp;
        this.mTextSize = textSize;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.drawer_list_item, parent, false);

        SideMenuItem item = items.get(position);

        TextView title = rowView.findViewById(R.id.drawer_title);
        TextView subtitle = rowView.findViewById(R.id.drawer_subtitle);
        ImageView icon = rowView.findViewById(R.id.drawer_ico);
        RelativeLayout backgroundContainer = rowView.findViewById(R.id.background_container);

        // A fresh selector is built for each row, so no two rows share one drawable instance.
        backgroundContainer.setBackground(getSelector());

        if (item.hasSubtitle()) {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(item.getSubtitle());
            subtitle.setTextColor(getSubtitleSelector());
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize - 3);
        } else {
            // GONE rather than INVISIBLE, so a row without a subtitle takes no space for it.
            subtitle.setVisibility(View.GONE);
        }

        if (item.hasIcon()) {
            icon.setVisibility(View.VISIBLE);
            // Glide loads the image asynchronously, shows the default placeholder until it
            // arrives, and keeps the cropped result in its disk cache.
            Glide.with(context).load(item.getUrlIcon()).centerCrop().placeholder(DisplayUtils.defaultImage(context)).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(icon);
        } else {
            icon.setVisibility(View.GONE);
        }

        title.setTextColor(getTitleSelector());
        title.setText(item.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        return rowView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    private StateListDrawable getSelector() {
        int selected = mGp.getSlideMenuSelectedBackgroundColor();
        int notSelected = mGp.getSlideMenuBackgroundColor();

        // A negative attribute means that state must be absent, so this entry matches rows that
        // are pressed but not selected.
        int[] pressedState = new int[] {android.R.attr.state_pressed, - android.R.attr.state_selected };
        int[] selectedState = new int[] {android.R.attr.state_selected };
        int[] checkedState = new int[] {android.R.attr.state_checked };
        int[] activatedState = new int[] {android.R.attr.state_activated };
        int[] defaultState = new int[] {android.R.attr.state_enabled };

        // StateListDrawable uses the first entry whose states all match, so the order of these
        // calls matters. The enabled entry comes last and serves as the normal background. A
        // disabled row matches none of the entries and gets no color.
        StateListDrawable background = new StateListDrawable();
        background.addState(pressedState, new ColorDrawable(selected));
        background.addState(selectedState, new ColorDrawable(selected));
        background.addState(activatedState, new ColorDrawable(selected));
        background.addState(checkedState, new ColorDrawable(selected));
        background.addState(defaultState, new ColorDrawable(notSelected));

        return background;
    }

    private ColorStateList getTitleSelector() {
        int notSelected = mGp.getSlideMenuTitleColor();
        int selected = mGp.getSlideMenuSelectedTitleColor();

        // Each color is paired by index with the state set at the same index below. ColorStateList
        // also picks the first match, so the first four entries give the selected color and the
        // enabled entry gives the normal one.
        int[] colors = new int[] { selected, selected, selected, selected, notSelected };
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed, -android.R.attr.state_selected},
                new int[] {android.R.attr.state_selected },
                new int[] {android.R.attr.state_checked },
                new int[] {android.R.attr.state_activated },
                new int[] {android.R.attr.state_enabled }
        };

        return new ColorStateList(states, colors);
    }

    private ColorStateList getSubtitleSelector() {
        int notSelected = mGp.getSlideMenuSubtitleColor();
        int selected = mGp.getSlideMenuSelectedSubtitleColor();

        // Follows the same state order as the title and background, so the subtitle changes color
        // together with them.
        int[] colors = new int[] { selected, selected, selected, selected, notSelected };
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed, -android.R.attr.state_selected},
                new int[] { android.R.attr.state_selected },
                new int[] { android.R.attr.state_checked },
                new int[] {android.R.attr.state_activated },
                new int[] { android.R.attr.state_enabled }
        };

        return new ColorStateList(states, colors);
    }
}
