/*
 * Binds a list of Video models to RecyclerView rows, each showing name, duration, size and
 * resolution text plus a thumbnail. The thumbnail starts as a default drawable and is replaced
 * when a background AsyncTask returns a bitmap. The list is held by reference, so changes to it
 * appear only after the caller notifies the adapter. Row clicks go to the listener registered
 * through setOnItemClickListener. Each holder keeps the listener it was given, so the listener
 * must be set before rows are created.
 */
package net.beltavan.vrplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.beltavan.vrplayer.R;
import net.beltavan.vrplayer.model.Video;
import net.beltavan.vrplayer.util.MediaUtils;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    /**
     * Read by ThumbnailTask to load thumbnails off the main thread; rows are inflated from the
     * parent's context instead.
     */
    private Context mContext;
    private List<Video> mVideos;
    private OnItemClickListener mOnItemClickListener;

    public VideoAdapter(Context context, List<Video> videos) {
        mContext = context;
        mVideos = videos;
    }

    // Define the listener interface
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    // Define the method that allows the parent activity or fragment to define the listener
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the custom layout
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View videoView = inflater.inflate(R.layout.item_video, parent, false);

        // The listener is read here, once per holder, so a listener set later never reaches
        // holders that already exist.
        VideoViewHolder viewHolder = new VideoViewHolder(videoView, mOnItemClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {

        Video video = mVideos.get(position);
        // Reset to the default first, because a recycled view may still show the previous item's
        // bitmap until the new task finishes.
        holder.mIcon.setImageResource(R.drawable.thumbnail_default);
        // One task per bind; the view keeps its latest task as its tag, so an older task that
        // finishes after a newer one on a reused view leaves it alone.
        ThumbnailTask task = new ThumbnailTask(holder.mIcon);
        holder.mIcon.setTag(task);
        // doInBackground runs off the main thread and onPostExecute back on it; the video id
        // arrives there as params[0].
        task.execute(video.getId());

        holder.mName.setText(video.getName());
        holder.mDuration.setText(video.getDuration());
        holder.mSize.setText(video.getSize());
        holder.mResolution.setText(video.getResolution());
    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }

    /**
     * Lets the click listener map a position back to its Video; position must lie in 0..size-1 or
     * List.get throws.
     */
    public Video getModel(int position) {
        return mVideos.get(position);
    }

    /**
     * Same as ThumbnailTask but keyed by the video file path, loaded without a context.
     */
    class PathThumbnailTask extends AsyncTask<String, Void, Bitmap> {

        private ImageView mImageView;

        public PathThumbnailTask(ImageView imageView) {
            this.mImageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Runs on a worker thread; params[0] is the file path passed to execute.
            return MediaUtils.getVideoThumbnailFromPath(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null bitmap, meaning the load failed, leaves the default thumbnail in place.
            if (mImageView != null && result != null) {
                mImageView.setImageBitmap(result);
                if (result.getWidth() < result.getHeight()) {
                }
            }
        }
    }

    class ThumbnailTask extends AsyncTask<Integer, Void, Bitmap> {

        private ImageView mImageView;

        public ThumbnailTask(ImageView imageView) {
            this.mImageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // Loads the thumbnail for the given id on a worker thread, using the adapter's
            // context.
            return MediaUtils.getVideoThumbnail(mContext, params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Skips the update when loading failed, or when the view's tag now holds a newer task
            // because the row was rebound.
            if (mImageView != null && result != null && mImageView.getTag() == this) {
                mImageView.setImageBitmap(result);
                if (result.getWidth() < result.getHeight()) {
                }
            }
        }
    }

    /**
     * Caches the row's child views so that binding only sets values and never searches the layout
     * again.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIcon;
        private TextView mName;
        private TextView mDuration;
        private TextView mSize;
        private TextView mResolution;

        public VideoViewHolder(View videoView, final OnItemClickListener clickListener) {
            super(videoView);

            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is
                    // being removed or updates are pending, so the listener can receive -1.
                    clickListener.onItemClick(v, getAdapterPosition());
                }
            });

            mIcon = (ImageView) videoView.findViewById(R.id.icon);
            mName = (TextView) videoView.findViewById(R.id.filename);
            mDuration = (TextView) videoView.findViewById(R.id.duration);
            mResolution = (TextView) videoView.findViewById(R.id.resolution);
            mSize = (TextView) videoView.findViewById(R.id.size);
        }
    }

}
