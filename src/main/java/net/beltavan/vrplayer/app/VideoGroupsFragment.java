/*
 * Lists the device's video folders, with an extra "all videos" entry first, and opens the videos
 * of the tapped entry. onCreateView inflates the layout and keeps the recycler view, and
 * onViewCreated then fills it from MediaUtils. A tap replaces the R.id.container fragment with a
 * VideosFragment for that selection, pushes the change on the back stack and sets MainActivity's
 * back-style action bar title.
 */
package net.beltavan.vrplayer.app;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.beltavan.vrplayer.R;
import net.beltavan.vrplayer.model.VideoGroup;
import net.beltavan.vrplayer.util.MediaUtils;
import net.beltavan.vrplayer.view.EmptyRecyclerView;
import net.beltavan.vrplayer.view.VideoGroupAdapter;

public class VideoGroupsFragment extends Fragment{

    /**
     * Key read by initArgs; newInstance never puts it, so it is absent unless a caller adds it.
     */
    private static final String ARG_FILE_PATH = "arg_file_path";

    private EmptyRecyclerView mVideoGroupsRecyclerView;


    private VideoGroupAdapter mVideoGroupAdapter;

    public VideoGroupsFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_video_groups, container, false);
        // Kept in a field because initVideoGroups, run from onViewCreated after this method
        // returns, sets its layout manager and adapter.
        mVideoGroupsRecyclerView = (EmptyRecyclerView) view.findViewById(R.id.video_groups_recycler_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initArgs();
        initVideoGroups();
    }

    private void initArgs() {
        // getArguments is non-null for instances made by newInstance, which always sets a Bundle.
        if (getArguments().getString(ARG_FILE_PATH) != null) {

        }
    }

    private void initVideoGroups() {
        List<VideoGroup> groups = MediaUtils.getVideoGroups(getActivity());
        VideoGroup all_videos = new VideoGroup();
        all_videos.setBucketName(getString(R.string.all_videos));
        all_videos.setTotalCount(MediaUtils.getAllVideosCount(getActivity()));
        // Inserting at index 0 puts the synthetic entry first, so real buckets start at adapter
        // position 1; its count comes from the whole external video table.
        groups.add(0, all_videos);
        mVideoGroupAdapter = new VideoGroupAdapter(getActivity(), groups);

        mVideoGroupAdapter.setOnItemClickListener(new VideoGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 loads every video instead of a bucket's, since the synthetic group
                // has no bucket id set.
                if (position == 0) {
                    // addToBackStack(null) lets Back pop this replacement and show the group list
                    // again.
                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container, VideosFragment.newInstance(MediaUtils.getAllVideos(getActivity())))
                            .addToBackStack(null)
                            .commit();
                    // The cast requires the host activity to be a MainActivity.
                    MainActivity activity = (MainActivity) getActivity();
                    activity.setActionBarBack(getString(R.string.all_videos));
                } else {
                    // The adapter holds the same list with the prepended entry, so position maps
                    // straight to the tapped group.
                    VideoGroup vg = mVideoGroupAdapter.getModel(position);
                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container, VideosFragment.newInstance(MediaUtils.getVideos(getActivity(), vg.getBucketId())))
                            .addToBackStack(null)
                            .commit();
                    MainActivity activity = (MainActivity) getActivity();
                    activity.setActionBarBack(vg.getBucketName());
                }
            }
        });

        mVideoGroupsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mVideoGroupsRecyclerView.setAdapter(mVideoGroupAdapter);
    }

    /**
     * An empty Bundle is still attached so initArgs can call getArguments without a null check.
     */
    public static VideoGroupsFragment newInstance() {
        VideoGroupsFragment instance = new VideoGroupsFragment();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }


}
