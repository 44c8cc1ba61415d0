/*
 * Bound by fastjson from the data of the platform's server list answer; servers holds the raw
 * array, or null when the key is absent.
 */
package com.belrevex.open.fastaccess.channel;

import com.alibaba.fastjson.JSONArray;

/**
 * The game servers the platform server lists for this product and channel.
 */
public class ServerInfos {
    private JSONArray servers;

    public JSONArray getServers() {
        return servers;
    }
}
