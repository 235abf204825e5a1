/*
 * Payment hook whose argument types are chosen by the implementer.
 */
package com.torvora.app.sjkh.interf;

/**
 * 宿主实现的支付：传入商品名、订单号、金额，返回给 H5 的结果码
 */
public interface Pay<A, B, C, D> {
    String apply(A productName, B orderNo, C amount);
}
