/*
 * Builds a white, screen-wide native ad card out of plain views. renderAd clears the children and
 * then either adds the item's ready-made anchor view or runs one of three builders, chosen by the
 * subtitle string. Each builder scales its margins by screen width over 720. It places a title,
 * one or more images filled through ImageLoadTask, a tag from createTagView, and a tappable
 * feedback box from createFeedbackView whose click calls dismissAd. The last feedback box built is
 * kept for getCloseBtnLayout, and reportExposure forwards to the item given by setFFAdItem, which
 * must be set first.
 */
package com.dordevel.ffadsdk.AdViews.Layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.card.ItemData;
import com.dordevel.ffadsdk.AdViews.NativeExpress.BaseNativeExpressAd;
import com.dordevel.ffadsdk.Common.Downloader.ImageLoadTask;
import com.dordevel.ffadsdk.Common.Util.AdImageUtils;
import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.FFCore.layout.FFAdView;
import com.dordevel.ffadsdk.R;

public class FFNativeExpress extends FFAdView  {

    /**
     * Kept for creating child views and for converting dp to pixels in the builders.
     */
    private Context context;
    /**
     * Set only by createFeedbackView, to the most recent box; null until a builder has run, and
     * neither renderAd nor clearViews resets it.
     */
    private RelativeLayout closeBtnLayout;
    /**
     * Held for reportExposure; null until setFFAdItem is called.
     */
    private BaseNativeExpressAd adItem;

    public Boolean feedbackVisible = false;


