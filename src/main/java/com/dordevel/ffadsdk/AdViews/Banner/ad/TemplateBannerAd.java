/*
 * Draws a banner locally from a JSON template instead of through an ad SDK. onStarted parses the
 * ad content, inflates ff_adview_layout, sizes the container to the screen width, places the
 * ad-tips label near its bottom-right corner, and then fills the image and text views according to
 * the style name. Element boxes are scaled from a 750-wide design to the screen width. Once laid
 * out, the unit reports shown and loaded at once. A click on the container reports and then opens
 * clickthrough, and exposure is reported when AdViewHelper.showEmptyAd calls back.
 */
package com.dordevel.ffadsdk.AdViews.Banner.ad;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordevel.ffadsdk.AdViews.Banner.AbstractBannerAd;
import com.dordevel.ffadsdk.AdViews.Banner.BannerAdListener;
import com.dordevel.ffadsdk.Common.Downloader.ImageLoadTask;
import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.Common.Util.AdViewHelper;
import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.dordevel.ffadsdk.Common.Util.UrlJumper;
import com.dordevel.ffadsdk.FFCore.AdResult;
import com.dordevel.ffadsdk.FFCore.layout.FFAdView;
import com.dordevel.ffadsdk.R;

import adconfig.AdItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateBannerAd extends AbstractBannerAd {

    /**
     * Read from the template's clickthrough key and handed to UrlJumper on each container click;
     * it is an empty string when the key is missing.
     */
    private String clickThrough;
    private String clickType;

    /**
     * The inflated layout that getView returns; it stays null before onStarted and after a
     * template parse failure.
     */
    private View rootView;
    private RelativeLayout container;
    private TextView titleLabel = null;
    private TextView descLabel = null;

    /**
     * Overwritten with the screen width in onStarted. Every template coordinate below is scaled
     * against this field, not the locals of the same name.
     */
    private int width = 480;
    private int height = 854;

    public TemplateBannerAd(Context mContext, int adIndex, String mAppId, String adId, AdItem adItem, BannerAdListener listener) {
        super(mContext, adIndex, mAppId, adId, adItem, listener);
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        JSONObject templateObject;
        try {
            // The ad content must parse as a JSON object. Otherwise 10009 is reported and no view
            // is built.
            templateObject = new JSONObject(this.adData.getContent());
        } catch (JSONException ex) {
            onLoadFailed(new AdResult(10009, "模版解析失败"));
            return;
        }
        clickThrough = templateObject.optString("clickthrough");
        clickType = templateObject.optString("clicktype");

        String templateType = adData.getStyle();
        // A missing or non-array data key fails the same way, before any inflation.
        JSONArray templateDatas = templateObject.optJSONArray("data");
        if (templateDatas == null) {
            onLoadFailed(new AdResult(10009, "模版解析失败"));
            return;
        }

        String adTipsString = adData.getIconText();
        this.width = AdUtils.getScreenWidth(context.getApplicationContext());
        this.height = AdUtils.getScreenWidth(context.getApplicationContext());

        ImageView imageView;

        rootView = View.inflate(context, R.layout.ff_adview_layout, null);
        container = (RelativeLayout) rootView.findViewById(R.id.adview_container);

        titleLabel = (TextView) rootView.findViewById(R.id.adview_title_lbl);
        descLabel = (TextView) rootView.findViewById(R.id.adview_desc_lbl);
        // Reporting comes before the jump, so the click is counted even if opening the URL fails.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClicked();
                notifyClicked();
                UrlJumper.getInstance().jump(context, TemplateBannerAd.this.clickThrough);
            }
        });

        // These locals shadow the width and height fields. They hold the container box first, and
        // each element's box later overwrites them.
        int width = templateObject.optInt("w");
        int height = templateObject.optInt("h");
        int y = templateObject.optInt("y");
        int x = templateObject.optInt("x");

        // The height keeps the template's aspect ratio. With w=750 and h=150 on a 1080 px screen
        // the container is 1080 wide and 216 high.
        ViewGroup.MarginLayoutParams cmlp = new ViewGroup.MarginLayoutParams(container.getLayoutParams());
        // The container's x and y are used unscaled as pixel margins, unlike the element boxes
        // below.
        cmlp.topMargin = y;
        cmlp.leftMargin = x;
        cmlp.width = this.width;
        // The template's w is the divisor, so it must be nonzero; a missing w reads as 0 through
        // optInt.
        cmlp.height = cmlp.width * height / width;
        // crlp is kept because the B_ONLY_IMAGE image later reuses the same instance.
        RelativeLayout.LayoutParams crlp = new RelativeLayout.LayoutParams(cmlp);
        container.setLayoutParams(crlp);

        TextView adTipsLabel = (TextView) rootView.findViewById(R.id.ad_tips_lbl);
        // INVISIBLE keeps the label's space. Empty text measures 0 wide, so the label shrinks to 4
        // px.
        adTipsLabel.setVisibility(TextUtils.isEmpty(adTipsString) ? View.INVISIBLE : View.VISIBLE);
        adTipsLabel.setText(TextUtils.isEmpty(adTipsString) ? "" : adTipsString);
        int maxWidth = (int) Layout.getDesiredWidth(adTipsLabel.getText(), adTipsLabel.getPaint());

        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(adTipsLabel.getLayoutParams());
        lp.height = 40;
        // Places the 40 px label 16 px above the container's bottom edge, and its left margin at
        // twice the text width plus 16 from the right. For a 1080x216 container and text 30 px
        // wide: top 216-40-16=160, left 1080-60-16=1004, width (30+2)*2=64.
        lp.topMargin = cmlp.height - lp.height - 16;
        lp.leftMargin = cmlp.width - maxWidth * 2 - 16;
        lp.width = (maxWidth + 2) * 2;
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(lp);
        adTipsLabel.setLayoutParams(rlp);

        // Element positions in the template are given for a 750-wide layout and scaled to the view width
        if (templateType.equals("B_ONLY_IMAGE")) {
            // Every type-0 element targets the one banner_image_view1 and takes the container's
            // own params; elements of other types are skipped.
            for (int i = 0; i < templateDatas.length(); i++) {
                JSONObject templateData = templateDatas.optJSONObject(i);
                int type = templateData.optInt("type");
                if (type == 0) {
                    imageView = rootView.findViewById(R.id.banner_image_view1);
                    imageView.setVisibility(View.VISIBLE);

                    width = templateData.optInt("w");
                    height = templateData.optInt("h");
                    y = templateData.optInt("y");
                    x = templateData.optInt("x");

                    imageView.setLayoutParams(crlp);

                    String imgString = templateData.optString("content");
                    SdkLog.debug("imgString ======= " + imgString);
                    // Starts loading the content URL into the image view; each type-0 element
                    // starts its own task on the same view.
                    ImageLoadTask task = new ImageLoadTask(context, imageView);
                    task.execute(imgString);
                }
            }

        } else if (templateType.equals("B_IMAGE_TEXT")) {
            // Only the first two data entries are read; a shorter array uses its own length, and
            // an empty one places nothing.
            int size = 2;
            if (templateDatas.length() < size) {
                size = templateDatas.length();
            }
            for (int i = 0; i < size; i++) {

                JSONObject templateData = templateDatas.optJSONObject(i);
                int type = templateData.optInt("type");

                if (type == 0) {
                    imageView = rootView.findViewById(R.id.banner_image_view1);

                    width = templateData.optInt("w");
                    height = templateData.optInt("h");
                    y = templateData.optInt("y");
                    x = templateData.optInt("x");

                    ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(imageView.getLayoutParams());

                    // Integer scaling with truncation. On a 1080 px screen, x=30, y=20, w=200,
                    // h=100 gives left 43, top 28, width 288 and height 144.
                    mlp.topMargin = y * this.width / 750;
                    mlp.leftMargin = x * this.width / 750;
                    mlp.width = width * this.width / 750;
                    mlp.height = height * this.width / 750;

                    RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(mlp);
                    imageView.setLayoutParams(rlp2);
                    imageView.setVisibility(View.VISIBLE);

                    String imgString = templateData.optString("content");
                    SdkLog.debug("imgString ======= " + imgString);

                    ImageLoadTask task = new ImageLoadTask(context, imageView);
                    task.execute(imgString);

                } else if (type == 1) {

                    width = templateData.optInt("w");
                    height = templateData.optInt("h");
                    y = templateData.optInt("y");
                    x = templateData.optInt("x");

                    ViewGroup.MarginLayoutParams mlp;
                    mlp = new ViewGroup.MarginLayoutParams(titleLabel.getLayoutParams());
                    mlp.topMargin = y * this.width / 750;
                    mlp.leftMargin = x * this.width / 750;
                    mlp.width = width * this.width / 750;
                    // The title gets 20 px on top of its scaled height, where the text-only styles
                    // add 10.
                    mlp.height = height * this.width / 750 + 20;
                    // Reassigning rlp does not move the tips label, which already holds its own
                    // params instance.
                    rlp = new RelativeLayout.LayoutParams(mlp);
                    titleLabel.setLayoutParams(rlp);
                    titleLabel.setText(templateData.optString("content"));
                    titleLabel.setVisibility(View.VISIBLE);
                }
            }
        } else if (templateType.equals("B_DOUBLE_TEXT")) {

            int size = 2;
            if (templateDatas.length() < size) {
                size = templateDatas.length();
            }
            for (int i = 0; i < size; i++) {
                JSONObject templateData = templateDatas.optJSONObject(i);

                // This style picks views by position, not by type: entry 0 fills the title and
                // entry 1 the description.
                if (i == 0) {

                    width = templateData.optInt("w");
                    height = templateData.optInt("h");
                    y = templateData.optInt("y");
                    x = templateData.optInt("x");

                    ViewGroup.MarginLayoutParams mlp;
                    mlp = new ViewGroup.MarginLayoutParams(titleLabel.getLayoutParams());
                    mlp.topMargin = y * this.width / 750;
                    mlp.leftMargin = x * this.width / 750;
                    mlp.width = width * this.width / 750;
                    mlp.height = height * this.width / 750 + 10;
                    rlp = new RelativeLayout.LayoutParams(mlp);
                    titleLabel.setLayoutParams(rlp);
                    titleLabel.setText(templateData.optString("content"));
                    titleLabel.setVisibility(View.VISIBLE);

                } else if (i == 1) {
                    width = templateData.optInt("w");
                    height = templateData.optInt("h");
                    y = templateData.optInt("y");
                    x = templateData.optInt("x");

                    ViewGroup.MarginLayoutParams mlp;
                    mlp = new ViewGroup.MarginLayoutParams(descLabel.getLayoutParams());
                    mlp.topMargin = y * this.width / 750;
                    mlp.leftMargin = x * this.width / 750;
                    mlp.width = width * this.width / 750;
                    mlp.height = height * this.width / 750 + 10;
                    rlp = new RelativeLayout.LayoutParams(mlp);
                    descLabel.setLayoutParams(rlp);
                    descLabel.setText(templateData.optString("content"));
                    descLabel.setVisibility(View.VISIBLE);
                }
            }
        } else if (templateType.equals("B_ONLY_TEXT")) {

            int size = 2;
            if (templateDatas.length() < size) {
                size = templateDatas.length();
            }
            for (int i = 0; i < size; i++) {
                JSONObject templateData = templateDatas.optJSONObject(i);

                // Only entry 0 is used here; a second entry is visited but matches no branch.
                if (i == 0) {
                    width = templateData.optInt("w");
                    height = templateData.optInt("h");
                    y = templateData.optInt("y");
                    x = templateData.optInt("x");

                    ViewGroup.MarginLayoutParams mlp;
                    mlp = new ViewGroup.MarginLayoutParams(titleLabel.getLayoutParams());
                    mlp.topMargin = y * this.width / 750;
                    mlp.leftMargin = x * this.width / 750;
                    mlp.width = width * this.width / 750;
                    mlp.height = height * this.width / 750 + 10;
                    rlp = new RelativeLayout.LayoutParams(mlp);
                    titleLabel.setLayoutParams(rlp);
                    titleLabel.setText(templateData.optString("content"));
                    titleLabel.setVisibility(View.VISIBLE);

                }
            }
        }
        // An unknown style name places no elements but still reaches this point and reports shown
        // and loaded.
        onShown();
        notifyLoaded();
        // Exposure comes only from this listener; here notifyExposed runs before sendExposure, the
        // reverse of the SDK banners.
        AdViewHelper.showEmptyAd(context, container, new FFAdView.AdShowListener() {
            @Override
            public void onAdExposed() {
                notifyExposed();
                sendExposure();
            }

            @Override
            public void onAdHidden() {

            }
        });

    }

    /**
     * Returns null if onStarted failed before inflating the layout.
     */
    @Override
    public View getView() {
        return rootView;
    }
}
