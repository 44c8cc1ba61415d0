package com.tencent.ysdk.module.user;

import java.util.Vector;

/**
 * Stand-in for YSDK's user query result (see YSDKApi).
 */
public class UserRelationRet {
    public Vector<PersonInfo> persons = new Vector<>();
}
