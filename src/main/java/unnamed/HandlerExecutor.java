package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

class HandlerExecutor implements Executor {
    final ResponseDeliveryImpl delivery;
    final Handler handler;

    HandlerExecutor(ResponseDeliveryImpl delivery, Handler handle) {
        this.delivery = delivery;
        this.handler = handle;
    }

    @Override
    public void execute(Runnable runnable) {
        // Tasks run on the Handler's thread in the order posted.
        handler.post(runnable);
    }

}
