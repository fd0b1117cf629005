/*
 * Shows one grid cell per entry of the video_site_names array, its text set to that name, and a
 * tap opens the entry at the same index of video_site_urls in a new browser window through the
 * activity's browser fragment. The two arrays are matched only by index, so they must keep the
 * same order.
 */
package app.video.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvafen.snaptubsoupratooz.MainActivity;
import com.norvafen.snaptubsoupratooz.R;

/**
 * The grid of video sites; a tap opens the site in a browser window.
 */
public class VideoSitesAdapter extends RecyclerView.Adapter<VideoSitesAdapter.SiteHolder> {
    public final MainActivity activity;
    public final String[] names;
    public final String[] urls;

    public VideoSitesAdapter(MainActivity activity) {
        this.activity = activity;
        names = activity.getResources().getStringArray(R.array.video_site_names);
        urls = activity.getResources().getStringArray(R.array.video_site_urls);
    }

    @Override
    public int getItemCount() {
        // The count comes from names alone, so urls needs at least as many entries or a tap on a
        // later cell throws ArrayIndexOutOfBoundsException.
        return names.length;
    }

    @Override
    public SiteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SiteHolder(LayoutInflater.from(activity).inflate(R.layout.video_site_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SiteHolder holder, int position) {
        ((TextView) holder.itemView).setText(names[position]);
    }

    public class SiteHolder extends RecyclerView.ViewHolder {
        public SiteHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, not bind time, because a holder is rebound
                    // to other rows as the grid scrolls while its listener is set only once, in
                    // this constructor.
                    activity.browserFragment.openUrl(urls[getAdapterPosition()]);
                }
            });
        }
    }
}
