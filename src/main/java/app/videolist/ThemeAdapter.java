/*
 * Adapts an array of colour strings into a list of swatches, and the array index is the theme
 * number that gets stored. Binding paints each swatch and gives it a tap that saves that index as
 * the app theme and then recreates the hosting activity.
 */
package app.videolist;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.common.AppPreferences;

import com.talvatro.videoplayer.ui.theme_activity;

import sax.marina.club.marinaclub.videoplayer.R;

/**
 * One swatch per colour; swatch i stands for theme i. A tap stores that theme and recreates the
 * theme screen in it.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.SwatchHolder> {

    public final theme_activity activity;
    /**
     * Every entry must be a string that Color.parseColor accepts, or binding that swatch throws
     * IllegalArgumentException.
     */
    public final String[] colors;

    public ThemeAdapter(theme_activity activity, String[] colors) {
        this.activity = activity;
        this.colors = colors;
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SwatchHolder(LayoutInflater.from(activity).inflate(R.layout.theme_swatch, parent, false));
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        // The position is both the colour index here and the stored theme number below, so the
        // array order fixes theme numbers.
        holder.swatch.setBackgroundColor(Color.parseColor(colors[position]));
        holder.itemView.setOnClickListener(v -> {
            // The preference is written before recreate, so it is already stored when the activity
            // is rebuilt.
            AppPreferences.getInstance(activity).setTheme(position);
            activity.recreate();
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public static class SwatchHolder extends RecyclerView.ViewHolder {

        public final View swatch;

        public SwatchHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.swatch);
        }
    }
}
