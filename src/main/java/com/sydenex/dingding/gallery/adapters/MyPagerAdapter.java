/*
 * Feeds GalleryViewerActivity's pager one fragment per URL, choosing a GIF, video or image
 * fragment by testing the URL in that order. It keeps a reference to the activity's URL list, so
 * removals there show up once the activity calls notifyDataSetChanged.
 */
package com.sydenex.dingding.gallery.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.sydenex.dingding.gallery.fragments.BaseViewerFragment;
import com.sydenex.dingding.gallery.fragments.GifFragment;
import com.sydenex.dingding.gallery.fragments.ImageFragment;
import com.sydenex.dingding.gallery.fragments.VideoFragment;
import com.sydenex.dingding.gallery.utils.StringUtil;

import java.util.List;

/**
 * GalleryViewerActivity 父容器Adapter
 * <p/>
 * 主要显示列表中的每一项，根据地址类型创建Gif、视频或图片Fragment
 */
public class MyPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> mUrlList = null;

    public MyPagerAdapter(FragmentManager fm, List<String> urlList) {
        super(fm);
        mUrlList = urlList;
    }

    @Override
    public Fragment getItem(int position) {
        String url = mUrlList.get(position).toString();
        Log.e("PagerAdapter", position + ":" + url);
        return getFragment(url);
    }

    /**
     * Marking every page as gone makes each notifyDataSetChanged rebuild all fragments, so pages
     * after a deleted item show their new URLs.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of failing.
        return mUrlList != null ? mUrlList.size() : 0;
    }

    private BaseViewerFragment getFragment(String url) {
        BaseViewerFragment fragment;
        if (StringUtil.isGifUrl(url)) {
            fragment = new GifFragment(url);
        } else if (StringUtil.isVideaUrl(url)) {
            fragment = new VideoFragment(url);
        } else {
            fragment = new ImageFragment(url);
        }
        return fragment;
    }


}
