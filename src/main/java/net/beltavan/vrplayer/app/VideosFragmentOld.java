/*
 * Takes an optional VideoGroup argument and sets MainActivity's action bar from it: a back-style
 * title with the group's bucket name when a group was given, the default bar otherwise. onDetach
 * sets the default bar again when the fragment leaves its activity.
 */
package net.beltavan.vrplayer.app;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.beltavan.vrplayer.R;
import net.beltavan.vrplayer.model.VideoGroup;
import net.beltavan.vrplayer.view.EmptyRecyclerView;
import net.beltavan.vrplayer.view.VideoAdapter;

public class VideosFragmentOld extends Fragment {

    /**
     * Only ARG_VIDEO_GROUP is read or written by the methods here.
     */
    private static final String ARG_BUCKET_ID = "bucket_id";
    private static final String ARG_VIDEO_GROUP = "video_group";

    private EmptyRecyclerView mVideoRecyclerView;

    // data
    private VideoGroup mVideoGroup;

    private VideoAdapter mVideoAdapter;

    Mode mMode = Mode.GROUP;
    public enum Mode {
        ALL,
        GROUP,
        SINGLE
    }

    public VideosFragmentOld() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    @Override
    public void onDetach() {
        super.onDetach();
        MainActivity activity = (MainActivity) getActivity();
        activity.setActionBarDefault();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        mVideoRecyclerView = (EmptyRecyclerView) view.findViewById(R.id.video_recycler_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initArgs();
        initVideos();
        // Runs after initArgs because the title depends on mVideoGroup.
        setTitle();
    }

    private void initArgs() {
        Bundle args = getArguments();
        if (args != null) {
            mVideoGroup = (VideoGroup) args.getSerializable(ARG_VIDEO_GROUP);
        }
    }

    private void initVideos() {

    }

    public static VideosFragmentOld newInstance(VideoGroup vg) {
        VideosFragmentOld instance = new VideosFragmentOld();
        // A null group leaves the arguments unset, so initArgs finds none, mVideoGroup stays null
        // and setTitle shows the default bar.
        if (vg != null) {
            Bundle args = new Bundle();
            args.putSerializable(ARG_VIDEO_GROUP, vg);
            instance.setArguments(args);
        }
        return instance;
    }

    /**
     * Casts the host to MainActivity, so it is only valid while attached to one.
     */
    public void setTitle() {
        MainActivity activity = (MainActivity) getActivity();
        if (mVideoGroup != null) {
            activity.setActionBarBack(mVideoGroup.getBucketName());
        } else {
            activity.setActionBarDefault();
        }
    }
}
