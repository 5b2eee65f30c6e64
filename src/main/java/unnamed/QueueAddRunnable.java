package unnamed;

class QueueAddRunnable implements Runnable {
    final Request request;
    final RequestQueue owner;

    QueueAddRunnable(RequestQueue queue, Request request) {
        this.owner = queue;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            // put waits for room in the queue; an interrupt is swallowed and the request is not
            // queued.
            owner.pendingQueue.put(request);
        } catch (InterruptedException ig) {
        }
    }
}
