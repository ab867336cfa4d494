package com.selsavio.importing;

import com.selsavio.data.OrderBuffer;
import com.selsavio.orders.SearchDescription;
import com.selsavio.registration.accounts.StoreAccount;

/**
 * Stand-in for the host application's API: an update of one store account. call() checks the
 * sign-in, finds the target orders in OrderBuffer and sends them.
 */
public abstract class UpdateStoreOrdersTask<A extends StoreAccount> extends UpdateOrdersTask {
    protected final A account;
    protected int updateOrdersCount;

    protected UpdateStoreOrdersTask(Input input, A account) {
        super(input);
        this.account = account;
    }

    public abstract String getLastUpdateOrderCustomField();

    public abstract SearchDescription targetSearch();

    protected abstract void checkSignIn() throws Exception;

    public abstract void sendUpdateRequests(long[] orders) throws Exception;

    public String getOrdersSource() {
        return account.getModule().getOrdersSourceName();
    }

    public String getStoreId() {
        return account.getId();
    }

    public int getUpdateOrdersCount() {
        return updateOrdersCount;
    }

    public Object call() throws Exception {
        checkSignIn();
        long[] orders = OrderBuffer.getInstance().search(targetSearch());
        if (orders.length > 0) sendUpdateRequests(orders);
        return null;
    }
}
