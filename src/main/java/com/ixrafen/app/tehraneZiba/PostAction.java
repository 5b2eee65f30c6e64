/*
 * Kinds of post and comment actions passed to ActivityCallbacks.onPostAction together with a
 * Report.
 */
package com.ixrafen.app.tehraneZiba;

public enum PostAction
{
    deletePost,
    editPost,
    deleteComments,
    addComments,
    postCannotChanged,
    commentCannotDeleted,
    postLikedOrDisliked,
    postRated
}