    public FFNativeExpress(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The tag is fixed at 13dp high with a 24dp minimum width.
     */
    private TextView createTagView(int leftMargin,int topMargin , String tagText ) {

        // Margins are in pixels, measured from this view's top-left. Callers read the 13dp height
        // back from the returned view's layout params to place what follows. The text size of 9 is
        // in sp, the default unit of setTextSize(float).
        TextView tagTextView = new TextView(this.context);
        tagTextView.setSingleLine(true);
        tagTextView.setTextSize(9);

        tagTextView.setText(tagText);

        tagTextView.setMinWidth(AdImageUtils.dpToPx(this.context, 24));

        tagTextView.setTextColor(Color.parseColor("#2576D1"));

        tagTextView.setIncludeFontPadding(false);
        tagTextView.setLineSpacing(0.0F, 1.0F);
        tagTextView.setSingleLine(true);
        tagTextView.setEllipsize(null);
        tagTextView.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = leftMargin;
        layoutParams.height = AdImageUtils.dpToPx(this.context,13);
        layoutParams.topMargin = topMargin;
        tagTextView.setLayoutParams(layoutParams);
        tagTextView.setBackground(this.context.getResources().getDrawable(R.drawable.ff_textview_style));
        return  tagTextView;
    }

    /**
     * leftMargin is the x of the box's right edge, not its left: the box is 34dp wide, and its own
     * left margin becomes leftMargin minus that width. topMargin and viewHeight give its vertical
     * span. tagTopMargin and tagHeight are the tag's position in this view's coordinates, used to
     * line the icon up with the tag. Each call replaces closeBtnLayout.
     */
    private RelativeLayout createFeedbackView(int leftMargin, int topMargin, int viewHeight, int tagTopMargin, int tagHeight ) {
        int FB_SIZE = AdImageUtils.dpToPx(this.context,7);

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.width = AdImageUtils.dpToPx(this.context, 34);
        relativeParams.height = viewHeight;

        RelativeLayout btnLayout = new RelativeLayout(this.context);
        btnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAd();
            }
        });

        btnLayout.setLayoutParams(relativeParams);

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Pins the icon to the box's right edge. Its top is
        // measured from the box top, so the tag's top is rebased by subtracting topMargin.
        // Example: tag top 700, box top 680, tag 39px, icon 21px gives 20 + 9 = 29.
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        imageParams.width = FB_SIZE;
        imageParams.height = FB_SIZE;
        imageParams.rightMargin = AdImageUtils.dpToPx(this.context, 4);
        // vertically center the icon on the tag view
        imageParams.topMargin = tagTopMargin - topMargin + (int) ((tagHeight - FB_SIZE) * 0.5F);
        ImageView closeImageView = new ImageView(this.context);
        btnLayout.addView(closeImageView);
        closeImageView.setLayoutParams(imageParams);

        // A hidden icon is INVISIBLE, so it still keeps its space. feedbackVisible
        // is read only here, so changing it affects only views built afterwards.
        closeImageView.setVisibility(feedbackVisible ? View.VISIBLE : View.INVISIBLE);

        closeImageView.setBackgroundResource(R.drawable.icon_feedback);

        // Example at density 3 on a 1080px screen with a 39px side margin: right edge 1041 minus
        // the 102px width gives a left margin of 939. relativeParams is the object already set on
        // btnLayout, so these later writes still take effect at layout.
        relativeParams.leftMargin = leftMargin - relativeParams.width;
        relativeParams.topMargin = topMargin;
        closeBtnLayout = btnLayout;
        return btnLayout;
    }


    /**
     * Lays out a title row, a row of images with one image per tag, and the tag and feedback box
     * beneath them.
     */
    private void buildGroupImageAd(ItemData itemData) {

        int W720 = 720;
        // All pixel sizes here scale from a 720px-wide design: on a 1080px screen scale is 1.5,
        // titleW is ceil(39) = 39 and pW is int(36) = 36.
        double scale = (double) AdUtils.getScreenWidth(this.context) / W720;

        int titleW = (int) Math.ceil(26 * scale);
        int pW = (int) (24 * scale);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = AdUtils.getScreenWidth(this.context);
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        this.setLayoutParams(layoutParams);

        TextView title = new TextView(this.context);
        this.addView(title);

        String titleStr = itemData.getTitle();

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = titleW;
        textParams.rightMargin = titleW;
        textParams.topMargin = (int) (18 * scale);
        textParams.height = AdImageUtils.dpToPxRounded(this.context, 24);
        title.setLayoutParams(textParams);
        title.setTextSize(17);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(Color.parseColor("#333333"));
        title.setSingleLine(true);
        title.setEllipsize(null);
        title.setText(titleStr);

        int imageHeight;
        int imageWidth;
        double r = 1.5172413793103448;

        int bWidth = AdUtils.getScreenWidth(this.context);

        // Splits the width between the two side margins into three equal images with two gaps of
        // 4*scale each. At 1080px this is (1080 - 78 - 12) / 3 = 330, so three images and their
        // gaps fill exactly 1002px.
        double imagesSpace = (bWidth - titleW * 2 - 8 * scale) / 3.0;
        // Height is the image width divided by r; both are rounded up.
        imageHeight = (int) Math.ceil(imagesSpace / r);
        imageWidth = (int) Math.ceil(imagesSpace);

        // Stays 0 when there are no tags, so the tag is then placed 9dp from the top.
        int imageViewBottom = 0;

        for(int i = 0; i < itemData.getTags().size(); i++) {
            View imgView = new ImageView(this.context);

            RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            cParams.topMargin = (int) (textParams.topMargin + textParams.height + 7 * scale);
            cParams.width = imageWidth;
            cParams.height = imageHeight;
            // Image i starts at titleW plus i steps of image width and gap; at 1080px the second
            // image starts at 39 + 336 = 375.
            cParams.leftMargin = (int) (titleW + ((cParams.width + (4 * scale)) * i));
            imgView.setLayoutParams(cParams);
            ((ImageView) imgView).setScaleType(ImageView.ScaleType.CENTER_CROP);

            imageViewBottom = cParams.topMargin + imageHeight;

            imgView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            new ImageLoadTask(this.context, ((ImageView) imgView)).execute(itemData.getTags().get(i));
            this.addView(imgView);

            layoutParams.width = AdUtils.getScreenWidth(this.context);
            // Recomputed on every pass with the same values, since all images share one row; the
            // height is replaced after the loop.
            layoutParams.height = cParams.topMargin + cParams.height + titleW * 2 + AdImageUtils
                    .dpToPxRounded(this.context, 17);

            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            this.setLayoutParams(layoutParams);
        }

        int tagH = AdImageUtils.dpToPx(this.context,9);

        TextView lTextView = createTagView(titleW,imageViewBottom + tagH,itemData.getImageUrl());
        this.addView(lTextView);
        RelativeLayout.LayoutParams  lParams = ((RelativeLayout.LayoutParams) lTextView.getLayoutParams());

        // layoutParams is the object already given to setLayoutParams, so this write moves the
        // card's bottom to pW below the tag without another setLayoutParams call.
        layoutParams.height = lParams.topMargin + lParams.height + pW;


        // The box's right edge sits at the right side margin, and the box spans from the image
        // bottom down to titleW above the card's bottom.
        RelativeLayout btnLayout = createFeedbackView(AdUtils.getScreenWidth(this.context) - titleW,
                imageViewBottom,layoutParams.height - titleW,lParams.topMargin,lParams.height);
        this.addView(btnLayout);


    }

    /**
     * Lays out a title, one full-width image from the first tag with a 16:9 height, and the tag
     * and feedback box below it.
     */
    private void buildSingleImageAd(ItemData itemData) {

        int W720 = 720;
        double scale = (double)AdUtils.getScreenWidth(this.context) / W720;

        int titleW = (int) Math.ceil(26 * scale);
        int pW = (int) (24 * scale);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = AdUtils.getScreenWidth(this.context);
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        this.setLayoutParams(layoutParams);

        TextView titleTextView = new TextView(this.context);
        ImageView imageView = new ImageView(this.context);
        this.addView(titleTextView);
        this.addView(imageView);

        RelativeLayout.LayoutParams textlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        textlParams.leftMargin = titleW;
        textlParams.width = AdUtils.getScreenWidth(this.context) - titleW * 2;
        textlParams.topMargin = pW;
        textlParams.height = AdImageUtils.dpToPxRounded(this.context,24);
        titleTextView.setLayoutParams(textlParams);


        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The image starts 7*scale below the title; at 1080px and density 3 that is 36 + 72 +
        // 10.5, truncated to 118.
        imageParams.topMargin = (int) (textlParams.topMargin + textlParams.height + 7 * scale);
        imageParams.leftMargin = titleW;
        imageParams.rightMargin = titleW;

        int imageWidth = AdUtils.getScreenWidth(this.context) - titleW * 2;
        // Keeps a 16:9 box: a width of 1002 at 1080px gives ceil(563.625) = 564.
        imageParams.height = (int)Math.ceil(imageWidth * 9 / 16.0);

        imageView.setLayoutParams(imageParams);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        titleTextView.setTextSize(17);
        titleTextView.setEllipsize(null);
        titleTextView.setTextColor(Color.parseColor("#252525"));
        titleTextView.setSingleLine(true);
        imageView.setBackgroundColor(Color.parseColor("#F5F5F5"));
        // Needs at least one tag; only the first is used.
        new ImageLoadTask(this.context, imageView)
                .execute(itemData.getTags().get(0));

        String titleStr = itemData.getTitle();

        titleTextView.setText(titleStr);

        layoutParams.width = AdUtils.getScreenWidth(this.context);
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;

        int footerViewHeight = (int) (18 * scale);

        // The tag sits 18*scale below the image.
        TextView lTextView = createTagView(titleW, imageParams.topMargin + imageParams.height + footerViewHeight, itemData.getImageUrl());
        this.addView(lTextView);

        RelativeLayout.LayoutParams lParams = ((RelativeLayout.LayoutParams) lTextView.getLayoutParams());

        layoutParams.height = lParams.topMargin + lParams.height + pW;


        // The feedback box fills the strip from the image bottom to the card bottom, with its
        // right edge at the right side margin.
        RelativeLayout btnLayout = createFeedbackView(AdUtils.getScreenWidth(this.context) - titleW,
                imageParams.topMargin + imageParams.height,layoutParams.height - imageParams.topMargin - imageParams.height,lParams.topMargin,lParams.height);
        this.addView(btnLayout);


        // Applied last so that the final height, ending pW below the tag, is set through
        // setLayoutParams.
        this.setLayoutParams(layoutParams);
    }

    /**
     * Lays out a fixed 142x80dp image at the right and a title of the same height to its left. The
     * tag and feedback box are aligned to the image bottom.
     */
    private void buildImageTextAd(ItemData itemData) {
        int W720 = 720;
        double scale = (double) AdUtils.getScreenWidth(this.context) / W720;

        int titleW = (int)Math.ceil(26 * scale);
        int pW = (int) (24 * scale);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = AdUtils.getScreenWidth(this.context);
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        this.setLayoutParams(layoutParams);

        TextView titleTextView = new TextView(this.context);
        ImageView imageView = new ImageView(this.context);


        this.addView(titleTextView);
        this.addView(imageView);

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams.topMargin = titleW;

        imageParams.width = AdImageUtils.dpToPx(this.context,142);
        imageParams.height = AdImageUtils.dpToPx(this.context,80);

        // Places the image against the right side margin; at density 3 on 1080px with titleW 39 it
        // starts at 1080 - 426 - 39 = 615.
        imageParams.leftMargin = AdUtils.getScreenWidth(this.context) - imageParams.width - titleW;

        imageView.setLayoutParams(imageParams);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Provisional height, replaced once the footer height is known.
        layoutParams.height = imageParams.topMargin * 2 + imageParams.height;

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = titleW;

        // Leaves titleW of space between the title's right end and the image.
        textParams.rightMargin = imageParams.width + titleW * 2;

        textParams.topMargin = titleW;

        textParams.height = imageParams.height;

        titleTextView.setLayoutParams(textParams);


        titleTextView.setTextSize(17);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setTextColor(Color.parseColor("#333333"));
        titleTextView.setSingleLine(true);
        imageView.setBackgroundColor(Color.parseColor("#F5F5F5"));

        TextView lTextView = createTagView(titleW, imageParams.topMargin + imageParams.height,
                itemData.getImageUrl());
        this.addView(lTextView);

        RelativeLayout.LayoutParams lParams = ((RelativeLayout.LayoutParams) lTextView.getLayoutParams());
        // align the tag's bottom with the image's bottom
        lParams.topMargin = imageParams.topMargin + imageParams.height - lParams.height;

        int footerViewHeight = (int) (24 * scale);
        // The card ends 24*scale below the image. layoutParams is already set on this view, so the
        // new height applies at the next layout.
        layoutParams.height = imageParams.topMargin + imageParams.height + footerViewHeight;



        // The box's right edge is titleW left of the image (576 in the example above), and it
        // covers the 30dp above the image bottom, so its bottom lines up with the image and the
        // tag.
        RelativeLayout btnLayout = createFeedbackView(AdUtils.getScreenWidth(this.context) - titleW * 2 - imageParams.width,
                imageParams.topMargin + imageParams.height - AdImageUtils.dpToPxRounded(this.context,30),
                AdImageUtils.dpToPxRounded(this.context,30),lParams.topMargin,lParams.height);
        this.addView(btnLayout);

        // Needs at least one tag; the first is the image source.
        new ImageLoadTask(this.context, imageView)
                .execute(itemData.getTags().get(0));

        String titleStr = itemData.getTitle();


        titleTextView.setText(titleStr);

    }



    public RelativeLayout getCloseBtnLayout() {
        return closeBtnLayout;
    }

    /**
     * Removes children only; adItem is kept.
     */
    public void clearViews() {

        this.removeAllViews();
    }

    public void setFFAdItem(BaseNativeExpressAd adItem){
        this.adItem = adItem;
    }

    /**
     * Throws NullPointerException unless setFFAdItem has been given a non-null item.
     */
    public void reportExposure(){
        adItem.render();
    }



    /**
     * Each call starts from an empty view, so repeated renders do not stack children.
     */
    public void renderAd(ItemData itemData) {
        removeAllViews();

        this.setBackgroundColor(Color.parseColor("#ffffff"));
        if (itemData.getAnchorView() == null){
            // the template id selects the layout
            String format = itemData.getSubtitle();
            // A null subtitle makes this string switch throw NullPointerException; an unmatched
            // one builds nothing and leaves only the white background.
            switch (format) {
                case "I_GROUP_IMAGE_INFO":
                    buildGroupImageAd(itemData);
                    break;
                case "I_SINGLE_IMAGE_INFO":
                    buildSingleImageAd(itemData);
                    break;
                case "I_IMAGE_TEXT_INFO":
                    buildImageTextAd(itemData);
                    break;
            }
        }else{
            View view = itemData.getAnchorView();
            // addView throws IllegalStateException if the anchor view is still attached to another
            // parent.
            this.addView(view);
        }

        // Called on both paths, after the children are in place.
        restartCheckAdShow();

    }

}
