// Stand-in for the ChatKit library (not served): marks a message that carries content other than text.
package com.stfalcon.chatkit.commons.models;

public interface MessageContentType extends IMessage {

    /** A message showing the picture at getImageUrl() (when that is not null). */
    interface Image extends IMessage {
        String getImageUrl();
    }
}
