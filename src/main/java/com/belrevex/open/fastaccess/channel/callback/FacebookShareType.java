/*
 * The kinds of content a Facebook share can carry: a link, an image or a video.
 */
package com.belrevex.open.fastaccess.channel.callback;

public enum FacebookShareType {
    LINK, IMAGE, VIDEO
}
