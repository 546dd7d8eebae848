package com.sydenex.dingding.listeners;

import com.sydenex.dingding.app.models.CommentModel;

/**
 * Receives a comment model with a content string, so a view can refresh.
 */
public interface UpdateViewListener {
	void onUpdate(CommentModel comment, String content);
}
