/*
 * Supplies the two tabs of an album detail pager: position 0 is a ShowFragment and position 1 a
 * DetailFragment, both built with the book info given at construction. Each is kept in a
 * position-keyed cache, so it is created once and can be fetched later through getFragmentCache.
 * Tab titles are read from a string array resource by position.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.view.fragment.DetailFragment;
import com.tortemex.audiobooklib.audio.view.fragment.ShowFragment;

public class AlbumPagerAdapter extends FragmentStatePagerAdapter {
    private final String[] tabTitles;

    private BookIBean bookInfo;

    private final SparseArray<Fragment> fragmentCache = new SparseArray<>();

    public AlbumPagerAdapter(FragmentManager fm, Context context, BookIBean bookInfo) {
        super(fm);
        this.tabTitles = context.getResources().getStringArray(R.array.album_detail_tabs);
        this.bookInfo = bookInfo;
    }

    /**
     * Only positions 0 and 1 create a fragment. After that, every call returns the cached
     * instance.
     */
    @Override
    public Fragment getItem(int position) {
        // 检查缓存
        if (fragmentCache.get(position) == null) {
            // 创建并缓存Fragment
            if(position == 0){
                fragmentCache.put(position, ShowFragment.newInstance(position,bookInfo));
            }else if(position == 1){
                fragmentCache.put(position,  DetailFragment.newInstance(position,bookInfo));
            }
        }
        return fragmentCache.get(position);
    }


    public SparseArray<Fragment> getFragmentCache() {
        return fragmentCache;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Reporting every page as changed makes notifyDataSetChanged remove and re-add all pages, and
     * getItem then hands back the cached fragments.
     */
    @Override
    public int getItemPosition(Object object) {
        // 确保数据变化时正确更新
        return POSITION_NONE;
    }

    /**
     * Returning null means the pager saves no fragment states, so none are restored.
     */
    @Override
    public Parcelable saveState() {
        // 返回null以防止状态保存
        return null;
    }

   }
