/*
 * Row type for the category list in MainEllatra. Gson fills it from the "data" array of a search
 * reply, and MainEllatra sets shopId on it before an edit or delete request. toString labels
 * updatedTime as "updateTime".
 */
package model;

public class merchartbean {



   public int id;

  public String name;

   public int status;


  public int isParent;

  public long createdTime;

   public long updatedTime;


  public int shopId;

    @Override
    public String toString() {
        return "merchartbean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", status=" + status +
                ", isParent=" + isParent +
                ", createdTime=" + createdTime +
                ", updateTime=" + updatedTime +
                ", shopId=" + shopId +
                '}';
    }
}
