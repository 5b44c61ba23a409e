/*
 * Comment row that inflates its own layout and fills avatar, nickname, level, content, date and
 * reply count from one comment bean. setCommentIBean stores the bean first and then runs each
 * private setter, and some of those setters read the stored bean again for sex, top and tip flags.
 * A null bean is turned into empty strings so every setter still runs. setType decides whether the
 * reply count shows and whether setItemJumpClickListener installs a click that opens the comment
 * page, so call setType before the listener setter.
 */
package com.tortemex.fread.bookstore.view.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.CommetIBean;
import com.tortemex.fread.commonlib.view.widget.CenterImageSpan;
import com.melrevia.common.view.circle.CircleImageView;
import com.tortemex.fread.framework.utils.TextFormatUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import app.link.IntentNavigator;

import display.DensityUtils;

public class CommentItemView extends FrameLayout {

    private View rootView;
    private RelativeLayout headLayout;
    private ImageView vipHeadBgImage;
    private CircleImageView headImage;
    private TextView levelText;      // 等级
    private TextView nickNameText;    // 昵称
    private TextView commentContentText;   // 评论内容
    private TextView dateText; // 评论日期
    private View dividerView;       // 分割线
    private TextView replyText;        // 回复
    /**
     * Defaults to 0, so a view never given a type behaves as type 0.
     */
    private int type;  // 为 0 时显示回复并可点击跳转
    private CommetIBean commentBean;

