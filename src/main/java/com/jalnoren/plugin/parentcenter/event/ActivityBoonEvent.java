package com.jalnoren.plugin.parentcenter.event;

/**
 * A tapped activity of type "3" (a post): its id, picture, page and post.
 */
public class ActivityBoonEvent {
    /**
     * EventBus hands this one instance to every subscriber, and the fields are public and mutable,
     * so one subscriber's change is seen by the later ones.
     */
    public String id;
    public String img;
    public String url;
    public String postid;

    public ActivityBoonEvent(String id, String img, String url, String postid) {
        this.id = id;
        this.img = img;
        this.url = url;
        this.postid = postid;
    }
}
