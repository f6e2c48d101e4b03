/*
 * Holder of an id, name, age and description with getters only; nothing in the class assigns the
 * fields, so they stay 0 and null unless filled from outside, such as by reflection.
 */
package com.caltalin.app.test;

/**
 * 测试用的商品数据：名称、描述、价格、销量
 */
public class testu {
    private int id;
    private String name;
    private int age;
    private String desc;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAge() {
        return age;
    }

    public String getDesc() {
        return desc;
    }
}
