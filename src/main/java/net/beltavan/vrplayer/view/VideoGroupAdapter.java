/*
 * Shows a list of VideoGroup models in a RecyclerView, one row per group with its bucket name and
 * total video count. Rows are inflated from item_video_group and filled by position. Each click
 * passes the row's adapter position to the listener registered through setOnItemClickListener.
 * Holders capture that listener when they are created, so it must be set before the list is
 * displayed. getModel lets the listener map a position back to its group.
 */
package net.beltavan.vrplayer.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.beltavan.vrplayer.R;
import net.beltavan.vrplayer.model.VideoGroup;

public class VideoGroupAdapter extends RecyclerView.Adapter<VideoGroupAdapter.VideoGroupViewHolder> {

    private Context mContext;
    private List<VideoGroup> mVideoGroups;
    private OnItemClickListener mOnItemClickListener;

    public VideoGroupAdapter(Context context, List<VideoGroup> videoGroups) {
        mContext = context;
        mVideoGroups = videoGroups;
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
    public VideoGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the custom layout
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View videoGroupView = inflater.inflate(R.layout.item_video_group, parent, false);

        // The current listener is captured here; setting a different one later does not affect
        // holders already created.
        VideoGroupViewHolder viewHolder = new VideoGroupViewHolder(videoGroupView, mOnItemClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VideoGroupViewHolder holder, int position) {

        VideoGroup vg = mVideoGroups.get(position);

        holder.mVideoGroupName.setText(vg.getBucketName());
        // The count is converted to a String so it is shown as text, rather than taken as a
        // resource id by setText(int).
        holder.mVideoCount.setText(String.valueOf(vg.getTotalCount()));
    }

    @Override
    public int getItemCount() {
        return mVideoGroups.size();
    }

    /**
     * Returns the group behind a clicked row; position must lie in 0..size-1 or List.get throws.
     */
    public VideoGroup getModel(int position) {
        return mVideoGroups.get(position);
    }

    public class VideoGroupViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIcon;
        private TextView mVideoGroupName;
        private TextView mVideoCount;

        public VideoGroupViewHolder(View videoGroupView, final OnItemClickListener clickListener) {
            super(videoGroupView);

            videoGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is
                    // being removed or updates are pending, so the listener can receive -1.
                    clickListener.onItemClick(v, getAdapterPosition());
                }
            });

            // The views are looked up once per holder, so onBindViewHolder only sets their text.
            mIcon = (ImageView) videoGroupView.findViewById(R.id.icon);
            mVideoGroupName = (TextView) videoGroupView.findViewById(R.id.video_group_name);
            mVideoCount = (TextView) videoGroupView.findViewById(R.id.video_group_count);
        }
    }

}
