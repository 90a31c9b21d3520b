/*
 * Receives one page of order history. When hasMorePage is true, the token is what the next
 * queryHistoryOrders call passes back.
 */
package com.obratix.android.uo.callback;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.model.HistoryOrderModel;

import java.util.List;

public interface OrderListCallbackListener {
    void onSuccess(List<HistoryOrderModel> orderList, boolean hasMorePage, String nextPageToken);

    void onFailed(ObraTixError error);
}
