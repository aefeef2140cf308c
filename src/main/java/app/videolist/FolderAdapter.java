/*
 * Adapts a list of video folders into grid tiles for the folder list screen. onCreateViewHolder
 * inflates a tile and sizes its thumbnail from the screen width passed to the constructor.
 * onBindViewHolder fills the tile's name and count, loads the thumbnail with Glide and sets the
 * tap that starts the video list screen for that folder. The list is read by index and by size, so
 * it must not change without the adapter being told.
 */
package app.videolist;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.video.list.VideoFolder;

import com.talvatro.videoplayer.ui.folderlistactivity;
import com.talvatro.videoplayer.ui.videolist_activity;

import java.util.List;

import sax.marina.club.marinaclub.videoplayer.R;

/**
 * One tile per folder, showing its newest video's thumbnail, its name and its video count. A tap
 * opens the folder's video list.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

    /**
     * Used both as the inflater's context and as the Glide owner, and it starts the video list on
     * a tap.
     */
    public final folderlistactivity activity;
    /**
     * Read on every bind and count, so its order is the tile order.
     */
    public final List<VideoFolder> folders;
    /**
     * The full screen width in pixels; only the thumbnail height is derived from it.
     */
    public final int screenWidth;

    public FolderAdapter(folderlistactivity activity, List<VideoFolder> folders, int screenWidth) {
        this.activity = activity;
        this.folders = folders;
        this.screenWidth = screenWidth;
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.folder_tile, parent, false);
        // Two tiles share the screen width; each thumbnail is as high as half a tile.
        ImageView thumb = view.findViewById(R.id.thumb);
        ViewGroup.LayoutParams params = thumb.getLayoutParams();
        // For example, a 1080 px screen gives 270 px thumbnails.
        params.height = screenWidth / 4;
        thumb.setLayoutParams(params);
        return new FolderHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        VideoFolder folder = folders.get(position);
        holder.name.setText(folder.name);
        // The count is a string and is printed as stored, so a folder of one video reads "1
        // videos".
        holder.count.setText(String.format("%s videos", folder.videoCount));
        // Glide loads the folder's path into the tile's thumbnail, and it does so again each time
        // a recycled holder is bound.
        Glide.with(activity).load(folder.path).into(holder.thumb);
        // The listener captures this bind's folder, and each bind replaces it, so a recycled tile
        // opens its current folder and not an earlier one.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, videolist_activity.class);
            // The folder is passed on only as its bucket id under "id" and its name under "name".
            intent.putExtra("id", folder.bucketId);
            intent.putExtra("name", folder.name);
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Looks up the three tile views once per inflated tile so that binding needs no findViewById.
     */
    public static class FolderHolder extends RecyclerView.ViewHolder {

        public final ImageView thumb;
        public final TextView name, count;

        public FolderHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumb);
            name = itemView.findViewById(R.id.name);
            count = itemView.findViewById(R.id.count);
        }
    }
}
