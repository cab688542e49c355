package cn.zalvelio.www.ezonrunning.migrate.entity;

import com.elbevik.android4g2.db.utils.DatabaseField;
import com.zalvelio.sportwatch.entity.UserEntity;
import com.zalvelio.sportwatch.entity.UserExtend;
import com.zalvelio.sportwatch.entity.WatchEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The older app's saved login (table LoginEntity, the one row "ghostLoginEntity"): the account's
 * watches, profile and settings, each column a Java-serialised object.
 */
public class LoginEntity {
    @DatabaseField(canBeNull = false, id = true)
    private String id;
    @DatabaseField
    private WatchEntity[] watch;
    @DatabaseField
    private UserEntity user;
    @DatabaseField
    private UserExtend userExtend;

    public void setId(String id) {
        this.id = id;
    }

    public void setWatch(WatchEntity[] watch) {
        this.watch = watch;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public void setUserExtend(UserExtend userExtend) {
        this.userExtend = userExtend;
    }

    /**
     * Every watch of the login, the deleted ones too.
     */
    public List<WatchEntity> getAllWatch() {
        return watch == null ? new ArrayList<>() : Arrays.asList(watch);
    }

    @Override
    public String toString() {
        return "LoginEntity [id=" + id + ", watch=" + Arrays.toString(watch) + "]";
    }
}
