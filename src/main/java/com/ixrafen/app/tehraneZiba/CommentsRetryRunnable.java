package com.ixrafen.app.tehraneZiba;

/**
 * Reruns loadPost with the text and type of the failed request.
 */
class CommentsRetryRunnable implements Runnable
{
    final CommentsActivity activity;
    final String text;
    final int type;

    CommentsRetryRunnable(CommentsActivity activity, String text, int type)
    {
        this.activity = activity;
        this.text = text;
        this.type = type;
    }

    @Override
    public void run()
    {
        activity.loadPost(text, type);
    }
}
