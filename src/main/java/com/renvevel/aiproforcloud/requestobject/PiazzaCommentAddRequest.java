/*
 * Request body for adding a comment: the id of the share being commented on and the comment text,
 * both fixed at construction.
 */
package com.renvevel.aiproforcloud.requestobject;

public class PiazzaCommentAddRequest {
	/**
	 * 分享Id
	 */
	String shareId;
	/**
	 * 评论内容
	 */
	String content;

	public PiazzaCommentAddRequest(String shareId, String content) {
		super();
		this.shareId = shareId;
		this.content = content;
	}
	public String getShareId() {
		return shareId;
	}
	public String getContent() {
		return content;
	}
}
