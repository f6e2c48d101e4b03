/*
 * Holds one product record as seven public fields with no checks or behavior; toString prints
 * every field in a fixed order, quoting only the name.
 */
package model;

public class productmodel {
    @Override
    public String toString() {
        return "productmodel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", status=" + status +
                ", isParent=" + isParent +
                ", createdTime=" + createdTime +
                ", updatedTime=" + updatedTime +
                ", shopId=" + shopId +
                '}';
    }

    public   int id;
    public String name;
    public  int status;
    public  int isParent;
    public long createdTime;
    public long updatedTime;
    public int shopId;
}
