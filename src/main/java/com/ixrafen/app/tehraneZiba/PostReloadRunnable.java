/*
 * Freezes the post id and retry count at construction, so a delayed run calls loadPost with the
 * values that were current when the retry was scheduled.
 */
package com.ixrafen.app.tehraneZiba;

/**
 * Reruns loadPost with the post id and the retries left.
 */
class PostReloadRunnable implements Runnable
{
    final CommentsActivity activity;
    final String postId;
    final int retriesLeft;

    PostReloadRunnable(CommentsActivity activity, String postId, int retriesLeft)
    {
        this.activity = activity;
        this.postId = postId;
        this.retriesLeft = retriesLeft;
    }

    @Override
    public void run()
    {
        activity.loadPost(postId, retriesLeft);
    }
}
