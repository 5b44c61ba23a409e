/*
 * Supplies the pages of a looping banner carousel: the base loop adapter asks for getRealCount and
 * instantiateRealItem, and each page is inflated from a layout and bound to one BookStoreCellBean.
 * sourceType decides the rest: 1 loads the image with exposure tracking and logs click events that
 * carry the channel name, 3 logs a finish-banner click, and any other value logs nothing. Every
 * click then opens the banner's scheme through IntentNavigator.
 */
package com.tortemex.fread.bookstore.view.apadter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.view.viewpager.BaseLoopPagerAdapter;
import com.tortemex.fread.framework.utils.ImageLoader;

import app.link.IntentNavigator;
import statistics.EventStatistics;

import java.util.HashMap;
import java.util.List;

public class BannerPagerAdapter extends BaseLoopPagerAdapter<BookStoreCellBean> {


    private Activity activity;
    private List<BookStoreCellBean> banners;

    // 来源：1 书城首页，3 完本
    private int sourceType = -1;

    /**
     * Read only when sourceType is 1, where it becomes part of the click event value; the
     * two-argument constructor leaves it empty.
     */
    private String channelName = "";


    /**
     * Leaves sourceType at -1, so pages show images without tracking and clicks only open the
     * link.
     */
    public BannerPagerAdapter(Activity activity, List<BookStoreCellBean> banners) {
        this.activity = activity;
        this.banners = banners;
    }

    public BannerPagerAdapter(Activity activity, List<BookStoreCellBean> banners, String channelName, int sourceType) {
        this.activity = activity;
        this.banners = banners;
        this.sourceType = sourceType;
        this.channelName = channelName;
    }

    @Override
    public List<BookStoreCellBean> getBanners() {
        return banners;
    }

    @Override
    public int getRealCount() {
        // A null list and an empty list both count as zero pages.
        if (banners == null || banners.isEmpty()) {
            return 0;
        }
        return banners.size();

    }

    @Override
    public Object instantiateRealItem(ViewGroup container, int position) {
        // Inflated without a parent, then attached to the container, and the view itself is
        // returned as the page object.
        View view = View.inflate(activity, R.layout.book_store_viewpageitem, null);
        bindBanner(view, position);
        container.addView(view);
        return view;
    }


    /**
     * position indexes banners directly and is captured by the click listener together with banner
     * and scheme, hence final.
     */
    private void bindBanner(View view, final int position) {
        BookStoreCellBean banner = banners.get(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.store_recommand_image);
        final String scheme = banner.getScheme();
        // The 3 and the default icon go unchanged to both loaders; only sourceType 1 adds the
        // expose event name and the scheme for tracking.
        if (sourceType != 1) {
            ImageLoader.displayWithTransformAndSize(imageView, banner.getImageUrl(), 3, R.mipmap.fy_banner_default_icon);
        } else {
            ImageLoader.displayWithTracking(imageView, banner.getImageUrl(), 3, R.mipmap.fy_banner_default_icon, "IF_BOOK_STORE_BANNER_EXPOSE", scheme);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sourceType == 1) {
                    EventStatistics.trackEvent(this, "IF_BOOK_STORE_BANNER_CLICK", scheme);
                }
                switch (sourceType) {
                    case 1: {
                        HashMap<String,String> map = new HashMap<>();
                        // For channel "推荐" and position 2 the value is "频道：推荐，位置：2".
                        map.put("IF_BOOK_STORE_HOME_BANNER_CLICK", "频道：" + channelName + "，位置：" + position);
                        StatisticsHelper.onEvent(activity, "IF_BOOK_STORE_HOME_BANNER_CLICK",map);
                    } break;
                    case 3:
                    {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("IF_BOOK_FINISH_BANNER_CLICK", "位置：" + position);
                        StatisticsHelper.onEvent(activity, "IF_BOOK_FINISH_BANNER_CLICK", map);
                    } break;
                    default:
                        break;
                }

                // Opening the link comes after any logging, whatever the sourceType.
                IntentNavigator.openLink(activity, banner == null ? "" : banner.getScheme());
            }
        });
    }


}
