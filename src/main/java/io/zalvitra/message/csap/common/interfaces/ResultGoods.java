package io.zalvitra.message.csap.common.interfaces;

import io.zalvitra.message.csap.models.Goods;

import java.util.List;

/**
 * Receives the recommended goods, or the reason none could be had.
 */
public interface ResultGoods {
    void onSuccess(List<Goods> goodsList);

    /**
     * Given the reason the goods could not be fetched.
     */
    void onFailed(String message);
}
