/*
 * Declares an empty class with no fields or methods.
 */
package com.caltalin.app.login;

public class login_b_PagerAdapter {
}
