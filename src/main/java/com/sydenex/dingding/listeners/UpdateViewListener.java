package com.sydenex.dingding.listeners;

import com.sydenex.dingding.app.models.CommentModel;

/**
 * Receives a new comment with the id of the news item it belongs to, so a view can refresh. Both
 * are null when the view is only to be redrawn.
 */
public interface UpdateViewListener {
	void onUpdate(CommentModel comment, String newsId);
}
