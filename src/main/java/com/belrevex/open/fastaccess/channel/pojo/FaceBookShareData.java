package com.belrevex.open.fastaccess.channel.pojo;

/**
 * Share content that the game sends as JSON.
 */
public class FaceBookShareData {
}
