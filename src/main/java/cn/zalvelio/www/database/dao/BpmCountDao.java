package cn.zalvelio.www.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import cn.zalvelio.www.database.entity.BPMCount;

@Dao
public interface BpmCountDao {

    /** A watch's day (the migration's copy), in place of the stored one of that watch and day. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(BPMCount entity);

    @Query("SELECT * FROM bpm_count WHERE deviceId = :deviceId AND day = :day")
    BPMCount query(long deviceId, String day);

    @Query("SELECT * FROM bpm_count WHERE synced = 0 AND userId = :userId")
    List<BPMCount> queryUnsynced(String userId);

    @Query("UPDATE bpm_count SET synced = 1 WHERE id IN (:ids)")
    void markSynced(List<Long> ids);
}
