package com.belrevex.open.fastaccess.channel.callback;

/**
 * A store product as a channel reports it.
 */
public class PayProduct {
}
