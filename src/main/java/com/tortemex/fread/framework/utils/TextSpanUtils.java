package com.tortemex.fread.framework.utils;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.widget.TextView;

import com.melrevia.common.utils.DimensionUtils;

import java.util.regex.Pattern;

/**
 * 对TextView中的文本进行特殊处理的工具类
 *
 */

public class TextSpanUtils {

    public static SpannableString createIndentedText(Context context, int indentValue, String text) {
        // 仅首行缩进 indentValue
        SpannableString ss = new SpannableString(text);
        // The first-line margin is indentValue converted from dp to pixels; following lines get a
        // margin of 0, so only the first line of each paragraph is indented.
        LeadingMarginSpan leadingMarginSpan = new LeadingMarginSpan.Standard(DimensionUtils.dpToPxInt(context, indentValue), 0);
        ss.setSpan(leadingMarginSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 判断是否全为中文字符
     *
     * @param content
     * @return
     */
    public static Boolean isChineseOnly(String content) {
        // Starts as true, so blank content (including "null" or "{}") counts as all Chinese; any
        // character outside the range sets it to false.
        Boolean bol = true;
        if (!isBlankString(content)) {
            for (int i = 0; i < content.length(); i++) {
                if (!content.substring(i, i + 1).matches("[\u0391-\uFFE5]")) {
                    bol = false;
                }
            }
        }
        return bol;
    }

    /**
     * 判断是否包括中文字符
     *
     * @param content
     * @return
     */
    public static Boolean containsChinese(String content) {
        // Blank content returns false without scanning; otherwise one character in the range is
        // enough.
        Boolean bol = false;
        if (!isBlankString(content)) {
            for (int i = 0; i < content.length(); i++) {
                if (content.substring(i, i + 1).matches("[\u0391-\uFFE5]")) {
                    bol = true;
                }
            }

        }
        return bol;
    }

    /**
     * 判断对象是大于零的正数
     *
     * @param object
     * @return
     */
    public static boolean isPositiveNumber(Object object) {
        double price = 0.0;
        try {
            // Text that does not parse leaves price at 0.0, so the method returns false instead of
            // throwing.
            price = Double.parseDouble(object.toString().trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return price > 0;
    }

    /**
     * 判断TextView中的文本是否显示不完整，即最后是否有省略号
     *
     * @param textView
     * @return
     */
    public static boolean isEllipsized(TextView textView) {

        boolean ellipsized = false;
        Layout layout = textView.getLayout();

        if (null != layout) {
            int lines = layout.getLineCount();
            // Only the last laid-out line is checked. Before the view has a layout, getLayout is
            // null and the result is false.
            if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                ellipsized = true;
            }
        }
        return ellipsized;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlankString(String str) {
        if (str == null || "".equals(str)) return true;
        // The literal "null" and a brace pair with spaces such as "{ }" count as blank, in
        // addition to text made only of space, tab, CR or LF.
        if (str.equals("null")) return true;
        // 去掉空格后为"{}"也视为空
        if (str.replaceAll(" ", "").equals("{}")) return true;
        for (int i = 0; i < str.length(); i++) {
            char a = str.charAt(i);
            if (a != ' ' && a != '\t' && a != '\r' && a != '\n') {
                return false;
            }
        }
        return true;
    }

    public static Boolean isNumeric(String str) {
        Boolean bol = false;
        // An empty string does not match because "+" needs at least one digit.
        Pattern pattern = Pattern.compile("^[0-9]+$");
        if (pattern.matcher(str).matches() == true) {
            bol = true;
        }
        return bol;
    }

    public static Boolean isAlphanumeric(String str) {
        Boolean bol = false;
        // Only ASCII letters and digits are accepted; an empty string returns false.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
        if (pattern.matcher(str).matches() == true) {
            bol = true;
        }
        return bol;
    }

    public static int getChineseAwareLength(String value) {
        int valueLength = 0;
        double characterSize;
        if (TextSpanUtils.isBlankString(value)) {
            return 0;
        }
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            // For example, "ab中" measures 1 + 1 + 2 = 4; blank input measures 0.
            if (temp.matches("[\u0391-\uFFE5]")) {
                characterSize = 2.0;
            } else {
                characterSize = 1.0;
            }
            valueLength += characterSize;
        }
        return valueLength;
    }

    /**
     * Returns the index of the character at which the running cost first reaches maxChars. For
     * example, "中ab" with maxChars 3 costs 2 and then 3, so the result is 1. If the limit is never
     * reached, the result is 0.
     */
    public static int findTruncateIndex(String text, int maxChars) {
        int truncateIndex = 0;
        int cost = 0;
        for (int index = 0; index < text.length(); index++) {
            if (text.substring(index, index + 1).matches("[\u0391-\uFFE5]")) {
                cost += 2;
            } else {
                cost += 1;
            }
            if (cost >= maxChars) {
                truncateIndex = index;
                break;
            }
        }
        return truncateIndex;
    }

    public static Spanned colorRange(String text, int start, int end, int color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // start and end must lie within text with start ≤ end, or setSpan throws.
        ssb.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    public static Spanned highlightText(String text, String subStr, int colorOfSubStr) {
        if (isBlankString(subStr) || !text.contains(subStr)) { // 此处必须要判断,否则程序会奔溃
            return new SpannableString(text);
        }
        // Only the first occurrence of subStr is colored; later repeats stay plain.
        int index = text.indexOf(subStr);

        return colorRange(text, index, index + subStr.length(), colorOfSubStr);

    }
}
