/*
 * Holds one share request as a Lombok data class with chainable setters, maps its string type onto
 * the Type enum, and uses WeChatType to name the destination scene.
 */
package com.ixvitro.health.share;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@ToString
public class Share {
    private String type;
    private String text;
    private String image;
    private String url;

    private String title;
    private String desc;

    private String thumbData;

    /**
     * Unrecognised strings fall back to TEXT, and a null type throws NullPointerException because
     * a switch on a String dereferences it.
     */
    public Type getShareType() {
        switch (type){
            case "text":
                return Type.TEXT;
            case "image":
                return Type.IMAGE;
            case "audio":
                return Type.AUDIO;
            case "video":
                return Type.VIDEO;
            case "url":
                return Type.URL;
            default:
                return Type.TEXT;
        }
    }
    public enum Type {
        TEXT,
        IMAGE,
        AUDIO,
        VIDEO,
        URL
    }

    public enum WeChatType{
        SESSION,
        TIMELINE,
        FAVORITE
    }

}
