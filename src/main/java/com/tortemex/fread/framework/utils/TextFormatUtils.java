/*
 * Static helpers that turn numbers into short display strings ("k", "w" or a localized unit),
 * parse strings into numbers with 0 as the fallback, and check text against length and format
 * rules for email, phone, QQ and password. Most checks use isBlank first, so null and
 * whitespace-only input take the empty or fallback path rather than throwing.
 */
package com.tortemex.fread.framework.utils;

import android.text.TextUtils;

import app.AppContextHolder;
import com.tortemex.android.common.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本格式字符串格式化工具类
 */
public class TextFormatUtils {

    /**
     * 计算字符串的长度（ASCII字符算0.5，其他字符算1，四舍五入）
     *
     * @param value
     * @return
     */
    public static int getDisplayLength(CharSequence value) {
        // For example, "ab中" counts 0.5 + 0.5 + 1 = 2, and "abc" gives 1.5, which Math.round turns
        // into 2; characters 0 and 127 count as 1.
        double valueLength = 0;
        for (int i = 0; i < value.length(); i++) {
            // 获取一个字符
            char temp = value.charAt(i);
            // 判断是否为ASCII字符
            if (temp > 0 && temp < 127) {
                valueLength += 0.5;
            } else {
                valueLength++;
            }
        }
        int length = (int) Math.round(valueLength);
        return length;
    }

    /**
     * 数量转换文字
     *
     * @param d 数量
     * @return 格式化后的数量字符串
     */
    public static String formatCount(double d) {
        // For example, 999 becomes "999", 1500 becomes "1.5k", 99999 becomes "99.9k" because
        // formatDecimal rounds down, and 250000 becomes "25w".
        if (d < 1000) {
            return ((int) d) + "";
        } else if (d >= 1000 && d < 100000) {
            double k = d / 1000.0D;
            return formatDecimal(k) + "k";
        } else {
            double w = d / 10000.0D;
            return formatDecimal(w) + "w";
        }
    }

    /**
     * 字符串逐字换行转竖排
     * @param s
     * @return
     */
    public static String toVerticalText(String s) {
        // For example, "ab" becomes "a\nb\n", with a newline after every character including the
        // last.
        String str = "";
        if (!isBlank(s)) {
            for (char c : s.toCharArray()) {
                str += c + "\n";
            }
        }
        return str;
    }

    /**
     * 格式化小数
     * <p>
     * 最多保留一位小数，多余部分直接舍去
     *
     * @param d 数值
     * @return
     */
    public static String formatDecimal(double d) {
        if (isBlank(String.valueOf(d))) {
            return "";
        }

        // "##0.#" keeps at most one fraction digit and drops a zero fraction; with DOWN rounding,
        // 1.99 gives "1.9" and 2.0 gives "2".
        DecimalFormat df = new DecimalFormat("##0.#");
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(d);
    }

    /**
     * 价格格式化
     * @param d
     * @return
     */
    public static String formatPrice(double d) {
        String price = String.valueOf(d);
        if (isBlank(price)) {
            return "";
        }

        // The fraction digits are read from the decimal text of the value. For example, 12.0 gives
        // "12", 12.5 gives "12.5", 2.25 keeps "2.25" and 1.201 formats to "1.20", after which the
        // trailing zero is dropped to give "1.2".
        int length = price.indexOf('.');
        String str = price.substring(length + 1);
        length = str.length();
        float fPrice = Float.valueOf(str);
        if (fPrice == 0) {
            return price.substring(0, price.indexOf('.'));
        } else if (length >= 2) {
            DecimalFormat df = new DecimalFormat("##0.00");
            String str1 =  df.format(d);
            return TextUtils.equals(str1.substring(str1.length() - 1), "0") ? str1.substring(0, str1.length() - 1) : str1;
        } else if (length == 1) {
            DecimalFormat df = new DecimalFormat("##0.0");
            return df.format(d);
        } else {
            return String.valueOf(d);
        }
    }

    /**
     * 是否是合法邮箱格式
     *
     * @param email
     * @return
     */
    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        String regexEmail = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

