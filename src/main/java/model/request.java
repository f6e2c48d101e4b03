/*
 * Pairs a string id with an int shop number as two public fields.
 */
package model;

public class request {
    public String id;
    public int Shopid;
}