    public CommentItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CommentItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Inflating with this view as root attaches the layout directly to the frame, so rootView
        // is this view and findViews can look children up right away.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fy_comment_item_layout, this);
        findViews();
    }

    private void findViews() {
        headLayout = (RelativeLayout) rootView.findViewById(R.id.rl_head);
        headImage = (CircleImageView) rootView.findViewById(R.id.heard_image);
        vipHeadBgImage = (ImageView) rootView.findViewById(R.id.iv_vip_head_bg);
        levelText = (TextView) rootView.findViewById(R.id.tv_level);
        nickNameText = (TextView) rootView.findViewById(R.id.tv_nick_name);
        commentContentText = (TextView) rootView.findViewById(R.id.tv_comment_content);
        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        dividerView = rootView.findViewById(R.id.view_divider);
        replyText = (TextView) rootView.findViewById(R.id.tv_reply);
    }


    /**
     * 更新用户头像
     *
     * @param url
     */
    private void updateHead(String url, boolean isMonthly) {
        // Fresh layout params replace any set in the layout file. setMargins takes pixels, so the
        // top offset is 4 px for monthly members and 28 px otherwise.
        RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        headLayoutParams.setMargins(0, isMonthly ? 4 : 28, 0, 0);
        headLayout.setLayoutParams(headLayoutParams);
        vipHeadBgImage.setVisibility(isMonthly ? VISIBLE : GONE);

        // Monthly members get a 25 dp avatar centred inside the VIP frame, and others get a 30 dp
        // one.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(headImage.getContext(), isMonthly ? 25 : 30), DensityUtils.dp2px(headImage.getContext(), isMonthly ? 25 : 30));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        headImage.setLayoutParams(layoutParams);
        // Reads the stored bean, so setCommentIBean must assign the field before calling this. Sex
        // 0 picks the male placeholder and any other value picks the female one.
        int sex = commentBean == null ? 0 : commentBean.getSex();
        headImage.setImageUrl(url, isMonthly ? (sex == 0 ? R.mipmap.ic_headers_default_vip_man : R.mipmap.ic_headers_default_vip_woman) : (sex == 0 ? R.mipmap.ic_headers_default_man : R.mipmap.ic_headers_default_woman));
        // With no avatar URL the frame image itself carries a sex-specific VIP figure; with a URL
        // only the frame background is drawn. For non-members the frame is hidden anyway.
        vipHeadBgImage.setBackgroundResource(TextSpanUtils.isBlankString(url) ? (sex == 0 ? R.mipmap.ic_headers_vip_man : R.mipmap.ic_headers_vip_woman) : R.mipmap.ic_vip_have_headers_bg);
    }

    /**
     * 更新等级
     *
     * @param level
     */
    private void setTvLevel(String level) {
        // A blank level shows as Lv1.
        level = TextFormatUtils.isBlank(level) ? "1" : level;
        levelText.setText("Lv" + level);
    }


    /**
     * 设置昵称
     *
     * @param nickName
     */
    private void setTvNickName(String nickName) {
        nickNameText.setText(nickName == null ? "" : nickName);
    }


    /**
     * 更新评论内容
     *
     * @param commetContent
     */
    private void setTvCommentContent(String commetContent) {

        // The top flag picks the first icon. The tip checks below run after it, so a tip value of
        // 1, 2 or 3 replaces that icon and its width. Example: isTop "1" with isTip "2" ends with
        // the recommend icon at 42 dp wide.
        int imgId = 0;
        int width = 0;
        // 添加精华的图标
        if (commentBean != null) {
            imgId = "1".equals(commentBean.getIsTop()) ? R.mipmap.fy_comment_jing_icon : 0;
            width = CommonUtils.dipToPx(16);
        }

        // 根据 isTip 替换图标及宽度
        if (commentBean != null) {
            String isTip = commentBean.getIsTip();
            if ("1".equals(isTip)) {
                imgId = R.mipmap.fy_comment_reward_icon;
                width = CommonUtils.dipToPx(16);
            } else if ("2".equals(isTip)) {
                imgId = R.mipmap.fy_comment_recommend;
                width = CommonUtils.dipToPx(42);
            } else if ("3".equals(isTip)) {
                imgId = R.mipmap.fy_comment_month;
                width = CommonUtils.dipToPx(30);
            }
        }
        // The text starts with two spaces. The span covers only index 0, swapping the first space
        // for the icon, and the second space keeps a gap before the comment. The icon is drawn 16
        // dp high with the width chosen above.
        if (imgId != 0) {
            SpannableString spannable = new SpannableString("  " + (commetContent == null ? "" : commetContent));
            Drawable drawable = getResources().getDrawable(imgId);
            drawable.setBounds(0, 0, width, CommonUtils.dipToPx(16));
            spannable.setSpan(new CenterImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            commentContentText.setText(spannable);
        } else {
            // Without an icon the text is set plain, which drops any span left from a previous
            // bean.
            commentContentText.setText(commetContent == null ? "" : commetContent);
        }
    }


    /**
     * 设置评论日期
     *
     * @param date
     */
    private void setTvDate(String date) {
        dateText.setText(com.tortemex.fread.framework.utils.DateUtils2.formatTimestamp(date));
    }


    /**
     * 设置回复内容显示
     *
     * @param visiable
     */
    private void setTvReplyVisiable(int visiable) {
        if (replyText != null) {
            replyText.setVisibility(visiable);
        }
    }


    /**
     * 更新bean
     *
     * @param commetBean
     */
    public void setCommentIBean(CommetIBean commetBean) {
        commentBean = commetBean;
        // The bean is already stored when the avatar is updated, since updateHead and
        // setTvCommentContent read sex and flags from the field.
        this.updateHead(commetBean == null ? "" : commetBean.getUserIcon(), commentBean == null ? false : commentBean.getIsMonthly());  // 设置头像
        this.setTvNickName(commetBean == null ? "" : commetBean.getUserName()); // 昵称
        this.setTvLevel(commetBean == null ? "" : commetBean.getUserLevel());  // 等级
        this.setTvCommentContent(commetBean == null ? "" : commetBean.getCmContent());  // 评论内容
        this.setTvDate(commetBean == null ? "" : commetBean.getCmDate());     // 时间
        this.setTvReply(commetBean == null ? "" : commetBean.getFeedCount());
    }


    /**
     * 是否显示分割线
     *
     * @param visiable
     */
    public void setDividerVisiable(int visiable) {
        if (dividerView != null) {
            dividerView.setVisibility(visiable);
        }
    }


    /**
     * 设置跳转
     *
     * @param bookId
     */
    public void setItemJumpClickListener(String bookId) {
        // Only a type 0 view gets a click handler, and type starts at 0, so calling this before
        // setType installs the handler. Other types leave any existing listener in place.
        if (type == 0) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The comment ID is read when the click happens, so the listener follows
                    // whichever bean is bound then.
                    IntentNavigator.openComment(getContext(), commentBean == null ? "" : commentBean.getCmID(), bookId);
                }
            });
        }
    }


    /**
     * 设置评论的最大行数
     *
     * @param maxLines
     */
    public void setMaxLines(int maxLines) {
        if (commentContentText != null) {
            commentContentText.setMaxLines(maxLines);
        }
    }

    /**
     * 设置回复文本
     *
     * @param reply
     */
    public void setTvReply(String reply) {
        // A feed count above zero shows as a formatted number; otherwise the reply label is shown.
        if (TextFormatUtils.parseInteger(reply) > 0) {
            replyText.setText(TextFormatUtils.formatCount(TextFormatUtils.parseInteger(reply)));
        } else {
            replyText.setText(getResources().getString(R.string.fy_reply));
        }

    }


    /**
     * 设置类型
     *
     * @param type
     */
    public void setType(int type) {
        this.type = type;
        // Non-zero types use INVISIBLE rather than GONE, so the reply slot keeps its space in the
        // row.
        switch (type) {
            case 0:
                this.setTvReplyVisiable(VISIBLE);
                break;
            default:
                this.setTvReplyVisiable(INVISIBLE);
                break;
        }
    }

}
