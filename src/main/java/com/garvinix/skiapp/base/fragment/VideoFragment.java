package com.garvinix.skiapp.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.module.video.activity.VideoActivity;

/**
 * Video tab (its tab button is hidden). The video list itself is VideoActivity, which this tab opens.
 */
public class VideoFragment extends BaseFragment {
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_video, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        initView();
        initData();
        setListener();
    }

    /** The tab holds no list of its own, so there is nothing to scroll. */
    public void setScrollViewTop() {
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        contentView.findViewById(R.id.btn_video_list).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_video_list) {
            skip(VideoActivity.class, false);
        }
    }
}
