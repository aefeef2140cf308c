/*
 * Binds a list of videos to a RecyclerView as detailed rows or tiles, filters them by name without
 * regard to case, and lets the user play, share, inspect or delete them. filteredVideos is the
 * list every row reads by index, and it is the same object as videos until a non-empty filter
 * builds a separate list. A long press starts an action mode and multi-selection, tracked by row
 * position in selected. The action mode's callback plays or deletes the selection, and its
 * destruction clears all selection state. Row taps may first show an interstitial ad, whose
 * AdDismissListener then starts the player.
 */
package app.videolist;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.common.ads.util.AdRequestFactory;
import app.video.list.VideoItem;

import com.talvatro.videoplayer.ui.videoplayer_activity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import sax.marina.club.marinaclub.videoplayer.R;

public class VideoAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Full list, which getFilter searches; both delete paths also remove items from it so a later
     * filter doesn't bring them back.
     */
    public final List<VideoItem> videos;
    /**
     * List shown and indexed by position; it points at videos itself when no filter text is set,
     * and the identity checks in both delete paths rely on that to avoid removing an item twice.
     */
    public List<VideoItem> filteredVideos;
    public final Context context;
    /**
     * Set from the constructor's maxThumbWidth; only the tile layout uses it, at half its value,
     * as thumbnail height.
     */
    public final int thumbHeight;
    public final Boolean showDetails;
    /**
     * Keys are filteredVideos positions of the selected rows; SparseBooleanArray keeps keys in
     * ascending order, so keyAt walks selections from top to bottom.
     */
    public final SparseBooleanArray selected = new SparseBooleanArray();
    /**
     * True while the action mode is active; rows bound then show a checkbox instead of the menu
     * button.
     */
    public boolean selectionMode = false;
    /**
     * Set when a long press starts the action mode and reset to null in onDestroyActionMode; the
     * tap and selection code calls finish and setTitle on it while selectionMode is true.
     */
    public ActionMode actionMode;

    public final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        // Runs whenever the action mode ends, whether by the finish calls in this file or by the
        // user closing it, and resets selection so every row rebinds with its menu button and no
        // check.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            selectionMode = false;
            actionMode = null;
            selected.clear();
            notifyDataSetChanged();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();

            inflater.inflate(R.menu.context_menu, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.play:
                    playSelectedVideos(VideoAdapter.this);
                    return true;
                case R.id.delete:
                    AlertDialog.Builder adb = new AlertDialog.Builder(context);
                    adb.setTitle("Delete videos from device?");

                    String m = selected.size() + " videos will be deleted permanently from device.";
                    adb.setMessage(m);

                    // Deletion runs only on the positive button: each selected file's MediaStore
                    // row is deleted by matching its absolute path in the DATA column, the same
                    // delete is issued again if the file still exists, and then the in-memory
                    // lists are trimmed.
                    DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
                        for (int i = 0; i < selected.size(); i++) {
                            int pos = selected.keyAt(i);
                            File fileToDelete = new File(filteredVideos.get(pos).path);
                            String[] projection = {fileToDelete.getAbsolutePath()};
                            ContentResolver contentResolver = context.getContentResolver();
                            Uri filesUri = MediaStore.Files.getContentUri("external");
                            contentResolver.delete(filesUri, MediaStore.Audio.Media.DATA + "=?", projection);

                            if (fileToDelete.exists()) {
                                contentResolver.delete(filesUri, MediaStore.Audio.Media.DATA + "=?", projection);
                            }
                        }

                        // Walk backwards so removals don't shift the indices still to visit.
                        for (int i = filteredVideos.size() - 1; i > -1; i--) {
                            // Example: with five items and positions 1 and 3 selected, i=4 skips,
                            // i=3 removes, i=2 skips and i=1 removes, leaving the items first at
                            // 0, 2 and 4.
                            if (selected.get(i)) {
                                VideoItem removed = filteredVideos.remove(i);
                                // When no filter is active both names share one list, so removing
                                // from filteredVideos has already removed the item from videos.
                                if (filteredVideos != videos) {
                                    videos.remove(removed);
                                }
                            }
                        }

                        notifyDataSetChanged();
                        // Finishing triggers onDestroyActionMode, which clears selected only after
                        // the removals above have used it.
                        actionMode.finish();
                    };
                    adb.setPositiveButton("DELETE", onClickListener);

                    DialogInterface.OnClickListener cancelListener = (dialog, which) -> dialog.cancel();

                    adb.setNegativeButton("CANCEL", cancelListener);
                    adb.show();
                    return true;
            }
            return false;
        }
    };

    /**
     * videos is kept by reference, not copied, and also starts as the displayed list.
     */
    public VideoAdapter(Context context, List<VideoItem> videos, int maxThumbWidth, boolean showDetails) {
        this.context = context;
        this.videos = videos;
        this.thumbHeight = maxThumbWidth;
        this.filteredVideos = videos;
        this.showDetails = showDetails;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view;
        // showDetails picks the layout: list rows with size and date, or tiles whose thumbnail
        // height is set here, e.g. a thumbHeight of 400 gives 200.
        if (showDetails)
            view = layoutInflater.inflate(R.layout.video_list, parent, false);
        else {
            view = layoutInflater.inflate(R.layout.video_tile, parent, false);
            ImageView thumb = view.findViewById(R.id.thumb);
            ViewGroup.LayoutParams params = thumb.getLayoutParams();
            params.height = thumbHeight / 2;
            thumb.setLayoutParams(params);
        }
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoHolder viewHolder = (VideoHolder) holder;
        // Stored so the holder's click listeners, created once in its constructor, act on the row
        // the holder is currently bound to.
        viewHolder.position = position;
        viewHolder.title.setText(filteredVideos.get(position).name);
        viewHolder.duration.setText(filteredVideos.get(position).duration);
        if (showDetails) {
            viewHolder.size.setText(String.format("Size: %s", filteredVideos.get(position).getSize()));
            viewHolder.date.setText(String.format("Modified: %s", filteredVideos.get(position).getDate()));
        }
        Glide.with(context).load(filteredVideos.get(position).path).into(viewHolder.thumb);
        // Every bind resets visibility and check state, because a recycled holder keeps whatever
        // an earlier row set.
        if (selectionMode) {
            viewHolder.menuButton.setVisibility(View.INVISIBLE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.menuButton.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        }
        if (selected.get(position)) {
            viewHolder.itemView.setSelected(true);
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.itemView.setSelected(false);
            viewHolder.checkBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return filteredVideos.size();
    }

    public static void playSelectedVideos(VideoAdapter adapter) {
        adapter.startPlayer();
    }

    /**
     * Plays only the selected videos, as a new list in ascending position order starting at its
     * first entry, then ends the action mode, which clears the selection.
     */
    public final void startPlayer() {
        ArrayList<VideoItem> videoItems = new ArrayList<>();
        for (int i = 0; i < selected.size(); i++) {
            int pos = selected.keyAt(i);
            videoItems.add(filteredVideos.get(pos));
        }
        Intent i = new Intent(context, videoplayer_activity.class);
        i.putExtra("list", videoItems);
        i.putExtra("position", 0);
        context.startActivity(i);
        actionMode.finish();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; matching tests whether the lowercased name contains
        // the lowercased query, e.g. the query "Cat" matches "concatenate.mp4".
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This runs on a worker thread, so the list is only built here and handed to
                // publishResults, which sets it on the main thread.
                List<VideoItem> filtered;
                if (charString.isEmpty()) {
                    // An empty query restores the original list object itself, not a copy, so the
                    // identity checks against videos hold again.
                    filtered = videos;
                } else {
                    List<VideoItem> filteredList = new ArrayList<>();
                    for (VideoItem item : videos) {
                        if (item.name.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }
                    filtered = filteredList;
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                return results;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Every adapter method indexes this field, so after this assignment positions
                // refer to the new list.
                filteredVideos = (List<VideoItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * One per on-screen row; it owns its own interstitial and wires its tap, long-press and menu
     * handlers once, reading position to know which item to act on.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {

        public final ImageView thumb, menuButton;
        public final TextView title, duration;
        public final CheckBox checkBox;
        /**
         * Created and loaded per holder, so a recycled row keeps one ad instance for the holder's
         * whole life.
         */
        public final InterstitialAd interstitial;
        public int position;
        public TextView size, date;
        /**
         * Exposes the enclosing adapter so AdDismissListener can reach its context and list.
         */
        final VideoAdapter adapter = VideoAdapter.this;

        @SuppressLint("DefaultLocale")
        public VideoHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumb);
            menuButton = itemView.findViewById(R.id.extra);
            title = itemView.findViewById(R.id.name);
            duration = itemView.findViewById(R.id.duration);
            checkBox = itemView.findViewById(R.id.delete);
            // size and date exist only in the detailed layout; in tile mode they stay null, and
            // onBindViewHolder only touches them when showDetails is set.
            if (showDetails) {
                size = itemView.findViewById(R.id.size);
                date = itemView.findViewById(R.id.date);
            }
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest = AdRequestFactory.newRequest();
            interstitial.loadAd(adRequest);

            itemView.setOnClickListener(v -> {
                // Outside selection mode a tap plays the whole displayed list starting at this
                // row; inside it the tap toggles the row's selection.
                if (!selectionMode) {
                    // A loaded interstitial is shown first; its listener starts playback once it closes.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        // Each shown ad gets a fresh listener bound to this holder, so playback
                        // starts at the row's current position.
                        interstitial.setAdListener(new AdDismissListener(this));
                    } else {
                        Intent i = new Intent(context, videoplayer_activity.class);
                        i.putExtra("list", (Serializable) filteredVideos);
                        i.putExtra("position", position);
                        context.startActivity(i);
                    }
                } else {
                    // Unselecting the last row ends the action mode, whose destroy callback clears
                    // state, and rebinds the rows; returning early skips setTitle on the finished
                    // mode.
                    if (selected.get(position)) {
                        v.setSelected(false);
                        checkBox.setChecked(false);
                        selected.delete(position);
                        if (selected.size() == 0) {
                            actionMode.finish();
                            VideoAdapter.this.notifyDataSetChanged();
                            return;
                        }
                    } else {
                        v.setSelected(true);
                        checkBox.setChecked(true);
                        selected.put(position, true);
                    }

                    // The title shows the running count, e.g. two selected rows give "2 selected".
                    actionMode.setTitle(String.format("%d selected", selected.size()));
                }
            });

            menuButton.setOnClickListener(v -> {

                // The popup is rebuilt on each menu-button press, and each of the delete,
                // properties and share items first calls showAd.
                PopupMenu menu = new PopupMenu(context, menuButton);
                MenuInflater inflater = menu.getMenuInflater();
                inflater.inflate(R.menu.popup, menu.getMenu());

                menu.setOnMenuItemClickListener(menuItem -> {
                    AlertDialog.Builder adb = null;
                    switch (menuItem.getItemId()) {
                        case R.id.delete:
                            showAd();
                            adb = new AlertDialog.Builder(context);
                            adb.setTitle("Delete video from device?");
                            adb.setMessage("Video will be deleted permanently from device.");

                            // Deletion runs only on DELETE: the MediaStore delete matches this
                            // row's absolute path and is repeated if the file is still there
                            // afterwards.
                            DialogInterface.OnClickListener deleteListener = (dialog, whichButton) -> {
                                File fileToDelete = new File(filteredVideos.get(position).path);
                                String[] projection = {fileToDelete.getAbsolutePath()};
                                ContentResolver contentResolver = context.getContentResolver();
                                Uri filesUri = MediaStore.Files.getContentUri("external");

                                contentResolver.delete(filesUri, MediaStore.Audio.Media.DATA + "=?", projection);

                                if (fileToDelete.exists())
                                    contentResolver.delete(filesUri, MediaStore.Audio.Media.DATA + "=?", projection);
                                // The item is removed from videos before it leaves filteredVideos,
                                // because afterwards get(position) would return the next item;
                                // when both names share one list this step is skipped and the
                                // single remove below covers it.
                                if (filteredVideos != videos)
                                    videos.remove(filteredVideos.get(position));
                                filteredVideos.remove(position);
                                // notifyItemRangeChanged rebinds the rows from here on, so their
                                // stored position values match their new indices, e.g. removing
                                // row 2 makes the old row 3 rebind as 2.
                                VideoAdapter.this.notifyItemRemoved(position);
                                VideoAdapter.this.notifyItemRangeChanged(position, filteredVideos.size());
                            };
                            adb.setPositiveButton("DELETE", deleteListener);

                            DialogInterface.OnClickListener cancelListener = (dialog, whichButton) -> dialog.cancel();

                            adb.setNegativeButton("CANCEL", cancelListener);
                            break;
                        case R.id.properties:
                            showAd();
                            adb = new AlertDialog.Builder(context);
                            LayoutInflater layoutInflater = LayoutInflater.from(context);
                            adb.setTitle("Properties");
                            // Inflated without a parent because the dialog supplies the container
                            // through setView.
                            View addView = layoutInflater.inflate(R.layout.properties_dialog, null);
                            TextView name = addView.findViewById(R.id.name),
                                    duration = addView.findViewById(R.id.duration),
                                    size = addView.findViewById(R.id.fsize),
                                    loc = addView.findViewById(R.id.location),
                                    date = addView.findViewById(R.id.date);
                            name.setText(filteredVideos.get(position).name);
                            duration.setText(filteredVideos.get(position).duration);
                            // Shows the raw size and date fields, while list rows use getSize and
                            // getDate.
                            size.setText(filteredVideos.get(position).size);
                            loc.setText(filteredVideos.get(position).path);
                            date.setText(filteredVideos.get(position).date);
                            adb.setView(addView);
                            // The OK button needs no action; setting it gives the dialog a button
                            // that closes it.
                            DialogInterface.OnClickListener okListener = (dialog, which) -> {
                            };
                            adb.setPositiveButton("OK", okListener);
                            break;
                        case R.id.share:
                            showAd();
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            // The item id must be a decimal number string, since Long.parseLong
                            // turns it into the id appended to the content URI; read permission on
                            // that URI is granted to the receiving app.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(filteredVideos.get(position).id)));
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, filteredVideos.get(position).name);
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, filteredVideos.get(position).name);
                            context.startActivity(Intent.createChooser(shareIntent, "Share Video"));
                            // Share shows no dialog, so it returns here. Delete and properties
                            // fall through to adb.show(), and every branch that leaves adb null
                            // returns first.
                            return true;
                        default:
                            return true;
                    }
                    adb.show();
                    return true;
                });
                menu.show();
            });

            // The first long press starts the action mode and rebinds all rows to show checkboxes;
            // later long presses only toggle this row, as a tap in selection mode does.
            itemView.setOnLongClickListener(v -> {
                if (actionMode == null) {
                    actionMode = ((AppCompatActivity) context).startSupportActionMode(actionModeCallback);
                    VideoAdapter.this.notifyDataSetChanged();
                }
                selectionMode = true;
                if (selected.get(position)) {
                    checkBox.setChecked(false);
                    v.setSelected(false);
                    selected.delete(position);
                    // Unlike the tap path, this path makes no explicit rebind here;
                    // onDestroyActionMode calls notifyDataSetChanged itself.
                    if (selected.size() == 0) {
                        actionMode.finish();
                        return true;
                    }
                } else {
                    checkBox.setChecked(true);
                    v.setSelected(true);
                    selected.put(position, true);
                }

                actionMode.setTitle(String.format("%d selected", selected.size()));
                return true;
            });
        }

        // Shows the interstitial, requesting a new one first if none is loaded.
        public final void showAd() {
            if (!interstitial.isLoaded()) {
                AdRequest adRequest = AdRequestFactory.newRequest();
                interstitial.loadAd(adRequest);
            }
            interstitial.show();
        }
    }
}
