/*
 * Serializable data holder for an exchange offer: a description text, the user's coin balance and
 * a list of pay options, each a PayListBean. The fields are set and read only through the plain
 * getters and setters. sampleJson shows the expected JSON shape, with keys that match the field
 * names and two pay options.
 */
package com.tortemex.fread.usercenter.model;

import java.io.Serializable;
import java.util.List;

public class ExchangeInfoBean implements Serializable{
    /**
     * Multi-line explanatory text; the sample separates its numbered points with \r\n sequences.
     */
    private String desc;
    private List<PayListBean>  payList;
    /**
     * Coin balance of the user; the sample gives 76000.
     */
    private int usercoin;


    public String getDesc() {
        return desc;
    }

    public List<PayListBean> getPayList() {
        return payList;
    }

    public int getUsercoin() {
        return usercoin;
    }


    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPayList(List<PayListBean> payList) {
        this.payList = payList;
    }

    public void setUsercoin(int usercoin) {
        this.usercoin = usercoin;
    }

    /**
     * Example payload with desc, a two-entry payList and usercoin. Its entries also carry platform
     * and status, which PayListBean has no fields for.
     */
    public static String sampleJson = "{\n" +
            "\t\t\"desc\": \"说明：\\r\\n" +
            "1.本次活动可重复购买；\\r\\n" +
            "2.书币兑换成功后，即刻生效，可在会员也查看到期时间；\\r\\n" +
            "3.本活动最终解释权归星阅所有，有任何问题可联系客服：400-000-0000\",\n" +
            "\t\t\"payList\": [{\n" +
            "\t\t\t\t\"id\": 5,\n" +
            "\t\t\t\t\"monthNumber\": 1,\n" +
            "\t\t\t\t\"platform\": 6,\n" +
            "\t\t\t\t\"price\": 3000,\n" +
            "\t\t        \"oldPrice\":30,\n" +
            "\t\t\t\t\"sendMonth\": 0,\n" +
            "\t\t\t\t\"sendTitle\": \"赠送1个月\",\n" +
            "\t\t\t\t\"status\": 0,\n" +
            "\t\t\t\t\"title\": \"1个月\"\n" +
            "\t\t\t},\n" +
            "\t\t\t{\n" +
            "\t\t\t\t\"id\": 6,\n" +
            "\t\t\t\t\"monthNumber\": 3,\n" +
            "\t\t\t\t\"platform\": 6,\n" +
            "\t\t\t\t\"price\": 9000,\n" +
            "\t\t\t   \"oldPrice\":60,\n" +
            "\t\t\t\t\"sendMonth\": 1,\n" +
            "\t\t\t\t\"sendTitle\": \"送2个月\",\n" +
            "\t\t\t\t\"status\": 0,\n" +
            "\t\t\t\t\"title\": \"3个月\"\n" +
            "\t\t\t}\n" +
            "\t\t],\n" +
            "\t\t\"usercoin\": 76000\n" +
            "\t}";

    /**
     * One entry of payList. It also implements Serializable, because serializing the outer bean
     * serializes its list and every element in it.
     */
    public static class PayListBean implements Serializable {
        /**
         * id : 5
         * monthNumber : 1
         * platform : 6
         * price : 3000
         * sendMonth : 0
         * sendTitle : 赠送1个月
         * status : 0
         * title : 1个月
         */

        private int id;
        /**
         * The sample values are 1 and 3, matching titles of one and three months.
         */
        private int monthNumber;
        /**
         * Held as a String, so callers format or parse it themselves; the sample gives 3000 and
         * 9000.
         */
        private String price;
        /**
         * Also a String; the sample gives 30 and 60.
         */
        private String oldPrice;
        /**
         * The sample values are 0 and 1.
         */
        private int sendMonth;
        private String sendTitle;
        private String title;

        public int getId() {
            return id;
        }

        public int getMonthNumber() {
            return monthNumber;
        }

        public String getPrice() {
            return price;
        }

        public int getSendMonth() {
            return sendMonth;
        }

        public String getSendTitle() {
            return sendTitle;
        }

        public String getTitle() {
            return title;
        }

        public String getOldPrice(){return oldPrice;}

        public void setId(int id) {
            this.id = id;
        }

        public void setMonthNumber(int monthNumber) {
            this.monthNumber = monthNumber;
        }

        public void setPrice(String price) {
            this.price = price;
        }
        public void setOldPrice(String oldPrice){
            this.oldPrice = oldPrice;
        }

        public void setSendMonth(int sendMonth) {
            this.sendMonth = sendMonth;
        }

        public void setSendTitle(String sendTitle) {
            this.sendTitle = sendTitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
