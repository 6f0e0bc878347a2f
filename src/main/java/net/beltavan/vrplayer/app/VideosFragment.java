/*
 * Shows a list of Video objects passed in as a serializable argument and starts VRPlayerActivity
 * for the tapped one. newInstance stores the list under ARG_VIDEOS, initArgs reads it back after
 * the view exists, and initVideos builds the adapter from it. The player gets the tapped file as
 * the intent's data URI plus a bundle holding the tap position and the whole list.
 */
package net.beltavan.vrplayer.app;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;

import net.beltavan.vrplayer.R;
import net.beltavan.vrplayer.model.Video;
import net.beltavan.vrplayer.view.EmptyRecyclerView;
import net.beltavan.vrplayer.view.VideoAdapter;

public class VideosFragment extends Fragment {
    /**
     * Same key for the fragment's arguments and for the bundle sent to the player.
     */
    public static final String ARG_VIDEOS = "videos";

    private EmptyRecyclerView mVideoRecyclerView;

    // data
    private ArrayList<Video> mVideos;
    private VideoAdapter mVideoAdapter;

    public VideosFragment() {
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
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        mVideoRecyclerView = (EmptyRecyclerView) view.findViewById(R.id.video_recycler_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initArgs must run first because initVideos builds the adapter from mVideos.
        initArgs();
        initVideos();

    }

    private void initArgs() {
        Bundle args = getArguments();
        if (args != null) {
            // Unchecked cast of whatever was stored under ARG_VIDEOS; mVideos stays null when
            // there are no arguments.
            mVideos = (ArrayList<Video>) args.getSerializable(ARG_VIDEOS);
        }
    }

    private void initVideos() {

        mVideoAdapter = new VideoAdapter(getActivity(), mVideos);
        mVideoAdapter.setOnItemClickListener(new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Video video = mVideoAdapter.getModel(position);
                String path = video.getPath();
                Intent i = new Intent(getActivity(), VRPlayerActivity.class);
                // The stored filesystem path becomes a file: scheme URI through Uri.fromFile.
                i.setData(Uri.fromFile(new File(path)));
                // put data
                Bundle args = new Bundle();
                // The adapter was given mVideos itself, so the adapter position is also the index
                // of the video in the list sent below.
                args.putInt("index", position);
                args.putSerializable(ARG_VIDEOS, mVideos);
                // Both values travel nested in one Bundle under the "args" extra, not as separate
                // extras.
                i.putExtra("args", args);
                startActivity(i);
            }
        });
        mVideoRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mVideoRecyclerView.setAdapter(mVideoAdapter);
    }

    /**
     * The list is stored as Serializable, so Video must be serializable for the Bundle to be
     * saved.
     */
    public static VideosFragment newInstance(ArrayList<Video> videos) {
        VideosFragment instance = new VideosFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_VIDEOS, videos);
        instance.setArguments(args);
        return instance;
    }
}
