/*
 * Holds one comment as the list adapter and its menu handlers use it: counts, dates and ids kept
 * as strings, author details, moderation flags and a list of nested replies. Its getters and
 * setters only store and return fields, except the replies count, which is worked out from the
 * replies list.
 */
package com.dorteza.animex.comments;

import java.util.ArrayList;

public class Comment {
	
    private String content;
    /**
     * CommentAdapter parses the shown like and dislike text with Integer.parseInt when a vote
     * changes it, so these need to hold whole-number text for voting to work.
     */
    private String dislikes;
    private String likes;
    private String id;
    private String userId;
	private String role;
	private String avatarUrl;
    /**
     * Starts empty, so getRepliesCount gives "0" until replies are set.
     */
    private ArrayList<Comment> replies = new ArrayList<>();
    private String username;
    private String status;
    /**
     * When true, the adapter shows a warning in place of the content until the row is tapped.
     */
    private boolean burning;
    private String parentId;
    private String date;
    /**
     * Kept apart from the replies list; in the replies view the adapter treats a comment with this
     * flag as the parent row.
     */
    private boolean hasReplies = false;

public void setContent(String content){
  this.content=content;
}

public String getContent(){
	return content;
}

public void setId(String id){
	this.id=id;
}

public void setDate(String date){
	 this.date=date;
}

public void setDislikes(String dislikes){
	this.dislikes=dislikes;
}

public void setLikes(String likes){
	this.likes=likes;
}

/**
 * Same effect as setLikes.
 */
public void setLikesCount(String likes){
	this.likes=likes;
}

public String getLikes(){
	return likes;
}

public void setParentId(String id){
	this.parentId=id;
}

public String getParentId(){
	return parentId;
}

public void setStatus(String status){
	this.status=status;
}

public String getStatus(){
	return status;
}

public void setUserId(String uid){
	this.userId=uid;
}

public String getUserId(){
	return userId;
}

public void setAvatarUrl(String url){
	this.avatarUrl=url;
}

public String getAvatarUrl(){
	return avatarUrl;
}

public void setUsername(String name){
	this.username=name;
}

public String getUsername() {
        return username;
    }

    public boolean isBurning() {
        return burning;
    }

    public boolean hasReplies() {
        return hasReplies;
    }

    public ArrayList<Comment> getReplies() {
        return replies;
    }

    /**
     * Counts the current list, so three replies give "3"; the adapter compares the result with "0"
     * to decide whether to show the replies button.
     */
    public String getRepliesCount() {
        return String.valueOf(getReplies().size());
}

  public String getDate() {
        return date;
    }

    public String getDislikes() {
        return dislikes;
    }

    public String getId() {
        return id;
    }
	
	public String getRole(){
		return role;
	}
	
	public void setRole(String role){
		this.role=role;
	}
	
	public void setHasReplies(boolean state){
		this.hasReplies=state;
	}
	
	public void setReplies(ArrayList<Comment> replies){
		this.replies=replies;
	}
	
	public void setBurning(boolean burnings){
		this.burning=burnings;
	}
}
