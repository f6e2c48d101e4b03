/*
 * Query body that zenveRaActivtiy posts to fetch one page of a shop's orders for a status code.
 */
package model;

public class shopms {
    public int shopId;
    public int status;
    public int currentPage;
    public String sortStatus;
}
