/*
 * Generates message ids as random type-4 UUID strings.
 */
package com.testdid;

import java.util.UUID;

/**
 * 聊天消息用到的数据
 */
public class FixturesData {

    //每条消息的编号
    public static String getRandomId() {
        // Returns a 36-character string such as "xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx", new on
        // every call.
        return UUID.randomUUID().toString();
    }
}
