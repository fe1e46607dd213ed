/*
 * Mutable holder of eleven private fields, exposed through getters and setters: text labels, a
 * product id and type, two flags and a numeric price. Its toString prints every field on its own
 * line.
 */
package com.dalterel.lyhjhc.bean;

public class SubBean {

    public String getFree_tag() {
        return free_tag;
    }

    /**
     * priceValue is a number kept apart from the sub_price text. Neither setter touches the other
     * field, so callers must keep the two consistent.
     */
    public double getPriceValue() {
        return priceValue;
    }

    public String getPrice_tag() {
        return price_tag;
    }

    public String getPrice_tag1() {
        return price_tag1;
    }

    public String getProduct_id() {
        return product_id;
    }

    public int getProduct_type() {
        return product_type;
    }

    public String getSub_price() {
        return sub_price;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getSub_title1() {
        return sub_title1;
    }

    /**
     * The boolean accessors drop the is prefix from the setter name, so JavaBeans-based tools see
     * properties named free and show, not isFree and isShow.
     */
    public boolean isFree() {
        return isFree;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public void setFree_tag(String free_tag) {
        this.free_tag = free_tag;
    }

    public void setPriceValue(double priceValue) {
        this.priceValue = priceValue;
    }

    public void setPrice_tag(String price_tag) {
        this.price_tag = price_tag;
    }

    public void setPrice_tag1(String price_tag1) {
        this.price_tag1 = price_tag1;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setSub_price(String sub_price) {
        this.sub_price = sub_price;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setSub_title1(String sub_title1) {
        this.sub_title1 = sub_title1;
    }

    private boolean isShow;
    private int product_type;
    private String product_id;
    private String sub_title;
    private String sub_title1;
    private String sub_price;
    private String free_tag;
    private String price_tag;

    private String price_tag1;

    private boolean isFree;

    private double priceValue;

    /**
     * Leaves every field at its Java default: false, 0, 0.0 or null.
     */
    public SubBean() {
    }

    /**
     * Sets only five fields. isShow stays false, product_type 0 and priceValue 0.0, while
     * product_id, sub_title1 and price_tag1 stay null until their setters run.
     */
    public SubBean(String sub_title, String sub_price, String free_tag, String price_tag, boolean isFree) {
        this.sub_title = sub_title;
        this.sub_price = sub_price;
        this.free_tag = free_tag;
        this.price_tag = price_tag;
        this.isFree = isFree;
    }

    /**
     * Each field after the first starts on a new line because of the embedded \n. Strings are
     * quoted, so a null title prints as sub_title='null'.
     */
    @Override
    public String toString() {
        return "SubBean{" +
                "isShow=" + isShow +
                ",\n product_type=" + product_type +
                ",\n product_id='" + product_id + '\'' +
                ",\n sub_title='" + sub_title + '\'' +
                ",\n sub_title1='" + sub_title1 + '\'' +
                ",\n sub_price='" + sub_price + '\'' +
                ",\n free_tag='" + free_tag + '\'' +
                ",\n price_tag='" + price_tag + '\'' +
                ",\n price_tag1='" + price_tag1 + '\'' +
                ",\n isFree=" + isFree +
                ",\n priceValue=" + priceValue +
                '}';
    }
}
