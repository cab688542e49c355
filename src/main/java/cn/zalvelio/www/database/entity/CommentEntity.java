package cn.zalvelio.www.database.entity;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A comment on a sport, by the sport's server id.
 */
@Entity(tableName = "comment")
public class CommentEntity implements Parcelable {

    @PrimaryKey(autoGenerate = true)
    private long id;
    private long movementId;
    private String comment;

    public CommentEntity() {
    }

    protected CommentEntity(Parcel in) {
        id = in.readLong();
        movementId = in.readLong();
        comment = in.readString();
    }

    public static final Creator<CommentEntity> CREATOR = new Creator<CommentEntity>() {
        @Override
        public CommentEntity createFromParcel(Parcel in) {
            return new CommentEntity(in);
        }

        @Override
        public CommentEntity[] newArray(int size) {
            return new CommentEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(movementId);
        dest.writeString(comment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMovementId() {
        return movementId;
    }

    public void setMovementId(long movementId) {
        this.movementId = movementId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        return "CommentEntity{" + "id=" + id + ", " + "movementId=" + movementId + ", " + "comment=" + comment + "}";
    }
}
