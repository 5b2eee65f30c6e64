/*
 * Names the user actions that a card reports through CardActionListener, such as like, share and
 * deletes.
 */
package com.ixrafen.app.UserControls;

public enum CardAction {
    deletePost,
    deleteComment,
    sendComment,
    editPost,
    selectUserProfile,
    like,
    share,
    moreComment
}
