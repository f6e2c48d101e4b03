/*
 * Public-field holder for one payment option; the three-argument constructor leaves checked and
 * balanceText null.
 */
package model;

public  class Paymodei {
    public String payname;
    public Boolean checked;
    public int img;
    public int id;
    public String balanceText;

    public Paymodei(){

    }

    public Paymodei(int id, String payname, int img) {
        this.id = id;
        this.payname = payname;
        this.img = img;
    }
}