        return email.matches(regexEmail);
    }

    /**
     * Unlike isBlank, a string of spaces is not empty here.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 是否是空串
     *
     * @param str
     * @return
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        int length = str.length();
        if (length == 0) {
            return true;
        }

        // Character.isWhitespace also treats tabs and line breaks as blank, so "\t\n" returns
        // true.
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否是有效的手机号
     *
     * @param phoneNum
     * @return
     */
    public static boolean isValidPhone(String phoneNum) {
        if (isBlank(phoneNum)) {
            return false;
        }

        int length = phoneNum.length();

        String head = phoneNum.substring(0, 1);

        int position = phoneNum.indexOf("+86");

        // Accepts exactly 11 digits that do not start with 0, so "13800000000" passes while
        // "+8613800000000" fails the digits-only check.
        if (isDigitsOnly(phoneNum) && length == 11 && !head.equals("0") && position == -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否只包含数字
     *
     * @param str
     * @return
     */
    public static boolean isDigitsOnly(String str) {
        if (isBlank(str)) {
            return false;
        }

        // "[0-9]*" would match an empty string, but the blank check above already returns false
        // for that case.
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 是否是合法qq号
     *
     * @param qq
     * @return
     */
    public static boolean isValidQq(String qq) {
        // Accepts 5 to 12 digits; a null argument makes the matcher throw, and the catch turns
        // that into false.
        try {
            String regexQq = "^\\d{5,12}$";
            Pattern pQq = Pattern.compile(regexQq);
            Matcher mQq = pQq.matcher(qq);
            return mQq.matches();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 密码合法性校验
     * 1、输入6-12位
     * 2、不含有空格
     *
     * @param password 密码
     * @return 密码是否合法
     */
    public static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        // Any 6 to 12 characters other than whitespace, so "abc 123" fails and "abc_123" passes.
        final String regex = "^[^\\s]{6,12}$";
        return password.matches(regex);
    }

    /**
     * 格式化万为单位的数字
     * @param d
     * @return
     */
    public static String formatCountWithUnit(double d) {
        // There is no "k" range here: 1500 becomes "0.1" plus the localized unit string, since
        // 0.15 is rounded down.
        if (d < 1000) {
            return ((int) d) + "";
        } else {
            double w = d / 10000.0D;
            return formatDecimal(w) + AppContextHolder.context.getResources().getString(R.string.fy_unit_w);
        }
    }

    /**
     * 解析数字（string -> double）
     */
    public static double parseDouble(String value) {
        if (isBlank(value)) {
            return 0;
        }
        try {
            // Unparseable text such as "12a" falls back to 0, so 0 cannot be told apart from a
            // parse failure.
            return Double.valueOf(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 解析数字（string -> Float）
     */
    public static float parseFloat(String value) {
        if (isBlank(value)) {
            return Float.valueOf("0");
        }
        try {
            return Float.valueOf(value);
        } catch (Exception e) {
            return Float.valueOf("0");
        }
    }

    /**
     * 解析数字（string -> Integer）
     */
    public static Integer parseInteger(String value) {
        if (isBlank(value)) {
            return 0;
        }
        // The double is truncated, so "12.9" gives 12, and values beyond the int range saturate at
        // Integer.MAX_VALUE or MIN_VALUE.
        return (int) parseDouble(value);
    }

    /**
     * 解析数字（string -> Long）
     *
     * @param value
     * @return
     */
    public static Long parseLong(String value) {
        if (isBlank(value)) {
            return Long.valueOf("0");
        }
        try {
            // Long.valueOf rejects a fraction, so "12.5" falls back to 0 rather than 12.
            return Long.valueOf(value);
        } catch (Exception e) {
            return Long.valueOf("0");
        }
    }

    /**
     * 格式化百分比
     *
     * @param value
     * @return
     */
    public static String formatPercent(String value) {
        if (TextFormatUtils.isBlank(value)) {
            return "0%";
        }
        // Non-numeric text throws NumberFormatException here. The format follows the default
        // locale, so "0.25" gives "25%" in an English locale.
        return NumberFormat.getPercentInstance().format(Double.valueOf(value));
    }

    /**
     * 格式化“万为单位"的数字
     *
     * @param d
     * @return
     */
    public static String formatWanCount(double d) {
        // For example, 9999 becomes "9999" and 12345 becomes "1.2w".
        if (d < 10000) {
            return ((int) d) + "";
        }
        else {
            double w = d / 10000.0D;
            return formatDecimal(w) + "w";
        }
    }
}
