package model;

public  class Paymodei {
    public String payname;
    public Boolean aBoolean;
    public int img;
    public int id;
    public String proce;

    public Paymodei(){

    }

    public Paymodei(int id, String payname, int img) {
        this.id = id;
        this.payname = payname;
        this.img = img;
    }
}
