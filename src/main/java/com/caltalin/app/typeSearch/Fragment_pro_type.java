package com.caltalin.app.typeSearch;

/**
 * 小分类页：与 testjd 的同名页相同
 */
public class Fragment_pro_type extends com.caltalin.app.testjd.Fragment_pro_type {
}
