/*
 * Lists up to six batch-purchase choices for audio chapters and highlights the checked one by text
 * color and background. Type 0 rows show a fixed episode title with no divider or subtitle. Other
 * rows show their own title and a subtitle whose first number is enlarged and bolded.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.AudioBatchInfo;
import com.tortemex.audiobooklib.utils.BatchBuyHelper;
import com.tortemex.audiobooklib.utils.StringHelper;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.SimpleViewHolder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BatchBuyAdapter  extends BaseRefreshLayoutRecyclerViewAdapter<AudioBatchInfo, SimpleViewHolder> {

    private Context context;
    public BatchBuyAdapter(List<AudioBatchInfo> data, Context context) {
        super(data);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Capped at 6, so with 8 items only the first 6 are shown. A null list gives 0.
        if(getData() == null){
            return 0;
        }else {
            return getData().size()>6?6:getData().size();
        }
    }

    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View convertView = View.inflate(context, R.layout.item_dialog_buybatch, null);
        SimpleViewHolder viewHolder = new SimpleViewHolder(convertView) ;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, AudioBatchInfo itemData, int position) {
        // Type 0 hides the divider and subtitle; every other type shows them.
        holder.setVisible(R.id.sp_line,itemData.getType() !=0);
        holder.setVisible(R.id.tv_subtitle,itemData.getType() !=0);
        holder.setTextColor(R.id.tv_title,context.getResources().getColor(itemData.isChecked ? R.color.cFF4A4A:R.color.c999999));
        holder.setTextColor(R.id.tv_subtitle,context.getResources().getColor(itemData.isChecked ? R.color.cFF4A4A:R.color.c999999));
        if(itemData.type == 0) {
            holder.setText(R.id.tv_title, context.getString(R.string.string_episode));
        }else {
            holder.setText(R.id.tv_title, StringHelper.isBlank(itemData.getTitle()) ? context.getString(R.string.string_no_data) : itemData.getTitle());
        }
        ((TextView) holder.getView(R.id.tv_subtitle)).setText(StringHelper.isBlank(itemData.getSubTitle()) ? context.getString(R.string.string_no_data) : highlightDigits(itemData.getSubTitle()));

        // Only the batch and album modes set a background. A row of any other type keeps whatever
        // background its reused view had.
        if(itemData.type == BatchBuyHelper.BUY_MODE_BATCH){
            holder.setBackgroundRes(R.id.ll_back,itemData.isChecked? R.mipmap.fy_shape_btn_buy_onechapter_h:R.mipmap.fy_shape_btn_buy_one_chapter);
        }else if(itemData.type == BatchBuyHelper.BUY_MODE_ALBUM){
            holder.setBackgroundRes(R.id.ll_back,itemData.isChecked? R.mipmap.fy_shape_btn_buy_batch_h:R.mipmap.fy_shape_btn_buy_batch);
        }
    }

    // 提取第一个数字并设置样式
    private SpannableString highlightDigits(String content) {
        // Only the first run of digits is styled. For "Buy 20 save 5", "20" at indices 4 to 6 gets
        // the larger size and bold, and "5" stays plain. Text without digits comes back unstyled.
        SpannableString spannable = new SpannableString(content);
        Pattern pattern = Pattern.compile("\\d+"); // 匹配数字
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) { // 找到第一个匹配项
            String number = matcher.group();
            // indexOf finds the same start as the match, because no copy of those digits can
            // appear before the first run of digits.
            int start = content.indexOf(number);
            int end = start + number.length();
            // 设置字体大小
            spannable.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(com.tortemex.fread.bookview.R.dimen.book_but_batch_big_font_size)),
                    start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置字体加粗
            spannable.setSpan(new StyleSpan(Typeface.BOLD),
                    start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }


}
