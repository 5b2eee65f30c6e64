package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Posts every response and error to the given Handler's thread.
 */
public class ResponseDeliveryImpl implements ResponseDelivery {

    private final Executor executor;

    public ResponseDeliveryImpl(Handler handler) {
        executor = new HandlerExecutor(this, handler);
    }

    @Override
    public void deliverResponse(Request request, Response response) {
        deliverResponseWithCallback(request, response, null);
    }

    @Override
    public void deliverResponseWithCallback(Request request, Response response, Runnable callback) {
        // Marked delivered before posting, so it counts as delivered before the handler thread
        // runs the callback.
        request.markDelivered();
        request.addMarker("post-response");
        executor.execute(new DeliveryRunnable(this, request, response, callback));
    }

    @Override
    public void deliverError(Request request, RequestError requestError) {
        request.addMarker("post-error");
        // Errors travel in an error Response through the same runnable and are not marked
        // delivered.
        Response response = Response.error(requestError);
        executor.execute(new DeliveryRunnable(this, request, response, null));
    }

}
