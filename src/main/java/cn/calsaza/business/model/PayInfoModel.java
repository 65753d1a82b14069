package cn.calsaza.business.model;

/**
 * What a page sends to pay with Alipay: the signed order string.
 */
public class PayInfoModel {
    /**
     * This is null until set. The getter returns it unchanged, with no default.
     */
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
